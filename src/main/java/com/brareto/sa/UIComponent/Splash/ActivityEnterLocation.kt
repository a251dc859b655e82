/*
 * Keeps one chosen point in mLat/mLng and shows it as text and, once the map exists, as a single
 * marker. initialize seeds the point from the saved preferences, asks for the map asynchronously
 * and tries the device's last known fix. The device fix, a map tap and the current-location button
 * all overwrite the same two fields and then call onShowLocation. onShowLocation runs from several
 * paths because the map may become ready before or after the fix. onConfirm writes the point back
 * to preferences and replaces this screen with Home.
 */
package com.brareto.sa.UIComponent.Splash

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_enter_location.*
import java.util.Locale

/**
 * The logged-in start: the point the lists are measured from. It starts at the device's last
 * known location (or, without one, the point saved before); a tap on the map picks another
 * point. Confirm saves the point as the user's lat/lang and opens Home.
 */
class ActivityEnterLocation : ParentActivity(), OnMapReadyCallback {

    companion object {
        /**
         * Matched in onRequestPermissionsResult to tell this screen's location request from
         * others.
         */
        const val LOCATION_REQUEST = 31
    }

    var mLat: Double = 0.0
    var mLng: Double = 0.0
    private var googleMap: GoogleMap? = null
    /**
     * Kept so the previous marker can be removed; at most one marker is on the map.
     */
    private var marker: Marker? = null

    override fun shouldHideInput(): Boolean {
        return true
    }

    override fun initialize() {
        mLat = preferancesHelper.lat.toDouble()
        mLng = preferancesHelper.lang.toDouble()
        onSetActionToView(btn_current_location, btn_confirm)
        // Without a map fragment no onMapReady arrives, and only the coordinate text is shown.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
        onGetDeviceLocation()
        // onGetDeviceLocation only redraws when it finds a fix, so this shows the saved point
        // otherwise. The map is usually not ready yet, so only the text changes until onMapReady.
        onShowLocation()
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_enter_location
    }

    override fun onClick(v: View?) {
        when (v) {
            btn_current_location -> onGetDeviceLocation()
            btn_confirm -> onConfirm()
        }
    }

    /**
     * Moves the point to the newest last known fix of the enabled providers. Without the location
     * permission it asks for it and tries again once granted.
     */
    private fun onGetDeviceLocation() {
        // The request is made only when both are denied; either fine or coarse access is enough to
        // read a fix.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                LOCATION_REQUEST
            )
            // The lookup resumes in onRequestPermissionsResult after the user answers.
            return
        }
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var best: Location? = null
        // Only enabled providers are asked.
        for (provider in manager.getProviders(true)) {
            val location = try {
                manager.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                null
            } ?: continue
            // The newest fix wins; for example, a fix at time 2000 from one provider replaces a
            // fix at time 1000 from another.
            if (best == null || location.time > best.time) best = location
        }
        // With no fix from any provider the point stays as it was.
        if (best != null) {
            mLat = best.latitude
            mLng = best.longitude
            onShowLocation()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // One granted permission is enough to retry; for example, coarse only. A full denial
        // leaves the saved point.
        if (requestCode == LOCATION_REQUEST && grantResults.any { it == PackageManager.PERMISSION_GRANTED })
            onGetDeviceLocation()
    }

    override fun onMapReady(map: GoogleMap?) {
        googleMap = map
        // a tap on the map picks that point
        googleMap?.setOnMapClickListener { latLng ->
            mLat = latLng.latitude
            mLng = latLng.longitude
            onShowLocation()
        }
        // Draws the point chosen before the map was ready.
        onShowLocation()
    }

    private fun onShowLocation() {
        // Locale.ENGLISH keeps ASCII digits and a dot separator on every device; for example, 1.5,
        // 2.25 shows as "1.500000, 2.250000".
        tv_location.text = String.format(Locale.ENGLISH, "%.6f, %.6f", mLat, mLng)
        googleMap?.let {
            val position = LatLng(mLat, mLng)
            marker?.remove()
            marker = it.addMarker(MarkerOptions().position(position))
            // Each update re-centers the camera on the point at zoom 15.
            it.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15f))
        }
    }

    private fun onConfirm() {
        preferancesHelper.lat = mLat.toString()
        // Saved as Double.toString strings, the form initialize parses back.
        preferancesHelper.lang = mLng.toString()
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing means Back from Home does not return to this screen.
        finish()
    }
}
