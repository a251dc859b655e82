/*
 * Base RecyclerView holder that binds ButterKnife views on construction and forwards item clicks
 * to an OnItemClickListener along with the holder's adapter position. The click target is chosen
 * when the listener is attached: the view given to setClickableRootView if one was set, otherwise
 * the whole item view, so the root must be set first.
 */
package com.brareto.sa.Base

import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.brareto.sa.Listners.OnItemClickListener
import kotlinx.android.extensions.LayoutContainer

open class ParentRecyclerViewHolder(override val containerView: android.view.View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {
    /**
     * Read only at the moment a listener is attached; setting it afterwards does not move a
     * handler already attached.
     */
    private var clickableRootView: android.view.View? = null

    /** The listener given to setOnItemClickListener; assigning it attaches it the same way. */
    @set:JvmName("assignOnItemClickListener")
    var onItemClickListener: OnItemClickListener? = null
        set(value) {
            field = value
            // The setter gets a JVM name because its default name would clash with the
            // setOnItemClickListener method of the same signature.
            setOnItemClickListener(value)
        }

    init {
        ButterKnife.bind(this, itemView)
    }

    fun findViewById(viewId: Int): android.view.View? {
        return itemView?.findViewById(viewId)
    }

    fun setClickableRootView(clickableRootView: android.view.View) {
        this.clickableRootView = clickableRootView
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        // Falls back to the whole item view when no clickable root was set
        clickableRootView?.let {
            it.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(view: android.view.View) {
                    // adapterPosition is read at click time, so it reflects the item's current
                    // place; a null listener makes clicks do nothing.
                    listener?.onItemClick(view, adapterPosition)
                }
            })
        } ?: run {
            itemView.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(view: android.view.View) {
                    listener?.onItemClick(view, adapterPosition)
                }
            })
        }

    }
}
