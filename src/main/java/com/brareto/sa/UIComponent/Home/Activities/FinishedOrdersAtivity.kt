/*
 * Builds the finished-orders screen as a tab pager whose first page always holds the client's
 * finished orders. initialize fills a ViewPagerController with the pages and their titles, then
 * makes it the pager adapter and links the pager to the tab strip.
 */
package com.brareto.sa.UIComponent.Home.Activities

import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Fragments.FragmentDelegateFinishOrders
import com.brareto.sa.UIComponent.Home.Controller.ViewPagerController
import com.brareto.sa.UIComponent.Order.Fragments.FragmentClientFinishOrders
import com.brareto.sa.Utils.Extentions.setVisibility
import kotlinx.android.synthetic.main.activity_finished_orders.*

class FinishedOrdersAtivity : ParentActivity(){
    override fun shouldHideInput(): Boolean {
return false
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.all_orders))
        val controller=ViewPagerController(supportFragmentManager)
        controller.addFragment(FragmentClientFinishOrders(),getString(R.string.my_orders))
        // The `!!` throws if preferences hold no user data, so this screen expects a stored user
        // before it opens.
        val userData = preferancesHelper.userData!!
        // Delivery tab and the tab strip are only shown to delegates
        if (userData.isDelegate)
            controller.addFragment(FragmentDelegateFinishOrders(),getString(R.string.my_delvery))
        tabs.setVisibility(userData.isDelegate)

        viewPager.adapter=controller
        tabs.setupWithViewPager(viewPager)
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_finished_orders
    }

    override fun onClick(v: View?) {
    }
}
