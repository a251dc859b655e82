// Stands in for com.github.qiujayen:sticky-layoutmanager (not served): a vertical
// LinearLayoutManager that keeps the header of the section at the top of the list drawn over the
// rows (pushed up by the next header as it arrives). The header is drawn from a copy bound by the
// adapter; the rows themselves are laid out as by LinearLayoutManager.
package com.jay.widget

import android.content.Context
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class StickyHeadersLinearLayoutManager<T>(context: Context) :
    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        where T : RecyclerView.Adapter<*>, T : StickyHeaders {

    private val decoration = StickyHeaderDecoration()

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        view.removeItemDecoration(decoration)
        view.addItemDecoration(decoration)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeItemDecoration(decoration)
        super.onDetachedFromWindow(view, recycler)
    }

    private inner class StickyHeaderDecoration : RecyclerView.ItemDecoration() {
        private var headerHolder: RecyclerView.ViewHolder? = null
        private var headerViewType = RecyclerView.INVALID_TYPE

        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            @Suppress("UNCHECKED_CAST")
            val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return
            val sticky = adapter as? StickyHeaders ?: return
            val top = parent.getChildAt(0) ?: return
            val topPosition = parent.getChildAdapterPosition(top)
            if (topPosition == RecyclerView.NO_POSITION) return
            // the header of the section the top row belongs to
            var headerPosition = topPosition
            while (headerPosition >= 0 && !sticky.isStickyHeader(headerPosition)) headerPosition--
            if (headerPosition < 0) return
            // the real header row is fully shown: nothing to pin
            if (headerPosition == topPosition && top.top >= parent.paddingTop) return

            val header = onBindHeader(adapter, parent, headerPosition)
            // the next header pushes the pinned one up
            var offset = 0
            for (i in 1 until parent.childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                if (position != RecyclerView.NO_POSITION && sticky.isStickyHeader(position)) {
                    if (child.top < header.height + parent.paddingTop)
                        offset = child.top - header.height - parent.paddingTop
                    break
                }
            }
            canvas.save()
            canvas.translate(parent.paddingLeft.toFloat(), (parent.paddingTop + offset).toFloat())
            header.draw(canvas)
            canvas.restore()
        }

        private fun onBindHeader(
            adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
            parent: RecyclerView,
            position: Int
        ): View {
            val viewType = adapter.getItemViewType(position)
            var holder = headerHolder
            if (holder == null || headerViewType != viewType) {
                holder = adapter.createViewHolder(parent, viewType)
                headerHolder = holder
                headerViewType = viewType
            }
            adapter.onBindViewHolder(holder, position)
            val view = holder.itemView
            val width = parent.width - parent.paddingLeft - parent.paddingRight
            view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            return view
        }
    }
}
