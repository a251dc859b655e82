/*
 * Shows a loaded order again so the user can place it anew, and sends it as a new order. The order
 * id from the launching intent loads the order's details into `model`, and the payment methods and
 * coupons come from the settings call. Taps on the pickup row, the delivery row and the coupon
 * row, plus results from the location and branch screens, all write into the shared `model`.
 * `sendOrder` then reads `model`, the chosen coupon code and the image paths to build the
 * create-order request. Because loading is asynchronous, any picker can run while `model` is still
 * null, and its writes to `model` are then dropped.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.annotation.RequiresApi

import butterknife.OnClick

import com.brareto.sa.R
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Listners.OnSuccessListener
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.UIComponent.Authentication.Activities.LoginWithPhoneActivity
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Order.Components.AddAddresseDialog
import com.brareto.sa.UIComponent.Order.Components.AddCouponDialog
import com.brareto.sa.UIComponent.Order.Components.AddresseDialog
import com.brareto.sa.UIComponent.Order.Components.DialogListener
import com.brareto.sa.UIComponent.Order.Controllers.CouponAdapter
import com.brareto.sa.UIComponent.Order.Controllers.ImagesAdapter
import com.brareto.sa.UIComponent.Order.Controllers.PaymentAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityBranches
import com.brareto.sa.Utils.Constants.Constant.PassingKeys
import com.brareto.sa.Utils.Constants.Constant.RequestCode
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onSetTextMixed
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.brareto.sa.data.Model.SettingsModel.Coubon
import com.brareto.sa.data.local.Cash

import kotlinx.android.synthetic.main.activity_reorder.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

/**
 * The two listener interfaces bring in `onDeleteClick`, for removing an image, and `onCouponAdd`,
 * for refreshing coupons after one is added.
 */
class ReOrderActivity : ParentActivity(), RemoveItemListner, DialogListener {
    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    companion object {
        private const val IMAGECODE: Int = 101
    }

    lateinit var adapter: ImagesAdapter
    var isPrice = false
    /**
     * `minPrice` and `maxPrice` go to `onCreateOrder` as they stand. Nothing in this class changes
     * them from 0.0.
     */
    var minPrice: Double = 0.0
    var maxPrice: Double = 0.0
    lateinit var ImageList: ArrayList<String>
    var mPlace: PlaceSpecialModel? = null
    /**
     * The last picked delivery and pickup places. Their fields are copied into `model`, and
     * `sendOrder` reads `model` rather than these.
     */
    var mDeleverPlace: AddresseModel? = null
    var mReceivePlace: AddresseModel? = null
    /**
     * Stays null until a payment row is tapped, and `sendOrder` refuses to send while it is null
     * or empty.
     */
    var mPaymentType: String? = null
    /**
     * Null until `onGetdata` returns a result, and every write to it goes through `?.`.
     */
    internal var model: OrderDetailsModel? = null
    internal lateinit var order_id: String
    var mCouponData: MutableList<Coubon> = ArrayList()
    var mCouponAdapter: CouponAdapter? = null
    /**
     * The code of the tapped coupon. It stays null when none is tapped and is passed to
     * `onCreateOrder` either way.
     */
    var mCoubonType: String? = null
    /**
     * Rebuilt from `img_data` on every send, so the images from a failed attempt are not added
     * twice.
     */
    var parts: MutableList<MultipartBody.Part> = ArrayList()
    /**
     * Image paths. Each one becomes an `images[]` part, and its positions match the image
     * adapter's, which `onDeleteClick` keeps in step.
     */
    var img_data: ArrayList<String> = ArrayList()
    override fun getLayoutId(): Int = R.layout.activity_reorder

    override fun initialize() {

        // The `!!` throws if the screen is started without this extra.
        order_id = intent.getStringExtra(PassingKeys.MODEL)!!

        loadPaymentMethods()
        setCouponAdapter()
        // `onClick` below handles these three views.
        onSetActionToView(arrayOf(rl_recive, rl_delever, copone))
        parts = ArrayList()

        setToolbarTitle(getString(R.string.delever_order))

        // Runs last and asynchronously, so the screen is interactive before `model` is filled.
        onGetdata()
    }


    fun loadPaymentMethods() {

        // A null settings response leaves the payment list without an adapter, and then
        // `sendOrder` can never get past the payment check.
        scope.launch(Dispatchers.Main) {
            val data = generalRepositry.onGetSettings()
            // Payment methods come from the settings call. A null settings response lists none.
            data?.let { setPaymentAdapter(it.paymentMethods) }
        }
    }


    fun onAddAdresse(data: AddresseModel?, listner: onGeSelectionListner) {

        val dialog = AddAddresseDialog(data, listner)
        dialog.show(supportFragmentManager, PassingKeys.MODEL)

    }

    /**
     * Shows a progress dialog around the details call. A null result leaves the screen unfilled
     * and `model` null.
     */
    private fun onGetdata() {

        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val data = ordersRepository.onGetOrderDetails(
                order_id,
                preferancesHelper.lat,
                preferancesHelper.lang
            )
            hideProgressDialog()

            data?.let {
                onSetUiData(it)
            }


        }

    }

    private fun onSetUiData(data: OrderDetailsModel) {
        // This wrapper holds the branches, so the branch picker has a list to show, and the
        // store's id, which the chosen branch keeps.
        mPlace = PlaceSpecialModel()
        mPlace?.branches = data.branches
        mPlace?.store?.id = data.storeId
        model = data

        data?.storeName?.let { setToolbarTitle(it) }

        tv_delever_name.setText(model?.deliverAddress)
        tv_receive_name.setText(model?.receiveAddress)

        // Only the first detail entry's value is shown, and it is also the text `sendOrder` sends
        // as the order details.
        order_details.setText(model?.details?.firstOrNull()?.value)
        // A distance of 3.5 shows as "3.5", a tab, then the km label. A null distance shows the
        // text "null".
        tv_distance.setText("" + model?.distanceToStore + "\t" + getString(R.string.km))




        // With no branches, the pickup row is hidden, so `onGetReceive` cannot be reached.
        if (data.branches.isNullOrEmpty()) {
            setVisibility(rl_recive, false)
        }
    }


    fun onSetAddresess(listner: onGeSelectionListner) {

        val dialog = AddresseDialog(listner)
        dialog.show(supportFragmentManager, PassingKeys.MODEL)


    }


    private fun onStartLocationActiovity(code: Int) {
        var intent = Intent(this, ActivityLocation::class.java)
        startActivityForResult(intent, code)
    }


    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled returns change nothing, so the earlier choices stay.
        if ((resultCode == Activity.RESULT_OK)) {

            // The location screen returns the extras "address", "lat", "lng" and "name". A missing
            // lat or lng reads as 0.0.
            if ((requestCode == RequestCode.GETLOCATION)) {


                mReceivePlace =
                    AddresseModel(
                        data?.getStringExtra("address"),
                        null,
                        data?.getDoubleExtra("lat", 0.0),
                        data?.getDoubleExtra("lng", 0.0),
                        data?.getStringExtra("name")

                    )

                // Only `model` is what `sendOrder` reads, so the pickup point is stored there.
                model?.receiveAddress = mReceivePlace?.address
                model?.receive_lat = mReceivePlace?.lat!!
                model?.receive_long = mReceivePlace?.long!!

                tv_receive_name.onSetTextMixed(mReceivePlace?.name, mReceivePlace?.address)

            }

            // Same as the pickup case, but it fills the delivery fields, and a null address
            // becomes "".
            if ((requestCode == RequestCode.GETLOCATIONEND)) {


                mDeleverPlace =
                    AddresseModel(
                        data?.getStringExtra("address"),
                        null,
                        data?.getDoubleExtra("lat", 0.0),
                        data?.getDoubleExtra("lng", 0.0),
                        data?.getStringExtra("name")

                    )


                model?.deliverAddress = mDeleverPlace?.address ?: ""
                model?.deliver_lat = mDeleverPlace?.lat!!
                model?.deliver_long = mDeleverPlace?.long!!


                tv_delever_name.onSetTextMixed(mDeleverPlace?.name, mDeleverPlace?.address)

            }

        }

        // The branch screen returns a whole `PlaceSpecialModel` that replaces `mPlace`. Its
        // store's address, coordinates and id become the pickup point and the `storeId` sent with
        // the order.
        if ((requestCode == RequestCode.BRANCH) && resultCode == Activity.RESULT_OK) {

            mPlace = data?.getSerializableExtra(PassingKeys.MODEL) as PlaceSpecialModel

            tv_receive_name.setText(mPlace?.store?.address)

            model?.receiveAddress = mPlace?.store?.address
            model?.receive_lat = mPlace?.store?.lat!!
            model?.receive_long = mPlace?.store?.lng!!
            model?.storeId = mPlace?.store?.id!!

        }
    }

    fun onGetReceive() {

        // A known store picks one of its branches; an unlisted place picks a saved address or a map location.
        // Before the order has loaded there is nothing to pick.
        if ((model?.storeId ?: 0) > 0) {
            // With exactly one branch there is nothing to switch to, so a tap does nothing. For
            // example, 3 branches opens the picker.
            if (model?.branches?.size!! > 1)
                onChangeBranch()
        } else {

            // A negative storeId, a storeId of 0 with a place_id set, or no order yet, falls
            // through with no action.
            if (model?.storeId == 0) {
                if (model?.place_id.isNullOrBlank()) {
                    // With no saved addresses the user goes straight to the map. Otherwise the
                    // saved-address dialog offers them first.
                    if (Cash.mAddrssesData.isNullOrEmpty()) {
                        onStartLocationActiovity(RequestCode.GETLOCATION)
                    } else {
                        onSetAddresess(object : onGeSelectionListner {
                            // `state` true means a saved address was picked. `state` false means
                            // the user asked for the map instead.
                            override fun <T> onGetPosition(data: T, state: Boolean) {
                                if (state) {
                                    mReceivePlace = data as AddresseModel
                                    // as from the map: the order is sent from the picked place
                                    model?.receiveAddress = mReceivePlace?.address
                                    model?.receive_lat = mReceivePlace?.lat!!
                                    model?.receive_long = mReceivePlace?.long!!
                                    tv_receive_name.setText(mReceivePlace?.name)

                                } else {

                                    onStartLocationActiovity(RequestCode.GETLOCATION)
                                }
                            }

                        })
                    }
                }
            }

        }
    }


    /**
     * Works like the pickup flow but is always available, whatever the store. It uses
     * `GETLOCATIONEND` so `onActivityResult` fills the delivery fields.
     */
    fun onDeleverLocation() {


        if (Cash.mAddrssesData.isNullOrEmpty()
        ) {

            onStartLocationActiovity(RequestCode.GETLOCATIONEND)
        } else {
            onSetAddresess(object : onGeSelectionListner {
                override fun <T> onGetPosition(data: T, state: Boolean) {
                    if (state) {
                        mDeleverPlace = data as AddresseModel
                        // as from the map: the order is sent to the picked place
                        model?.deliverAddress = mDeleverPlace?.address ?: ""
                        model?.deliver_lat = mDeleverPlace?.lat!!
                        model?.deliver_long = mDeleverPlace?.long!!
                        tv_delever_name.setText(mDeleverPlace?.name)

                    } else {

                        onStartLocationActiovity(RequestCode.GETLOCATIONEND)
                    }
                }
            })
        }
    }

    fun onChangeBranch() {
        val intent = Intent(this, ActivityBranches::class.java)
        // Passes `mPlace` so the branch screen lists the branches that `onSetUiData` stored in it.
        intent.putExtra(PassingKeys.MODEL, mPlace)
        startActivityForResult(intent, RequestCode.BRANCH)
    }


    /** The user's coupons, refreshed after one is added; the tapped one is sent with the order. */
    private fun setCouponAdapter() {
        mCouponAdapter = CouponAdapter(this, mCouponData)
        mCouponAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                // Single selection: every coupon is cleared, then only the tapped one is marked.
                mCouponData.forEach { it.isSelect = false }
                mCouponData[pos].isSelect = true
                mCoubonType = mCouponData[pos].code
                mCouponAdapter?.notifyDataSetChanged()
            }
        })
        rv_coupons.adapter = mCouponAdapter
    }

    private fun setPaymentAdapter(data: MutableList<PaymentModel>) {


        val paymentAdapter = PaymentAdapter(this, data)
        paymentAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                // The same single selection for payment methods. The key goes to `mPaymentType`,
                // which `sendOrder` checks, and to `model.payment_type`, which it actually sends.
                for (index: Int in 0 until data.size) {
                    data[index].isSelect = false
                }

                data[pos].isSelect = true
                mPaymentType = data[pos].key
                model?.payment_type = data[pos].key
                paymentAdapter.updateAll(data)
            }

        })
        rv_payment.setAdapter(paymentAdapter)


    }

    override fun onClick(view: View?) {
        when (view) {
            copone -> {
                // On success this repeats `onCouponAdd`'s refresh. A failed add leaves the list as
                // it was.
                val dialog_add_coupon = AddCouponDialog(object : OnSuccessListener {
                    override fun Succes(succes: Boolean) {

                        if (succes) {
                            scope.launch {
                                showProgressDialog()
                                val data = generalRepositry.onGetSettings()
                                // Settings are saved to preferences first and the coupons read
                                // back from there. A null response saves null and clears the list.
                                preferancesHelper.appSettings = data
                                mCouponData.clear()
                                mCouponData.addAll(preferancesHelper.appSettings?.usercopouns.orEmpty())
                                mCouponAdapter?.notifyDataSetChanged()
                                // The "no coupons" text is shown when the list ends up empty, and
                                // nothing here hides it again.
                                if (mCouponData.isEmpty()) {
                                    copoun_tv.setVisibility(View.VISIBLE)
                                }
                                hideProgressDialog()

                            }
                        }


                    }

                })
                dialog_add_coupon?.show(supportFragmentManager, PassingKeys.MODEL)

            }
            rl_recive -> {

                onGetReceive()


            }

            rl_delever -> {


                onDeleverLocation()

            }

        }
    }

    /**
     * Called through `DialogListener`. It reloads settings and replaces the coupon list with the
     * user's current coupons.
     */
    override fun onCouponAdd() {
        scope.launch {
            showProgressDialog()
            val data = generalRepositry.onGetSettings()
            preferancesHelper.appSettings = data
            mCouponData.clear()
            mCouponData.addAll(preferancesHelper.appSettings?.usercopouns.orEmpty())
            mCouponAdapter?.notifyDataSetChanged()
            if (mCouponData.isEmpty()) {
                copoun_tv.setVisibility(View.VISIBLE)
            }
            hideProgressDialog()

        }

    }


    /**
     * Removes the path and the adapter row at the same position, so later positions still line up.
     */
    override fun onDeleteClick(position: Int) {

        img_data.removeAt(position)
        adapter.Delete(position)
    }


    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @OnClick(R.id.btn_send_order)
    fun sendOrder() {
        // Without a login, nothing is checked or sent and the login screen opens.
        if (preferancesHelper.loginStatus) {
            // Only an exactly empty text fails, so text made only of spaces passes.
            if ((order_details!!.text.toString() == "")
            ) {

                order_details.setError("")

            } else if (mPaymentType.isNullOrEmpty()
            ) {

                showErrorToast(getString(R.string.msg_payment_type))
            } else {

                // The old parts are cleared before rebuilding. With no images the request carries
                // an empty list.
                parts.clear()
                if (img_data.size > 0) {

                    for (i in 0 until img_data.size) {

                        parts.add(onPrepareImagePart("images[]", img_data[i]))

                    }

                }
                scope.launch(Dispatchers.Main) {
                    showProgressDialog()
                    // `model?.storeId.toString()` gives the text "null" when the order never
                    // loaded. For example, a `storeId` of 12 is sent as "12".
                    val data = ordersRepository.onCreateOrder(
                        mCoubonType,
                        model?.storeId.toString(),

                        model?.place_id,
                        model?.place_id,
                        model?.storeName,
                        model?.storeIcon,
                        model?.receiveAddress,
                        model?.receive_lat,
                        model?.receive_long,
                        model?.deliverAddress,
                        model?.deliver_lat,
                        model?.deliver_long,
                        "1",
                        minPrice,
                        maxPrice,
                        order_details?.text.toString(),
                        model?.payment_type,
                        "",
                        parts
                    )

                    hideProgressDialog()

                    onPrintLog(data)


                    // A null result only hides the dialog. On success, the confirmation screen
                    // gets the new order id as text and `isRoot` set to true.
                    data?.let {
                        val bundle = Bundle()
                        bundle.putString(PassingKeys.MODEL, "" + data.orderId)
                        bundle.putBoolean("isRoot", true)

                        onStartActivity(
                            OrderSuccessfullyRequestedActivity(),

                            bundle
                        )

                    }

                }

            }

        } else {

            onStartActivity(
                LoginWithPhoneActivity(), null
            )
        }

    }


}
