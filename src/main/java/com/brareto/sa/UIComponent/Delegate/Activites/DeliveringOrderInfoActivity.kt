/*
 * Shows the details of one order for a delivery offer, maps the courier, store and client with
 * routes between them, previews the offer total and sends the offer. initialize reads the order
 * model from the launching intent, then requests the map, fills the text views and registers the
 * send button. onMapReady runs later and reads the same model and the saved courier location. Each
 * edit of the price field recomputes the shown total, and the send button posts the raw price
 * through the delegate repository inside a coroutine.
 */
package com.brareto.sa.UIComponent.Delegate.Activites

import android.view.View
import butterknife.OnTextChanged
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Extentions.onStartSaccesDialog
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Utilities.MapUtil
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_delivering_order_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeliveringOrderInfoActivity :ParentActivity(),OnMapReadyCallback {
    /**
     * Last total computed in onSendOffer. It is display-only: sendDeliveryOffer sends the raw
     * field text, not this value.
     */
    var mPrice: Double = 0.0
    lateinit var mClientMarker: Marker
    lateinit var mPlaceMarker: Marker
    /**
     * A fresh builder is created on each onMapReady, so bounds never carry points over from an
     * earlier map.
     */
    internal lateinit var builder: LatLngBounds.Builder
    lateinit var marker: Marker
    lateinit var model : OrderDetailsModel

    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.send_offer))
        // Must run before getMapAsync and onSetData, because both read model. The cast throws if
        // the extra is missing or has another type.
        model = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as OrderDetailsModel
        var fragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        fragment?.getMapAsync(this)
        onSetData()
        var  mViews = arrayOf(btn_send_delivery_offer)
        onSetActionToView(*mViews)
    }
    private fun onSetData() {
        // Without a store name the layout's own text stays in place.
        if (!model.storeName.isNullOrEmpty())
            place_name.text = model.storeName
        ed_offer_price.hint = model.expectedPriceMsg
        place_addresse.text = model.receiveAddress
        delever_addrese.text = model.deliverAddress
        // A distance of 3.5 is shown as "3.5", a tab, then the localized km label.
        distance_matgr.text = model.distanceToStore.toString()+"\t"+getString(R.string.km)
        distance_client.text = model.distanceToClient.toString()+"\t"+getString(R.string.km)
        delever_time.text = model.deliverTime+"\t"+getString(R.string.one_hour)

    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_delivering_order_info
    }

    override fun onClick(view: View?) {
        // Views are matched by reference against the synthetic button, so only that button
        // triggers an action.
        when(view){
            btn_send_delivery_offer ->{
                sendDeliveryOffer()
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        builder = LatLngBounds.Builder()
        marker = googleMap.addMarker(
            MarkerOptions()
                .position(
                    LatLng(
                        preferancesHelper.lat.toDouble(),
                        preferancesHelper.lang.toDouble()
                    )
                )
        )
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.deliveryman))
        mPlaceMarker = googleMap.addMarker(
            MarkerOptions().position(
                LatLng(
                    model.receive_lat,
                    model.receive_long
                )
            )
        )
        mPlaceMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vectorstore))
        mClientMarker = googleMap.addMarker(
            MarkerOptions().position(
                LatLng(
                    model.deliver_lat,
                    model.deliver_long
                )
            )
        )
        mClientMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.vector))
        // The bounds cover all three markers, so the camera fits courier, store and client
        // together, with 170 pixels of padding.
        builder.include(mPlaceMarker.position)
        builder.include(marker.position)
        builder.include(mClientMarker.position)
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                builder.build(),
                170
            )
        )
        // Draws the first leg, from the courier's saved position to the store.
        MapUtil.onDrawDirection(
            this, googleMap,
            preferancesHelper.lat.toDouble(), preferancesHelper.lang.toDouble(),
            model.receive_lat, model.receive_long
        )
        // Draws the second leg, from the store to the client.
        MapUtil.onDrawDirection(
            this, googleMap,
            model.receive_lat, model.receive_long,
            model.deliver_lat, model.deliver_long
        )

    }

    // Shows the offered price increased by the order's discount rate
    @OnTextChanged(R.id.ed_offer_price)
    fun onSendOffer(offer: CharSequence){
        // A field that is not yet a number (empty, or a lone point) is skipped, so clearing the
        // input leaves the last computed total on screen.
        if (offer.toString().toDoubleOrNull() != null) {
            // The discount acts as a rate added on top: discount 0.15 and offer 100 give 0.15 ×
            // 100 + 100 = 115.0.
            mPrice =
                ((model.discount.toDouble() * offer.toString().toDouble()) + offer.toString().toDouble())
            tv_message_mony.text =
                mPrice.toString() + "\t" + getString(R.string.sar)
        }

    }

    fun sendDeliveryOffer(){
        // Only emptiness is checked, so text that is not a number still reaches the repository.
        if (ed_offer_price.text.toString().isEmpty()){
            ed_offer_price.error = getString(R.string.add_price_first)
            showErrorToast(getString(R.string.add_price_first))
        }else{
            // The progress dialog brackets the suspended call. It is hidden whether or not a
            // result comes back.
            scope.launch(Dispatchers.Main) {
                showProgressDialog()
                // The store's coordinates, not the courier's, are sent as the departure point.
                val result = delegateRepositry.onCreateOffer(
                    order_id = model.id.toString(),
                    price = ed_offer_price.text.toString(),
                    dep_lat = model.receive_lat, dep_long = model.receive_long
                )
                hideProgressDialog()
                // A null result shows no success dialog and no error, so the screen simply stays
                // open.
                if (result != null) {
                    onStartSaccesDialog(this@DeliveringOrderInfoActivity)
                }
            }
        }
    }
}
