/*
 * Callback that receives a position together with a selected flag.
 */
package com.brareto.sa.Listners

interface OnCalcAddsPrice {
    fun onGetPosition(position: Int, isSelected: Boolean)
}
