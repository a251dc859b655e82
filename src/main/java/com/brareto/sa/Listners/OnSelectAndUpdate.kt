/*
 * Callback pair: an update signal with no arguments, and a position.
 */
package com.brareto.sa.Listners

interface OnSelectAndUpdate {
    fun onUpdate()
    fun onGetPosition(position: Int)
}
