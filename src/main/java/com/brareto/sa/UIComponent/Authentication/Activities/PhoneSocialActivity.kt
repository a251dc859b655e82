/*
 * Collects a phone number for an account that arrives through a social sign-in, and pairs it with
 * a country fetched from the server. On start it loads the country list and takes the first entry
 * as the selected country, showing its flag, name and key. The register button checks that a phone
 * number and a country are present, then sends the social id from the launching intent, the phone,
 * the country iso and the device id. A non-null reply stores the token, user data and google key
 * in preferences and opens the activation screen.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.getUserSettting
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.CountryModel.Country
import com.brareto.sa.data.Model.CountryModel.CountryModel
import com.brareto.sa.data.local.Cash
import kotlinx.android.synthetic.main.activity_social_phone.*
import kotlinx.coroutines.launch

class PhoneSocialActivity :ParentActivity(){
    var social_id:String=""
    /**
     * Stays null until the countries load, and register is refused with the key message while it
     * is null.
     */
    var mCountryModel:Country?=null
    override fun shouldHideInput(): Boolean {

    return false    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.login))
        onSetActionToView(btn_register)
       onGetCountries()
    }

    override fun hasToolbar(): Boolean {
        return  true
    }

    override fun isFullScreen(): Boolean {
       return false
    }

    override fun getLayoutId(): Int { return R.layout.activity_social_phone}

    /**
     * finishAffinity closes this activity and every one below it in the task, so back exits
     * instead of returning to an earlier screen.
     */
    override fun onBackPressed() {
        finishAffinity()
    }

    override fun onClick(v: View?) {
        when(v)
        {
            btn_register->{
                onRegisterClick()
            }
        }
    }

    fun onGetCountries()
    {
        showProgressDialog()
        scope.launch {
            val response=generalRepositry.getCountries()
            // The dialog is hidden before the null check, so it also closes when no countries come
            // back, and mCountryModel then stays null.
            hideProgressDialog()
            response?.let { response->
                onSetCountries(response)

            }}}
    fun onRegisterClick() {
        val phone = getTextValue(et_phone_no)
        // Only an exactly empty value is rejected, and no format check is made here.
        if (phone == "") {
            showErrorToast(R.string.message_chk_phone)
        } else if (mCountryModel == null) {
            showErrorToast(R.string.message_chk_key)
        } else {
            scope.launch {
                showProgressDialog()
                val data = authRepositry.onMobilePhone(
                    intent.getStringExtra("social_id"),
                    getTextValue(et_phone_no),
                    mCountryModel?.iso.toString(),
                    getUserSettting().device_Id

                )

                hideProgressDialog()
                // A null reply stops here with the dialog already closed and no message shown.
                data?.let {data->
                    preferancesHelper.userAuthToken = data.token!!
                    preferancesHelper.userData = data
                    preferancesHelper.googleKey = data.google_key
                    onStartActivity(this@PhoneSocialActivity, ActiviationAcountActivity(), null)
                } }        }
    }
    fun onSetCountries(countryModel: CountryModel?) {
        // The first country is always selected, and nothing here lets the user choose another.
        mCountryModel = countryModel?.countries?.get(0)
        loadImageFromUrl(iv_flag,countryModel?.countries?.get(0)?.flag)
        // Tabs separate the parts, so a country named Saudi with key 966 shows
        // "Saudi\t\t(\t966\t)\t".
        tv_country.text = mCountryModel?.name+"\t"+
                "\t(\t"+mCountryModel?.key+"\t)\t"
        // The selected country is also kept in Cash.mCityModel so that other screens can read it.
        Cash.mCityModel=mCountryModel

    }
}
