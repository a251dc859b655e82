/*
 * Feeds the home ad slider. The slider asks getCount for the number of pages, onCreateViewHolder
 * inflates item_slider_image, and onBindViewHolder loads the ad image at that position into the
 * holder's image view.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import com.brareto.sa.data.Model.HomeAds.Ad
import com.smarteist.autoimageslider.SliderViewAdapter

/**
 * The pages of the home ads slider: one ad image per page.
 */
class ImagesAdapter(val context: Context?, val models: List<Ad>) :
    SliderViewAdapter<ImagesAdapter.SliderHolder>() {

    override fun getCount(): Int {
        return models.size
    }

    override fun onCreateViewHolder(parent: ViewGroup): SliderHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_slider_image, parent, false)
        return SliderHolder(view)
    }

    override fun onBindViewHolder(viewHolder: SliderHolder, position: Int) {
        viewHolder.ivImage.loadImageFullFromUrl(models[position].image)
    }

    class SliderHolder(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is created and reused on every bind, so a bind only loads
         * a new image.
         */
        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
    }
}
