/*
 * Base for the app's activities. It loads the stored language into the base context and the
 * localization library. In onCreate it then applies the window options the subclass chooses,
 * inflates the layout, records the activity as current, binds views, optionally sets up the
 * toolbar and finally calls the subclass's initialize. Its coroutine scope runs on the main
 * dispatcher under one parent job, which onDestroy cancels. A single spinner field is shared by
 * showProgressDialog, hideProgressDialog and onDestroy. At the root of the task, a back press can
 * reopen HomeActivity for a logged-in user.
 */
package com.brareto.sa.Base

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import butterknife.ButterKnife
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Constants.LocalizationUtil
import com.brareto.sa.Utils.Extentions.getContext
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.local.Cash
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import dmax.dialog.SpotsDialog
import java.util.Locale
import java.util.Objects
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

abstract class ParentActivity : LocalizationActivity(), View.OnClickListener {

    private var menuId: Int = 0

    abstract fun getLayoutId(): Int
    abstract fun initialize()
    abstract fun hasToolbar(): Boolean
    abstract fun shouldHideInput(): Boolean
    abstract fun isFullScreen(): Boolean
    var preferancesHelper: PreferancesHelper
    private var savedInstanceState: Bundle? = null
    private var dialog: AlertDialog? = null
    private var mContext: Context? = null

    /**
     * Each read builds a new context around the same parentJob, so cancelling that job stops every
     * coroutine launched in scope.
     */
    val coroutineContext: CoroutineContext
        get() = parentJob.plus(Dispatchers.Main)
    val parentJob: CompletableJob = Job()
    var scope: CoroutineScope

    /**
     * Property initializers and this block run in source order, so parentJob already exists when
     * scope is built here.
     */
    init {
        // attachBaseContext reads this helper; onCreate later replaces it with one built from the
        // activity itself.
        preferancesHelper = PreferancesHelper(getContext()!!)
        scope = CoroutineScope(coroutineContext)
    }

    /**
     * Returns a new context configured for the stored language, and also changes the process-wide
     * default Locale as a side effect.
     */
    fun applyLanguage(context: Context): Context {
        val lang = preferancesHelper.language
        val locale = Locale(lang)
        val config = context.resources.configuration
        Locale.setDefault(locale)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    /**
     * To Configure toolbar if has one
     */
    private fun configureToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        Objects.requireNonNull<ActionBar>(supportActionBar).setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.toolbar)?.setTitleTextColor(ContextCompat.getColor(mContext!!, R.color.white))
        // The toolbar's navigation arrow runs the same back handling as the system back button,
        // including the HomeActivity redirect.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })

        supportActionBar!!.setHomeAsUpIndicator(R.drawable.arrow_back)
        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if (supportActionBar != null) supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    /**
     * Hide keyboard if clicked
     */
    private fun hideInputtype() {
        // Nothing happens when no view has focus.
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Updates the activity resources to the given language
     */
    @RequiresApi(17)
    private fun setLocale(lang: String) {
        val res = resources
        val displayMetrics = res.displayMetrics
        val configuration = res.configuration
        configuration.setLocale(Locale(lang))
        res.updateConfiguration(configuration, displayMetrics)
    }

    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocalizationUtil.applyLanguage(newBase, preferancesHelper.language))
    }



    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
        preferancesHelper = PreferancesHelper(this)
        // Any stored language except exactly "en" selects Arabic.
        setLanguage(Locale(if (preferancesHelper.language == "en") "en" else "ar"))
        /* Configure Activity To Hide input type + Require Window Feacture */
        if (isFullScreen()) {
            // Window features must be requested before setContentView below, otherwise Android
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        if (shouldHideInput())
            // This runs before the layout is set, so it only acts when a view already has focus.
            hideInputtype()
        setContentView(getLayoutId())
        // The shared activity reference always points to the most recently created activity.
        activity = this
        // Each newly created activity overwrites this shared reference.
        Cash.mBaseActivity = this
        mContext = this
        ButterKnife.bind(this)
        /* to Hide Toolbar & Configure Later On Each Activity */
        if (hasToolbar()) {
            configureToolbar()
        }

        // initialize is called last, after binding and toolbar setup, so subclasses can use bound
        // views and the action bar.
        initialize()

    }



    public override fun onDestroy() {
        super.onDestroy()
        // Cancelling the context cancels parentJob, which also ends every coroutine started
        // through scope.
        coroutineContext.cancel()
        if (dialog != null)
            dialog!!.dismiss()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        savedInstanceState = outState
    }

    override fun onBackPressed() {
        // The default back handling runs first, once. For a task root outside HomeActivity with a
        // logged-in user, HomeActivity is started afterwards.
        super.onBackPressed()
        if (isTaskRoot) {
            // Only a login status equal to true redirects, and HomeActivity itself is excluded so
            // it does not restart itself.
            if (javaClass != HomeActivity::class.java && preferancesHelper.loginStatus == true) {
                startActivity(Intent(this, HomeActivity::class.java))
                return
            }
        }

    }

    /**
     * to Set OnClickListener on each array View
     * @param vArray
     */
    fun onSetActionToView(vArray: Array<View>) {
        for (view in vArray) {
            view.setOnClickListener(this)
        }
    }

    @JvmName("onSetActionToViews")
    fun onSetActionToView(vararg vArray: View) = onSetActionToView(arrayOf(*vArray))

    /**
     * To Set Application by requred Language
     */
    fun setApplicationLanguage() {
        val res = resources
        val configuration = res.configuration
        val locale = if (preferancesHelper.language == "en") Locale.ENGLISH else Locale("ar")

        configuration.setLocale(locale)
        res.updateConfiguration(configuration, res.displayMetrics)
        val context = applicationContext
        val appResources = context.resources
        val appConfiguration = appResources.configuration
        appConfiguration.setLocale(locale)
        appResources.updateConfiguration(appConfiguration, appResources.displayMetrics)
    }


    fun setToolbarTitle(title: String?) {
        if (findViewById<Toolbar>(R.id.toolbar) == null)
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar)!!.title = title
    }

    fun showProgressDialog() {
        // Each call creates a new spinner and replaces the field, so hideProgressDialog and
        // onDestroy can only dismiss the most recent one.
        dialog = SpotsDialog(this, R.style.Custom)
        dialog!!.show()
    }

    fun hideProgressDialog() {


        if (dialog != null)
            dialog!!.dismiss()
    }

    companion object {
        private var activity: AppCompatActivity? = null
        val TAG = "Result>>>>"
    }

}
