/*
 * Shows the chat screen for one order: it loads the conversation whose id comes in the intent,
 * fills the order and other-user header, builds a ChatAdapter over the messages, then hands the
 * model, adapter and presenter to SocketRepository and connects. The socket follows the lifecycle:
 * onPause drops it, onResume reconnects once a model exists and sends any pending location, and
 * onDestroy disconnects only if the adapter was built. Results from other screens come back
 * through onActivityResult: a picked location waits for onResume, a reload code refetches the
 * conversation, and picked images go to the presenter for upload.
 */
package com.brareto.sa.UIComponent.Conversation.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import butterknife.OnTextChanged
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnGetImageSelected
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Controllers.ChatAdapter
import com.brareto.sa.UIComponent.Conversation.Controllers.playingHolder
import com.brareto.sa.UIComponent.Conversation.Presenter.ChatPresenter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onStartPhotoViewActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.brareto.sa.data.Model.ConversationModel.GeoModel
import com.brareto.sa.data.Model.ConversationModel.Messages
import com.fxn.pix.Pix
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_chat.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Implements OnGetImageSelected so that the adapter, which gets this activity as its listener, can
 * report an image value to onGetValue.
 */
class ChatOrderActivity : ParentActivity(), OnGetImageSelected {

    //region Variables
    internal lateinit var mMessages: List<Messages>
    var mPresenter: ChatPresenter? = null
    var model: ConversationModel? = null
    var adapter: ChatAdapter? = null
    var mConversationId: String? = null
    // Pending location message (JSON) to be sent once the socket is back
    var mPendingLocation:String?=""
    /**
     * These three are lateinit and only assigned in the location branch of onActivityResult, so
     * reading them before a location has been picked throws.
     */
    lateinit var mLat: String
    lateinit var mLang: String
    lateinit var mAdresse: String

    companion object{
        /**
         * Lives in the companion object, so it is shared by every instance of this screen;
         * onResume sets it to true.
         */
        var active = false
        /**
         * Written in onSetDataOnView as the loaded order's id in string form, and shared by every
         * instance like active.
         */
        var order_id: String? = ""
    }
    //endregion
    override fun shouldHideInput(): Boolean {
        return true
    }

    override fun initialize() {
        // onClick tells its actions apart by comparing against these same views.
        onSetActionToView(arrayOf(btn_action, send_message, findViewById<View>(R.id.caller), img_menu_dots, img_generate_bill, map))
        mPresenter = ChatPresenter(this, parent_view)
        mPresenter?.onInitialVoice()
        mConversationId = intent.getStringExtra(Constant.PassingKeys.MODEL)
        onGetData()

    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked location is only stored as JSON in mPendingLocation, not sent here. onPause has dropped the
        // socket, so onResume sends it after reconnecting. Missing lat or lng extras fall back to
        // 0.0.
        if (requestCode == Constant.RequestCode.GETLOCATION && data != null) {
            mLat = data.getDoubleExtra("lat", 0.0).toString()
            mLang = data.getDoubleExtra("lng", 0.0).toString()
            mAdresse = data.getStringExtra("address")!!
            var mGeo= GeoModel()
            mGeo.lang= mLang.toDouble()
            mGeo.lat= mLat.toDouble()
            mGeo.addresse = mAdresse
            mPendingLocation = Gson().toJson(mGeo)
        }
        // This check ignores resultCode, so the conversation is refetched, and the adapter and
        // socket rebuilt, however that screen closed.
        if (requestCode == ChatPresenter.RELOAD) {
            onGetData()
        }
        // Only the first picked path is uploaded; the last argument is false here and true in the
        // ORDERIMAGE branch below, which keeps plain chat images apart from order images.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.PermissionCode.STORAGE) {
            var select = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            if (select != null) {
                if (select.size > 0) {
                    mPresenter?.uploadMedia(select.get(0), "image",false)
                }
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.PermissionCode.ORDERIMAGE) {
            var select = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            if (select != null) {
                if (select.size > 0) {
                    mPresenter?.uploadMedia(select.get(0), "image",true)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == send_message) {
            onSendMessge()
        } else if (v == findViewById<View>(R.id.caller)) {
            mPresenter?.onMakeCall(model?.seconduser?.phone!!)
        } else if (v == img_menu_dots) {
            mPresenter?.showOptionPopUp(model?.yourinfo?.is_provider()!!)
        } else if (v == img_generate_bill) {
                mPresenter?.onGenerateBill()
        }else if( v==map ){
                // Providers open DelegateMapActivity; every other user opens TrackOrderActivity.
                if(model?.yourinfo?.is_provider()!!){
                    mPresenter?.startActivity(DelegateMapActivity())
                }
                else{
                    mPresenter?.startActivity(TrackOrderActivity())
                }
        }else if(v== btn_action){
            mPresenter?.onSadad()
        }
    }

    /**
     * A non-null adapter means onSetDataOnView ran, and so the socket was set up; only then are
     * the player stopped and the socket dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (adapter != null){
            playingHolder?.stopPlayer()
            SocketRepository.onDisconnect()
        }
    }


    /**
     * Runs on the main dispatcher around the repository call, with the progress dialog shown only
     * while it waits. A null result is treated as an order that has ended: a toast is shown and
     * the screen is left.
     */
    fun onGetData() {
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            var conversationModel = conversationRepositry.onGetConversation("" + mConversationId)
            hideProgressDialog()
            if (conversationModel != null) {
                model = conversationModel
                onSetDataOnView()
            } else {
                showErrorToast(getString(R.string.finished_order_msg))
                onBackPressed()
            }
        }
    }

    /**
     * Steps run in order: the presenter gets the model before the socket is connected, and its
     * receiver and step setup run only after onInitSocket.
     */
    private fun onSetDataOnView() {
        place_name.text = model?.order?.storeName
        order_id=model?.order?.id.toString()
        if (model?.order?.storeIcon != null) {
            if (model?.order?.storeIcon!=""){
                loadImageFromUrl( restrant,model?.order?.storeIcon)
            }
        }
        loadImageFromUrl(user_img ,model?.seconduser?.avatar)

        if (model?.yourinfo?.is_provider()!!){
            ll_generate_bill?.setVisibility(true)
        }else{
            ll_generate_bill?.setVisibility(false)
        }
        if (!model?.order?.storeName.isNullOrEmpty()){
            place_name?.text = model?.order?.storeName
        }
        // Only payment_status 1 counts as paid; any other value, null included, shows not paid.
        mOrder_is_pay?.text = if(model?.order?.payment_status==1) getString(R.string.paid) else getString(R.string.not_paid)
        distance?.text = getString(R.string.order_num)+"\t${ model?.order?.id}"
        user_name?.text = model?.seconduser?.name
        tv_payment_way?.text = getString(R.string.pay_type)+"\t:\t${model?.order?.paymentMethod}"
        mOrder_price?.text = getString(R.string.price)+"\t:\t${model?.order?.price!!}\t"+getString(R.string.sar)

        rating_user?.rating = model?.seconduser?.rate!!.toFloat()
        mMessages = model?.messages!!

        adapter = ChatAdapter(this, mMessages, rv_dealing_chat!!).apply {
            mLiastner = this@ChatOrderActivity
        }
        rv_dealing_chat?.adapter = adapter
        adapter?.notifyDataSetChanged()
        // Scrolls to the last message, for example position 4 when there are 5 messages.
        if (!model?.messages.isNullOrEmpty()) {
            rv_dealing_chat?.scrollToPosition(model?.messages?.size!!.minus(1))
        }
        rv_dealing_chat!!.runLayoutAnimation()
        mPresenter?.setMConversaationmoidel(model)
        onInitSocket()
        mPresenter?.onInitilaRecever()
        mPresenter?.onUpgradeSteps()

    }

    /**
     * The repository's fields are assigned before ConnectToSocket, so the connection uses this
     * screen's current model, adapter and presenter. It is called both after the first load and on
     * every resume.
     */
    private fun onInitSocket() {
        SocketRepository.mConversationModel = model
        SocketRepository.context = this
        SocketRepository.adapter = adapter
        SocketRepository.mPresenter = mPresenter
        SocketRepository.ConnectToSocket()
        SocketRepository.onLiveMessage()
    }

    /**
     * Sends the stored location JSON as both the message body and the second field, with type
     * "map". runBlocking holds the calling thread until the send call returns.
     */
    private fun onSendLocation() {
         runBlocking  {
        var deferred1 = async { }
          deferred1.await()
        SocketRepository.onSendMessage(mPendingLocation!!,mPendingLocation!!, "map",null)
             // Clearing mPendingLocation stops later onResume calls from sending the same location again.
             mPendingLocation=""
        }}

    /**
     * Empty input shows the record button; any text, even a single space, shows the send button
     * instead.
     */
    @OnTextChanged(R.id.msg)
    fun onGetMessageCount(text: CharSequence) {
        if (text.toString() == "") {
            record_button?.visibility = View.VISIBLE
            send_message?.visibility = View.GONE
        } else {
            record_button?.visibility = View.GONE
            send_message?.visibility = View.VISIBLE
        }
    }




    /**
     * Opens the value reported through OnGetImageSelected in the photo viewer.
     */
    override fun onGetValue(value: String) {
        onStartPhotoViewActivity(this,value)
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.onPause()
        // The socket is dropped on every pause, which is why a location picked on another screen
        // has to wait for onResume.
        SocketRepository.onDisconnect()
    }



    override fun onResume() {
        super.onResume()
        active = true
        // model is still null on the first resume because onGetData loads it asynchronously; in
        // that case onSetDataOnView connects the socket itself once loading finishes.
        if (model != null){
            onInitSocket()
            // mPendingLocation starts as "", so nothing is sent until a location result has come
            // in.
            if(mPendingLocation!="")
                onSendLocation()
        }

    }


     fun onSendMessge(){
        // Only completely empty text is skipped. Clearing the field afterwards makes
        // onGetMessageCount show the record button again.
        if (msg?.text.toString() != ""){
            SocketRepository.onSendMessage(msg?.text.toString(), "", Constant.ChatKeys.messgaeText,null)
            msg?.setText("")
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops playback when the screen stops, but leaves the socket alone, since onPause has
        // already dropped it.
        if (adapter != null)
             playingHolder?.stopPlayer()
    }

}
