/*
 * Shows one store's details and menu and lets the user build a cart in the shared
 * Cash.mModelsincard before moving on to the order screen. initialize reads the store id and calls
 * onGetData, which loads the store through homeRepositry and passes it to onSetUIData; that fills
 * the header views, then onSetMenusData sets up the adapters and onSetMenuData flattens the
 * categories into one list. Tapping a product row comes back through onGetPosition to
 * onShowProducts, a bottom sheet whose price is recomputed by onSetPriceSheat after each change.
 * Confirming calls onAddToCard, which puts the product into the cart and refreshes the total. The
 * order button then sends the store, with the cart attached, to AddOrderDetailsActivity.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Listners.IPlaceRow
import com.brareto.sa.Listners.OnCalcAddsPrice
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.UIComponent.Order.Activities.AddOrderDetailsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.AdditionAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.ProductFeaturesAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Components.TimesDialog
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.ActivityWaitingOrders
import com.brareto.sa.UIComponent.StoreDetails.Adapter.CategoryAdapter
import com.brareto.sa.UIComponent.StoreDetails.Adapter.NewProductAdapter
import com.brareto.sa.UIComponent.StoreDetails.Adapter.SizesAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.Accurate
import com.brareto.sa.Utils.Extentions.copyObject
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.onStartPhotoViewActivity
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.PlaceGoogleDetails.MenuCategory
import com.brareto.sa.data.Model.PlaceGoogleDetails.OptionCategory
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PriceModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.Product
import com.brareto.sa.data.local.Cash
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.jay.widget.StickyHeadersLinearLayoutManager

import kotlinx.android.synthetic.main.activity_store_place.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivitySpecialPlace : ParentActivity(), OnMapReadyCallback, OnItemClickListener, OnGetPositionSelected,
    RemoveItemListner {

    /**
     * Read from the launching intent in initialize; it is 0 when the extra is absent, and
     * onGetData sends it as given.
     */
    internal var store_id: Int? = null

    var adapter: NewProductAdapter? = null
    var mCategoryAdapter: CategoryAdapter? = null
    var mPlace: PlaceSpecialModel? = null
    var mPlaceModel: PlaceSpecialModel? = null


    /**
     * Flat list for the product adapter: each category header followed by its products, in menu
     * order.
     */
    internal var models: MutableList<IPlaceRow> = ArrayList()
    var mCategoryModels: MutableList<MenuCategory> = ArrayList()
    /**
     * Set in onSetMenuData to the same list object as models, so onShowProducts looks up positions
     * in the rows the adapter shows.
     */
    var selctionModles: MutableList<IPlaceRow> = ArrayList()
    /**
     * Maps each category to the index of its header row in models; category clicks use it to
     * choose a scroll target.
     */
    var map = HashMap<MenuCategory, Int>()

    var menuList: List<MenuCategory> = ArrayList()
    /**
     * Holds the store under Constant.PassingKeys.MODEL once onSetUIData has run.
     */
    var bundle: Bundle = Bundle()
    var mShareText: String? = null

    /**
     * Clears the select flag on every category, so that the category click handler can then mark
     * exactly one.
     */
    private fun onIniialArr() {
        for (i in mCategoryModels.indices) {
            if (mCategoryModels[i].select) {
                mCategoryModels[i].select = false
            }
        }
    }


    /**
     * Fills every header view from a loaded store and then starts the menu setup. The !! on
     * paymentMethods and delegate throws a NullPointerException if the response lacks them.
     */
    private fun onSetUIData(model: PlaceSpecialModel?) {

        loadImageFullFromUrl(iv_logo, model?.store?.icon)
        mPlaceModel = model
        // Sharing does nothing until a load has set mShareText.
        mShareText =
            getString(R.string.app_name) + "\n" + mPlaceModel?.store?.name + "\n" + mPlaceModel?.store?.address + "\n" + mPlaceModel?.store?.placeWebsite
        mPlaceModel?.store?.apply {
            // Copies the model's top-level payment methods onto the store, so the store object
            // passed on in bundles carries them.
            paymentMethods = mPlaceModel?.paymentMethods!!
        }
        bundle.putSerializable(Constant.PassingKeys.MODEL, mPlaceModel?.store)
        // mPlace and mPlaceModel now refer to the same object until onActivityResult replaces
        // mPlace.
        mPlace = mPlaceModel
        // Availability arrives as a string, and only the exact value "true" counts as open; any
        // other value, null included, shows busy.
        var state = if(mPlace?.store?.available == "true") R.string.open else R.string.busy
        tv_state.text = getString(state)
        tv_state_time.text = getString(state)
        setVisibility(delivery_icon, mPlace?.delegate!!)
        num_of_rate.text = mPlaceModel?.store?.numRating.toString()
        tv_addresse.text = mPlaceModel?.store?.address
        tv_distance.text = mPlaceModel?.store?.distance
        title_text.text = mPlaceModel?.store?.name
        tv_name.text = mPlaceModel?.store?.name
        setVisibility(btn_close_order, false)
        setVisibility(btn_order_now, true)
        onSetMenusData(model)
        if (mPlaceModel?.store?.offer == "true") {
            setVisibility(tv_discount, true)
            // Builds a tab-separated line; for example, offer_amount 10 and offer_max 15 read as
            // discount, 10, ٪, transport price, 15, sar.
            tv_discount.text = getString(R.string.discount) +"\t"+ mPlaceModel?.store!!.offer_amount + "\t" + "٪" + "\t" + getString(
                R.string.transport_price
            ) + "\t" + mPlaceModel!!.store.offer_max +"\t" + getString(R.string.sar)
        } else {
            setVisibility(tv_discount, false)
        }
        delivery_icon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var bundle = Bundle()
                // The store id is added only when a store is loaded; otherwise the waiting-orders
                // screen gets an empty bundle.
                mPlace?.store?.let { bundle.putInt(Constant.PassingKeys.MODEL, it.id) }
                onStartActivity(this@ActivitySpecialPlace, ActivityWaitingOrders(), bundle)
            }
        })

    }

    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initialize() {
        store_id = intent.getIntExtra(Constant.PassingKeys.MODEL, 0)
        // Companion flag set when the screen starts; nothing in this class clears it.
        isActive = true
        onGetData()
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_store_place
    }

    companion object {
        var isActive = false
        /**
         * Declared here but never assigned in this class, so reading it before some other code
         * sets it throws.
         */
        lateinit var content_tab: View
    }

    /**
     * Only a successful BRANCH result is handled: mPlace becomes the returned model and the
     * address is shown again. mPlaceModel and the share text keep the values from the earlier
     * load.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.RequestCode.BRANCH && resultCode == Activity.RESULT_OK) {
            mPlace = data?.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceSpecialModel
            tv_addresse.text = mPlace?.store?.address
        }
    }

    /**
     * Records a configured product in the cart and updates the total shown. selectedDetails starts
     * from the chosen size and then adds each selected option and each selected feature, separated
     * by tab, comma, tab; a size of Large with the option Cheese gives "Large\t,\tCheese".
     */
    fun onAddToCard(model: Product) {

        var item = copyObject(model)
        item.selectedDetails = ""
        if (!item.mSizePrice.isNullOrBlank()) {
            item.selectedDetails = item.mSizePrice
        }

        item.options2?.forEach { addition ->
            for (y in addition.listOptions.indices) {
                if (addition.listOptions[y].isSelected) {
                    onPrintLog(addition.listOptions[y])
                    item.selectedDetails = (item.selectedDetails + "\t" + "," + "\t") + addition.listOptions[y].name
                }
            }
        }

        item.productFeatures?.forEach { productfeature ->
            productfeature.propsarr!!.forEach { property ->
                if (property.isSelected) {
                    item.selectedDetails = (item.selectedDetails + "\t" + "," + "\t") + property.name
                }
            }
        }

        onPrintLog(item.selectedDetails)

        // check if item selected before
        var index = -1
        // Entries match on id only, and the last match wins. Adding the same product again
        // replaces the existing entry, so its count, size, options and prices are the new ones.
        Cash.mModelsincard.forEachIndexed { i, model ->
            if (model.id == item.id) {
                index = i
            }
        }

        // add or update
        if (index == -1) {
            Cash.mModelsincard.add(item)
        } else {
            Cash.mModelsincard[index] = item
        }

        // update total price of item
        item.lastPrice = item.singlePrice * item.mCount
        setVisibility(tv_card_counter, true)
        tv_card_counter.text = StringBuilder()
            .append(getString(R.string.totla_price)).append("\t").append(":").append("\t")
            .append(Cash.onGetFullPrice()).append("\t").append(getString(R.string.sar)).toString()
        // Adding anything enables the order button.
        onSetContracctStutas(false)
    }


    override fun onClick(v: View?) {
        when (v) {

            // Nothing happens until a store has loaded or been returned by the branch screen.
            btn_order_now -> {

                if (mPlace == null)
                    return

                // select products
                var builder: StringBuilder = StringBuilder()
                for (item in models) {
                    if (item is Product) {
                        if (item.select) {
                            // Each selected product adds one line in the form count, tab, name,
                            // line break; the result becomes the store's details text.
                            builder.append(item.mCount.toString() + "\t" + item.name + "\n")
                            // The store price is the cart's total, options included, however
                            // often the button is tapped. The currency ends up as that of the
                            // last selected product.
                            mPlace?.store?.price = Cash.onGetFullPrice()
                            mPlace?.store?.currency = item.currency
                        }
                    }
                }
                mPlace?.store?.details = builder.toString()
                // The store is handed on with the live cart list, so the next screen sees the same
                // entries.
                mPlace?.store?.mModelsincard = Cash.mModelsincard
                val bundle = Bundle()
                bundle.putSerializable(Constant.PassingKeys.MODEL, mPlace?.store)
                onStartActivity(this, AddOrderDetailsActivity(), bundle)
            }

            // comment
            ll_client_comments -> {
                val bundle = Bundle()
                bundle.putSerializable(Constant.PassingKeys.MODEL, mPlace?.store)
                onStartActivity(this, PlaceCommentsActivity(), bundle)
            }
            // set branch
            tv_change_addresse -> {
                // The current place goes out with the request; the chosen branch comes back
                // through onActivityResult.
                var intent = Intent(this, ActivityBranches::class.java)
                intent.putExtra(Constant.PassingKeys.MODEL, mPlace)
                startActivityForResult(intent, Constant.RequestCode.BRANCH)
            }

            // opening hours
            tv_show_times -> {
                // Throws if the store or its opening hours are missing, because of the !!.
                TimesDialog(mPlace?.store?.openingHours!!).show(
                    supportFragmentManager,
                    Constant.PassingKeys.MODEL
                )
            }
            // share store
            share_icon -> {
                // Does nothing before the first load has set the share text.
                mShareText?.let { Util.ShareText(this, it) }
            }

            delivery_icon -> {
                var bundle = Bundle()

                // The !! throws when no store is loaded.
                bundle.putInt(Constant.PassingKeys.MODEL, mPlace?.store?.id!!)
                onStartActivity(this, ActivityWaitingOrders(), bundle)
            }

        }
    }

    /**
     * Called after the adapter removes a cart entry. The button is disabled once the cart is
     * empty, and the total is recomputed from whatever remains; position is not used.
     */
    override fun onDeleteClick(position: Int) {
        onSetContracctStutas(Cash.mModelsincard.isEmpty())

        tv_card_counter.text = StringBuilder()
            .append(getString(R.string.totla_price)).append("\t").append(":").append("\t")
            .append(Cash.onGetFullPrice()).append("\t").append(getString(R.string.sar)).toString()
    }


    /**
     * Runs on the main dispatcher around a suspending repository call, so the progress dialog
     * covers the wait and the UI update happens on the main thread.
     */
    fun onGetData() {
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val response = homeRepositry.onGetStoreDetails(
                store_id,
                preferancesHelper.lat,
                preferancesHelper.lang
            )
            hideProgressDialog()
            onSetUIData(response)
        }
    }


    /**
     * Product adapter callback: position is a row index in models, which is also selctionModles.
     */
    override fun onGetPosition(position: Int) {
        onShowProducts(position)

    }

    /**
     * Opens the photo viewer for the menu entry at position, and passes null when the store or its
     * menus are missing.
     */
    override fun onItemClick(view: View, position: Int) {
        onStartPhotoViewActivity(
            this,
            mPlace?.store?.menus?.get(position)
        )
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onMapReady(googleMap: GoogleMap) {
    }

    /**
     * true disables the order button and asks the user to choose first; false enables it with the
     * normal label.
     */
    fun onSetContracctStutas(state: Boolean) {
        if (state) {
            btn_order_now.isEnabled = false
            btn_order_now.text = getString(R.string.choose_from_list_first)
        } else {
            btn_order_now.isEnabled = true
            btn_order_now.text = getString(R.string.order_now)
        }

    }



    /**
     * Builds the flat list. With category A holding three products and B two, models becomes A,
     * a1, a2, a3, B, b1, b2, and map gets A→0 and B→4. Categories are appended to mCategoryModels
     * on each call, and products!! throws for a category without a product list.
     */
    fun onSetMenuData() {
        setVisibility(progress_bar, false)
        if (!menuList.isEmpty()) {
            models = ArrayList()
            menuList.forEach {

                mCategoryModels.add(it)
                models.add(it)
                models.addAll(it.products!!)
                map[it] = models.indexOf(it)

            }
            // Only when the category adapter is still empty does the first category get marked
            // selected and the categories get pushed, so it has to run after mCategoryAdapter
            // exists.
            if (mCategoryAdapter?.getData()?.size == 0) {
                mCategoryModels[0].select = true
                mCategoryAdapter?.updateAll(mCategoryModels)
            }
            adapter?.updateAll(models)
            selctionModles = models
            adapter?.listner = this
        }
    }

    /**
     * Sets up both lists for a freshly loaded store. It requires menucategories to be non-null,
     * empties the shared cart, makes a new product adapter each time and reuses any category
     * adapter that already exists.
     */
    fun onSetMenusData(model: PlaceSpecialModel?) {
        onPrintLog(model?.store?.menucategories)
        menuList = model?.store?.menucategories!!


        // Emptying the cart here means items chosen for an earlier store never carry over into
        // this one.
        Cash.mModelsincard?.clear()


        onSetActionToView(
            btn_order_now,
            ll_client_comments,
            tv_change_addresse,
            tv_show_times,
            share_icon,
            delivery_icon
        )
        adapter = NewProductAdapter(this, ArrayList())

        if (mCategoryAdapter == null) {
            mCategoryAdapter = CategoryAdapter(this, ArrayList())
        }
        rv_prodacts.layoutManager = StickyHeadersLinearLayoutManager<NewProductAdapter>(this)
        val snapHelper = PagerSnapHelper()
        // The snap helper makes the product list settle on a single row after each fling.
        snapHelper.attachToRecyclerView(rv_prodacts)

        cats_recycler.adapter = mCategoryAdapter

        adapter?.setOnItemClickListener(this)
        rv_prodacts.adapter = adapter
        runLayoutAnimation(rv_prodacts)
        adapter?.setItemClickListener(this)
        adapter?.listner = this
        adapter?.mRemoveItemListner = this

        // scrolls the chosen category header to the top of the list
        val smoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(this) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }

        mCategoryAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {


                Log.i("onItemClick", "onItemClick: " + models)

                // Categories with no entry in map still get selected below; they just do not
                // scroll.
                if (map[mCategoryModels[position]] != null) {


                    try {
                        if (map[mCategoryModels[position]] != 0) {

                            // The target is the row just before the header; for category B at
                            // index 4 the scroller goes to row 3.
                            smoothScroller.targetPosition = map[mCategoryModels[position]]!! - 1


                            (rv_prodacts.layoutManager as StickyHeadersLinearLayoutManager<NewProductAdapter>)
                                .startSmoothScroll(smoothScroller)
                        } else {
                            // The first category's header is at row 0, so the list simply goes
                            // back to the top.
                            rv_prodacts.smoothScrollToPosition(0)
                        }
                    } catch (e:Exception){

                        Log.i("onItemClick", "onItemClick: "+e.localizedMessage)
                        e.printStackTrace()
                        Log.i("onItemClick", "onItemClick: "+Unit)
                        // If the scroll throws, the list falls back to its last row; the !!
                        // requires an adapter to be attached.
                        rv_prodacts.smoothScrollToPosition(rv_prodacts.adapter?.itemCount!! - 1)
                    }
                }

                onIniialArr()
                mCategoryModels[position].select = true
                mCategoryAdapter?.selectedPosition = position
                mCategoryAdapter?.notifyDataSetChanged()
            }
        })

        onSetMenuData()
    }


    /**
     * Recomputes the bottom sheet's price. singlePrice is the base price plus every selected
     * option in options2; feature choices never change the price. For example, price "20" with
     * options 5 and 3 selected and mCount 2 gives singlePrice 28 and lastPrice 56.
     */
    fun onSetPriceSheat(view: View, mSelectedModel: Product) {
        onPrintLog(mSelectedModel)
        mSelectedModel.selectedDetails = ""
        var price = 0.0
        if (!mSelectedModel.options2.isNullOrEmpty()) {
            for (categoryItem in mSelectedModel.options2!!) {
                categoryItem.listOptions.forEach {
                    if (it.isSelected) {
                        // The option prices and the base price are strings, so a value that does
                        // not parse as a number throws NumberFormatException.
                        price += it.price.toDouble()
                        mSelectedModel.selectedDetails = mSelectedModel.selectedDetails + it.name + ","
                    }
                }
            }
        }
        onPrintLog(mSelectedModel.selectedDetails)
        mSelectedModel.singlePrice = mSelectedModel.price.toDouble() + price
        mSelectedModel.lastPrice = mSelectedModel.singlePrice * mSelectedModel.mCount.toDouble()
        // The button text is the rounded total from Accurate, then the currency, then the confirm
        // label.
        view.findViewById<MaterialButton>(R.id.btn_done).let {
            it?.text = StringBuilder()
                .append(Accurate(mSelectedModel.lastPrice))
                .append(mSelectedModel.currency)
                .append("\t\t\t\t\t\t").append(getString(R.string.confirm))
                .toString()
        }
    view.findViewById<TextView>(R.id.tv_counter_value).let {
            it!!.text = "" + mSelectedModel.mCount
        }
    }

    /**
     * Opens the product sheet for the row at position. That row must be a Product, because a
     * category header fails the cast. Every control edits mSelectedModel directly, so the changes
     * stay on the list item even if the sheet is closed without confirming.
     */
    fun onShowProducts(position: Int) {
        val view = layoutInflater.inflate(R.layout.fragment_products_list, null)
        val openOrderDialog = BottomSheetDialog(this)
        openOrderDialog.setContentView(view)
        openOrderDialog.show()
        var mSelectedModel = (selctionModles[position]) as Product
        // A product that has never been configured starts at a quantity of 1, so the first price
        // shown is not zero.
        if (mSelectedModel.mCount == 0) mSelectedModel.mCount = 1

        view.findViewById<TextView>(R.id.tv_product_name)?.text = mSelectedModel.name
        view.findViewById<TextView>(R.id.tv_product_details)?.text = mSelectedModel.description
        view.findViewById<TextView>(R.id.tv_product_price)?.text =
            mSelectedModel.price + getString(R.string.sar)
        view.findViewById<ImageView>(R.id.iv_logo)?.let {
            loadImageFullFromUrl(it, mSelectedModel.image)
        }
        view.findViewById<TextView>(R.id.tv_counter_value).let {
            it.text = "" + mSelectedModel.mCount
        }

        // Computes the price once at opening, so the button shows a total before any change is
        // made.
        onSetPriceSheat(view, mSelectedModel)


        if (!mSelectedModel.pricearr.isNullOrEmpty()) {
            val adapter = SizesAdapter(this, mSelectedModel.pricearr as ArrayList<PriceModel>)
            view.findViewById<RecyclerView>(R.id.rv_sizes).adapter = adapter
            setVisibility(view.findViewById<RecyclerView>(R.id.rv_sizes), true)
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(mView: View, i: Int) {
                    adapter.getData().forEach { sizes ->
                        sizes.isSelected = false
                    }
                    adapter.getData()[i].isSelected = true
                    adapter.notifyDataSetChanged()
                    // Choosing a size replaces the product's base price with that size's price and
                    // records its name for the cart details; choosing 25 and then 30 leaves 30.
                    mSelectedModel.apply {
                        price = adapter.getData()[i].price.toString()
                        mSizePrice = adapter.getData()[i].name.toString()
                    }
                    onSetPriceSheat(view, mSelectedModel)
                }
            })
        } else {
            setVisibility(view.findViewById<RecyclerView>(R.id.rv_sizes), false)
            setVisibility(view.findViewById<TextView>(R.id.tv_size), false)
        }


        if (!mSelectedModel.options2.isNullOrEmpty()) {

            val adapter = AdditionAdapter(this, mSelectedModel.options2 as MutableList<OptionCategory>)
            view.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
            adapter.listner = (object : OnCalcAddsPrice {
                // Any option toggle recomputes the whole price from the selected flags, not from
                // the position passed in.
                override fun onGetPosition(position: Int, isSelected: Boolean) {
                    onSetPriceSheat(view, mSelectedModel)
                }
            })
            setVisibility(view.findViewById<RecyclerView>(R.id.recycler), true)
        }


        mSelectedModel.productFeatures?.let {
            if (it.isNotEmpty()) {
                val mAdapter = ProductFeaturesAdapter(this, it)
                view.findViewById<RecyclerView>(R.id.recycler_addons).adapter = mAdapter
                setVisibility(view.findViewById<RecyclerView>(R.id.recycler_addons), true)
            }

        }


        view.findViewById<ImageView>(R.id.iv_minuse)?.let {
            it.setOnClickListener {
                // The quantity never goes below 1.
                if (mSelectedModel.mCount > 1) {
                    mSelectedModel.mCount--
                }
                onSetPriceSheat(view, mSelectedModel)
            }
        }

        view.findViewById<ImageView>(R.id.iv_pluse)?.let {
            it.setOnClickListener {
                mSelectedModel.mCount++
                onSetPriceSheat(view, mSelectedModel)
            }
        }


        view.findViewById<MaterialButton>(R.id.btn_done)?.let {
            it.setOnClickListener {
                openOrderDialog.dismiss()
                // Marks the row as chosen; the order button lists only products flagged this way.
                mSelectedModel.select = true
                adapter?.notifyDataSetChanged()
                onAddToCard(mSelectedModel)
            }
        }

        view.findViewById<ImageView>(R.id.iv_close)?.let {
            it.setOnClickListener {
                openOrderDialog.dismiss()
            }
        }
        var behavior: BottomSheetBehavior<FrameLayout?> = openOrderDialog.getBehavior()
        // Opens the sheet fully expanded rather than at peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        behavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO)



    }


}
