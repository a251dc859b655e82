/*
 * Home screen fragment: initViews wires the search field and the deliveries button, then launches
 * a coroutine that fetches home data for the stored latitude and longitude behind a progress
 * dialog. The result fills three sections: a featured-store list, an ad slider and a category
 * list. The store heading and the slider are hidden when their data is empty. Taps on categories
 * and stores open other activities with a Bundle. For logged-in delegates, the fetched delivery
 * flag chooses between a dialog and a toast.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.PlacesAtivity
import com.brareto.sa.UIComponent.Home.Activities.SearchActivity
import com.brareto.sa.UIComponent.Home.Controller.CategoryAdapter
import com.brareto.sa.UIComponent.Home.Controller.ImagesAdapter
import com.brareto.sa.UIComponent.Home.Controller.PlaceAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.ActivityWaitingOrders
import com.brareto.sa.UIComponent.Order.Activities.AddOrderActivity
import com.brareto.sa.UIComponent.Order.Components.DelgateMessageDialog
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.CategoryModel.CategoryModel
import com.brareto.sa.data.Model.HomeAds.Ad
import com.brareto.sa.data.Model.HomeAds.HomeModel
import com.brareto.sa.data.Model.HomeData.Place
import com.smarteist.autoimageslider.IndicatorAnimations
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import kotlinx.coroutines.launch

class FragmentMain : BaseFragment(), OnItemClickListener {
    lateinit var mAdapter: CategoryAdapter
    lateinit var model: CategoryModel
    /**
     * Backs the category adapter, and onItemClick indexes into it, so it must be the same instance
     * that was handed to the current adapter.
     */
    var list = ArrayList<CategoryModel>()
    private fun onGetCategory(categories: List<CategoryModel>?) {
        // A fresh list on each call keeps a repeated fetch from adding to the previous categories;
        // null categories give an empty list and an empty adapter.
        list = ArrayList()
        categories?.let { list.addAll(it) }

        mAdapter = CategoryAdapter(context, list)
        requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter = mAdapter
        mAdapter.setOnItemClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    override fun initViews(view: View) {
        onSetActionToView(requireView().findViewById<EditText>(R.id.et_search), requireView().findViewById<TextView>(  R.id.tv_deliveries))
        onSetSlidder()
        // The && short-circuits, so userData is read only when the user is logged in; the button
        // is shown only to logged-in delegates.
        requireView().findViewById<TextView>(R.id.tv_deliveries)
            .setVisibility(preferancesHelper.loginStatus&& preferancesHelper.userData!!.isDelegate )
        requireView().findViewById<TextView>(R.id.tv_deliveries).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                context.onStartActivity(ActivityWaitingOrders(), null)
            }
        })
    }

    override fun onClick(v: View) {
        // Matches by view identity against the search field looked up now; any other clicked view
        // is ignored.
        when (v) {
            requireView().findViewById<EditText>(R.id.et_search) -> {
                context.onStartActivity(SearchActivity(), null)
            }
            else -> {
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        val bundle = Bundle()
        // Sends the whole tapped category (e.g. position 2 sends list[2]) as a Serializable under
        // the MODEL key.
        bundle.putSerializable(Constant.PassingKeys.MODEL, list[position])
        context.onStartActivity(PlacesAtivity(), bundle)

    }

    private fun onSetSlidder() {
        scope.launch {
            showDialog()
            // The progress dialog stays up while this suspending call runs and is dismissed only
            // after onSetUiData has filled the views.
            val model = homeRepositry.onHomeAds(preferancesHelper.lat, preferancesHelper.lang)
            onSetUiData(model)
            dismissDialog()

        }
    }


    private fun onSetUiData(model: HomeModel?) {
        // A null model counts as empty here, so the store heading is hidden.
        if (!model?.firstStore.isNullOrEmpty()) {
            val adapter = PlaceAdapter(requireContext(), model?.firstStore as MutableList<Place>)
            adapter.setLayoutId(R.layout.recycler_specific_shop_item)
            requireView().findViewById<RecyclerView>(R.id.rv_cats_places)?.adapter = adapter
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    val id = model?.firstStore?.get(position)?.id
                    // A store id of 0 opens the order form instead of a store page; any other id
                    // is passed as an Int under MODEL.
                    if (id != 0) {
                        val bundla = Bundle()
                        bundla.putInt(Constant.PassingKeys.MODEL, id!!)
                        context.onStartActivity(ActivitySpecialPlace(), bundla)
                    } else {
                        onStartOrderActivity()
                    }
                }
            })
        } else {
            requireView().findViewById<TextView>(R.id.tv_famase_places)?.setVisibility(false)
        }
        // The slider is shown and loaded only when there is at least one ad, otherwise hidden.
        if (!model?.ads.isNullOrEmpty()) {
            requireView().findViewById<SliderView>(R.id.sliderView)?.setVisibility(true)

            onLoadSlider(model?.ads as MutableList<Ad>)
        } else {
            requireView().findViewById<SliderView>(R.id.sliderView)?.setVisibility(false)

        }
        // With no categories the recycler keeps whatever adapter it already had.
        if (!model?.categories.isNullOrEmpty())
            onGetCategory(model?.categories)
       if (preferancesHelper.loginStatus)
           if (preferancesHelper.userData!!.isDelegate){
               // The flag is compared as the string "false"; any other value, including null,
               // shows the remaining-delivery toast instead. Logged-out users and non-delegates
               // get neither.
               if (model?.able_to_deliver=="false")
            DelgateMessageDialog(activity!!,model).show(childFragmentManager,Constant.PassingKeys.MODEL)
            else showSuccesToast(model?.able_to_deliver_remaining)
        }

    }

    private fun onStartOrderActivity() {
        context.onStartActivity(AddOrderActivity(), null)
    }

    fun onLoadSlider(urls: List<Ad>) {
        val providerSliderAdapter = ImagesAdapter(context, urls)
        // The adapter is set before startAutoCycle so the slider has pages to cycle; it moves back
        // and forth every 4 seconds.
        requireView().findViewById<SliderView>(R.id.sliderView)?.let {
            it.setSliderAdapter(providerSliderAdapter)
            it.setIndicatorAnimation(IndicatorAnimations.WORM)
            it.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
            it.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH)
            it.setScrollTimeInSec(4)
            it.startAutoCycle()
        }
    }
    fun onShowMessgaeDelegate() {
    }

}
