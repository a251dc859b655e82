/*
 * Keeps the map and the socket in step with the delegate's movement. initialize reads the order
 * and the saved location and requests the map, and onMapReady places the markers. onResume sets
 * the shared SocketRepository fields, connects and starts location updates. Each onLocationChanged
 * moves the marker and camera and emits the position. onPause stops the updates, disconnects and
 * restores the chat mode for the screen below.
 */
package com.brareto.sa.UIComponent.Conversation.Activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerLocation
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * The delegate's map while he delivers an order: his own position, the store and the client, and
 * every new position of his sent through the socket ("updatelocation") to the client tracking
 * him.
 * In: MODEL = the order's ConversationModel.
 */
class DelegateMapActivity : ParentActivity(), OnMapReadyCallback, LocationListener {

    var model: ConversationModel? = null
    var googleMap: GoogleMap? = null
    var marker: Marker? = null
    /**
     * The last known delegate position. It is seeded from preferences, then replaced by each
     * provider's last fix and by every update. It is null when none is known.
     */
    var mLocation: LatLng? = null
    /**
     * The permission dialog pauses and resumes the activity, so without this flag each resume
     * after a denial would ask again.
     */
    private var mPermissionAsked = false

    companion object {
        const val LOCATION_PERMISSION = 330
    }

    override fun shouldHideInput(): Boolean = false

    override fun initialize() {
        setToolbarTitle(getString(R.string.track_order))
        model = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as ConversationModel?
        // Until the first fix the delegate is where his saved location says.
        if (preferancesHelper.lat != "" && preferancesHelper.lang != "")
            mLocation = LatLng(preferancesHelper.lat.toDouble(), preferancesHelper.lang.toDouble())
        (supportFragmentManager.findFragmentById(R.id.delegate_map) as SupportMapFragment?)?.getMapAsync(this)
    }

    override fun hasToolbar(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_delegate_map

    override fun onClick(v: View?) {
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // Without an order, no store or client markers are drawn, but the delegate marker still
        // is.
        val order = model?.order
        if (order != null) {
            map.addMarker(
                MarkerOptions().position(LatLng(order.receive_lat, order.receive_long))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.vectorstore))
            )
            map.addMarker(
                MarkerOptions().position(LatLng(order.deliver_lat, order.deliver_long))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.vector))
            )
        }
        // With no saved location and no fix yet, the delegate starts at the store's receive point.
        // With no order either, he starts at 0,0.
        val position = mLocation ?: LatLng(order?.receive_lat ?: 0.0, order?.receive_long ?: 0.0)
        marker = map.addMarker(
            MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.deliveryman))
        )
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14f))
    }

    /**
     * Connects as the sender of positions (no tracking room is joined) and starts the location
     * updates; the last known position goes out at once.
     */
    override fun onResume() {
        super.onResume()
        // Without an order, nothing connects and no location updates start.
        if (model == null) return
        SocketRepository.context = this
        SocketRepository.mConversationModel = model
        // The chat and tracking screens set these shared fields too, so they are set again on
        // every resume.
        SocketRepository.mType = Constant.EmitKeyWord.UPDATELOCATOON
        SocketRepository.ConnectToSocket()
        onStartLocationUpdates()
        // Sends the seeded or last known position at once rather than waiting for the first
        // update.
        mLocation?.let { onSendLocation(it) }
    }

    @SuppressLint("MissingPermission")
    private fun onStartLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Asked once: the answer comes back through onRequestPermissionsResult.
            if (!mPermissionAsked) {
                mPermissionAsked = true
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION)
            }
            // Without permission, no updates are registered here. They start from
            // onRequestPermissionsResult if access is granted.
            return
        }
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Every enabled provider is registered. A later provider's last known fix overwrites an
        // earlier one in mLocation.
        for (provider in manager.getProviders(true)) {
            // Updates come at most every 5000 ms and only after a move of at least 5 m.
            manager.requestLocationUpdates(provider, 5000L, 5f, this)
            manager.getLastKnownLocation(provider)?.let { mLocation = LatLng(it.latitude, it.longitude) }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults can be empty when the request is interrupted, so its size is checked before
        // index 0 is read.
        if (requestCode == LOCATION_PERMISSION && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        )
            onStartLocationUpdates()
    }

    override fun onLocationChanged(location: Location) {
        val latLng = LatLng(location.latitude, location.longitude)
        mLocation = latLng
        // Marker and camera are null until the map is ready. The position is still stored and
        // sent.
        marker?.position = latLng
        googleMap?.animateCamera(CameraUpdateFactory.newLatLng(latLng))
        onSendLocation(latLng)
    }

    private fun onSendLocation(latLng: LatLng) {
        SocketRepository.onSendLocation(
            TrackerLocation(latLng.latitude, latLng.longitude, model?.yourinfo?.id ?: 0)
        )
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }

    /**
     * Stops sending before the chat underneath resumes, so it reconnects in chat mode.
     */
    override fun onPause() {
        super.onPause()
        (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(this)
        SocketRepository.onDisconnect()
        SocketRepository.mType = Constant.EmitKeyWord.ADDUSER
    }
}
