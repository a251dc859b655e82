/*
 * Builds the orders screen's tab pager. initViews fills a ViewPagerController with the order list
 * fragments in display order, sets it as the pager's adapter, and binds the tab strip to the
 * pager. The stored user data decides which tabs appear: the delegate-only tabs are added only
 * when it marks the user as a delegate.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.view.View

import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Fragments.FragmentDelegateActiveOrders
import com.brareto.sa.UIComponent.Delegate.Fragments.NearOrdersFragment
import com.brareto.sa.UIComponent.Home.Controller.ViewPagerController
import com.brareto.sa.UIComponent.Order.Fragments.FragmentClientActiveOrders
import com.brareto.sa.UIComponent.Order.Fragments.FragmentClientFinishOrders
import kotlinx.android.synthetic.main.fragment_my_orders.*

/**
 * The orders tab: the user's active orders and finished orders, and for delegates the orders
 * they are delivering, one tab each.
 */
class MyOrdersFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_orders
    }

    override fun initViews(view: View) {
        val controller = ViewPagerController(childFragmentManager)
        controller.addFragment(FragmentClientActiveOrders(), getString(R.string.my_orders))
        // Delivery tab only for delegates
        if (preferancesHelper.userData?.isDelegate == true)
            controller.addFragment(FragmentDelegateActiveOrders(), getString(R.string.my_delvery))
        // Also delegate-only. A non-delegate, or a user with no stored data, gets two tabs. A
        // delegate gets four, with active orders first and previous orders last.
        if (preferancesHelper.userData?.isDelegate == true)
            controller.addFragment(NearOrdersFragment(), getString(R.string.near_orders))
        controller.addFragment(FragmentClientFinishOrders(), getString(R.string.previus_orders))

        viewPager.adapter = controller
        // The tab labels are the titles passed to addFragment, in the same order.
        tabs.setupWithViewPager(viewPager)
    }

    override fun onClick(view: View) {
    }
}
