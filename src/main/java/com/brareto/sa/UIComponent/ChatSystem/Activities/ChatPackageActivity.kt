/*
 * Lets the user choose a receive point and a delivery point, marks each on a map, and returns both
 * places to the calling screen. Each point comes from one of two sources. If Cash.mAddrssesData
 * has entries, it comes from an AddresseDialog of saved addresses. Otherwise, or when the dialog
 * reports state false, it comes from ActivityLocation started for a result, where GETLOCATION and
 * GETLOCATIONEND tell the two points apart. Every path ends in onUpdateReceiveLocation or
 * onUpdateDeleverLocation, which redraw that point's marker, frame both markers and call
 * onCheakStatus. googleMap stays null until onMapReady runs after getMapAsync.
 */
package com.brareto.sa.UIComponent.ChatSystem.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Order.Components.AddresseDialog
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onSetTextMixed
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.local.Cash
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_chat_add_package.*

@Suppress("UNREACHABLE_CODE")
class ChatPackageActivity : ParentActivity(), OnMapReadyCallback {

    // Marker for the receive point; it is removed and re-added on each new receive pick.
    var mPlaceMarker: Marker? = null
    // Marker for the delivery point, handled the same way by onUpdateDeleverLocation.
    var mDeleverMarker: Marker? = null
    // Bounds builder; each marker update replaces it with a fresh one.
    var builder: LatLngBounds.Builder? = null
    var mDeleverPlace: AddresseModel? = null
    var mReceivePlace: AddresseModel? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_chat_add_package
    }

    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initialize() {
        // These three views are the ones onClick dispatches on.
        val views = arrayOf<View>(rl_recive, rl_delever, btn_done)
        onSetActionToView(views)
        setToolbarTitle(getString(R.string.location_share))
        builder = LatLngBounds.Builder()
        // The layout must hold a SupportMapFragment with id shop_info_map, or the !! below throws.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.shop_info_map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Receive result from ActivityLocation: the extras are address, lat, lng and name, and a
        // missing lat or lng reads as 0.0.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestCode.GETLOCATION) {
            // The second AddresseModel argument is always null on this path.
            mReceivePlace = AddresseModel(
                data?.getStringExtra("address"), null, data?.getDoubleExtra("lat", 0.0)
                , data?.getDoubleExtra("lng", 0.0),
                data?.getStringExtra("name"))
             onUpdateReceiveLocation(mReceivePlace?.lat,mReceivePlace?.long)
            // Unlike the dialog path, this path shows both the name and the address.
            tv_receive_name.onSetTextMixed(mReceivePlace?.name,mReceivePlace?.address)

        }
        // The same handling, for the delivery point.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestCode.GETLOCATIONEND) {
            mDeleverPlace = AddresseModel(
                data?.getStringExtra("address"), null, data?.getDoubleExtra("lat", 0.0)
                , data?.getDoubleExtra("lng", 0.0),
                data?.getStringExtra("name"))
            onUpdateDeleverLocation(mDeleverPlace?.lat,mDeleverPlace?.long)
            tv_delever_name.onSetTextMixed(mDeleverPlace?.name,mDeleverPlace?.address)

        }
    }

    fun onCheakStatus() {
        // Re-run after every marker update, so the button follows both places being set.
        btn_done.isEnabled = mReceivePlace != null && mDeleverPlace != null
    }

    override fun onClick(v: View?) {
        when (v) {
            rl_recive -> {
                onGetReceive()
            }
            rl_delever -> {
                onDeleverLocation()
            }
            // Delivery values go under lat/lng/location and receive values under
            // rlat/rlng/rlocation, so the caller must read both key sets.
            btn_done -> {
                val baack = Intent()
                baack.putExtra("lat", mDeleverPlace?.lat)
                baack.putExtra("lng", mDeleverPlace?.long)
                baack.putExtra("location", mDeleverPlace?.address)
                baack.putExtra("rlat", mReceivePlace?.lat)
                baack.putExtra("rlng", mReceivePlace?.long)
                baack.putExtra("rlocation", mReceivePlace?.address)

                setResult(Activity.RESULT_OK, baack)
                finish()
            }
        }
    }

    fun onDeleverLocation() {
        // With no cached addresses, the picker screen opens directly and the result arrives in
        // onActivityResult under GETLOCATIONEND.
        if (Cash.mAddrssesData.isNullOrEmpty()) {
            startActivityForResult(
                Intent(this, ActivityLocation::class.java)
                , Constant.RequestCode.GETLOCATIONEND

            )
        } else {
            onSetAddresess(object : onGeSelectionListner {
                // state true carries the chosen saved address, and state false falls back to the
                // location picker.
                override fun <T> onGetPosition(model: T, state: Boolean) {
                    if (state) {
                        // The cast assumes the dialog passes an AddresseModel; any other type
                        // throws ClassCastException.
                        mDeleverPlace = model as AddresseModel
                        onUpdateDeleverLocation(mDeleverPlace?.lat,mDeleverPlace?.long)
                        // Only the name is shown here, not name plus address.
                        tv_delever_name.setText(mDeleverPlace?.name)
                    } else {
                        onStartLocationActiovity(Constant.RequestCode.GETLOCATIONEND)
                    }
                }

            })

        }
    }

    private fun onStartLocationActiovity(requestCode: Int) {
        startActivityForResult(
            Intent(this, ActivityLocation::class.java)
            , requestCode

        )
    }

    // Mirrors onDeleverLocation for the receive point, using GETLOCATION.
    fun onGetReceive() {
        if (Cash.mAddrssesData.isNullOrEmpty()) {
            onStartLocationActiovity(Constant.RequestCode.GETLOCATION)
        } else {
            onSetAddresess(object : onGeSelectionListner {
                override fun <T> onGetPosition(model: T, state: Boolean) {
                    if (state) {
                        mReceivePlace = model as AddresseModel
                        onUpdateReceiveLocation(mReceivePlace?.lat,mReceivePlace?.long)
                        tv_receive_name.setText(mReceivePlace?.name)
                    } else {
                        onStartLocationActiovity(Constant.RequestCode.GETLOCATION)
                    }
                }

            })
        }
    }

    var googleMap: GoogleMap? = null
    override fun onMapReady(map: GoogleMap?) {
        googleMap = map
        if(googleMap!=null)
            googleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(
                LatLng(preferancesHelper?.lat!!.toDouble(),
                    preferancesHelper?.lang!!.toDouble()!!),12f))
    }

    fun onSetAddresess(listner: onGeSelectionListner) {
        val dialog = AddresseDialog(listner)
        // The dialog is shown under the tag Constant.PassingKeys.MODEL.
        dialog.show(supportFragmentManager, Constant.PassingKeys.MODEL)
    }

    fun onUpdateDeleverLocation(lat: Double?, lang: Double?) {
        // A new pick replaces the previous delivery marker.
        mDeleverMarker?.remove()
        mDeleverMarker = googleMap?.addMarker(
            MarkerOptions().position(
                LatLng(
                    lat!!,
                    lang!!
                )
            )
        )
        mDeleverMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vectorperson))
        // no map yet (it never came up): no marker to frame, the place is still kept
        if (mDeleverMarker == null) return onCheakStatus()
        // The builder is made again from the current markers, so the bounds frame the receive and
        // the delivery point and no replaced one.
        builder = LatLngBounds.Builder()
        mPlaceMarker?.let { builder?.include(it.position) }
        // Example: if only the delivery point is set, the bounds hold that single point and the
        // camera frames just that spot.
        builder?.include(mDeleverMarker?.position)
        val bounds = builder?.build()
        // Padding is in pixels on each side of the bounds.
        val padding = 170
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
        googleMap?.animateCamera(cu)
        onCheakStatus()
    }
    // Mirrors onUpdateDeleverLocation for the receive marker, with the same no-map early return.
    fun onUpdateReceiveLocation(lat: Double?, lang: Double?) {
        mPlaceMarker?.remove()
        mPlaceMarker = googleMap?.addMarker(
            MarkerOptions().position(
                LatLng(
                    lat!!,
                    lang!!
                )
            )
        )
        mPlaceMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vectorperson))
        // Without a map there is no marker to frame, but the place is still kept and the button
        // state is refreshed.
        if (mPlaceMarker == null) return onCheakStatus()
        builder = LatLngBounds.Builder()
        // The delivery marker is included when it exists, so the camera keeps both points in view.
        mDeleverMarker?.let { builder?.include(it.position) }
        builder?.include(mPlaceMarker?.position)
        val bounds = builder?.build()
        val padding = 170
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
        googleMap?.animateCamera(cu)
        onCheakStatus()
    }
}
