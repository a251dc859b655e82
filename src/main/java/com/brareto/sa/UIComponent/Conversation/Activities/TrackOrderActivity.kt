package com.brareto.sa.UIComponent.Conversation.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * The client's view of the delegate: a marker that moves to every position the delegate sends
 * through the socket ("trackorder").
 * In: MODEL = the order's ConversationModel.
 */
class TrackOrderActivity : ParentActivity(), OnMapReadyCallback {

    var model: ConversationModel? = null
    var googleMap: GoogleMap? = null
    var marker: Marker? = null

    override fun shouldHideInput(): Boolean = false

    override fun initialize() {
        setToolbarTitle(getString(R.string.track_order))
        model = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as ConversationModel?
        (supportFragmentManager.findFragmentById(R.id.track_map) as SupportMapFragment?)?.getMapAsync(this)
    }

    override fun hasToolbar(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_track_order

    override fun onClick(v: View?) {
    }

    /**
     * The delegate's marker starts at the store until his first position arrives.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        val start = LatLng(model?.order?.receive_lat ?: 0.0, model?.order?.receive_long ?: 0.0)
        marker = map.addMarker(
            MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.deliveryman))
        )
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 14f))
        onStartTracking()
    }

    override fun onResume() {
        super.onResume()
        onStartTracking()
    }

    /**
     * Joins the delegate's tracking while this screen is up; the marker moves once the map is ready.
     */
    private fun onStartTracking() {
        if (model == null || isFinishing) return
        SocketRepository.context = this
        SocketRepository.onTracker(model!!, Constant.EmitKeyWord.ADDTRACKER, googleMap, marker)
    }

    /**
     * Leaves tracking before the chat underneath resumes, so it reconnects in chat mode.
     */
    override fun onPause() {
        super.onPause()
        SocketRepository.onDisconnect()
        SocketRepository.mType = Constant.EmitKeyWord.ADDUSER
    }
}
