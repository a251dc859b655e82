/*
 * Shows a customer's orders in rows built from the recycler_order layout, one row per
 * OrderDetailsModel. The base adapter holds the context, the data list and the item click
 * listener. onCreateViewHolder gives that listener to each new holder, and onBindViewHolder passes
 * the model at the position to ViewHolder.onBindData. Binding fills the store icon and name, the
 * description, the delivery price and time, the order number and a status label. The label's text
 * and colour depend on whether the order has a contract. Each branch sets visibility and colour
 * itself, so a reused row does not keep the last order's look.
 */
package com.brareto.sa.UIComponent.Order.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onSetGreenTextMixed
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.android.synthetic.main.recycler_order.view.*

class AdapterClientOrders (context: Context, data: MutableList<OrderDetailsModel>) :
    ParentRecyclerAdapter<OrderDetailsModel>(context, data) {

    override fun getItemCount(): Int {
        return data.size?:0
    }

    // The row is inflated against parent without being attached. The adapter's current
    // itemClickListener is copied onto the holder, so holders made earlier keep the listener they
    // were given.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.recycler_order, parent, false)

        var holder: ParentRecyclerViewHolder = ViewHolder(v)
        holder.onItemClickListener = itemClickListener
        return holder
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        (viewHolder as ViewHolder).onBindData(data.get(position))
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {

            setClickableRootView(itemView)
        }

        /**
         * Runs on every bind, so each view written here replaces what the row showed for its
         * previous order.
         */
        fun onBindData(model: OrderDetailsModel) {


            containerView.iv_icon.loadImageFromUrl(model.storeIcon)




            // A null, empty or whitespace-only store name shows the special_order string instead.
            if (!model.storeName.isNullOrBlank())
                containerView.tv_resturant_name.text = model.storeName
            else
                containerView.tv_resturant_name.text = context?.getString(R.string.special_order)


            // Only the first entry's value is shown as the description; no entry shows none.
            containerView.tv_discription.text =
                model.details.firstOrNull()?.value

            // The price line shows only when price converts to a value above zero. For price 15 it
            // reads price_delevery, a tab, a colon, a tab, then "15" directly followed by the sar
            // string. The else branch hides the line again on a reused row.
            if (model.price.toDouble() > 0) {
                containerView.tv_price.setVisibility(true)
                containerView.tv_price.text =context?.getString(R.string.price_delevery)+"\t:\t"+model.price+
                    context?.getString(R.string.sar)
            } else {
                containerView.tv_price.setVisibility(false)

            }
            containerView.tv_clock.text = context?.getString(R.string.delever_on) + "\t" + model.deliverTime + "\t" + context?.getString(R.string.one_hour)


            containerView.tv_discription.text = model.details.firstOrNull()?.value

            containerView.state_key.text =
                context?.getString(R.string.order_num)  + "\t" + model.id

            // has_contract and the status fields are compared as strings. Contract orders take
            // their label from store_status and barq_order_status, in colorPrimary (a status none
            // of them names shows no label); other orders use status_ below.
            if (model.has_contract.equals("true")) {
                containerView.state_value.text = ""
                // Contract orders always use colorPrimary. The !! throws if context is null.
                containerView.state_value.setTextColor(context?.resources?.getColor(R.color.colorPrimary)!!)


                // store_status is checked first, so a pending store status gets this label
                // whatever barq_order_status holds.
                if (model.store_status.equals("pending")) {
                    containerView.state_value.text =
                        context?.getString(R.string.restrant_agreement)


                } else if (model.store_status.equals("accepted")&& !model.barq_order_status.equals("accepted")&&!model.barq_order_status.equals("picked_up")&&!model.barq_order_status.equals("intransit")&&!model.barq_order_status.equals("completed")) {
                    // This case is a store that has accepted while barq_order_status is none of
                    // accepted, picked_up, intransit or completed. For example, store "accepted"
                    // with barq "pending" shows restrant_accept.
                    containerView.state_value.text =
                        context?.getString(R.string.restrant_accept)

                } else if (model.barq_order_status.equals("accepted") ||model.barq_order_status.equals("picked_up")   ) {
                    // accepted and picked_up share the mandoub_accept label. This check ignores
                    // store_status.
                    containerView.state_value.text =
                        context?.getString(R.string.mandoub_accept)
                } else if (model.barq_order_status.equals("intransit")) {
                    containerView.state_value.text =
                        context?.getString(R.string.driver_in_way)
                } else if (model.barq_order_status.equals("completed")) {
                    containerView.state_value.text =
                        context?.getString(R.string.finished)
                }

            } else {


                // For non-contract orders, "open" is green and "finished" is red. Any other value,
                // including null, shows in progress in colorPrimary.
                when (model.status_) {
                    "open" -> {
                        if (model.num_bids > 0) {
                            // With bids, onSetGreenTextMixed gets newoffers and the count joined
                            // to the offer string; num_bids 3 gives "3" followed by offer. The
                            // colour is then set to green as well.
                            containerView.state_value.onSetGreenTextMixed(
                                context?.getString(R.string.newoffers),
                                "" + model.num_bids + context?.getString(R.string.offer)
                            )

                            containerView.state_value.setTextColor(
                                context?.resources?.getColor(
                                    R.color.green
                                )!!
                            )
                        } else {
                            // An open order with zero bids shows state_offer, still in green.
                            containerView.state_value.text =
                                context?.getString(R.string.state_offer)
                            containerView.state_value.setTextColor(
                                context?.resources?.getColor(
                                    R.color.green
                                )!!
                            )
                        }
                    }
                    "finished" -> {
                        containerView.state_value.text = context?.getString(R.string.finished)
                        containerView.state_value.setTextColor(
                            context?.resources?.getColor(
                                R.color.red
                            )!!
                        )
                    }

                    else -> {
                        containerView.state_value.text =
                            context?.getString(R.string.state_inprogress)
                        containerView.state_value.setTextColor(
                            context?.resources?.getColor(
                                R.color.colorPrimary
                            )!!
                        )
                    }
                }
            }


        }
    }

}
