/*
 * Row click callback that ParentRecyclerAdapter stores: the tapped view and its position.
 */
package com.brareto.sa.Listners

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
