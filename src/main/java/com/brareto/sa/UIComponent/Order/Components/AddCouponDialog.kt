package com.brareto.sa.UIComponent.Order.Components

import android.view.View
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.Listners.OnSuccessListener
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Utils.Extentions.getTextValue
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch

open class AddCouponDialog(private val couponListener: DialogListener? = null) : BaseDialog() {

    private var successListener: OnSuccessListener? = null

    /** For a caller that is told whether the coupon was accepted (a non-null result). */
    constructor(successListener: OnSuccessListener) : this() {
        this.successListener = successListener
    }

    init {
        // The dialog closes only through its buttons.
        setCancelable(false)
    }

    override fun initViews(view: View) {
        requireView().findViewById<MaterialButton>(R.id.btn_accept).setOnClickListener {
            scope.launch {
                showDialog()
                // Once the call returns, the dialog closes. A coupon listener hears only of an
                // accepted coupon; a success listener hears whether it was accepted.
                val result = userRepositry.onAddCopoun(requireView().findViewById<TextInputLayout>(R.id.comment).getTextValue())
                hideDialog()
                dismiss()
                // With no listener given, the dialog just closes.
                if (result != null) couponListener?.onCouponAdd()
                successListener?.Succes(result != null)
            }
        }
        requireView().findViewById<MaterialButton>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_add_copoun
    }

    override fun onClick(v: View?) {

    }

}
