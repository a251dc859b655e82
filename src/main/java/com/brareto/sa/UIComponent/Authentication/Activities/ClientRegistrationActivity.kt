/*
 * Registration screen: on setup it loads the country list into a dropdown, and picking a country
 * fills a second dropdown with that country's cities. The chosen country and city are held in
 * mCountryModel and mCityModel, and the register button reads them. The register button checks the
 * fields in a fixed order, then sends the form through authRepositry.register in a coroutine on
 * scope. A non-null reply has its token, user data and google key saved in preferancesHelper
 * before ActiviationAcountActivity is opened; the login link just closes this screen.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.annotation.RequiresApi

import butterknife.OnClick

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.textValue
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.data.Model.CountryModel.Country
import com.brareto.sa.data.Model.CountryModel.CountryModel

import kotlinx.android.synthetic.main.activity_client_registeration.*
import kotlinx.coroutines.launch

class ClientRegistrationActivity : ParentActivity() {

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @OnClick(R.id.btn_register)
    internal fun onBtnRegisterClick() {

        // Only the first failing check shows a toast. Password length is checked after emptiness,
        // so an empty password gets the empty message, while "abc" passes that check and then
        // fails the under-6 length rule.
        if (et_name.textValue == "")
            showErrorToast(R.string.message_chk_name)
        else if (et_phone_no.textValue == "")
            showErrorToast(R.string.message_chk_phone)
        else if (mCountryModel == null)
            showErrorToast(R.string.message_chk_key)
        else if (mCityModel == null)
            showErrorToast(R.string.message_chk_city)
        else if (et_password.textValue == "")
            showErrorToast(R.string.message_chk_password)
        else if (et_email.textValue == "")
            showErrorToast(R.string.message_chk_email)
        else if (et_password.textValue.length < 6)
            showErrorToast(R.string.message_chk_password_leath)
        else {
            scope.launch {
                showProgressDialog()
                // Both models were checked non-null above, so the concatenations send the country
                // iso and the city id as text, along with the device id from userSettting.
                val data = authRepositry.register(
                    et_name.textValue,
                    et_phone_no.textValue,
                    et_email.textValue,
                    et_password.textValue,
                    "" + mCountryModel?.iso,
                    "" + mCityModel?.id,
                    userSettting.device_Id
                )
                hideProgressDialog()
                // A null reply only hides the progress dialog; the user stays on this screen with
                // the form as filled.
                data?.apply {
                    // token!! throws if the reply carries no token, which happens before anything
                    // is saved or the next screen opens.
                    preferancesHelper.userAuthToken = token!!
                    preferancesHelper.userData = this
                    preferancesHelper.googleKey=this.google_key
                    onStartActivity(this@ClientRegistrationActivity,ActiviationAcountActivity(),null)
                }
            }
        }
    }

    @OnClick(R.id.tv_go_login)
    internal fun goLogin() {
        // Closes this screen, so the user returns to the activity below it in the back stack.
        finish()

    }

    override fun onClick(v: View?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_client_registeration
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun shouldHideInput(): Boolean {
        return false
    }

    /**
     * Null means no choice yet; onBtnRegisterClick refuses to submit while either one is null.
     */
    var mCityModel: Country? = null
    var mCountryModel: Country? = null

    /**
     * Setup only starts the country request; the city dropdown stays empty until a country is
     * picked.
     */
    override fun initialize() {
        onGetCountries()
    }

    /**
     * The dialog is shown before the coroutine starts and hidden once the request returns, whether
     * or not data came back.
     */
    fun onGetCountries() {
        showProgressDialog()
        scope.launch {
            val data = generalRepositry.getCountries()
            hideProgressDialog()
            data?.apply {
                onSetCountries(this)
            }
        }
    }

    fun onSetCities(country: Country?) {
        // country must be non-null here; a null one makes the cast to List throw before the adapter is
        // built.
        val spinnerArrayAdapter = ArrayAdapter<String?>(
            this, R.layout.dropdown_menu_popup_item,
            country?.onGetCities() as List<String?>
        )
        // The adapter holds only names, so the listener below maps a click back to a Country by
        // its position.
        sp_cities.setAdapter(spinnerArrayAdapter)
        sp_cities.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onPrintLog("" + position)


                // The clicked position indexes country.cities directly, so onGetCities must list names
                // in the same order and count as cities.
                mCityModel = country.cities[position]

            }

        })

    }

    /**
     * The country names come from countryModel.onGetCountry, and a click's position is used as an
     * index into countryModel.countries.
     */
    fun onSetCountries(countryModel: CountryModel?) {
        val spinnerArrayAdapter = ArrayAdapter<String?>(
            this, R.layout.dropdown_menu_popup_item,
            countryModel?.onGetCountry() as List<String?>
        )
        filled_exposed_dropdown.setAdapter(spinnerArrayAdapter)
        filled_exposed_dropdown.setOnItemClickListener(object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onPrintLog("" + position)
                // Same index rule as the city list; picking a country also rebuilds the city
                // dropdown for that country and drops the city picked for the previous one.
                mCountryModel = countryModel.countries[position]
                mCityModel = null
                // Passing false for filter clears the text without starting the dropdown's
                // filtering, so no suggestion popup opens.
                sp_cities.setText("", false)
                onSetCities(mCountryModel)
            }

        })



    }


}
