/*
 * Holds a chat row that shows either an image or a map location. onBindData shows the image view,
 * hides the map and loads the picture from the message content. onStartMap does the reverse: it
 * drives the MapView lifecycle and requests the map asynchronously. The marker is placed in
 * onMapReady. Context and model are kept in fields because that callback arrives after binding
 * returns.
 */
package com.brareto.sa.UIComponent.Conversation.Controllers

import android.content.Context
import android.view.View

import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnGetImageSelected
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadChatImageFromUrl
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.ConversationModel.Messages
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import kotlinx.android.synthetic.main.item_chat_image_sender.view.*

class ChatImageMapHolder(itemView: View) : ParentRecyclerViewHolder(itemView), OnMapReadyCallback {
     var context: Context? = null
    var mLiastner: OnGetImageSelected? = null
    // Both bind paths set this, and onMapReady reads it, so the marker follows the most recently
    // bound message.
    var model: Messages? = null
    var mGoogleMap: GoogleMap? = null
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        // The maps library is initialised here and in onStartMap so that BitmapDescriptorFactory
        // can build the marker icon in setMarker.
        MapsInitializer.initialize(context)
        setMarker(model)
    }

    fun onStartMap(context: Context?, model: Messages?) {
        this.model = model
        this.context = context
        containerView.chat_msgs.setVisibility(false)
        containerView.map.setVisibility(true)
        containerView.prof_img?.loadImageFromUrl(model?.avatar)
        // A MapView inside a list row does not receive lifecycle calls on its own. onCreate and
        // onResume are forwarded before getMapAsync so the map can render.
        containerView.map?.onCreate(null)
        containerView.map?.onResume()
        containerView.map?.getMapAsync(this)
        try {
            MapsInitializer.initialize(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setMarker(model: Messages?) {

        // Image messages get no marker. Any other type reads its coordinates from onGetGeoModel.
        if (model?.type != "image") {
            val geoModel = model?.onGetGeoModel()
            // A missing geo model leaves latLng null, so the marker gets no position.
            val latLng = if (geoModel != null) LatLng(geoModel.lat, geoModel.lang) else null
            val markerOptions = MarkerOptions()
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.vectorperson))
            markerOptions.title(markerOptions.title)

            mGoogleMap?.setOnMapClickListener { }
            if (latLng != null)
                markerOptions.position(latLng)
            // A recycled holder keeps its map, so the marker of the message it showed before is
            // cleared first.
            mGoogleMap?.clear()
            mGoogleMap?.addMarker(markerOptions)
            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f))

        }

    }

    fun onBindData(context: Context?, model: Messages?, mLiastner: OnGetImageSelected?) {
        this.context = context
        this.model = model
        this.mLiastner = mLiastner
        containerView.chat_msgs.setVisibility(true)
        containerView.map.setVisibility(false)

        // model and its content must be non-null here, or the !! throws. Content containing "http"
        // is loaded as a full URL; anything else is treated as a file name and appended to the
        // upload base path.
        if (model?.content?.contains("http")!!) {
            if (containerView.chat_msgs != null)
                containerView.chat_msgs.loadChatImageFromUrl(model?.content)
        }else{

            if (containerView.chat_msgs != null)
                containerView.chat_msgs.loadChatImageFromUrl("https://cp.app-server.example/chatuploads/" + model?.content)

        }

        if (containerView.prof_img != null)
            containerView.prof_img.loadImageFromUrl(model?.avatar)


        // A tap passes 1 for image-type messages and 0 otherwise, along with imagePath and
        // getimage(). Nothing happens without a listener or an imagePath.
        containerView.chat_msgs.setOnClickListener {
            if (mLiastner != null && model?.imagePath != null)
                mLiastner.onGetSelectedImage(if (model.type == "image") 1 else 0, model.imagePath, model.getimage())
        }


    }
}
