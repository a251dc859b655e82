/*
 * Runs a contact screen that loads a phone number and a WhatsApp number from the general
 * repository, lets the user attach images through the Pix picker, and sends a title, a message and
 * those images to the user repository. initialize registers five views for clicks and starts a
 * coroutine that fetches the contact numbers. onClick sends each tap to sending, calling, opening
 * WhatsApp or opening the picker. onActivityResult rebuilds the shared parts list from the picked
 * paths, and onAddSuggestion later uploads that list along with the two text fields.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.loadImageFromUri
import com.brareto.sa.Utils.Extentions.onCallApp
import com.brareto.sa.Utils.Extentions.onOpenWhatsApp
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.fxn.pix.Pix
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class ComplaintsAndSuggestionsActivity : ParentActivity()  {
    /**
     * Holds the file paths from the most recent Pix result; the preview and the upload parts are
     * both built from it.
     */
    internal lateinit var ImageList: ArrayList<String>
    /**
     * Upload parts for the contact request; while no image has been picked the list is empty and
     * the request goes without images.
     */
    internal var parts: MutableList<MultipartBody.Part> = mutableListOf()
    /**
     * Stays an empty string until the share-title fetch returns data, and the call and WhatsApp
     * buttons read these values.
     */
    private var phone: String? =""
    private var whats: String? =""

    companion object {
        // Request code for the Pix image picker
        private val IMAGECODE = 101
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_complaints_and_suggestions
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.contact_us))
        parts = ArrayList()
        onSetActionToView(
                arrayOf(
                        findViewById<MaterialButton>(R.id.mSend),
                        findViewById<MaterialButton>(R.id.mCallUs),
                        findViewById<MaterialButton>(R.id.mwhats_app),
                        findViewById<ImageView>(R.id.photo_complains),
                        findViewById<ImageView>(R.id.photo_complain)))
        // When the fetch returns null, the call button keeps its layout text and both numbers stay
        // empty.
        scope.launch {
            showProgressDialog()
            var data = generalRepositry.onGetShareTitle()
            hideProgressDialog()
            if (data != null) {
                setPhone(data.phone)
                setWhats(data.whatsphone)
                (findViewById<MaterialButton>(R.id.mCallUs)).text= getPhone()
            }
        }
    }

    override fun shouldHideInput(): Boolean {
       return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == IMAGECODE) {
            // Pix puts the chosen file paths in the result under Pix.IMAGE_RESULTS.
            val returnValue= data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            if (returnValue != null) {
                ImageList=returnValue
            }
            // The list is replaced, not appended, so a new pick drops earlier attachments; for
            // example, picking three images leaves exactly three parts, each under the field name
            // "image".
            parts = ArrayList()
            for (i in 0 until ImageList.size) {
                val imagePart: MultipartBody.Part = onPrepareImagePart("image", ImageList.get(i))
                parts.add(imagePart)
            }
            // Only the first picked image is shown in the preview.
            findViewById<ImageView>(R.id.photo_complains).loadImageFromUri(ImageList[0])
        }
    }
    fun onAddSuggestion() {
        // The message is checked before the title, so a tap with both fields empty marks only the
        // message field with an error.
        if (findViewById<TextInputLayout>(R.id.mMessage).getTextValue() != "") {

            if (findViewById<TextInputLayout>(R.id.tv_title).getTextValue() != "") {
                    scope.launch(Dispatchers.Main) {
                        showProgressDialog()
                        val data = userRepositry.onCreateContact(findViewById<TextInputLayout>(R.id.tv_title).getTextValue(),findViewById<TextInputLayout>(R.id.mMessage).getTextValue(),parts)
                        hideProgressDialog()
                        // On a non-null response the response itself is shown as the success toast
                        // and the screen closes; on null the form stays filled in.
                        if (data != null) {
                             data.showSuccesToast()
                            onBackPressed()
                        }
                    }
            } else {
                findViewById<TextInputLayout>(R.id.tv_title).error = getString(R.string.empty)
            }

        } else {
            findViewById<TextInputLayout>(R.id.mMessage).error = getString(R.string.empty)
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares v with a view looked up again by id, so it matches the same
        // instances that were registered in initialize.
        when(v){
            findViewById<MaterialButton>(R.id.mSend)->{
                onAddSuggestion()

            }
            findViewById<MaterialButton>(R.id.mwhats_app)->{
                onOpenWhatsApp(whats!!, this)

            }
            findViewById<MaterialButton>(R.id.mCallUs)->{
                onCallApp(phone!!, this)

            }
            findViewById<ImageView>(R.id.photo_complain)->{
                onStartImageGallery()
            }
            findViewById<ImageView>(R.id.photo_complains) -> {
                onStartImageGallery()
            }
        }
    }
    /**
     * IMAGECODE is the request code that onActivityResult checks before it reads the picked
     * images.
     */
    private fun onStartImageGallery() {
        Pix.start(this, IMAGECODE)
    }

    fun getPhone(): String? {
        return phone
    }

    fun setPhone(phone: String?) {
        this.phone = phone
    }

    fun getWhats(): String? {
        return whats
    }

    fun setWhats(whats: String?) {
        this.whats = whats
    }

}
