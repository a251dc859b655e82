/*
 * Shows an order's price, lets the user type an extra amount and pick a bill image, and submits
 * both as a bill for that order. initialize reads the ConversationModel from the intent and fills
 * the locked price field and the total. Both image buttons open the Pix picker, and
 * onActivityResult turns the picked path into the multipart part and shows a preview. Typing
 * recomputes the total. generateBill needs both a typed amount and a picked image; it sends them
 * to onMakeBill and closes the screen when a result comes back.
 */
package com.brareto.sa.UIComponent.Conversation.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View

import androidx.annotation.RequiresApi

import butterknife.OnClick
import butterknife.OnTextChanged

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant.PassingKeys
import com.brareto.sa.Utils.Constants.Constant.PermissionCode
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Utilities.ImageUtils
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.fxn.pix.Pix

import kotlinx.android.synthetic.main.activity_generate_bill.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

class GenerateBillActivity : ParentActivity() {
    var model: ConversationModel? = null
    /**
     * Filled in onActivityResult; generateBill will not submit while it is still null.
     */
    internal var part: MultipartBody.Part? = null
    internal lateinit var ImageList: ArrayList<String>
    override fun shouldHideInput(): Boolean {
        return false

    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.generate_bill))
        m_price_of_order?.isEnabled = false
        // The intent must carry a ConversationModel under PassingKeys.MODEL; with no extra, the
        // cast of null to the non-null type throws.
        model = intent.getSerializableExtra(PassingKeys.MODEL) as ConversationModel
        // If the order or its price is null, the text starts with "null" before the tab and
        // currency string.
        m_price_of_order.setText(model?.order?.price.toString() + "\t" + getString(R.string.sar))
        final_project.setText(model?.order?.price.toString() + "\t" + getString(R.string.sar))
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_generate_bill
    }

    override fun onClick(v: View?) {

    }

    @OnClick(R.id.im_add_image)
    fun onImage() {
        Pix.start(this, PermissionCode.STORAGE)
    }

    @OnClick(R.id.img_add_bill_image_main)
    fun onAddImage() {
        Pix.start(this, PermissionCode.STORAGE)
    }

    @OnClick(R.id.addimg_bill)
    fun generateBill() {
        // An empty amount field and a missing image give the same toast, so the user is not told
        // which one is missing.
        if (ed_cats_price.text.toString() == "" || part == null) {
            showErrorToast(getString(R.string.msg_valid_img_text))
        } else {
            scope.launch(Dispatchers.Main) {
                showProgressDialog()
                // The typed amount and the order price go as separate arguments, both as strings,
                // together with the image part.
                val result = conversationRepositry.onMakeBill(
                        (model?.order?.id).toString(), ed_cats_price?.text.toString(),
                        (model?.order?.price).toString(), part!!
                )
                // The dialog is hidden before the result is checked, so it also closes when the
                // result is null. In that case the screen stays open.
                hideProgressDialog()

                result?.let {
                    hideProgressDialog()
                    finish()
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Pix result for the STORAGE request code is handled here.
        if (resultCode == Activity.RESULT_OK && resultCode == Activity.RESULT_OK
                && requestCode == PermissionCode.STORAGE) {
            val returnValue = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)

            if (returnValue != null) {

                ImageList = returnValue
            }
            // Every path becomes a part named "image", and each one replaces the one before. For
            // three picked paths, only the third is sent by generateBill.
            for (i in 0 until ImageList.size) {
                part = onPrepareImagePart("image", ImageList[i])
            }
            // The preview shows the first picked path, decoded at 300 by 300.
            img_add_bill_image.setImageBitmap(ImageUtils.getBitmap(ImageList[0], 300, 300))

        }
    }

    @OnTextChanged(R.id.ed_cats_price)
    fun onChangedPrice(charSequence: CharSequence) {
        if (charSequence.toString().toDoubleOrNull() != null) {
            // The total is the typed amount plus the order price. For example, typing 50 with a
            // price of 100 shows "150.0", a tab, then the currency string. Clearing the field, or
            // text that is not yet a number such as ".", leaves the previous total on screen.
            final_project.setText((charSequence.toString().toDouble()+ + model?.order?.price?.toDouble()!!).toString() + "\t" + getString(R.string.sar))
        }
    }
}
