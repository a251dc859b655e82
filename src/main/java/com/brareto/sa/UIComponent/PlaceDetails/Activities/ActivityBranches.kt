/*
 * Shows the branches of a place received through the intent, as a list and as map markers, and
 * returns the chosen branch to the caller. initialize reads the model, wires the two toggle
 * buttons, requests the map and fills the list. onMapReady then adds the markers and records which
 * branch each one stands for. A tap on a row or a marker goes to onResultback, which finishes with
 * the updated model.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.R
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.BranchesAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.PlaceGoogleDetails.Branche
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_branches.*

class ActivityBranches : ParentActivity(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener
    , OnItemClickListener {

    var mPlaceModel: PlaceSpecialModel? = null
    var googleMap: GoogleMap? = null
    // Links each added marker back to its branch, so a marker tap can find the chosen branch.
    var mMap: HashMap<Marker, Branche>? = null
    var builder: LatLngBounds.Builder? = null

    // Adds a marker only for a branch whose lat is set, skipping null entries. Each
    // marker-to-branch pair goes into map, which is returned. A fresh bounds builder is made on
    // every call, so only this call's markers shape the camera.
    fun AddMarckers(models: List<Branche?>, map: HashMap<Marker, Branche>, googleMap: GoogleMap): HashMap<Marker, Branche> {
        this.builder = LatLngBounds.Builder()
        for (branche in models) {
            if (branche?.lat != null) {
                // The marker first shows the default pin. The Glide target below swaps in the
                // store icon once it loads, and every marker gets that same icon.
                val marker = googleMap.addMarker(
                    MarkerOptions()
                        .position(
                            LatLng(
                                branche.lat, branche.lng
                            )
                        )
                )

                // the store icon becomes the marker icon once loaded
                Glide.with(this).asBitmap().load(mPlaceModel?.store?.icon).into(
                    object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(resource))
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    }
                )
                map[marker] = branche
                builder?.include(marker.position)
            }
        }

        val bounds = builder?.build()
        val width: Int = resources.displayMetrics.widthPixels
        val height: Int = resources.displayMetrics.heightPixels
        // For example, a screen 1080 pixels wide gives 1080 * 0.12 = 129.6, truncated to 129
        // pixels.
        val padding = (width * 0.12).toInt() // offset from edges of the map 12% of screen
        // The fitted area uses the full screen size in pixels, not the size of the map view.
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding)
        googleMap.animateCamera(cu)

        return map
    }
    var adapters: BranchesAdapter? = null
    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initialize() {

        title_text.text = getString(R.string.branches)
        // onResultback sends the updated model back under this same key.
        mPlaceModel = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceSpecialModel?

        onSetActionToView(
            btn_map, btn_list
        )
        val map = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        map?.getMapAsync(this)
        // The adapter gets the place's own branches list, so a row position indexes the same list
        // that onItemClick reads.
        adapters = BranchesAdapter(
            this,
            mPlaceModel!!.branches as MutableList<Branche>
        )
        adapters?.setNameAndIcon(mPlaceModel?.store?.name, mPlaceModel?.store?.icon)
        adapters?.setItemClickListener(this)
        recycler.adapter = adapters
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_branches
    }

    override fun onClick(v: View?) {
        // Each button hides itself and shows the other, so exactly one of map and list is visible.
        when(v){
            btn_map -> {
                setVisibility(btn_list, true)
                setVisibility(btn_map, false)
                setVisibility(l_map, true)
                setVisibility(recycler, false)
            }
            btn_list -> {
                setVisibility(btn_list, false)
                setVisibility(btn_map, true)
                setVisibility(recycler, true)
                setVisibility(l_map, false)
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        val model = mPlaceModel?.branches?.get(position)!!
        onResultback(model)
    }
    override fun onMapReady(map: GoogleMap?) {
        this.googleMap = map
        // AddMarckers fills and returns the map it is given, so an empty map is made first.
        this.mMap = HashMap()
        // mPlaceModel must have been passed in the intent.
        this.mMap = AddMarckers(mPlaceModel!!.branches, mMap!!, googleMap!!)
        googleMap?.setOnMarkerClickListener(this)
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        val model =  mMap?.get(marker)!!
        onResultback(model)
        // Returning false keeps the map's default marker-tap behaviour, though the activity is
        // already finishing.
        return false
    }



    // Writes the branch's address and coordinates onto the store of mPlaceModel, changing that
    // model in place. It then returns the whole model with RESULT_OK and closes.
    fun onResultback(model: Branche) {
        mPlaceModel?.store?.address = model.address!!
        mPlaceModel?.store?.lat = model.lat
        mPlaceModel?.store?.lng = model.lng
        val intent = Intent()
        intent.putExtra(Constant.PassingKeys.MODEL, mPlaceModel)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
