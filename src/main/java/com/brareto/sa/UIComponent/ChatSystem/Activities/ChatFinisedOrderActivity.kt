/*
 * Loads one conversation by the id passed in the intent and shows it read-only, as an order header
 * above its message list. onGetData fetches the conversation on the main dispatcher behind a
 * progress dialog, then onSetDataOnView fills the header views and binds the messages to a
 * ChatAdapter. If nothing comes back, the screen shows an error toast and closes. onDestroy
 * releases the player and socket only if the adapter was created.
 */
package com.brareto.sa.UIComponent.ChatSystem.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.UIComponent.Conversation.Controllers.ChatAdapter
import com.brareto.sa.UIComponent.Conversation.Controllers.playingHolder
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.brareto.sa.data.Model.ConversationModel.Messages
import kotlinx.android.synthetic.main.activity_old_chat.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatFinisedOrderActivity : ParentActivity() {


    /**
     * Stays null until the fetch succeeds; onSetDataOnView reads it through safe calls.
     */
    var model: ConversationModel? = null
    var mConversationId: String? = null

    internal lateinit var mMessages: List<Messages>

    lateinit var mLat: String
    lateinit var mLang: String
    lateinit var mAdresse: String
    var adapter: ChatAdapter? = null
    var s  : String ?=""
    override fun shouldHideInput(): Boolean {
        return true
    }

    override fun initialize() {

        // A missing extra leaves this null, and the string template in onGetData then passes the
        // text "null" as the id.
        mConversationId = intent.getStringExtra(Constant.PassingKeys.MODEL)

        onGetData()

    }

    override fun onClick(v: View?) {}

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is only set after a successful load, so the player stop and socket
        // disconnect run only when the chat was actually shown.
        if (adapter!=null) {
            playingHolder?.stopPlayer()
            SocketRepository.onDisconnect()
        }
    }
    fun onGetData(){
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val result = conversationRepositry.onGetConversation("${mConversationId}")
            // The dialog is hidden before the result is checked, so both the success and failure
            // paths close it.
            hideProgressDialog()
            if (result != null){
                model = result
                onSetDataOnView()
            }else{
                showErrorToast(getString(R.string.finished_order_msg))
                onBackPressed()
            }

        }
    }
    private fun onSetDataOnView(){
        // Stored in the companion, so the latest bound order id is shared across all instances.
        order_id = "${model?.order?.id}"
        // The icon loads only when it is neither null nor empty.
        if (model?.order?.storeIcon != null ){
            if (model?.order?.storeIcon != ""){
            restrant.loadImageFromUrl(model?.order?.storeIcon)
            }
        }
        user_img.loadImageFromUrl(model?.seconduser?.avatar)
        if (!model?.order?.storeName.isNullOrEmpty()){
            place_name?.text = model?.order?.storeName
        }

        distance?.text = "${getString(R.string.order_num)}\t${model?.order?.id}"
        user_name?.text = model?.seconduser?.name
        mOrder_price?.text = "${getString(R.string.price)}\t:\t${model?.order?.price!!}\t${getString(R.string.sar)}"
        rating_user?.rating = model?.seconduser?.rate!!

        // Assumes messages is non-null; a null list makes the !! throw before the null check
        // further down is reached.
        mMessages = model?.messages!!

         adapter = ChatAdapter(this,mMessages,rv_dealing_chat)

        mOrder_type?.text = "${getString(R.string.pay_type)}\t:\t${model?.order?.payment_type}"
        // Only a payment status of exactly 1 counts as paid; any other value, including null,
        // shows not paid.
        mOrder_is_pay?.text = if (model?.order?.payment_status == 1){
            getString(R.string.paid)
        }else{
            getString(R.string.not_paid)
        }
        // A null balance also passes this check, because only the empty string is excluded.
        if (model?.order?.deservedBalance != ""){
            if (model?.yourinfo?.is_provider!!) {
            mOrder_deserved_balance?.visibility = View.VISIBLE
                mOrder_deserved_balance?.text = model?.order?.deservedBalance
            }
        }


        // The adapter is attached before scrolling, so the last position exists; with 5 messages
        // the list scrolls to index 4.
        rv_dealing_chat?.adapter = adapter
        adapter?.notifyDataSetChanged()
        if (model?.messages != null){
            if (!model?.messages!!.isEmpty()) {
                rv_dealing_chat?.scrollToPosition(model?.messages!!.size - 1)
            }
        }
        rv_dealing_chat.runLayoutAnimation()
    }
    companion object{
        var active = false
        var order_id  : String ?= ""
    }
    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_old_chat
    }


}
