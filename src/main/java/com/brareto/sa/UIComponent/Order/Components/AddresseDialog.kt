/*
 * Shows the cached address list in a recycler and reports the user's choice back through the
 * onGeSelectionListner given to the constructor. Tapping an address dismisses the dialog and
 * passes the cached AddresseModel at that position with true. The map button instead passes null
 * with false. The adapter's position callback removes that address through userRepositry and, on a
 * non-null response, replaces Cash.mAddrssesData. Cash.mAddrssesData must be non-null before
 * initViews runs, because it is force-unwrapped there.
 */
package com.brareto.sa.UIComponent.Order.Components

import android.view.View
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.R
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.UIComponent.Order.Controllers.AddressAdapter
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.local.Cash
import kotlinx.android.synthetic.main.dialog_addresse.*
import kotlinx.coroutines.launch

class AddresseDialog(listner: onGeSelectionListner) :
    BaseDialog(), OnItemClickListener {

    var listener: onGeSelectionListner = listner

    init {
        isCancelable = true
    }

    var adapter: AddressAdapter? = null
    override fun initViews(view: View) {
        adapter = AddressAdapter(activity!!, Cash.mAddrssesData!!)
        adapter?.setItemClickListener(this)
        recycler.adapter = adapter
        adapter?.listner = object : OnGetPositionSelected {
            override fun onGetPosition(position: Int) {
                // Removes the address on the server and replaces the cached list with the result
                scope.launch {
                    showDialog()
                    val mResponse =
                        userRepositry.onRemoveAddresse("" + Cash.mAddrssesData?.get(position)?.id)
                    hideDialog()
                    if (mResponse != null) {
                        // The cache is replaced and the dialog closed. On a null response, both
                        // the cache and the open dialog stay as they were.
                        Cash.mAddrssesData = mResponse as MutableList<AddresseModel>
                        this@AddresseDialog.dismiss()
                    }
                }

            }
        }

        btn_open_map.setOnClickListener {
            this.dismiss()
            // The false flag lets the listener tell the map choice from a saved address.
            listener.onGetPosition(null, false)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_addresse
    }

    override fun onItemClick(view: View, position: Int) {
        this.dismiss()
        // A null cache sends null with true. An index outside the list still throws from get.
        listener.onGetPosition(Cash.mAddrssesData?.get(position), true)
    }

    override fun onClick(v: View?) {
    }
}
