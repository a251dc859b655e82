package com.brareto.sa.Listners

interface OnGetImageSelected {
    fun onGetValue(value: String)

    /**
     * A chat picture was tapped: [type] is 1 for an image message and 0 otherwise, [path] its
     * image path and [image] its full address. Hands the address (else the path) to onGetValue.
     */
    fun onGetSelectedImage(type: Int, path: String?, image: String?) {
        onGetValue(image ?: path ?: "")
    }
}
