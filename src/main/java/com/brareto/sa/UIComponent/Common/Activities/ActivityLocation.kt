package com.brareto.sa.UIComponent.Common.Activities

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import kotlinx.android.synthetic.main.activity_location.*

import java.util.Locale

/**
 * Picks a point on a Google map. It opens on the user's saved location; a tap on the map moves the
 * point. Confirm returns it with RESULT_OK as the extras "lat" and "lng" (Double), "address" and
 * "name" (String). Address and name come from the device geocoder; without one (or with no result)
 * both are the point's coordinates.
 */
class ActivityLocation : ParentActivity(), OnMapReadyCallback {

    var googleMap: GoogleMap? = null
    var mMarker: Marker? = null
    var mLat: Double = 0.0
    var mLng: Double = 0.0
    var mAddress: String? = null
    var mName: String? = null

    override fun shouldHideInput(): Boolean = false

    override fun initialize() {
        setToolbarTitle(getString(R.string.location_onmap))
        mLat = preferancesHelper.lat.toDoubleOrNull() ?: 0.0
        mLng = preferancesHelper.lang.toDoubleOrNull() ?: 0.0
        onUpdateAddress()
        onSetActionToView(arrayOf(btn_confirm))
        (supportFragmentManager.findFragmentById(R.id.location_map) as SupportMapFragment).getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap
        mMarker = googleMap?.addMarker(MarkerOptions().position(LatLng(mLat, mLng)))
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mLat, mLng), 15f))
        googleMap?.setOnMapClickListener { onSetPoint(it.latitude, it.longitude) }
    }

    /** Moves the chosen point (and its marker) and looks up its address. */
    fun onSetPoint(lat: Double, lng: Double) {
        mLat = lat
        mLng = lng
        mMarker?.position = LatLng(lat, lng)
        onUpdateAddress()
    }

    private fun onUpdateAddress() {
        val address = onGetAddress(mLat, mLng)
        val coordinates = String.format(Locale.ENGLISH, "%.6f, %.6f", mLat, mLng)
        mAddress = address?.getAddressLine(0) ?: coordinates
        mName = address?.featureName ?: address?.locality ?: mAddress
        tv_address.text = mAddress
    }

    @Suppress("DEPRECATION")
    private fun onGetAddress(lat: Double, lng: Double): Address? {
        if (!Geocoder.isPresent()) return null
        return try {
            Geocoder(this, Locale(preferancesHelper.language)).getFromLocation(lat, lng, 1)?.firstOrNull()
        } catch (e: Exception) {
            // no network or no geocoding service: the coordinates stand for the address
            null
        }
    }

    override fun hasToolbar(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_location

    override fun onClick(v: View?) {
        when (v) {
            btn_confirm -> {
                val data = Intent()
                data.putExtra("lat", mLat)
                data.putExtra("lng", mLng)
                data.putExtra("address", mAddress)
                data.putExtra("name", mName)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }
}
