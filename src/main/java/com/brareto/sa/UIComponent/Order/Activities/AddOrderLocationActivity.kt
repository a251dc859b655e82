/*
 * Collects a delivery point and delivery time for the place passed in the intent, shows both on a
 * map, and submits the order. onSetUidata reads the place and requests the map; onMapReady pins it
 * and seeds the shared LatLngBounds builder, to which each later delivery pin is added so the
 * camera can frame them together. The delivery point comes either from the location picker via
 * onActivityResult or from the saved-address dialog, and both paths end in
 * onUpdateDeleverLocation. sendOrder needs a logged-in user and a delivery point, then sends the
 * place, its images and the delivery data in a coroutine and, on a response, emits a socket event
 * and opens the success screen.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.RequiresApi
import butterknife.OnClick
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLoginType
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Order.Components.AddAddresseDialog
import com.brareto.sa.UIComponent.Order.Components.AddresseDialog
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onSetTextMixed
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.Model.SockeEmmitModel.OrderSModel
import com.brareto.sa.data.local.Cash
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_add_order_location.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

/**
 * Implements OnMapReadyCallback so the map fragment hands the map back to onMapReady.
 */
class AddOrderLocationActivity : ParentActivity(), OnMapReadyCallback {

    /**
     * Hours value of the selected spinner entry; 0 until onItemSelected first runs.
     */
    var time: Int = 0
    var isPrice: Boolean = false
    /**
     * Sent by sendOrder as the order's price range; this class only reads minPrice and maxPrice.
     */
    var minPrice: Double = 0.0
    var maxPrice: Double = 0.0
    /**
     * Place read from the intent under Constant.PassingKeys.MODEL; its lat and lng must be
     * non-null, since onMapReady dereferences them with !!.
     */
    var mPlace: PlaceGoogleModel? = null
    /**
     * Delivery point; null until the user picks one, and sendOrder refuses to send while it is
     * null.
     */
    var mDeleverPlace: AddresseModel? = null
    var googleMap: GoogleMap? = null
    var mPlaceMarker: Marker? = null
    /**
     * Replaced on each new delivery choice so only one delivery pin shows.
     */
    var mDeleverMarker: Marker? = null
    /**
     * Created before getMapAsync so it exists when onMapReady adds the store position; it is never
     * reset, so every delivery position added stays inside later bounds.
     */
    var builder: LatLngBounds.Builder? = null

    /**
     * Multipart image parts for the order request, refilled by sendOrder.
     */
    var parts = mutableListOf<MultipartBody.Part>()

    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap
        // Safe to read mPlace here because onSetUidata sets it before calling getMapAsync.
        mPlaceMarker = googleMap?.addMarker(MarkerOptions().position(LatLng(mPlace?.lat!!, mPlace?.lng!!)))
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mPlaceMarker?.position?.latitude!!, mPlaceMarker?.position?.longitude!!), 12f))
        mPlaceMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.store))
        // The store position is the first point of the bounds that onUpdateDeleverLocation later
        // frames.
        builder?.include(mPlaceMarker?.position)
    }

    override fun shouldHideInput(): Boolean {
        return false

    }

    override fun initialize() {
        onSetUidata()
        onInialSpinner()
        // iv_delever and rl_delever are the two views that onClick handles.
        onSetActionToView(iv_delever, rl_delever)
    }

    private fun onSetUidata() {
        mPlace =
            intent.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel?
        title_text?.text = mPlace?.name
        tv_receive_name.text = mPlace?.address

        builder = LatLngBounds.Builder()
        (supportFragmentManager.findFragmentById(R.id.shop_info_map) as SupportMapFragment).getMapAsync(
            this
        )
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    /**
     * Layout whose synthetic views, such as sp_time, iv_delever and rl_delever, this class uses
     * directly.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_add_order_location
    }


    private fun onInialSpinner() {

        val timeAdapter: ArrayAdapter<String> =

            object : ArrayAdapter<String>(
                this, R.layout.spinner_item,
                resources.getStringArray(R.array.arr_times)
            ) {
                // Every entry, including the gray first one, stays selectable.
                override fun isEnabled(position: Int): Boolean {

                    return true
                }


                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view: View = super.getDropDownView(position, convertView, parent)
                    // The cast relies on the root view of spinner_item being a TextView.
                    val tv = view as TextView
                    if (position == 0) {
                        // Gray text for the first item
                        tv.setTextColor(Color.GRAY)
                    } else {
                        // Set explicitly because dropdown views are recycled; a view reused from
                        // position 0 would otherwise stay gray.
                        tv.setTextColor(Color.BLACK)
                    }
                    return view
                }
            }
        timeAdapter.setDropDownViewResource(R.layout.spinner_item)
        sp_time.adapter = timeAdapter
        // The entries are hours (one day is 24): the chosen one is the order's delivery time.
        sp_time.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Uses the same index into arr_times_hours, so the two arrays must line up entry
                // for entry; if the entry at position 2 holds 3, time becomes 3.
                time = resources.getIntArray(R.array.arr_times_hours)[position]
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result from the location picker is handled; a cancelled pick keeps the
        // previous delivery point.
        if (resultCode == RESULT_OK && requestCode == Constant.RequestCode.GETLOCATIONEND) {
            // Built from the address, lat, lng and name extras; missing lat or lng extras fall
            // back to 0.0.
            mDeleverPlace = AddresseModel(
                data?.getStringExtra("address"), null,
                data?.getDoubleExtra("lat", 0.0),
                data?.getDoubleExtra("lng", 0.0),
                data?.getStringExtra("name")
            )
            onUpdateDeleverLocation(mDeleverPlace?.lat, mDeleverPlace?.long)
            tv_delever_name.onSetTextMixed(mDeleverPlace?.name, mDeleverPlace?.address)
            iv_delever.loadImageFromDrawable(R.drawable.favorite)
            // A newly picked point is not saved yet, so the star shows inactive and stays enabled,
            // letting iv_delever open the save dialog.
            iv_delever.isEnabled = true
        }
    }

    fun onAddAdresse(
        model: AddresseModel?,
        listner: onGeSelectionListner
    ) {
        // Shown with the tag Constant.PassingKeys.MODEL, the same tag AddresseDialog uses.
        AddAddresseDialog(
            model,
            listner
        ).show(
            supportFragmentManager,
            Constant.PassingKeys.MODEL
        )
    }

    override fun onClick(v: View?) {
        when (v)
        {
            iv_delever->{
                // Nothing happens here until a delivery point exists.
                mDeleverPlace?.let {
                    onAddAdresse(it, object : onGeSelectionListner
                    {
                        override fun <T> onGetPosition(
                            model: T,
                            state: Boolean
                        )
                        {
                            // After a save, the star turns active and is disabled, so the same
                            // point cannot be saved again from here.
                            iv_delever.loadImageFromDrawable(R.drawable.favoriteactive)
                            iv_delever.isEnabled = false
                        }
                    })
                }
            }
            rl_delever->{
                onDeleverLocation()
            }
        }
    }

    fun onDeleverLocation() {
        // A null address cache counts as empty through the elvis default, so the user goes
        // straight to the map picker.
        if (Cash.mAddrssesData?.isNullOrEmpty() ?: true) {
            startActivityForResult(
                Intent(
                    this@AddOrderLocationActivity,
                    ActivityLocation::class.java
                ), Constant.RequestCode.GETLOCATIONEND
            )
        } else {
            onSetAddresess(object : onGeSelectionListner {
                override fun <T> onGetPosition(
                    model: T,
                    state: Boolean
                ) {
                    // state true carries the chosen saved AddresseModel; false means the user
                    // wants a new point, so the picker opens and its result arrives in
                    // onActivityResult.
                    if (state) {
                        mDeleverPlace = model as AddresseModel
                        tv_delever_name.text = mDeleverPlace?.name
                        // A saved address is already stored, so the star is active and disabled.
                        iv_delever.loadImageFromDrawable(R.drawable.favoriteactive)
                        iv_delever.isEnabled = false
                        onUpdateDeleverLocation(
                            mDeleverPlace?.lat,
                            mDeleverPlace?.long
                        )

                    } else {

                        onStartLocationActiovity(Constant.RequestCode.GETLOCATIONEND)
                    }
                }

            })
        }
    }


    fun onSetAddresess(listner: onGeSelectionListner) {
        AddresseDialog(
            listner
        ).show(
            supportFragmentManager,
            Constant.PassingKeys.MODEL
        )
    }

    private fun onStartLocationActiovity(requestCode: Int) {
        val intent = Intent(
            this@AddOrderLocationActivity,
            ActivityLocation::class.java
        )
        startActivityForResult(intent, requestCode)
    }

    /**
     * lat and lang are dereferenced with !!, so a caller must pass both as non-null values.
     */
    fun onUpdateDeleverLocation(lat: Double?, lang: Double?) {
        // Before the map is ready there is no marker to place or frame. The previous delivery pin goes.
        mDeleverMarker?.remove()
        mDeleverMarker =
            googleMap?.addMarker(MarkerOptions().position(LatLng(lat!!, lang!!))) ?: return
        mDeleverMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vectorperson))
        builder?.include(mDeleverMarker?.position)

        // The bounds now span the store pin and each delivery pin added so far; 170 is the padding
        // in pixels around them.
        val bounds: LatLngBounds? = builder?.build()
        val cu: CameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 170)
        googleMap?.animateCamera(cu)
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @OnClick(
        R.id.btn_confirmation
    )
    fun sendOrder() {
        // A guest is sent to the login-type screen instead of ordering.
        if (preferancesHelper.loginStatus) {
            if (mDeleverPlace == null){
                getString(R.string.error_delever).showErrorToast()
            }else {
                parts.clear()
                // Each image of the place becomes one multipart part under the field name
                // images[]; a place with two images sends two parts.
                if (mPlace?.images?.isNotEmpty()!!) {
                    for (i in mPlace?.images!!.indices)
                        // Parts are built again on each send, so a second send uploads each image once.
                        parts.add(
                            onPrepareImagePart(
                                "images[]",
                                mPlace?.images?.get(i)!!
                            )
                        )
                }


                // The request runs in a coroutine on the main dispatcher, with the progress dialog
                // shown until the call returns.
                scope.launch(Dispatchers.Main) {
                    showProgressDialog()

                    // String concatenation turns the id and the time into text, so a time of 3 is
                    // sent as "3"; the contract data from Cash goes as a Gson JSON string.
                    val response = ordersRepository.onCreateOrder(
                        "" + mPlace?.id,
                        mPlace?.placeId,
                        mPlace?.placeRef,
                        mPlace?.name,
                        mPlace?.icon,
                        mPlace?.address,
                        mPlace?.lat,
                        mPlace?.lng,
                        mDeleverPlace?.address,
                        mDeleverPlace?.lat,
                        mDeleverPlace?.long,
                        "" + time,
                        minPrice,
                        maxPrice,
                        mPlace?.details,
                        mPlace?.paymentType,
                        Gson().toJson(Cash.onSetContractData()),
                        parts
                    )
                    hideProgressDialog()
                    response.onPrintLog()
                    // A null response leaves the user on this screen; otherwise the order and
                    // store ids are emitted over the socket before the success screen opens.
                    response?.let {
                        SocketRepository.onOrderSuccess(
                            OrderSModel(it.orderId, it.store_id)
                        )
                        onStartActivity(OrderSuccessfullyRequestedActivity(), null)
                    }


                }
            }
        } else {
            onStartActivity(ActivityLoginType(), null)
        }
    }

}
