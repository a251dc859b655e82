/*
 * Offers four ways into the app: visitor, phone login, Facebook and Google. The Facebook and
 * Google paths both end in onSocialLogin, which sends the name, email and id to authRepositry,
 * stores the returned session in preferancesHelper and opens HomeActivity. initialize creates
 * callbackManager and googleSignInClient, and those fields are read later by onClick and
 * onActivityResult. Every activity result goes to the Facebook callback manager first, and only
 * the Google request code is then handled here.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.Utils.Utilities.Util
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import kotlinx.android.synthetic.main.activity_signin.*
import kotlinx.coroutines.launch
import org.json.JSONObject

class ActivityLoginType : com.brareto.sa.Base.ParentActivity() {


    override fun shouldHideInput(): Boolean {
        return true
    }

    /**
     * Any existing Facebook session is logged out first, so the Facebook button always runs a
     * fresh login. The four buttons are passed to onSetActionToView, and onClick dispatches on
     * those same views. Both sign-in clients are then created.
     */
    override fun initialize() {
        LoginManager.getInstance().logOut()
        onSetActionToView(btn_visitor, btn_google, btn_login, btn_facebook)
        onIniteGoogleClient()
        onInitFacebook()
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_signin
    }

    /**
     * Handing each result to callbackManager is how the Facebook login outcome reaches the
     * callback registered in onInitFacebook. Only Constant.PermissionCode.GOOGLE is parsed as a
     * Google sign-in result, and other request codes get no further handling here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            Constant.PermissionCode.GOOGLE -> {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleSignInResult(task)
            }

        }

    }

    /**
     * One callback is registered with the LoginManager singleton. A success passes the access
     * token on to onGetFaceBookData, while cancel and error only show a toast and log the error.
     */
    private fun onInitFacebook() {
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult?) {
                        Log.d("Success", loginResult.toString())
                        Log.i("token", loginResult?.accessToken.toString())
                        onGetFaceBookData(loginResult?.accessToken)

                    }

                    override fun onCancel() {

                        Toast.makeText(
                            this@ActivityLoginType,
                            "Login Cancel",
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    override fun onError(exception: FacebookException) {

                        Toast.makeText(
                            this@ActivityLoginType,
                            exception.message,
                            Toast.LENGTH_LONG
                        ).show()

                        onPrintLog(exception.message)
                        onPrintLog(exception.localizedMessage)
                        onPrintLog(exception.cause?.message)

                        // A stale session makes the authorization fail; drop it
                        if (exception is FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut()
                            }
                        }
                    }
                })

    }


    /**
     * Email is requested on top of the default sign-in so that handleSignInResult can read
     * account.email.
     */
    private fun onIniteGoogleClient() {
        googleSignInClient = GoogleSignIn.getClient(
            this,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        )

    }

    /**
     * The sign-in result comes back through onActivityResult under the GOOGLE request code.
     */
    private fun signIn() {
        val signInIntent = googleSignInClient?.signInIntent
        startActivityForResult(signInIntent, Constant.PermissionCode.GOOGLE)
    }


    /**
     * getResult throws ApiException when sign-in failed, and that case is only logged, so no login
     * request is sent. On success, the display name, email and Google id are each asserted
     * non-null and then passed to onSocialLogin.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)

            val name =
                account?.displayName!!
            val email = account?.email!!
            val googleId =
                account?.id!!
            onSocialLogin(name, email, googleId)
            Log.e(TAG, "Google sign in success : $account")
        } catch (e: ApiException) {
            Log.e(TAG, "Google sign in failed")
            Log.w(TAG, "signInResult:failed code=" + e.statusCode)

            Util.onPrintLog(e)
        }
    }

    /**
     * Visitor opens HomeActivity with no login and stores nothing. Facebook asks for
     * public_profile and email, and its result arrives through the registered callback rather than
     * here.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onClick(v: View?) {
        when (v) {
            btn_login -> onStartActivity(this, LoginWithPhoneActivity(), null)
            btn_visitor -> startActivity(
                Intent(
                    this,
                    HomeActivity::class.java
                )
            )
            btn_facebook -> LoginManager.getInstance().logInWithReadPermissions(
                this,
                listOf("public_profile", "email")
            )
            btn_google -> signIn()
        }
    }

    /**
     * Both fields stay null until initialize runs.
     */
    var callbackManager: CallbackManager? = null
    var googleSignInClient: GoogleSignInClient? = null


    /**
     * The Graph "me" request runs asynchronously, and onSocialLogin is called from its completion
     * callback. The name joins the first and last name with a space, so first_name "Ana" and
     * last_name "Ruiz" give "Ana Ruiz".
     */
    fun onGetFaceBookData(accessToken: AccessToken?) {
        val request: GraphRequest =
            GraphRequest.newMeRequest(
                accessToken,
                object : GraphRequest.GraphJSONObjectCallback {
                    override fun onCompleted(obj: JSONObject?, response: GraphResponse) {
                        Log.v("LoginActivity", response.toString())
                        val name = response.getJSONObject().get("first_name")
                            .toString() + " " + response.getJSONObject().get("last_name")
                            .toString()
                        val u_mail: String = response.getJSONObject().get("email")
                            .toString()
                        val id: String = response.getJSONObject().get("id")
                            .toString()
                        onSocialLogin(name, u_mail, id)
                    }

                })

        val parameters = Bundle()
        // Only the fields named here are returned by the Graph API, so email and id must stay in
        // this list for the callback's reads to find them.
        parameters.putString("fields", "first_name,last_name,email,id,picture")
        request.parameters = parameters
        request.executeAsync()

    }




    /**
     * Runs in the activity's coroutine scope, with the progress dialog shown only around the
     * repository call. A null result just hides the dialog and leaves the user on this screen. A
     * non-null result stores the token, user data, google key, time zone, category flag and login
     * status before HomeActivity starts.
     */
    fun onSocialLogin(name:String,email:String,id:String) {
        scope.launch{
            showProgressDialog()
            val data = authRepositry.onSocialLogin(name,email, id, userSettting.device_Id)
            hideProgressDialog()
            data?.let {
                preferancesHelper.userAuthToken = it.token!!
                preferancesHelper.userData = it
                preferancesHelper.googleKey = it.google_key
                preferancesHelper.timeZone = it.time_zone
                // Set true only when ui_type equals exactly "categories". Any other value,
                // including null, stores false.
                preferancesHelper.category = it.ui_type == "categories"
                preferancesHelper.loginStatus = true

                startBaseActivity(this@ActivityLoginType, HomeActivity())
            }
        }
    }
}
