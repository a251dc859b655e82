/*
 * Runs a scripted ordering chat in which each bot step first shows a loading bubble, then after a
 * fixed delay replaces it with that step's message and records the step in the adapter's
 * mCurrentStep. Buttons inside messages call back through OnChatSystemListner, and each callback
 * acts only when mCurrentStep matches the step it belongs to, so taps on older messages do
 * nothing. Picker screens are opened for a result, and onActivityResult copies the chosen
 * coordinates, address or place into the activity's fields before the chat moves on. onAddOrder
 * sends the collected place, locations, details and payment key, then notifies the socket and
 * opens the success screen.
 */
package com.brareto.sa.UIComponent.ChatSystem.Activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnSuccessListener
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.R
import com.brareto.sa.UIComponent.ChatSystem.Controller.ChatSystemAdapter
import com.brareto.sa.UIComponent.ChatSystem.Listners.OnChatSystemListner
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Home.Activities.FinishedOrdersAtivity
import com.brareto.sa.UIComponent.Order.Activities.AddOrderActivity
import com.brareto.sa.UIComponent.Order.Activities.AddOrderDetailsActivity
import com.brareto.sa.UIComponent.Order.Activities.OrderSuccessfullyRequestedActivity
import com.brareto.sa.UIComponent.Order.Components.AddCouponDialog
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.ChatSystem.MsgSystemModel
import com.brareto.sa.data.Model.ConversationModel.GeoModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.Model.SockeEmmitModel.OrderSModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import java.math.BigDecimal
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_chat_system.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Order data lives in mutable fields shared by the listener callbacks, onActivityResult and
 * onAddOrder; a chat restart nulls only mPlace, so the other fields keep their earlier values
 * until a later step overwrites them.
 */
class ChatPotActivity : ParentActivity() {

    var adapter: ChatSystemAdapter ?= null
    /**
     * Delay in milliseconds before each bot reply replaces its loading bubble.
     */
    var TIMEINTERVAL: Long = 1500
    /**
     * Created in initialize before onStartChat runs; every step posts through it with a safe call,
     * so a step started before that point would post nothing.
     */
    var handler: Handler ?=null
    /**
     * Chosen at the order-type menu. After the details are entered, true goes straight to the
     * coupon step because the package screen already returned both points, while false asks for
     * the delivery location first.
     */
    var isPackage: Boolean = false
    /**
     * Filled only from the shop list result; when set, onEditOrder passes it to the details editor
     * and onAddOrder sends its id, place id, name and icon.
     */
    var mPlace: PlaceGoogleModel?=null
    /**
     * Text from the details sheet; it is put back into the sheet when the sheet reopens and is
     * sent as the order details.
     */
    var mDetails:String ?=null
    var mLat: String? = null
    var mLang: String? =null
    var mAdresse: String? =null
    /**
     * The mRecive fields come from the shop list, the map pick at the order-kind step, or the
     * rlat, rlng and rlocation extras of the package screen.
     */
    var mReciveLat: String? = null
    var mReciveLang: String? =null
    var mReciveAdresse: String? =null
    /**
     * Key of the chosen PaymentModel, passed unchanged to onCreateOrder.
     */
    var payment: String? =null

    override fun shouldHideInput(): Boolean = false

    override fun initialize() {
        iv_close.setOnClickListener { onBackPressed() }
        // Clears every message and replays the greeting sequence from the start. The old sequence's
        // pending delayed steps are dropped first, and so is the place picked for the old order.
        tv_restart_chat.setOnClickListener {
            handler?.removeCallbacksAndMessages(null)
            mPlace = null
            adapter?.DeleteAll()
            onStartChat()
        }
        
        // The adapter starts empty and owns both the message list and mCurrentStep, which every
        // step method below reads and writes.
        adapter = ChatSystemAdapter(this@ChatPotActivity, ArrayList<MsgSystemModel>(), recycler)
        recycler.adapter = adapter
        // The no-argument Handler binds to the looper of the thread calling initialize, so delayed
        // steps run on that thread one at a time, in posting order.
        handler = Handler()
        adapter?.listner = object : OnChatSystemListner {
            override fun onAddOrderDetails() {
                adapter?.apply {
                    // The sheet opens only while the details prompt is the newest step; a tap on
                    // an old prompt, or one made during loading, is ignored.
                    if (mCurrentStep == Constant.ChaSystemKeys.messgeAddOrderDetails)
                        onAddDeatilsSheat()
                }
            }

            override fun onCancelOrder() { 
                finish()
            }
            override fun onChangeDetails()  {

            }

            override fun onEditOrder() {
                // A place from the shop list gets the current details copied into it before it is
                // passed on; the map and package paths have no place, so the order screen opens
                // empty.
                if (mPlace != null){
                    mPlace!!.details = mDetails!!
                    val bundle = Bundle()
                    bundle.putSerializable(Constant.PassingKeys.MODEL, mPlace)
                    onStartActivity(AddOrderDetailsActivity(), bundle)
                }else{
                    onStartActivity(AddOrderActivity(), null)
                }
            }

            override fun onFinishedOrders() {
                adapter?.apply {
                    // The choice is echoed but mCurrentStep is left unchanged, so the same menu is
                    // still live when the user returns from the previous-orders screen.
                    if (mCurrentStep == Constant.ChaSystemKeys.messgeOrder) {
                        onAddUserAction(getString(R.string.previus_orders))
                        onStartActivity(FinishedOrdersAtivity(), null)
                    }
                }
            }

            override fun onHaveCapone() {
                adapter?.apply {
                    if (mCurrentStep == Constant.ChaSystemKeys.messageOnCopone) {
                        AddCouponDialog(object : OnSuccessListener {
                            override fun Succes(succes: Boolean) {
                                // The chat advances only on a true result; a false one leaves the
                                // coupon step current so either coupon button can be tapped again.
                                if (succes) {
                                    onAddUserAction(getString(R.string.copone_added))
                                    onAddPayment()
                                }
                            }
                        }).show(
                            supportFragmentManager,
                            Constant.PassingKeys.MODEL
                        )
                    }
                }
            }

            override fun onNewOrder() {
                adapter?.apply {
                    if (mCurrentStep == Constant.ChaSystemKeys.messgeOrder) {
                        // Resetting the flag matters after a restart, because a package order from
                        // the earlier run would otherwise skip the delivery-location step.
                        isPackage = false
                        onAddUserAction(getString(R.string.new_order))
                        onAddOrderKind()
                    }
                }
            }

            override fun onNotHaveCopone() {
                adapter?.apply {
                    if (mCurrentStep == Constant.ChaSystemKeys.messageOnCopone) {
                        onAddUserAction(getString(R.string.not_have_copone))
                        onAddPayment()
                    }
                }
            }

            override fun onOpenMap() {
                adapter?.apply {
                    if (mCurrentStep == Constant.ChaSystemKeys.messageOnAddLocationOrder) {
                        // Uses GETLOCATION, whose result fills the delivery point and then moves
                        // to the coupon step.
                        startActivityForResult(
                            Intent(this@ChatPotActivity, ActivityLocation::class.java),
                            Constant.RequestCode.GETLOCATION
                        )
                    }
                }
            }

            override fun onOrderMapLocation() {
                adapter?.apply {
                    if (mCurrentStep == Constant.ChaSystemKeys.messageOrderKind) {
                        onAddUserAction(getString(R.string.location_onmap))
                        // Uses GETLOCATIONSTART, so this map pick fills the mRecive fields rather
                        // than the delivery point.
                        startActivityForResult(
                            Intent(this@ChatPotActivity, ActivityLocation::class.java),
                            Constant.RequestCode.GETLOCATIONSTART
                        )
                    }
                }
            }

            override fun onOrderPlaceList() {
                adapter?.apply {
                    if (mCurrentStep == Constant.ChaSystemKeys.messageOrderKind) {
                        onAddUserAction(getString(R.string.shops_list))
                        // The shop list result arrives under shopsScreen and sets mPlace along
                        // with the mRecive fields.
                        startActivityForResult(
                            Intent(this@ChatPotActivity, AllShopsActivity::class.java),
                            Constant.PassKey.shopsScreen
                        )
                    }
                }
            }

            override fun onPackageOrder() {
                onPrintLog(adapter?.mCurrentStep)
                adapter?.apply {
                    if (mCurrentStep == Constant.ChaSystemKeys.messgeOrder) {
                        isPackage = true
                        onAddUserAction(getString(R.string.delever_package))
                        onGetpackageShareLocation()
                    }
                }
            }

            override fun onPackageOrderMapLocation() {
                adapter?.apply {
                    if (mCurrentStep == Constant.ChaSystemKeys.messageOnOrderPackage){
                        // A single result from the package screen carries both points.
                        startActivityForResult(
                            Intent(this@ChatPotActivity, ChatPackageActivity::class.java),
                                    Constant.PassKey.packageScree
                            )
                        }
                    }
                }

            override fun onPaymentSelect(model: PaymentModel?) {
                adapter?.apply {
                    if (mCurrentStep == Constant.ChaSystemKeys.messageOnPayment){
                        // A null model passes through as a null payment key and an echo with no
                        // text.
                        payment = model?.key
                        onAddUserAction(model?.name)
                        onOrderAddedData()
                    }
                }
            }

            override fun onSendOrder() {
                adapter?.apply {
                    if (mCurrentStep == Constant.ChaSystemKeys.messageOnOrderSuccessfully){
                        onAddOrder()
                    }
                }
            }

        }
        onStartChat()
    }

    override fun hasToolbar(): Boolean = false

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_chat_system

    /**
     * Any result other than RESULT_OK, such as backing out of a picker, changes nothing and leaves
     * the current step active, so its button still works.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == Constant.PassKey.shopsScreen){
                mPlace = data?.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel
                // Converting through BigDecimal gives plain decimal text instead of exponent form;
                // for example a lat of 1.0E-5 becomes "0.000010".
                mReciveLat = mPlace?.lat?.let { BigDecimal(it.toString()).toPlainString() }
                mReciveLang = mPlace?.lng?.let { BigDecimal(it.toString()).toPlainString() }
                mReciveAdresse = mPlace?.address
                onPrintLog(mPlace)
                onAddUserPlaceDetails(mPlace)
            }else if (requestCode == Constant.RequestCode.GETLOCATION){
                if (data != null){
                    // A missing extra falls back to 0.0 and is stored as "0.0".
                    mLat = data.getDoubleExtra("lat", 0.0).toString()
                    mLang = data.getDoubleExtra("lng", 0.0).toString()
                    mAdresse = data.getStringExtra("address")
                    onDeleverLocationAdded()
                    // The delivery point is the last location asked for, so this branch jumps to
                    // the coupon step and returns before the shared details prompt below.
                    onHaveCapone()
                }
                return
            }else if (requestCode == Constant.RequestCode.GETLOCATIONSTART){
                data?.let {
                    mReciveLat = it.getDoubleExtra("lat", 0.0).toString()
                    mReciveLang = it.getDoubleExtra("lng", 0.0).toString()
                    mReciveAdresse = it.getStringExtra("address")
                    onReceiveLocationAdded()
                }?: run {
                    return
                }
            }else if (requestCode == Constant.PassKey.packageScree){
                // With no data the method returns, so no confirmation card and no details prompt
                // are added.
                data?:run { return }
                mLat = data.getDoubleExtra("lat", 0.0).toString()
                mLang = data.getDoubleExtra("lng", 0.0).toString()
                mAdresse = data.getStringExtra("location")

                mReciveLat = data.getDoubleExtra("rlat", 0.0).toString()
                mReciveLang = data.getDoubleExtra("rlng", 0.0).toString()
                mReciveAdresse = data.getStringExtra("rlocation")
                onMessageOnOrderPackageAdded()
            }else{
                return
            }
            // Only the shop list, start-map and package branches reach this line; each has
            // supplied the point the order starts from, so the next prompt asks for order details.
            onAddOrderPlaceDetails()
        }
    }

    /**
     * Opens the details editor; Done advances the chat only when non-blank text was entered, and
     * closing the sheet leaves the details step current.
     */
    fun onAddDeatilsSheat() {
        val sheet = BottomSheetDialog(this@ChatPotActivity)
        sheet.setContentView(layoutInflater.inflate(R.layout.view_chat_system_details_sheat, null))
        sheet.show()

        // The earlier text is preloaded, so reopening the sheet after a restart or a second tap
        // shows what was typed before.
        sheet.findViewById<EditText>(R.id.et_order_details)?.setText(mDetails)

        sheet.findViewById<ImageView>(R.id.iv_close_dialog)!!.setOnClickListener { sheet.dismiss() }
        sheet.findViewById<MaterialButton>(R.id.btn_done)!!.setOnClickListener {
            // isNullOrBlank rejects whitespace-only input such as "   " with a toast and keeps the
            // sheet open.
            if (sheet.findViewById<EditText>(R.id.et_order_details)?.text.isNullOrBlank()){
                showErrorToast(getString(R.string.write_your_order_details))
            }else{
                mDetails = sheet.findViewById<EditText>(R.id.et_order_details)?.text.toString()
                sheet.dismiss()
                onAddOrderDetails(mDetails)
                // The echo is added before the next step's loading bubble, so that bubble stays
                // the newest item the delayed step deletes.
                if (isPackage)
                    onHaveCapone()
                else
                    onAddDeleverLocation()
            }
        }
    }

    /**
     * Like the other step methods, this adds a loading bubble now, then after TIMEINTERVAL removes
     * the newest item and adds the step message, with mCurrentStep set before the message so its
     * buttons respond.
     */
    fun onAddDeleverLocation(){
        onStartLoading()
        handler?.postDelayed({
            adapter?.apply {
                // Deleting at size minus one removes the bubble only because nothing else is added
                // during the delay; gated callbacks cannot add anything while the current step is
                // the loading one.
                Delete(adapter?.data?.size?.minus(1)!!)
            }
            val model = MsgSystemModel()
            model.type = Constant.ChaSystemKeys.messageOnAddLocationOrder
            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)
        }, TIMEINTERVAL)
    }

    fun onAddOrder(){
        onPrintLog(mAdresse)
        onPrintLog(mReciveAdresse)
        // Runs on the main dispatcher, so the progress dialog, the socket call and the screen
        // change all happen on the UI thread.
        scope.launch(Dispatchers.Main){
            showProgressDialog()
            // Coordinates go back from strings to Double, for example "24.7" becomes 24.7, and a
            // null field stays null; the constant arguments are sent as they stand.
            val orderCreated = ordersRepository.onCreateOrder(mPlace?.id?.toString(),
                mPlace?.placeId,
                mPlace?.placeId,
                mPlace?.name,
                mPlace?.icon,
                mReciveAdresse,mReciveLat?.toDouble(),
                mReciveLang?.toDouble(),
                mAdresse,mLat?.toDouble(),
                mLang?.toDouble(),
                "1",0.0,0.0,mDetails,payment, "",emptyList()
            )
            hideProgressDialog()
            onPrintLog(orderCreated)
            // A null result only hides the progress dialog; the send step stays current, so the
            // send button can be pressed again.
            orderCreated?.let {
                // The socket gets the new order id and store id before the success screen opens,
                // and finish takes the chat off the back stack.
                SocketRepository.onOrderSuccess(OrderSModel(orderCreated.orderId,orderCreated.store_id))
                onStartActivity(OrderSuccessfullyRequestedActivity(), null)
                finish()
            }
        }
    }

    /**
     * Echoes the entered details as their own card without changing mCurrentStep.
     */
    fun onAddOrderDetails(details:String?){
        val model = MsgSystemModel()
        model.type = Constant.ChaSystemKeys.mEessageOrderDetailsAddedSucces
        model.message = details
        adapter?.onAddMessage(model)
    }

    /**
     * Prompts for where the order comes from: a point on the map or the shop list.
     */
    fun onAddOrderKind() { // Step one
        onStartLoading()
        handler?.postDelayed({
            adapter?.apply {
                Delete(adapter?.data?.size?.minus(1)!!)
            }
            val model = MsgSystemModel()
            model.type = Constant.ChaSystemKeys.messageOrderKind
            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)
        }, TIMEINTERVAL)
    }


    /**
     * Prompts for order details once the start point is known.
     */
    fun onAddOrderPlaceDetails() {
        onStartLoading()
        handler?.postDelayed({
            adapter?.apply {
                Delete(adapter?.data?.size?.minus(1)!!)
            }
            val model = MsgSystemModel()
            model.type = Constant.ChaSystemKeys.messgeAddOrderDetails
            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)
        }, TIMEINTERVAL)
    }


    /**
     * Shows the main menu of new order, package and previous orders; the greeting sequence ends by
     * calling it.
     */
    fun onAddOrderType() { //Step 0
        onStartLoading()
        handler?.postDelayed({
            adapter?.apply {
                Delete(adapter?.data?.size?.minus(1)!!)
            }
            val model = MsgSystemModel()
            model.type = Constant.ChaSystemKeys.messgeOrder
            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)
        }, TIMEINTERVAL)
    }

    /**
     * Reached from both coupon answers, either after a successful coupon dialog or after a
     * no-coupon tap.
     */
    fun onAddPayment(){
        onStartLoading()
        handler?.postDelayed({
            adapter?.apply {
                Delete(adapter?.data?.size?.minus(1)!!)
            }
            val model = MsgSystemModel()
            model.type = Constant.ChaSystemKeys.messageOnPayment
            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)
        }, TIMEINTERVAL)
    }

    /**
     * Plain bot text; the type is left at MsgSystemModel's default and mCurrentStep is not
     * touched.
     */
    fun onAddSystemText(msg:String){
        val model = MsgSystemModel()
        model.message = msg
        adapter?.onAddMessage(model)
    }

    /**
     * Leaves mCurrentStep alone, so callbacks add the echo first and then start the next step's
     * loading.
     */
    fun onAddUserAction(msg:String?){
        val model = MsgSystemModel()
        model.type = Constant.ChaSystemKeys.messgaUersText
        model.message = msg
        adapter?.onAddMessage(model)
    }

    /**
     * Shows the place picked from the shop list as a card.
     */
    fun onAddUserPlaceDetails(place:PlaceGoogleModel?){
        val model = MsgSystemModel()
        model.type = Constant.ChaSystemKeys.messgePlaceDetails
        model.place = place
        adapter?.onAddMessage(model)
    }

    override fun onClick(v: View?) {

    }

    /**
     * Parses the stored strings back to Double for the map card; they were written from
     * Double.toString just before, so the value survives the round trip.
     */
    fun onDeleverLocationAdded(){
        val model = MsgSystemModel()
        val geoModel = GeoModel()
        geoModel.lang = mLang!!.toDouble()
        geoModel.lat = mLat!!.toDouble()
        geoModel.addresse = mAdresse
        model.geoLocation = geoModel
        model.type = Constant.ChaSystemKeys.messageOnAddLocationOrderAdded
        adapter?.onAddMessage(model)
    }

    /**
     * Prompts for the package route, whose button opens the package screen.
     */
    fun onGetpackageShareLocation(){
        onStartLoading()
        handler?.postDelayed({
            adapter?.apply {
                Delete(adapter?.data?.size?.minus(1)!!)
            }
            val model = MsgSystemModel()
            model.type = Constant.ChaSystemKeys.messageOnOrderPackage
            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)
        }, TIMEINTERVAL)
    }

    fun onHaveCapone(){ // For shop after the delivery location is added, for package after the order details are added
        onStartLoading()
        handler?.postDelayed({
            adapter?.apply {
                Delete(adapter?.data?.size?.minus(1)!!)
            }
            val model = MsgSystemModel()
            model.type = Constant.ChaSystemKeys.messageOnCopone
            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)
        }, TIMEINTERVAL)
    }

    /**
     * Adds the package confirmation card with no data attached; the addresses stay only in the
     * activity fields.
     */
    fun onMessageOnOrderPackageAdded(){
        val model = MsgSystemModel()
        model.type = Constant.ChaSystemKeys.messageOnOrderPackageAdded
        adapter?.onAddMessage(model)
    }

    /**
     * Final summary step, whose button leads to onSendOrder.
     */
    fun onOrderAddedData(){
        onStartLoading()
        handler?.postDelayed({
            adapter?.apply {
                Delete(adapter?.data?.size?.minus(1)!!)
            }
            val model = MsgSystemModel()
            model.type = Constant.ChaSystemKeys.messageOnOrderSuccessfully
            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)
        }, TIMEINTERVAL)
    }

    /**
     * Builds the start-point card from the mRecive fields, parsed back to Double the same way as
     * the delivery card.
     */
    fun onReceiveLocationAdded(){
        val model = MsgSystemModel()
        val geoModel = GeoModel()
        geoModel.lang = mReciveLang!!.toDouble()
        geoModel.lat = mReciveLat!!.toDouble()
        geoModel.addresse = mReciveAdresse
        model.geoLocation = geoModel
        model.type = Constant.ChaSystemKeys.messageOnMapOrderAdded
        adapter?.onAddMessage(model)
    }

    /**
     * Chains three delayed steps: greeting at 1500 ms, welcome text at 3000 ms, then at 4500 ms
     * onAddOrderType adds its own bubble, so the menu appears at 6000 ms.
     */
    fun onStartChat(){
        onStartLoading()
        handler?.postDelayed({
            adapter?.apply {
                Delete(adapter?.data?.size?.minus(1)!!)
            }
            val calendar = Calendar.getInstance()
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            // HOUR_OF_DAY runs from 0 to 23, so 11:59 picks the morning greeting and 12:00 picks
            // the evening one.
            if (hour < 12) {
                onAddSystemText("${getString(R.string.good_morining)}\t${preferancesHelper.userData?.name}")
            }else{
                onAddSystemText("${getString(R.string.good_evinig)}\t${preferancesHelper.userData?.name}")
            }
            onStartLoading()
            handler?.postDelayed({
                adapter?.apply {
                    Delete(adapter?.data?.size?.minus(1)!!)
                }
                onAddSystemText(getString(R.string.welcome_msg))
                onStartLoading()
                // This last step swaps the bubble for onAddOrderType's own bubble, which adds one
                // more TIMEINTERVAL before the menu appears.
                handler?.postDelayed({
                    adapter?.apply {
                        Delete(adapter?.data?.size?.minus(1)!!)
                    }
                    onAddOrderType()
                }, TIMEINTERVAL)
            }, TIMEINTERVAL)
        }, TIMEINTERVAL)
    }

    /**
     * Adds the typing bubble that the next delayed step removes before adding its own message. Until
     * that step sets its own, the current step is the loading one, so no step's buttons act twice.
     */
    fun onStartLoading(){
        val model = MsgSystemModel()
        model.type = Constant.ChaSystemKeys.messageLoading
        adapter?.mCurrentStep = model.type
        adapter?.onAddMessage(model)
    }
}
