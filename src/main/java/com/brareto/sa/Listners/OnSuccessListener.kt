/*
 * Callback that reports one true-or-false outcome through Succes.
 */
package com.brareto.sa.Listners

interface OnSuccessListener {
    fun Succes(succes: Boolean)
}
