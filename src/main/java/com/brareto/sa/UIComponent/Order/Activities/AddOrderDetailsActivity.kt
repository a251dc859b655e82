/*
 * Collects the order text, up to three picked images and a payment method for a place passed in
 * through the intent, then hands the updated place to the location step. onSetUidata fills the
 * screen from the incoming PlaceGoogleModel and lists its cart products, and SetAdapter binds the
 * image list and the payment choices read from the Cash settings. Picker results add paths to
 * img_data, which the image adapter mirrors and deletes from by position. On continue, a
 * logged-out user is sent to login; otherwise empty text or no payment choice stops the flow, and
 * the place gets details, images and paymentType before AddOrderLocationActivity starts with it as
 * a Serializable extra.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.annotation.RequiresApi

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Listners.OnSelectAndUpdate
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLoginType
import com.brareto.sa.UIComponent.Order.Controllers.ImagesAdapter
import com.brareto.sa.UIComponent.Order.Controllers.PaymentAdapter
import com.brareto.sa.UIComponent.StoreDetails.Adapter.CardAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onSelectImages
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.local.Cash
import com.fxn.pix.Pix

import kotlinx.android.synthetic.main.activity_add_order_details.*

import okhttp3.MultipartBody

class AddOrderDetailsActivity : ParentActivity(),RemoveItemListner {
    override fun shouldHideInput(): Boolean {
        return false
    }
    lateinit var adapter: ImagesAdapter
    var parts:List<MultipartBody.Part> = ArrayList()
    var mPlace : PlaceGoogleModel? = null
    var mPaymentData :List<PaymentModel> = ArrayList()
    /**
     * Key of the tapped payment row; it stays null until the user picks one, and while null
     * onAddOrderDetails refuses to continue.
     */
    var mPaymentType :String?=null
    /**
     * Picked image paths in pick order; the image adapter shows this list and the place receives
     * it as its images, with onAddImage keeping it at three or fewer.
     */
    var img_data = ArrayList<String>()

    companion object {
        // request code for the image picker result
        private val IMAGECODE = 101
    }

    /**
     * Clicks on the add-image and continue views are routed to onClick below.
     */
    override fun initialize() {
        onSetUidata()
        onSetActionToView(add_order_images,btn_continue)
        parts= ArrayList()
        setToolbarTitle(getString(R.string.delever_order))
        SetAdapter()

    }
    private fun SetAdapter() {
        // The settings must already hold payment methods, because a null value fails this cast.
        mPaymentData = Cash.mSettingsModel?.paymentMethods as MutableList<PaymentModel>
        adapter = ImagesAdapter(this, ArrayList())
        adapter.listner = this
        recycler.adapter = adapter
        val adapterBills = PaymentAdapter(this,mPaymentData)
        adapterBills.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                    // Single selection: every flag is cleared before the tapped row is marked, so
                    // tapping row 2 of 3 leaves only index 2 selected and its key in mPaymentType;
                    // the whole list is then pushed back to redraw.
                    for (i in 0..mPaymentData.size-1){
                        mPaymentData[i].isSelect = false
                    }
                mPaymentData[position].isSelect = true
                mPaymentType=mPaymentData[position].key
                adapterBills.updateAll(mPaymentData)

            }
        })
        rv_payment.adapter = adapterBills

    }

    private fun onSetUidata(){
        mPlace = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel?
        title_text?.let { it.text = mPlace?.name }
        order_details.setText(mPlace?.details)
        // The products section is shown only when the place carries a non-empty cart list.
        if (!mPlace?.mModelsincard.isNullOrEmpty()) {
                val adapter = CardAdapter(
                    this,
                    mPlace?.mModelsincard!!
                )
                adapter.isUnEdited = true

                rv_products.adapter = adapter
                adapter.setListner(object : OnSelectAndUpdate {
                    override fun onUpdate() {}
                    override fun onGetPosition(position: Int) {
                        // Once the place's cart list is empty, the shared Cash cart is cleared too
                        // and the screen closes, as there is nothing left to order.
                        if (mPlace?.mModelsincard!!.isEmpty()) {
                            Cash.mModelsincard.clear()
                            onBackPressed()
                        }
                    }

                })
                setVisibility(view_products, true)
            }else setVisibility(view_products,false)
    }
    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }


    override fun getLayoutId(): Int {
        return  R.layout.activity_add_order_details

    }
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the image request code is handled, and data is then taken
        // as non-null.
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGECODE) {
            val mList = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)

            // New paths are appended after the ones already stored and the full list is pushed to
            // the adapter; the toast appears only if at least one path came back.
            mList?.let { img_data.addAll(it) }
            adapter.updateAll(img_data)
          if (!mList.isNullOrEmpty()) showSuccesToast(getString(R.string.images_added_succes))
        }
    }
    // select images from galary
    fun onAddImage() {
        // The picker opens only while fewer than three images are stored, and lets the user pick
        // only as many as three allows.
        if (img_data.size < 3) {
            // With one image stored, the picker is asked for at most 3 - 1 = 2 more.
            onSelectImages(this@AddOrderDetailsActivity, IMAGECODE,3 - img_data.size)
        } else {
            showErrorToast(getString(R.string.msg_add_img))
        }

    }
    fun onAddOrderDetails(){
        if (preferancesHelper.loginStatus){
        // The checks run in order (login, then non-empty details, then a payment choice), and the
        // first one that fails shows its error and stops.
        if (order_details?.text.toString()==""){
            order_details.error = getString(R.string.write_your_order_details)}
        else
            if (mPaymentType.isNullOrEmpty()) showErrorToast(R.string.msg_payment_type)
        else {
                // All three blocks write onto the same place object; if mPlace is null nothing is
                // set and a null extra is passed on.
                mPlace?.apply {
                    details=order_details?.text.toString()
                }
                mPlace?.apply {
                    images=img_data
                }
                mPlace?.apply {
                    paymentType= mPaymentType
                }
                val bundle = Bundle()
                bundle.putSerializable(Constant.PassingKeys.MODEL,mPlace)
                onStartActivity(AddOrderLocationActivity(),bundle)
            }
        }
        else
            onStartActivity(ActivityLoginType(), null)
    }
    override fun onClick(v: View?) {
        when(v){
            add_order_images->onAddImage()
            btn_continue->onAddOrderDetails()
        }
    }

    /**
     * The path is removed from img_data and from the adapter at the same index so the two lists
     * stay aligned, and the freed slot lets onAddImage pick again.
     */
    override fun onDeleteClick(position: Int) {
        img_data.removeAt(position)
        adapter.Delete(position)
    }


}
