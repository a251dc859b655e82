/*
 * Builds a delivery-order form: the user picks a receive place and a deliver place, a delivery
 * time, up to a few images and a details text, then submits it. Each place comes either from the
 * saved-address dialog, when Cash.mAddrssesData holds entries, or from ActivityLocation through
 * startActivityForResult, whose result onActivityResult turns into an AddresseModel. A star icon
 * beside each place opens AddAddresseDialog to save a place picked on the map. Image paths from
 * the Pix picker are kept in img_data alongside ImagesAdapter. sendOrder checks login, both places
 * and the details text, turns the images into multipart parts, calls
 * ordersRepository.onCreateOrder inside a coroutine and tells SocketRepository about the new
 * order.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.RequiresApi
import butterknife.OnClick
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLoginType
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Order.Components.AddAddresseDialog
import com.brareto.sa.UIComponent.Order.Components.AddresseDialog
import com.brareto.sa.UIComponent.Order.Controllers.ImagesAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.onSetTextMixed
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.Model.SockeEmmitModel.OrderSModel
import com.brareto.sa.data.local.Cash
import com.fxn.pix.Pix
import kotlinx.android.synthetic.main.activity_add_order.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

/**
 * Implements RemoveItemListner so that delete taps in ImagesAdapter come back to onDeleteClick
 * with the position of the image.
 */
class AddOrderActivity : ParentActivity(), RemoveItemListner {

    /**
     * The receive and deliver places each stay null until chosen. The star taps in onClick ignore
     * them while null, and sendOrder shows an error while either is null.
     */
    var mReceivePlace :AddresseModel? = null
    var mDeleverPlace :AddresseModel? = null
    /**
     * Holds hours taken from arr_times_hours at the selected spinner position. It is sent as a
     * string, so 24 goes out as "24".
     */
    var time: Int = 0
    var isPrice = false
    var maxPrice: Double = 0.0
    var minPrice: Double = 0.0
    /**
     * Holds only the list from the latest Pix result. img_data accumulates across picks.
     */
    lateinit var ImageList: ArrayList<String>
    lateinit var adapter: ImagesAdapter
    /**
     * Paths of every chosen image, in the same order as the adapter's list, so one position means
     * the same image in both.
     */
    var img_data = ArrayList<String>()
    var parts: MutableList<MultipartBody.Part> = mutableListOf()

    /**
     * Starts the adapter empty. onActivityResult fills it later through updateAll, so it has to be
     * set before any image result arrives.
     */
    private fun SetAdapter() {
        adapter = ImagesAdapter(this, ArrayList())
        adapter.listner = this
        recycler.setAdapter(adapter)

    }

    /**
     * Handles three request codes. Both location branches fill lat and lng with 0.0 when the extra
     * is missing and leave the model's second field null. They then re-enable the plain star, so a
     * place freshly picked on the map can be saved.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == Constant.RequestCode.GETLOCATION) {
            mReceivePlace = AddresseModel(
                data?.getStringExtra("address"),
                null,
                data?.getDoubleExtra("lat", 0.0),
                data?.getDoubleExtra("lng", 0.0),
                data?.getStringExtra("name"),
            )
            tv_receive_name.onSetTextMixed(
                mReceivePlace?.name,
                mReceivePlace?.address
            )
            iv_recive.loadImageFromDrawable(R.drawable.favorite)
            iv_recive.isEnabled = true
        }
        if (resultCode == RESULT_OK && requestCode == Constant.RequestCode.GETLOCATIONEND) {
            mDeleverPlace = AddresseModel(
                data?.getStringExtra("address"),
                null,
                data?.getDoubleExtra("lat", 0.0),
                data?.getDoubleExtra("lng", 0.0),
                data?.getStringExtra("name"),
            )
            tv_delever_name.onSetTextMixed(
                mDeleverPlace?.name,
                mDeleverPlace?.address
            )
            iv_delever.loadImageFromDrawable(R.drawable.favorite)
            iv_delever.isEnabled = true
        }
        // Appends the new paths to img_data and hands the whole list to the adapter, so earlier
        // images stay shown.
        if (resultCode == RESULT_OK && requestCode == IMAGECODE){
            val results = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            if (results != null) {
                ImageList = results
            }
            img_data.addAll(ImageList)
            adapter.updateAll(img_data)
            // The success toast appears only when the picker returned at least one path.
            if (!results.isNullOrEmpty()) {
                showSuccesToast(
                    getString(R.string.images_added_succes)
                )
            }
        }
    }

    /**
     * Opens the save-address dialog seeded with the given place. The listener decides what happens
     * once it reports back.
     */
    fun onAddAdresse(model: AddresseModel?,listner:onGeSelectionListner){
        val dialog = AddAddresseDialog(model,listner)
        dialog.show(supportFragmentManager, Constant.PassingKeys.MODEL)
    }
    override fun shouldHideInput() = false

    /**
     * Wires the spinner and click targets, resets the parts list and sets the toolbar title. It
     * also creates the image adapter.
     */
    override fun initialize() {
        onInialSpinner()
        val views = arrayOf(
            iv_recive ,
            iv_delever,
            rl_recive ,
            rl_delever
        )
        onSetActionToView(views)
        // Starts each screen with an empty part list. sendOrder refills it just before each request.
        parts=ArrayList()
        setToolbarTitle(getString(R.string.delever_order))
        SetAdapter()
    }

    override fun hasToolbar() = true

    override fun isFullScreen() = false

    override fun getLayoutId() = R.layout.activity_add_order

    @OnClick(R.id.ad_copone)
    fun onAddCopone() {
        onSetCopone()
    }


    private fun onInialSpinner() {
        // Every entry stays selectable, including the grey first one. Picking it still sets time
        // from index 0.
        val adapter = object : ArrayAdapter<String?>(this,
            R.layout.spinner_item, resources.getStringArray(R.array.arr_times)) {
            override fun isEnabled(position: Int): Boolean {
                return true
            }
            override fun getDropDownView(
                position: Int, convertView: View?,
                parent: ViewGroup
            ): View {  // the first entry is shown in grey
                val mView = super.getDropDownView(position, convertView, parent)
                val mTextView = mView as TextView
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY)
                }
                else{
                    mTextView.setTextColor(Color.BLACK)

                }

                return mView
            }
        }
        adapter.setDropDownViewResource(R.layout.spinner_item)
        sp_time.adapter = adapter
        // The entries are hours (one day is 24): the chosen one is the order's delivery time.
        sp_time.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // This relies on arr_times and arr_times_hours having the same length and order,
                // because the label's position indexes the hours array.
                time = resources.getIntArray(R.array.arr_times_hours)[position]
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
    @OnClick(R.id.add_img)
    fun onAddImage() {
        // The picker opens only while fewer than 3 images are held. Otherwise only an error toast
        // appears.
        if (img_data.size < 3){
            Pix.start(this, IMAGECODE)
        }else{
            showErrorToast(getString(R.string.msg_add_img))

        }
    }

    private fun onSetCopone() {

    }

    /**
     * Taps on the stars act only once a place exists, while taps on the two rows start place
     * selection.
     */
    override fun onClick(v: View?) {
        when{
            v == iv_recive -> {
                if(mReceivePlace==null){
                    return
                }
                else{
                    onAddAdresse(mReceivePlace,object : onGeSelectionListner {
                        override fun <T> onGetPosition(model: T, state: Boolean) {

                            // After the dialog reports back, the star turns active and is disabled
                            // until a new map pick re-enables it in onActivityResult.
                            iv_recive.loadImageFromDrawable(R.drawable.favoriteactive)
                            iv_recive.isEnabled =false
                        }
                    })
                }
            }
            v == iv_delever -> {
                if(mDeleverPlace==null){
                    return
                }
                else onAddAdresse(mDeleverPlace,object : onGeSelectionListner {
                    override fun <T> onGetPosition(model: T, state: Boolean) {

                        iv_delever.loadImageFromDrawable(R.drawable.favoriteactive)
                        iv_delever.isEnabled =false
                    }
                })
            }
            v==rl_recive -> onGetReceive()
            v==rl_delever-> onDeleverLocation()
        }
    }

    /**
     * Removes at the same position from img_data and the adapter so the two lists stay aligned.
     */
    override fun onDeleteClick(position: Int) {
        img_data.removeAt(position)
        adapter.Delete(position)

    }

    /**
     * With no saved addresses it goes straight to the map screen. Otherwise the dialog's callback
     * decides: state true means a saved model was chosen, and false falls back to the map.
     */
    fun onDeleverLocation() {
        if (Cash.mAddrssesData.isNullOrEmpty()){
            startActivityForResult(
                Intent(this, ActivityLocation::class.java),
                Constant.RequestCode.GETLOCATIONEND
            )
        }
        else {
            onSetAddresess(object :onGeSelectionListner{
                override fun <T> onGetPosition(model: T, state: Boolean) {
                    if (state){
                        // A saved address is already stored, so the star is shown active and
                        // disabled right away, and only the name is shown.
                        mDeleverPlace=model as AddresseModel
                        iv_delever.loadImageFromDrawable(R.drawable.favoriteactive)
                        iv_delever.isEnabled =false
                        tv_delever_name.text =mDeleverPlace?.name
                    }else{
                        onStartLocationActiovity(Constant.RequestCode.GETLOCATIONEND)
                    }

                }

            })
        }
    }
    /**
     * Mirrors onDeleverLocation for the receive place, using GETLOCATION so onActivityResult fills
     * mReceivePlace.
     */
    fun onGetReceive() {
        if (Cash.mAddrssesData.isNullOrEmpty()){
            onStartLocationActiovity(
                Constant.RequestCode.GETLOCATION
            )
        }
        else {
            onSetAddresess(object :onGeSelectionListner{
                override fun <T> onGetPosition(model: T, state: Boolean) {
                    if (state){
                        mReceivePlace=model as AddresseModel
                        iv_recive.loadImageFromDrawable(R.drawable.favoriteactive)
                        iv_recive.isEnabled =false
                        tv_receive_name.text =mReceivePlace?.name
                    }else{
                        onStartLocationActiovity(Constant.RequestCode.GETLOCATION)
                    }
                }
            })
        }
    }
    private fun onStartLocationActiovity(
        requestCode: Int)  {
        startActivityForResult(
            Intent(
                this,
                ActivityLocation::class.java
            ), requestCode
        )
    }

    /**
     * Shows the saved-address dialog. Its listener receives the chosen model with state true, or
     * state false to open the map.
     */
    fun onSetAddresess(listner: onGeSelectionListner) {
        val dialog = AddresseDialog (listner)
        dialog.show(supportFragmentManager, Constant.PassingKeys.MODEL)
    }

    /**
     * Runs its checks in order: login first, which otherwise opens ActivityLoginType, then the
     * receive place, the deliver place and non-empty details, each stopping with an error.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @OnClick(R.id.order_dely)
    fun sendOrder() {
        if (preferancesHelper.loginStatus) {
                if (mReceivePlace == null) {
                    showErrorToast(getString(R.string.error_location_estlam))
                }
                else if (mDeleverPlace == null){
                    showErrorToast(getString(R.string.error_delever))

                }
                else {
                    if (order_details!!.text.toString() == "") {
                        order_details.error = ""
                    }
                    else {
                        // Clearing first means a repeated tap rebuilds the parts from img_data
                        // instead of appending duplicates. Each path becomes one "images[]" part.
                        parts.clear()
                        if (img_data.size > 0 ) {
                            for (i in 0 until img_data.size) {
                                parts.add(onPrepareImagePart("images[]", img_data[i]))
                            }
                        }
                        // Runs on the main dispatcher, so the progress dialog is shown before the
                        // repository call and hidden after it returns.
                        scope.launch(Dispatchers.Main) {
                            showProgressDialog()
                            var orderResponse =ordersRepository.onCreateOrder(
                                null,
                                null,
                                null ,
                                null ,
                                null ,
                                mReceivePlace?.address ,
                                mReceivePlace?.lat ,
                                mReceivePlace?.long ,
                                mDeleverPlace?.address ,
                                mDeleverPlace?.lat ,
                                mDeleverPlace?.long ,
                                time_delivery ="$time",
                                min_price =minPrice,
                                max_price =maxPrice,
                                order_details =order_details!!.text.toString(),
                                payment_type = "cash",
                                products ="",
                                images =parts
                            )
                            hideProgressDialog()
                            // A null response ends silently after the dialog is hidden. On
                            // success, the socket is told the new order id and its store_id before
                            // the success screen opens.
                            if (orderResponse != null) {
                                SocketRepository.onOrderSuccess(OrderSModel(order_id = orderResponse.orderId,store_id = orderResponse.store_id))
                                onStartActivity(this@AddOrderActivity, OrderSuccessfullyRequestedActivity(), null)
                            }
                        }
                    }
                }
        } else onStartActivity(this, ActivityLoginType(), null)
    }

    /**
     * Request code for the Pix picker, kept apart from the location request codes so
     * onActivityResult can tell the results apart.
     */
    companion object{
        private const val IMAGECODE = 101
    }
}
