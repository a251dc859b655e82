package com.brareto.sa.UIComponent.Conversation.Presenter

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Common.Activities.WebViewSadadActivity
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Conversation.Activities.GenerateBillActivity
import com.brareto.sa.UIComponent.Conversation.Activities.OrderComplaintsActivity
import com.brareto.sa.UIComponent.Conversation.Components.PaymentDialog
import com.brareto.sa.UIComponent.Conversation.Fragments.FragmentResons
import com.brareto.sa.UIComponent.Order.Activities.RatingUserActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import com.fxn.pix.Pix
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The chat screen's actions: voice notes, file uploads, the options menu (image, location,
 * payment change, complaint, cancel), the bill, the invoice payment, the map screens and the
 * order broadcasts the FCM service sends while the chat is open.
 */
class ChatPresenter(var context: ChatOrderActivity, var view: View) {

    var mConversationModel: ConversationModel? = null
    private var mRecorder: MediaRecorder? = null
    private var mRecordFile: File? = null
    private var mReceiver: BroadcastReceiver? = null

    companion object {
        /**
         * Request code of the bill and payment screens; the chat reloads on their result.
         */
        const val RELOAD = 1000
        const val RECORD_AUDIO = 320
        private const val OPTION_IMAGE = 1
        private const val OPTION_LOCATION = 2
        private const val OPTION_ORDER_IMAGE = 3
        private const val OPTION_PAYMENT = 4
        private const val OPTION_COMPLAINT = 5
        private const val OPTION_CANCEL = 6
    }

    fun setMConversaationmoidel(model: ConversationModel?) {
        mConversationModel = model
    }

    /**
     * Holding record_button records a voice note; releasing it uploads the note and sends it as a
     * "sound" message.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun onInitialVoice() {
        view.findViewById<View>(R.id.record_button)?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> onStartRecord()
                MotionEvent.ACTION_UP -> onStopRecord(true)
                MotionEvent.ACTION_CANCEL -> onStopRecord(false)
            }
            true
        }
    }

    private fun onStartRecord() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.RECORD_AUDIO), RECORD_AUDIO)
            return
        }
        try {
            mRecordFile = File(context.cacheDir, "voice_${System.currentTimeMillis()}" + Constant.FilesExtentin.AUDIO_EXTENTION_FILE)
            mRecorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                setOutputFile(mRecordFile!!.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mRecorder?.release()
            mRecorder = null
        }
    }

    private fun onStopRecord(send: Boolean) {
        val recorder = mRecorder ?: return
        mRecorder = null
        try {
            recorder.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        recorder.release()
        if (send && mRecordFile != null)
            uploadMedia(mRecordFile!!.absolutePath, Constant.ChatKeys.MessgaeSound, false)
    }

    /**
     * Uploads the file at path and sends it as a message of type. The sender's own row shows the
     * uploaded file's address (the local file for a voice note). An order image also carries the
     * order's step.
     */
    fun uploadMedia(path: String, type: String, isOrderImage: Boolean) {
        context.scope.launch(Dispatchers.Main) {
            context.showProgressDialog()
            val uploaded = conversationRepositry.onUploadChatFile(onPrepareImagePart("file", path))
            context.hideProgressDialog()
            uploaded?.let {
                val shown = if (type == Constant.ChatKeys.MessgaeSound) path else it.url ?: it.content
                SocketRepository.onSendMessage(
                    it.content, shown, type,
                    if (isOrderImage) mConversationModel?.order?.orderStep else null
                )
            }
        }
    }

    fun onMakeCall(phone: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /**
     * The options for this side of the order: a provider can send the order image, a client can
     * change the payment method and cancel the order.
     */
    fun showOptionPopUp(isProvider: Boolean) {
        val popup = PopupMenu(context, view.findViewById(R.id.img_menu_dots) ?: view)
        popup.menu.add(0, OPTION_IMAGE, 0, R.string.send_image)
        popup.menu.add(0, OPTION_LOCATION, 1, R.string.location_share)
        if (isProvider) {
            popup.menu.add(0, OPTION_ORDER_IMAGE, 2, R.string.order_image)
        } else {
            popup.menu.add(0, OPTION_PAYMENT, 2, R.string.change_payment)
        }
        popup.menu.add(0, OPTION_COMPLAINT, 3, R.string.send_complains)
        if (!isProvider)
            popup.menu.add(0, OPTION_CANCEL, 4, R.string.cancel_order)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                OPTION_IMAGE -> Pix.start(context, Constant.PermissionCode.STORAGE)
                OPTION_LOCATION -> context.startActivityForResult(
                    Intent(context, ActivityLocation::class.java), Constant.RequestCode.GETLOCATION
                )
                OPTION_ORDER_IMAGE -> Pix.start(context, Constant.PermissionCode.ORDERIMAGE)
                OPTION_PAYMENT -> onChangePayment()
                OPTION_COMPLAINT -> startActivity(OrderComplaintsActivity())
                OPTION_CANCEL -> onCancelOrder()
            }
            true
        }
        popup.show()
    }

    private fun onChangePayment() {
        val order = mConversationModel?.order ?: return
        val payments = context.preferancesHelper.appSettings?.paymentMethods
        if (payments.isNullOrEmpty()) {
            showErrorToast(context.getString(R.string.msg_payment_type))
            return
        }
        val list = payments.map { PaymentModel(it.key, it.name, it.key == order.paymentMethod_) }.toMutableList()
        PaymentDialog(order.id, list, this).show(context.supportFragmentManager, Constant.PassingKeys.MODEL)
    }

    /**
     * Asks for a reason, then cancels the order with it and leaves the chat.
     */
    private fun onCancelOrder() {
        val fragment = FragmentResons()
        fragment.arguments = Bundle().apply { putSerializable(Constant.PassingKeys.MODEL, mConversationModel) }
        fragment.listener = object : OnGetPositionSelected {
            override fun onGetPosition(position: Int) {
                context.scope.launch(Dispatchers.Main) {
                    context.showProgressDialog()
                    val result = conversationRepositry.onClientCancelOrder(mConversationModel?.order?.id, position)
                    context.hideProgressDialog()
                    if (result != null) {
                        showSuccesToast(context.getString(R.string.order_canceled))
                        context.finish()
                    }
                }
            }
        }
        fragment.show(context.supportFragmentManager, Constant.PassingKeys.MODEL)
    }

    fun onGenerateBill() {
        val bundle = Bundle()
        bundle.putSerializable(Constant.PassingKeys.MODEL, mConversationModel)
        context.startActivityForResult(Intent(context, GenerateBillActivity::class.java).putExtras(bundle), RELOAD)
    }

    /**
     * Opens destination with this conversation under MODEL.
     */
    fun startActivity(destination: ParentActivity) {
        val bundle = Bundle()
        bundle.putSerializable(Constant.PassingKeys.MODEL, mConversationModel)
        onStartActivity(context, destination, bundle)
    }

    /**
     * Pays the order's invoice: from the wallet for "balance", otherwise online through the Sadad
     * page, after which the chat reloads.
     */
    fun onSadad() {
        val order = mConversationModel?.order ?: return
        if (order.paymentMethod_ == "balance") {
            context.scope.launch(Dispatchers.Main) {
                context.showProgressDialog()
                val result = conversationRepositry.onBalancePayInvoice(order.id)
                context.hideProgressDialog()
                if (result != null) context.onGetData()
            }
        } else {
            val intent = Intent(context, WebViewSadadActivity::class.java)
            intent.putExtra(Constant.PassingKeys.MODEL, "${order.id}")
            context.startActivityForResult(intent, RELOAD)
        }
    }

    /**
     * Shows the pay button to the client while the order has an unpaid invoice.
     */
    fun onUpgradeSteps() {
        val order = mConversationModel?.order ?: return
        val isClient = mConversationModel?.yourinfo?.is_provider == false
        view.findViewById<View>(R.id.btn_action)
            ?.setVisibility(isClient && order.haveInvoice == "true" && order.payment_status != 1)
    }

    /**
     * Listens for the broadcasts the FCM service sends while this chat is open: "createInvoice"
     * reloads it, "cancelOrder" closes it and "order" (finished) opens the rating of the other
     * party.
     */
    fun onInitilaRecever() {
        val manager = LocalBroadcastManager.getInstance(context)
        mReceiver?.let { manager.unregisterReceiver(it) }
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context?, intent: Intent?) {
                when (intent?.action) {
                    "createInvoice" -> context.onGetData()
                    "cancelOrder" -> {
                        showErrorToast(context.getString(R.string.order_canceled))
                        context.finish()
                    }
                    "order" -> {
                        startActivity(RatingUserActivity())
                        context.finish()
                    }
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction("createInvoice")
        filter.addAction("cancelOrder")
        filter.addAction("order")
        manager.registerReceiver(mReceiver!!, filter)
    }

    /**
     * The chat is leaving the foreground: a voice note being recorded is dropped, and the FCM
     * service opens the chat again instead of broadcasting to it.
     */
    fun onPause() {
        onStopRecord(false)
        ChatOrderActivity.active = false
    }
}
