/*
 * Signs a user in through Facebook or Google, or by registering a phone number with the first
 * country fetched from the server. initialize sets the click handlers, builds the Google client,
 * registers the Facebook callback and loads the countries. Both social flows end in onSocialLogin,
 * which sends name, email and social id to authRepositry. On a non-null reply it saves the token
 * and settings in preferancesHelper, finishes, and opens PhoneSocialActivity with the returned
 * social_id. Sign-in results come back through onActivityResult. The phone path is blocked until
 * onGetCountries has set mCountryModel.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Settings.Activities.UsageTermsAndConditionsActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.CountryModel.Country
import com.brareto.sa.data.Model.CountryModel.CountryModel
import com.brareto.sa.data.local.Cash
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

import kotlinx.android.synthetic.main.activity_loginwith_phone.*
import kotlinx.coroutines.launch

class LoginWithPhoneActivity : ParentActivity() {
    /**
     * Holds the first country of the fetched list. It stays null until onGetCountries gets a
     * reply, and onRegisterClick refuses to submit while it is null.
     */
    var mCountryModel : Country? = null
    var googleSignInClient: GoogleSignInClient? = null
    /**
     * Created in onInitFacebook. onActivityResult hands it every result so the Facebook login
     * callback can fire.
     */
    var callbackManager: CallbackManager? = null
    var social_id = ""
    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.login))
        // Clears any existing Facebook session so each visit to this screen starts without one.
        LoginManager.getInstance().logOut()
        onSetActionToView(btn_google,btn_facebook,tv_condition_terms,btn_register)
        onIniteGoogleClient()
        onInitFacebook()
        onGetCountries()
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_loginwith_phone

    }
    private fun onInitFacebook() {
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult?) {
                    Log.d("Success", loginResult.toString() + "")
                    Log.i("token", loginResult?.accessToken.toString() + "")
                    // The token is passed on unchanged, including null when loginResult is null,
                    // and the Graph request below reads the profile with it.
                    onGetFaceBookData(loginResult?.accessToken)
                }

                override fun onCancel() {
                    Toast.makeText(this@LoginWithPhoneActivity, "Login Cancel", Toast.LENGTH_LONG).show()
                }

                override fun onError(exception: FacebookException) {

                    Toast.makeText(this@LoginWithPhoneActivity, exception.message, Toast.LENGTH_LONG).show()
                    onPrintLog(exception.message)
                    onPrintLog(exception.localizedMessage)
                    onPrintLog(exception.cause?.message)
                    // On an authorization error while a token is still current, this logs out so
                    // the next attempt starts with no session.
                    if (exception is FacebookAuthorizationException) {
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut()

                        }
                    }

                }
            })


    }

    private fun onIniteGoogleClient() {
        // DEFAULT_SIGN_IN with requestEmail supplies the id, display name and email that
        // handleSignInResult reads.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    private fun signIn() {
        val signInIntent: Intent? = googleSignInClient?.signInIntent
        // onActivityResult matches this request code to send the result to handleSignInResult.
        startActivityForResult(signInIntent, Constant.PermissionCode.GOOGLE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every request code is forwarded here first so Facebook's result reaches its callback.
        // Google results are picked out below by their own code.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.PermissionCode.GOOGLE) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    override fun onBackPressed() {
        // finishAffinity closes this activity and those below it in the task instead of returning
        // to a previous screen.
        finishAffinity()
    }
    override fun onClick(v: View?) {
        when (v) {
            btn_facebook -> LoginManager.getInstance()
                .logInWithReadPermissions(this, listOf("public_profile", "email"))
            btn_google -> signIn()
            tv_condition_terms->onSetCondition()
            btn_register->onRegisterClick()
        }
    }


    fun onGetCountries() {
        // The dialog stays up until the repository returns. A null reply leaves mCountryModel
        // unset, which blocks phone registration.
        showProgressDialog()
        scope.launch {
            val country = generalRepositry.getCountries()
            hideProgressDialog()
            country?.let {
                onSetCountries(it)
            }
        }
    }
    fun onGetFaceBookData(accessToken: AccessToken?) {
        val request = GraphRequest.newMeRequest(accessToken
        ) { `object`, response ->
            Log.v("LoginActivity", response.toString())
            // For example, first_name "A" and last_name "B" give the name "A B". These keys exist
            // only because the fields parameter below requests them.
            val name = response.jsonObject["first_name"].toString() + " " + response.jsonObject["last_name"].toString()
            val email = response.jsonObject["email"].toString()
            val social_id= response.jsonObject["id"].toString()
            onSocialLogin(name,email,social_id)
        }
        val parameters = Bundle()
        // This list decides what response.jsonObject contains in the callback above.
        parameters.putString("fields", "first_name,last_name,email,id,picture")
        request.parameters = parameters
        request.executeAsync()
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        // getResult throws ApiException when sign-in fails or is cancelled. The catch below only
        // logs it, so no login request is sent.
        try {
            val account: GoogleSignInAccount? =
                completedTask.getResult(ApiException::class.java)

            // Signed in successfully.
            val displayName: String = account?.displayName!!
            val email: String = account?.email!!
            val social_id: String = account?.id!!
            onSocialLogin(displayName,email,social_id)
            Util.onPrintLog(TAG + "Google sign in success : " + account)
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "signInResult:failed code=" + e.statusCode)
            Util.onPrintLog(e)
        }
    }

    fun onRegisterClick() {
        // The empty phone check comes first, so its message is shown when both the phone and the
        // country are missing.
        if(et_phone_no!!.getTextValue() == "") showErrorToast(R.string.message_chk_phone)
        else if(mCountryModel == null) showErrorToast(R.string.message_chk_key)
        else{
            scope.launch {
                showProgressDialog()
               // The social id is read from the "social_id" extra of the intent that started this
               // activity. The "" prefix turns the country's iso into a String.
               var data = authRepositry.onMobilePhone(
                    intent.getStringExtra("social_id"),
                    et_phone_no.getTextValue(),
                    "" + mCountryModel?.iso,
                    userSettting.device_Id)
                hideProgressDialog()
                data?.let {
                    // Token, user data and google key are saved before the activation screen
                    // opens, so that screen can read them.
                    preferancesHelper!!.userAuthToken = data.token!!
                    preferancesHelper!!.userData = data
                    preferancesHelper!!.googleKey = data.google_key
                    onStartActivity(ActiviationAcountActivity(), null)
                }
            }
        }
    }
    fun onSetCondition(){
        onStartActivity(UsageTermsAndConditionsActivity(), null)
    }
    fun onSetCountries(countryModel: CountryModel?) {
        // The first country of the list becomes the default, and its flag, name and key fill the
        // country header.
        mCountryModel = countryModel?.countries?.get(0)
        iv_flag.loadImageFromUrl(countryModel?.countries?.get(0)?.flag)
        // For example, name N and key K give "N\t\t(\tK\t)\t".
        tv_country.text = mCountryModel?.name.plus("\t").plus("\t(\t").plus(mCountryModel?.key).plus("\t)\t")
        // Also stores the chosen country in Cash.mCityModel so other screens can read it.
        Cash.mCityModel = mCountryModel
    }

    /**
     * The reply's ui_type sets category: "categories" gives true and any other value gives false.
     * finish runs before PhoneSocialActivity starts, so this screen does not stay behind it.
     */
    fun onSocialLogin(name:String,email:String,id:String){
        scope.launch {
            showProgressDialog()
            val data =  authRepositry.onSocialLogin(name,email,id,userSettting.device_Id)
            hideProgressDialog()
            data?.let {
                preferancesHelper!!.userAuthToken = data.token!!
                preferancesHelper!!.userData = data
                preferancesHelper!!.googleKey = data.google_key
                preferancesHelper!!.timeZone = data.time_zone
                preferancesHelper!!.category = data.ui_type =="categories"
                finish()
                val bundle = Bundle()
                bundle.putString("social_id",data.social_id)
                onStartActivity(PhoneSocialActivity(),bundle)
            }
        }
    }
}
