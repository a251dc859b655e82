/*
 * Holds app-wide mutable state in one singleton: the shopping cart, user role, cached settings and
 * lists, and the current activity. Cart methods read mModelsincard directly, so every add or
 * delete changes later totals, printed details and contract lines. Nothing here is synchronized.
 */
package com.brareto.sa.data.local

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.Accurate
import com.brareto.sa.Utils.Extentions.getUserSettting
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.Model.CountryModel.Country
import com.brareto.sa.data.Model.IntroActivity.IntroModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.Product
import com.brareto.sa.data.Model.ProductModel.ProductModel
import com.brareto.sa.data.Model.SettingsModel.SettingsModel
import com.brareto.sa.data.Model.UserData.UserSetting

object Cash {
    var isOrder = false
    /**
     * order delegates to isOrder; the JvmName avoids the clash between both properties' generated
     * setOrder setters.
     */
    @set:JvmName("setOrderFlag")
    var order by Cash::isOrder
    var mModelsincard = arrayListOf<Product>()

    /**
     * Removes only the first product with a matching id; an unknown id leaves the cart unchanged.
     */
    fun onDeleteWithId(id: Int) {
        mModelsincard.forEach {
            if (it.id == id) {
                mModelsincard.remove(it)
                // stop iterating: the list was modified
                return
            }
        }
    }

    var mCurrentOrderTaps = MutableLiveData<Int>()

    /**
     * Builds one text block, and an empty cart returns an empty string.
     */
    fun onGetDetails(context: Context): String {
        var details = ""

        mModelsincard.forEach {
            // Each product line is count, two tabs, then name, for example "2\t\tTea".
            details += "${it.mCount}\t\t${it.name}\n"
            if (it.selectedDetails != null) {
                if (!it.selectedDetails!!.isNullOrBlank()) {
                    details += "${context.getString(R.string.adds)}${it.selectedDetails}"
                }
            }

            // separator line between products
            details += "\n\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640"

        }
        return details

    }

    /**
     * Sums singlePrice times mCount, for example 2 × 12.5 plus 1 × 3 gives 28.0 before Accurate.
     */
    fun onGetFullPrice(): Double {
        var result = 0.0
        mModelsincard.forEach {
            result += (it.singlePrice * it.mCount)
        }
        onPrintLog(result)
        return result.Accurate()
    }

    /**
     * Same sum as onGetFullPrice but over the given list rather than the cart.
     */
    fun onGetUpdatedFullPrice(models: List<Product>): Double {
        var result = 0.0
        models.forEach {
            result += (it.singlePrice * it.mCount)
        }
        onPrintLog(result)
        return result.Accurate()
    }

    /**
     * Maps each cart product to a contract line, keeping cart order.
     */
    fun onSetContractData(): ArrayList<ProductModel> {
        var models = arrayListOf<ProductModel>()
        mModelsincard.forEach {
            val model = ProductModel()
            model.name = it.name + "\t${it.selectedDetails}"
            // Uses the price field, not singlePrice as the totals do.
            model.price = it.price.toDouble()
            model.qty = it.mCount
            model.sku = it.sku
            model.serial_no = it.serial_no
            models.add(model)
        }
        onPrintLog(models)
        return models
    }

    var userSetting: UserSetting? = null

    /**
     * isProvider starts true, so this reports provider until it is changed.
     */
    fun onGetUserType(): String {
        return if (isProvider) Constant.UserType.provider
        else Constant.UserType.customer
    }

    var mBaseActivity: Activity? = null

    var deleveryPrice = ""

    var mAddrssesData: MutableList<AddresseModel>? = null

    /** User type*/
    var isProvider = true

    var mCityModel: Country? = null

    /**
     * A null field falls back to the stored user settings on each read without being saved.
     */
    var mSettingsModel: SettingsModel? = null
        get() = field ?: getUserSettting().appSettings

    var mIntroList: List<IntroModel>? = null
}
