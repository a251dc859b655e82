/*
 * Reads the photo URL from the intent once, in initialize, and loads it into iv_photo. The toolbar
 * keeps an empty title and clicks do nothing.
 */
package com.brareto.sa.UIComponent.Common.Activities

import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl

import kotlinx.android.synthetic.main.activity_view_photo.*

/**
 * Shows one photo at full size. The caller passes the photo URL under Constant.PassingKeys.MODEL.
 */
class ViewPhotoActivity : ParentActivity() {

    override fun shouldHideInput(): Boolean = false

    override fun initialize() {
        setToolbarTitle("")
        // A missing extra gives a null URL, which is passed as it is to loadImageFullFromUrl.
        iv_photo.loadImageFullFromUrl(intent.getStringExtra(Constant.PassingKeys.MODEL))
    }

    override fun hasToolbar(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_view_photo

    override fun onClick(v: View?) {
    }
}
