/*
 * Generic per call: each call picks its own type for pos, plus a flag.
 */
package com.brareto.sa.Listners

interface onGeSelectionListner {
    fun <T> onGetPosition(pos: T, state: Boolean)
}
