/*
 * Lists the bids on one order in item_offer rows. The screen sets a selection listener through
 * setListner and the order's payment type through setPaymentType. Each bind fills a row from the
 * bid at its position plus that shared payment type, and wires the row's accept and refuse buttons
 * to the listener. Rows get no item click listener.
 */
package com.brareto.sa.UIComponent.Offers.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OfferModel.Bid

import kotlinx.android.synthetic.main.item_offer.view.*

/**
 * The delegates' offers (bids) on one order: the delegate, rating, price, delivery time and
 * distances, with accept and refuse buttons that report (position, true|false) to the listener.
 */
class AllOffersAdapter(context: Context?, data: MutableList<Bid>) :
    ParentRecyclerAdapter<Bid>(context, data) {

    // Null until setListner is called, so accept and refuse taps before then do nothing.
    private var listner: onGeSelectionListner? = null
    // Held once by the adapter rather than per bid, so every row shows the same value. Null leaves
    // the text empty.
    private var paymentType: String? = null

    fun setListner(listner: onGeSelectionListner?) {
        this.listner = listner
    }

    /** The order's payment method, shown on every offer. */
    fun setPaymentType(paymentType: String?) {
        this.paymentType = paymentType
        // Rebinds every row, so rows already on screen show the new payment type.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_offer, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int) {
            val model = data[position]
            // Read once per bind and used for both distance labels.
            val km = context?.getString(R.string.km)
            containerView.iv_avatar.loadImageFromUrl(model.avatar)
            containerView.tv_name.text = model.providerName
            containerView.rating_bar.rating = model.rating
            // A tab separates the value from its unit. For example, a price of 25 shows as 25, a
            // tab, then the currency. The distances below follow the same pattern.
            containerView.tv_price.text = "${model.price}\t${model.currency}"
            containerView.tv_time.text = model.deliverTime
            containerView.tv_distance_store.text = "${model.distanceProviderToStore}\t$km"
            containerView.tv_distance_client.text = "${model.distanceProviderToClient}\t$km"
            containerView.tv_payment.text = paymentType
            // The bid's bestOffer flag drives the badge's visibility through setVisibility.
            containerView.tv_best_offer.setVisibility(model.bestOffer)
            // the position at tap time, so a row moved up by a removal reports its new place
            containerView.btn_accept.setOnClickListener {
                listner?.onGetPosition(adapterPosition, true)
            }
            containerView.btn_refuse.setOnClickListener {
                // Refuse reports false and accept reports true; the listener decides what each one
                // does.
                listner?.onGetPosition(adapterPosition, false)
            }
        }
    }
}
