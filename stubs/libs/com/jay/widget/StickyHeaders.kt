// Stands in for com.github.qiujayen:sticky-layoutmanager (not served): an adapter implements this
// to say which of its rows are headers that StickyHeadersLinearLayoutManager pins at the top.
package com.jay.widget

interface StickyHeaders {
    fun isStickyHeader(position: Int): Boolean
}
