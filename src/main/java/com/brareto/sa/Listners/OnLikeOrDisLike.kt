/*
 * Callback that receives a row position together with an action text.
 */
package com.brareto.sa.Listners

interface OnLikeOrDisLike {
    fun onGetPosition(position: Int, action: String)
}
