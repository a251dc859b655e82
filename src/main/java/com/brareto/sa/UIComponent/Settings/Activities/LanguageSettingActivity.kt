/*
 * Lets the user pick the app language from a spinner and apply it with a confirm button. onSetLang
 * fills sp_language from the langeuge array, seeds mSelectedLang from preferancesHelper.language
 * and updates it as items are picked. btn_confirm calls onChangeLang, which stores the new code
 * and opens ActivitySplash only when the code differs from the stored one. The activity's own
 * onItemSelected and onNothingSelected do nothing; the listener set in onSetLang does the work.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import butterknife.OnClick
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.Extentions.startBaseActivity
import kotlinx.android.synthetic.main.activity_language_setting.*

class LanguageSettingActivity : ParentActivity(), AdapterView.OnItemSelectedListener {
    override fun shouldHideInput(): Boolean {
        return  false
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.language_setting))
        onSetLang()
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_language_setting
    }
    override fun onClick(v: View?) {

    }
    internal lateinit var value:String
    // Holds "en" or "ar". It is first set in onSetLang, which initialize calls, so it is ready
    // before onChangeLang reads it.
    internal lateinit var mSelectedLang:String
    fun onChangeLang(){
        // Example: the stored code is "ar" and the user picks the English item, so mSelectedLang
        // becomes "en". That differs, so it is saved and the splash opens. Confirming without a
        // change does nothing.
        if (preferancesHelper.language != mSelectedLang) {
            preferancesHelper.language = mSelectedLang
            startBaseActivity(this,ActivitySplash())
        }
    }
    @OnClick(R.id.btn_confirm)
    internal fun onConfirm(){
        onChangeLang()
    }

    override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {

    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {

    }

    fun onSetLang(){
        val languages=resources.getStringArray(R.array.langeuge)
        mSelectedLang=preferancesHelper.language
        val adapter = ArrayAdapter(this,R.layout.spinner_item,languages)

        sp_language.adapter=adapter
        // Shows the stored language, so the spinner's first automatic selection changes nothing.
        sp_language.setSelection(languages.indexOfFirst { it.contains("English") == (mSelectedLang == "en") })
        sp_language.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
                // Keeps the text of the picked item; only its "English" check below decides the
                // code.
                value = languages[position]
                // Any item whose text contains "English" maps to "en", and every other item maps
                // to "ar". The last pick is kept even when it is the stored language, which
                // onChangeLang then leaves as it is.
                if (value.contains("English")) {
                    mSelectedLang = "en"
                } else {
                    mSelectedLang = "ar"
                }

            }

            override fun onNothingSelected(parentView: AdapterView<*>) {

            }

        }
    }

}
