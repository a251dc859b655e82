/*
 * Runs a profile editing screen that fills in the avatar, name and email from stored user data,
 * then checks the fields and sends them, with an optional avatar part, to the user repository.
 * Tapping the avatar starts the storage permission request. When the permission callback arrives,
 * a gallery pick intent is started, and its result becomes a file path and a multipart part held
 * in part until the next update. A successful update overwrites the stored user data and closes
 * the screen, and the change-password button opens a separate activity.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.isValidEmail
import com.brareto.sa.Utils.Extentions.loadImageFromUri
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.Utils.Permissions.STORAGE_PERMISSION_CODE
import com.brareto.sa.Utils.Permissions.onStartStoragePermission
import com.brareto.sa.Utils.Utilities.ImageUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class EditProfileActivity : ParentActivity()  {
    override fun getLayoutId(): Int {
        return R.layout.activity_edit_profile
    }

    override fun shouldHideInput(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hasToolbar(): Boolean {
     return true
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.edit_profile) )
        findViewById<CircleImageView>(R.id.edit_image).loadImageFromUrl(preferancesHelper.userData?.avatar)
        findViewById<TextInputLayout>(R.id.edit_name).editText?.setText(preferancesHelper.userData?.name)
        findViewById<TextInputLayout>(R.id.et_email).editText?.setText(preferancesHelper.userData?.email)
        onSetActionToView(
            arrayOf(
                findViewById<MaterialButton>(R.id.tv_change_password),
                findViewById<CircleImageView>(R.id.edit_image),
                findViewById<MaterialButton>(R.id.btn_accept)
        ))
    }

    /**
     * Avatar upload part; it stays null until an image is picked, so an update sent without a pick
     * passes null for the image.
     */
    private var part: MultipartBody.Part?=null
    private fun UpdateUserData(){
        if (onValidateInputs()) {
            scope.launch(Dispatchers.Main) {
                showProgressDialog()
                // The name and email come from the fields, the two arguments after them are empty
                // strings, and the image is whatever getPart holds at the moment the request is
                // sent.
                var data = userRepositry.onUpdateProfile(findViewById<TextInputLayout>(R.id.edit_name).getTextValue(),findViewById<TextInputLayout>(R.id.et_email).getTextValue(),"","",getPart())
                hideProgressDialog()
                if (data!=null){
                    // The stored user data is replaced by the server response, so the next time
                    // initialize runs it fills in the updated values.
                    preferancesHelper.userData = data
                    getString(R.string.msg_profile_update).showSuccesToast()
                    finish()
                }}
        }

    }
    override fun onClick(v: View?) {
        when (v) {
            findViewById<CircleImageView>(R.id.edit_image) -> {
                this.onStartStoragePermission()
            }
            findViewById<MaterialButton>(R.id.tv_change_password)->{
                onStartActivity(ChangePasswordActivity(), null)
            }
            findViewById<MaterialButton>(R.id.btn_accept)->{
                UpdateUserData()
            }
        }
    }
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        // Only a gallery result sent under the storage request code is handled; any other result
        // is ignored.
        if (reqCode == Constant.PermissionCode.STORAGE && resultCode == Activity.RESULT_OK) {

            try {
                val uri: Uri? = data!!.data
                // ImageUtils turns the content URI into a file path, and that path feeds both the
                // "avatar" part and the preview.
                val filePath = ImageUtils.getRealPathFromURI(this, uri)
                var file = File(filePath)
                setPart(onPrepareImagePart("avatar", file.path))
                findViewById<CircleImageView>(R.id.edit_image).loadImageFromUri(file.path)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

        }
    }

    override fun onRequestPermissionsResult(
        permsRequestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (permsRequestCode) {
            STORAGE_PERMISSION_CODE -> {
                // The gallery pick starts whenever the callback carries at least one result entry.
                if (grantResults.isNotEmpty()) {
                    val intent = Intent(Intent.ACTION_PICK)
                    intent.type = "image/*"
                    startActivityForResult(intent, Constant.PermissionCode.STORAGE)
                }
                return
            }
        }
    }
    /**
     * Checks run in order: name blank, email blank, then email format. The first one that fails
     * shows its toast and returns false, so an empty name together with an invalid email shows
     * only the name message.
     */
    fun onValidateInputs(): Boolean {
        if (findViewById<TextInputLayout>(R.id.edit_name)?.getTextValue() =="") {
            R.string.message_chk_name.showErrorToast()
            return false
        }
        if (findViewById<TextInputLayout>(R.id.et_email)?.getTextValue() =="") {
            R.string.message_chk_email.showErrorToast()
            return false
        }
        if (!findViewById<TextInputLayout>(R.id.et_email)?.getTextValue().isValidEmail()) {
            R.string.message_chk_email.showErrorToast()
            return false
        }
        return true
    }
    /**
     * UpdateUserData reads this when it sends the request, so the latest picked avatar is the one
     * uploaded.
     */
    fun getPart(): MultipartBody.Part? {
        return part
    }

    fun setPart(part: MultipartBody.Part?) {
        this.part = part
    }

}
