/*
 * Lets the user file a complaint ticket about an order's conversation, made of a title, a message
 * and optional images. initialize reads the ConversationModel from the intent and sets up the send
 * button and both photo views. onClick sends the form from the send button and opens the Pix
 * picker with IMAGECODE from either photo view. onActivityResult rebuilds the image parts from the
 * picked paths. onAddSuggestion checks the fields, creates the ticket through
 * conversationRepositry, and opens the ticket's details using the id that comes back.
 */
package com.brareto.sa.UIComponent.Conversation.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.annotation.RequiresApi

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Settings.Activities.TicketDeatilsActivtiy
import com.brareto.sa.Utils.Constants.Constant.PassingKeys
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.loadImageFromUri
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.fxn.pix.Pix

import kotlinx.android.synthetic.main.activity_complaints_and_suggestions.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

class OrderComplaintsActivity : ParentActivity() {
    internal lateinit var ImageList: ArrayList<String>
    var model: ConversationModel? = null
    /**
     * Holds one image part per picked path. It is sent as it is with the ticket, so it is empty
     * when no image was picked.
     */
    internal var parts = mutableListOf<MultipartBody.Part>()

    companion object {
        // Request code given to Pix, and the only one onActivityResult acts on.
        private val IMAGECODE = 101
    }

    private fun onStartImageGallery() {
        Pix.start(this, IMAGECODE)
    }

    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.send_complains))
        model = intent.getSerializableExtra(PassingKeys.MODEL) as ConversationModel
        parts = mutableListOf<MultipartBody.Part>()
        // These are the same three views that onClick dispatches on.
        onSetActionToView(mSend, photo_complains, photo_complain)
    }

    override fun hasToolbar(): Boolean {

        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_complaints_and_suggestions
    }

    override fun onClick(v: View?) {
        when (v) {
            mSend -> {
                onAddSuggestion()
            }
            photo_complains -> {
                onStartImageGallery()
            }
            photo_complain -> {
                onStartImageGallery()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && resultCode == Activity.RESULT_OK
                && requestCode == IMAGECODE) {
            val returnValue = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            if (returnValue != null) {
                ImageList = returnValue
            }
            // A new pick replaces the earlier images instead of adding to them.
            parts = mutableListOf()
            for (i in 0 until ImageList.size) {

                // Every part uses the same field name "images[]". For two picked paths, two parts
                // are sent under that name.
                parts.add(onPrepareImagePart("images[]", ImageList[i]))

            }
            // Only the first picked image is shown in the photo view.
            photo_complains.loadImageFromUri(ImageList[0])

        }
    }

    fun onAddSuggestion() {
        if (mMessage.getTextValue() != "" && tv_title.getTextValue() != "") {
            scope.launch(Dispatchers.Main) {
                showProgressDialog()
                // The order's conversationId is passed as both the fourth and the fifth argument,
                // each time as a string.
                val ticket = conversationRepositry.onCreateTicket(
                        preferancesHelper.userId,
                        tv_title.getTextValue(), mMessage.getTextValue(),
                        model?.order?.conversationId.toString() + "",
                        model?.order?.conversationId.toString() + "", parts

                )
                hideProgressDialog()

                // On a non-null ticket, the details screen is opened with the ticket id as an Int
                // under PassingKeys.MODEL. This activity is not finished, so it stays behind the
                // details screen.
                ticket?.let {
                    val bundle = Bundle()
                    bundle.putInt(PassingKeys.MODEL, it.ticketId)
                    onStartActivity(TicketDeatilsActivtiy(), bundle)
                }
            }
        } else if (mMessage.getTextValue() == "") {
            mMessage.setError("")

        } else {
            // The message is filled in, so the title is the empty field
            tv_title.setError("")
        }
    }
}
