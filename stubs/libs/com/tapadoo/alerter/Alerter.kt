// Stands in for com.tapadoo.alerter.Alerter (com.tapadoo.android:alerter), which is not served.
// Only what the app calls: create(activity), setTitle, setBackgroundColorRes, setIcon, setDuration,
// setContentGravity, show(). show() puts a small banner (icon + title on the given colour) at the
// top of the activity's window, over its content, and removes it after the duration; a newer alert
// replaces one still shown. Without an activity nothing is shown.
package com.tapadoo.alerter

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class Alerter private constructor(private val activity: Activity?) {

    private var title: CharSequence? = null
    private var backgroundColorRes = 0
    private var iconRes = 0
    private var duration = 3000L
    private var contentGravity = Gravity.START or Gravity.CENTER_VERTICAL

    fun setTitle(title: CharSequence?): Alerter = apply { this.title = title }

    fun setBackgroundColorRes(colorRes: Int): Alerter = apply { backgroundColorRes = colorRes }

    fun setIcon(iconRes: Int): Alerter = apply { this.iconRes = iconRes }

    fun setDuration(milliseconds: Long): Alerter = apply { duration = milliseconds }

    fun setContentGravity(gravity: Int): Alerter = apply { contentGravity = gravity }

    /** Shows the banner; returns it (null without an activity). */
    fun show(): LinearLayout? {
        val activity = activity ?: return null
        val decor = activity.window?.decorView as? ViewGroup ?: return null
        decor.findViewWithTag<LinearLayout>(TAG)?.let { decor.removeView(it) }

        val density = activity.resources.displayMetrics.density
        val padding = (16 * density).toInt()
        val banner = LinearLayout(activity)
        banner.tag = TAG
        banner.orientation = LinearLayout.HORIZONTAL
        banner.gravity = contentGravity
        banner.setPadding(padding, padding * 2, padding, padding)
        if (backgroundColorRes != 0) banner.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes))
        if (iconRes != 0) {
            val icon = ImageView(activity)
            icon.setImageResource(iconRes)
            val size = (24 * density).toInt()
            val iconParams = LinearLayout.LayoutParams(size, size)
            iconParams.marginEnd = padding / 2
            banner.addView(icon, iconParams)
        }
        val text = TextView(activity)
        text.text = title
        text.setTextColor(ContextCompat.getColor(activity, android.R.color.white))
        banner.addView(text, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        banner.setOnClickListener { decor.removeView(banner) }

        decor.addView(banner, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        banner.postDelayed({ decor.removeView(banner) }, duration)
        return banner
    }

    companion object {
        private const val TAG = "com.tapadoo.alerter.Alerter"

        @JvmStatic
        fun create(activity: Activity?): Alerter = Alerter(activity)
    }
}
