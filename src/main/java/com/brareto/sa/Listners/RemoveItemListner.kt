/*
 * Callback that tells its owner which position's delete control was tapped.
 */
package com.brareto.sa.Listners

interface RemoveItemListner {
    fun onDeleteClick(position: Int)
}
