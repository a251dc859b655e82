/*
 * Callback that hands a single position to its implementer.
 */
package com.brareto.sa.Listners

interface OnGetPositionSelected {
    fun onGetPosition(position: Int)
}
