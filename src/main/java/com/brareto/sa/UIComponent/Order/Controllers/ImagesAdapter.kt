/*
 * Shows a list of image sources as rows of recycle_img_row_item and reports remove taps by
 * position to the RemoveItemListner held in listner. isRemove decides both how each image is
 * loaded and whether the remove control shows, so it should be set before rows bind. listner is
 * lateinit and must be assigned before the first tap.
 */
package com.brareto.sa.UIComponent.Order.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Utilities.ImageUtils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.recycle_img_row_item.*

class ImagesAdapter// This is the constructor that we will use for our Adapter. It will call its super.
    (context: Context?, data: List<String>) : ParentRecyclerAdapter<String>(context, data) {
    // When true, rows hide the remove control and load through Picasso. When false, they decode a
    // bitmap with ImageUtils and leave the control as laid out.
    var isRemove = false

    companion object {
        var context: Context? = null
    }


    lateinit var listner: RemoveItemListner


    override fun getItemCount(): Int {
        return data.size
    }


    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBindData(position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycle_img_row_item, parent, false)
        val holder: ParentRecyclerViewHolder = ViewHolder(view)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        init {
            ButterKnife.bind(this, itemView)
            setClickableRootView(itemView)
        }

        fun onBindData(position: Int) {


            if (isRemove){
                setVisibility(mRemove, false)
                // Picasso resizes to 300 by 300 and loads asynchronously into the image view.
                Picasso.get().load(
                    data.get(
                        position
                    )
                )
                    .resize(300, 300).into(iv_selected_img)

            }
            else {
                // This path decodes synchronously on the binding thread, asking ImageUtils for a
                // 300 by 300 bitmap.
                iv_selected_img.setImageBitmap(
                    ImageUtils.getBitmap(
                        data.get(
                            position
                        ), 300, 300
                    )
                )
            }


            // The tap passes the position captured at bind time to listner.onDeleteClick; the
            // adapter does not drop the item from data itself.
            mRemove.setOnClickListener {
                listner.onDeleteClick(position)
            }


        }



    }

}
