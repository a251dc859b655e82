// Stands in for com.fxn.pix.Options of the Pix image picker (com.fxn769:pix), which is not served.
// Only the members the app calls: Options.init().setRequestCode(code).setCount(max).
package com.fxn.pix

/**
 * What to pick: the request code the picker's result comes back under, and how many images at most
 * (1 unless set).
 */
class Options private constructor() {

    internal var code: Int = 0
    internal var max: Int = 1

    fun setRequestCode(requestCode: Int): Options {
        code = requestCode
        return this
    }

    fun setCount(count: Int): Options {
        max = count
        return this
    }

    companion object {
        @JvmStatic
        fun init(): Options = Options()
    }
}
