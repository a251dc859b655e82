/*
 * Saves a location model as a named address. The dialog shows the model's address, refuses an
 * empty place name, then sends lat, long, address and name to the repository. A non-null result
 * replaces Cash.mAddrssesData, tells the listener position 0 with state true, and closes the
 * dialog; otherwise the cancel button closes it.
 */
package com.brareto.sa.UIComponent.Order.Components

import android.view.View
import android.widget.TextView
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.R
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.UIComponent.Order.Controllers.AddressAdapter
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.local.Cash
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch

open class AddAddresseDialog(
    var model: AddresseModel?,
    val listner: onGeSelectionListner,

    ) : BaseDialog() {

    var adapter: AddressAdapter? = null

    init {
        // Back presses and outside touches cannot close the dialog, so the user must either save a
        // name or cancel.
        setCancelable(false)
    }

    override fun initViews(view: View) {
        requireView().findViewById<TextView>(R.id.tv_title).text = model?.address
        requireView().findViewById<MaterialButton>(R.id.btn_accept).setOnClickListener(View.OnClickListener {
            // When the name is empty, the error is shown on the field and no request is sent.
            if (requireView().findViewById<TextInputLayout>(R.id.ed_place_name).getTextValue() == "") {
                requireView().findViewById<TextInputLayout>(R.id.ed_place_name).error = getString(R.string.add_addresse_first)
            } else {
                scope.launch {
                    showDialog()
                    val result = userRepositry.onAddAddresse(
                        lat = model?.lat,
                        lang = model?.long,
                        address = model?.address,
                        name = requireView().findViewById<TextInputLayout>(R.id.ed_place_name).getTextValue()
                    )
                    // The progress dialog is hidden before the result is checked, so a null result
                    // leaves this dialog open with the entered name.
                    hideDialog()
                    result?.apply {
                        dismiss()
                        // The cast needs the returned value to be a MutableList of AddresseModel,
                        // or it throws.
                        Cash.mAddrssesData = this as MutableList<AddresseModel>
                        listner.onGetPosition(pos = 0, state = true)
                        dismiss()


                    }


                }

            }

        })

        requireView().findViewById<MaterialButton>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_add_input
    }

    override fun onClick(v: View?) {

    }

}
