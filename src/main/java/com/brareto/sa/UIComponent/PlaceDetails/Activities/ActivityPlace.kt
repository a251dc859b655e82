/*
 * Shows a place received through the intent: it fetches that place's details, fills in the name,
 * address, delivery icon and opening-hours list, and shows both the place and the user on a map.
 * `initialize` must run first because it sets `place`, which the fetch reads, and it also starts
 * the map and registers the click views. The map and the details arrive separately. `onMapReady`
 * stores the map and drops the user marker. `onSetUiData` adds the place marker and fits the
 * camera to both markers through the shared `builder`, but only if the map is already stored.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Activities

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.UIComponent.Order.Activities.AddOrderDetailsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.TimeDayAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.HomeData.Place
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_place.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityPlace : ParentActivity(), OnMapReadyCallback , GoogleMap.OnInfoWindowClickListener{
    override fun shouldHideInput(): Boolean {
        return false
    }
    private var googleMap: GoogleMap? = null
    internal lateinit var mPlaceMarker:Marker

    internal lateinit var builder: LatLngBounds.Builder
    var mPlace: PlaceGoogleModel? = null
    lateinit var mAdapter: TimeDayAdapter

    internal lateinit var marker: Marker
    internal lateinit var place: Place
    var mPlaceModel: PlaceGoogleModel? = null
    var bundle: Bundle = Bundle()
    var mShareText: String? = null
    internal lateinit var sheetBehavior: BottomSheetBehavior<*>
    override fun initialize() {
        // The intent must carry a `Place` under `Constant.PassingKeys.MODEL`, because the cast
        // runs before anything else reads `place`.
        place = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as Place
        isActive = true
        val mapFragment = supportFragmentManager.findFragmentById(R.id.shop_info_map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        // Registers the two views whose clicks `onClick` dispatches by identity.
        onSetActionToView(img_show_hide_sheet, add_order)
        builder = LatLngBounds.Builder()
        onGetData()

    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_place
    }

    /**
     * Does nothing until the fetch has stored a model, so a tap before the details load starts no
     * order screen.
     */
    fun addSpecificOrder() {
        if (mPlaceModel != null) {
            val bundle = Bundle()
            bundle.putSerializable(Constant.PassingKeys.MODEL, mPlaceModel)
            onStartActivity(AddOrderDetailsActivity(), bundle)

        }
    }

    override fun onClick(view: View) {
        when {
            view == img_show_hide_sheet -> openBottomSheet()

            view == add_order -> addSpecificOrder()

        }
    }

    fun onGetData() {
        // The progress dialog stays up only around the repository call, and the UI is filled after
        // it is hidden.
        scope.launch(Dispatchers.Main) {

            showProgressDialog()
            val res = homeRepositry.onGetPlaceGoogleDetails(place.placeId, place.reference, preferancesHelper.lat, preferancesHelper.lang)
            hideProgressDialog()
            onSetUiData(res)

        }

    }


    companion object {
        var isActive: Boolean = false

        lateinit var content_tab: View

    }

    fun getGoogleMap(): GoogleMap? {
        return googleMap
    }

    fun setGoogleMap(googleMap: GoogleMap?) {
        this.googleMap = googleMap
    }

    private fun onSetUiData(res: PlaceGoogleModel?) {
        mPlaceModel = res
        // Joins name, address and website into three lines for `onShare`.
        mShareText = mPlaceModel?.name + "\n" + mPlaceModel?.address + "\n" + mPlaceModel?.placeWebsite

        title_text?.text = mPlaceModel?.name
        // This field bundle keeps the fetched model, while `addSpecificOrder` builds its own
        // bundle.
        bundle.putSerializable(Constant.PassingKeys.MODEL, res)
        setVisibility(delivery_icon, place.isDelever)
        name.text = res?.name
        // A null opening-hours list leaves the schedule list unset.
        onInitialDayes(res?.openingHours as MutableList<String>?)
        addresse.text = res?.address
        // Without a map (not ready yet, or none on this device) or without details only the
        // details above show.
        if (googleMap == null || res == null) return
        // The map and the response are both present here; the new marker is placed at the
        // place's own coordinates.
        mPlaceMarker=googleMap?.addMarker(res?.let { MarkerOptions().position(LatLng(it.lat, it.lng)) })!!
        mPlaceMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vectorstore))
        // `builder` lives for the whole activity, so each call adds points to the same bounds.
        builder.include(mPlaceMarker.position)
        // Calling `include` twice gives bounds that hold both place and user. `marker` is set in
        // `onMapReady`, which is the only place `googleMap` gets a value here.
        builder.include(marker.position)
        val bounds = builder.build()
        val padding = 170 // offset from edges of the map in pixels
        // The 170-pixel padding keeps both markers clear of the map edges after the camera moves.
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
        googleMap?.animateCamera(cu)

    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // The user marker comes from the latitude and longitude stored in `preferancesHelper`,
        // converted to doubles.
        marker = googleMap.addMarker(MarkerOptions().position(LatLng(preferancesHelper.lat.toDouble(), preferancesHelper.lang.toDouble())))
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.vectorperson))
        // Routes info-window taps to this activity's `onInfoWindowClick`.
        googleMap.setOnInfoWindowClickListener(this)


    }

    override fun onInfoWindowClick(marker: Marker?) {

    }

    /**
     * Builds a fresh adapter and layout manager on every call and plays the layout animation once
     * the adapter is attached.
     */
    fun onInitialDayes(opening_hours: List<String>?) {

        opening_hours?.let {

            mAdapter = TimeDayAdapter(this, it)

                val mLayoutManager = LinearLayoutManager(this)
                rv_shop_schedule.layoutManager = mLayoutManager
                rv_shop_schedule.itemAnimator = DefaultItemAnimator()
                rv_shop_schedule.adapter = mAdapter
                rv_shop_schedule.runLayoutAnimation()


        }

    }

    fun openBottomSheet() {

        // Toggles the schedule list: hiding it shows the down arrow and showing it shows the up
        // arrow, so the icon always matches the next action.
        if (rv_shop_schedule.visibility == View.VISIBLE) {
            setVisibility(rv_shop_schedule, false)
            img_show_hide_sheet.setImageResource(R.mipmap.downn_arrow)
        } else {
            img_show_hide_sheet.setImageResource(R.mipmap.up_arrow)
            setVisibility(rv_shop_schedule, true)

        }
    }
    @OnClick(R.id.img_share)
    fun onShare() {
        // Does nothing until mShareText has been set.
        mShareText?.let { Util.ShareText(this,it) }



    }
}
