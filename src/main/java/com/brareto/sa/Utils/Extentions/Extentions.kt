package com.brareto.sa.Utils.Extentions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.LayoutAnimationController
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.Utils.Utilities.Util
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.textfield.TextInputLayout
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

/*
 * Helpers the screens call either as extensions (x.f()) or as plain functions (f(x)); each pair
 * does the same. The plain forms carry a JvmName so both compile to distinct JVM methods.
 */

/** The application context (null before the application is created). */
val context: Context?
    @JvmName("applicationContextValue") get() = getContext()

/** The app's stored settings and session. */
val userSettting: PreferancesHelper
    @JvmName("userSetttingValue") get() = getUserSettting()

fun onPrintLog(any: Any?) = Util.onPrintLog(any)

@JvmName("printLogOf")
fun Any?.onPrintLog() = Util.onPrintLog(this)

/** The text typed in the layout's edit field, trimmed; "" when empty. */
fun TextInputLayout.getTextValue(): String = editText?.text?.toString()?.trim() ?: ""

@JvmName("textValueOf")
fun getTextValue(view: TextInputLayout): String = view.getTextValue()

val TextInputLayout.textValue: String
    @JvmName("textValueProperty") get() = getTextValue()

/** Shows the view when [visible], otherwise removes it from the layout (GONE). */
fun View.setVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("setVisibilityOf")
fun setVisibility(view: View?, visible: Boolean) {
    view?.setVisibility(visible)
}

/** Loads the image at [url] into this view, cropped to fill it. */
fun ImageView.loadImageFromUrl(url: String?) {
    Glide.with(this).load(url).centerCrop().into(this)
}

@JvmName("loadImageFromUrlOf")
fun loadImageFromUrl(view: ImageView, url: String?) = view.loadImageFromUrl(url)

/** Loads the whole image at [url] into this view, scaled to fit without cropping. */
fun ImageView.loadImageFullFromUrl(url: String?) {
    Glide.with(this).load(url).fitCenter().into(this)
}

@JvmName("loadImageFullFromUrlOf")
fun loadImageFullFromUrl(view: ImageView, url: String?) = view.loadImageFullFromUrl(url)

/** Shows the drawable resource [drawableId] in this view. */
fun ImageView.loadImageFromDrawable(drawableId: Int) {
    setImageResource(drawableId)
}

@JvmName("loadImageFromDrawableOf")
fun loadImageFromDrawable(view: ImageView, drawableId: Int) = view.loadImageFromDrawable(drawableId)

/** Loads a picked image from its file path on the device. */
fun ImageView.loadImageFromUri(path: String) {
    Glide.with(this).load(Uri.fromFile(File(path))).centerCrop().into(this)
}

/** Loads a chat picture, cropped with rounded corners like a message bubble. */
fun ImageView.loadChatImageFromUrl(url: String?) {
    Glide.with(this).load(url).transform(CenterCrop(), RoundedCorners(20)).into(this)
}

/** Fades the list's rows in one after another the next time it lays out. */
fun RecyclerView.runLayoutAnimation() {
    val animation = AlphaAnimation(0f, 1f)
    animation.duration = 300
    layoutAnimation = LayoutAnimationController(animation, 0.1f)
    adapter?.notifyDataSetChanged()
    scheduleLayoutAnimation()
}

@JvmName("runLayoutAnimationOf")
fun runLayoutAnimation(recyclerView: RecyclerView) = recyclerView.runLayoutAnimation()

/** Rounds to two decimals (half up), e.g. 10.005 gives 10.01. */
fun Double.Accurate(): Double = BigDecimal(toString()).setScale(2, RoundingMode.HALF_UP).toDouble()

@JvmName("accurateOf")
fun Accurate(value: Double): Double = value.Accurate()

/** A deep copy made through Java serialization, so no constructor of the copy runs. */
@Suppress("UNCHECKED_CAST")
fun <T : Serializable> copyObject(obj: T): T {
    val bytes = ByteArrayOutputStream()
    ObjectOutputStream(bytes).use { it.writeObject(obj) }
    return ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() } as T
}

fun String?.isValidEmail(): Boolean = this != null && Patterns.EMAIL_ADDRESS.matcher(this).matches()

/** Opens the dialer on [phone]. */
fun onCallApp(phone: String, context: Context) {
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
}

/** Opens a WhatsApp chat with [phone] (international number). */
fun onOpenWhatsApp(phone: String, context: Context) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=$phone")))
}

@JvmName("errorToastOf")
fun Int.showErrorToast() = showErrorToast(this)

@JvmName("errorToastOfText")
fun String.showErrorToast() = showErrorToast(this)

@JvmName("succesToastOfText")
fun String?.showSuccesToast() = showSuccesToast(this)

/** Starts [distenation] from this context with the given extras. */
@JvmName("startActivityFrom")
fun Context?.onStartActivity(distenation: ParentActivity, data: Bundle?) = onStartActivity(this, distenation, data)

/** Starts [distenation] as the only screen of a new task. */
@JvmName("startBaseActivityFrom")
fun Context.startBaseActivity(distenation: ParentActivity) = startBaseActivity(this, distenation)
