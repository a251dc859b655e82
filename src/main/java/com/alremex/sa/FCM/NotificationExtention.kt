/*
 * Fetches the device's Firebase Cloud Messaging token, downloads images for use as large icons,
 * and builds and posts status-bar notifications from a message's data payload. Each poster reads
 * "title" and a body from the data map, picking message_en when the user's language setting is
 * "en" and message_ar otherwise. It wraps the caller's Intent in a PendingIntent that starts a
 * fresh task, and on Android O and later registers a channel whose id and name are the
 * notification id before notifying. The three private posters share the top-level notification_id,
 * while the public showNotification takes its own id.
 */
package com.alremex.sa.FCM

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.context
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.Utils.Utilities.Util
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

 /**
  * Picked once per process as a random value from 0 to 100 inclusive, then reused by the private
  * posters as notification id, channel id and channel name, so posting again with it replaces the
  * earlier notification instead of adding another.
  */
 var notification_id = (0..100).random()


// The token is fetched on a background thread, which is joined, so the fetched token (or "" when the
// fetch fails) is returned.
fun onGetFCMToken( ):String{
    // Declared outside the Runnable so the worker thread can write it and the caller can read it
    // after join.
    var token : String? = ""

    val thread =   Thread(Runnable {
        try {
            // getToken with a sender id and the "FCM" scope blocks while it talks to the server,
            // which is why it runs on a separate thread.
            token =  FirebaseInstanceId.getInstance().getToken(Constant.FCM.SENDER_ID,"FCM")
            // This runs only when getToken returns a token. If it throws (no Firebase here, no
            // server), device_Id keeps its earlier value.
            userSettting.device_Id = token!!
            Log.e("TAG",token!!)


        }catch (ex : Exception){

            ex.printStackTrace()
        }

    })

    thread.start()
    // join makes the caller wait for the whole fetch, so calling this on the main thread still
    // blocks it; join also makes the worker's write to token visible to the lines below.
    thread.join()

    Log.e("TAGG",token!!)

    return token!!


}


 /**
  * Opens a blocking HttpURLConnection, so it must run off the main thread. Any exception (bad URL,
  * connection or read error) is logged and gives null, and a stream BitmapFactory cannot decode
  * also gives null, so the result can go straight to setLargeIcon.
  */
 fun getBitmapfromUrl(imageUrl: String): Bitmap? {
    try {
        val url = URL(imageUrl)
        val connection = url.openConnection() as HttpURLConnection
        connection.apply {
            doInput = true
            connect()
        }
        val input = connection.inputStream
        // use closes the stream after decoding, even if decodeStream throws.
        return input.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}




/**
 * Posts a notification with the given bitmap as its large icon. The data map must hold the body
 * key for the current language, or the !! throws NullPointerException.
 */
private fun showChatNotification(remoteMessage: RemoteMessage, largeIcon: Bitmap?,intent: Intent) {


    // NEW_TASK together with CLEAR_TASK makes the target activity start in a fresh task, clearing
    // whatever task it was in.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    // The request code is 0 here, while the other posters pass a notification id. FLAG_ONE_SHOT
    // lets the intent be sent only once.
    val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)

    // Any language value other than "en" selects the Arabic text; for example "fr" gives
    // message_ar.
    val message =    if (userSettting.language == "en"){
        remoteMessage.data["message_en"]!!
    }else { remoteMessage.data["message_ar"]!!}


    // The builder starts without a channel. The channel id is attached below only on Android O and
    // later, where a channel is required for the notification to appear.
    val notificationBuilder = NotificationCompat.Builder(context!!)
            .setLargeIcon(largeIcon)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(remoteMessage.data["title"])
            .setContentText(message)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(pendingIntent)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setAutoCancel(true)
            .setPriority(Notification.PRIORITY_MAX)

    val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Channels exist from API 26. Registering an id that already exists does not change its
    // importance, lights or vibration, so these settings apply only the first time a given id is
    // created.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        val channelid = "${notification_id}"
        val channel = NotificationChannel(channelid, "${notification_id}", NotificationManager.IMPORTANCE_HIGH)
        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.enableVibration(true)
        // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
        // wait.
        channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

        notificationBuilder.setChannelId("$notification_id")
        notificationManager.createNotificationChannel(channel)
    }
    // Because notification_id is fixed for the process, each call replaces the notification the
    // previous call posted.
    notificationManager.notify(notification_id, notificationBuilder.build())
}


/**
 * Follows the same flow as showChatNotification, but it sets no large icon, makes the body
 * expandable with BigTextStyle and uses notification_id as the PendingIntent request code.
 */
private fun showMessage(
    message: RemoteMessage,
    intent: Intent
) {
    // Logs the raw data map and whether the message also carried a notification payload, which
    // tells data-only messages apart.
    Util.onPrintLog(message.data)
    Util.onPrintLog(if (message.notification != null) "there is Notification" else "No Notification")
    val text = if (userSettting.language == "en"){
        message.data["message_en"]!!
    }else { message.data["message_ar"]!!}

    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    val pendingIntent = PendingIntent.getActivity(context, notification_id, intent,
        PendingIntent.FLAG_ONE_SHOT)

    // BigTextStyle shows the full body when expanded, while setContentText gives the collapsed
    // one-line form.
    val bigTextStyle = NotificationCompat.BigTextStyle()
    bigTextStyle.bigText(text)
    val builder = NotificationCompat.Builder(context!!)
    builder.setContentTitle(message.data["title"])
        .setContentText(text)
        .setTicker("Notification!")
        .setWhen(System.currentTimeMillis())
        .setContentIntent(pendingIntent)
        .setDefaults(Notification.DEFAULT_SOUND)
        .setAutoCancel(true)
        .setStyle(bigTextStyle)
        .setPriority(Notification.PRIORITY_MAX)
        .setSmallIcon(R.drawable.logo)

    val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        val channelid = "$notification_id"
        val channel = NotificationChannel(channelid, "$notification_id", NotificationManager.IMPORTANCE_HIGH)
        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.enableVibration(true)
        channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

        builder.setChannelId("$notification_id")
        notificationManager.createNotificationChannel(channel)
    }
    notificationManager.notify(notification_id, builder.build())
}



/**
 * Differs from showMessage by naming the app's raw "noti" sound instead of DEFAULT_SOUND and by
 * giving the channel a dark grey light.
 */
private fun showNotification(
    message: RemoteMessage,
    intent: Intent
) {

    Util.onPrintLog(message.data)
    Util.onPrintLog(if (message.notification != null) "there is Notification" else "No Notification")
    val text = if (userSettting.language == "en"){
        message.data["message_en"]!!
    }else { message.data["message_ar"]!!}


    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    val pendingIntent = PendingIntent.getActivity(context, notification_id, intent,
        PendingIntent.FLAG_ONE_SHOT)

    val bigTextStyle = NotificationCompat.BigTextStyle()
    bigTextStyle.bigText(text)
    val builder = NotificationCompat.Builder(context!!)
    builder.setContentTitle(message.data["title"])
        .setContentText(text)
        .setTicker("Notification!")
        .setWhen(System.currentTimeMillis())
        .setContentIntent(pendingIntent)
        .setSound(Uri.parse("android.resource://"
                + context?.packageName + "/" +
                R.raw.noti
                  ))

        .setAutoCancel(true)
        .setStyle(bigTextStyle)
        .setPriority(Notification.PRIORITY_MAX)
        .setSmallIcon(R.drawable.logo)

    val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        val channelid = "$notification_id"
        val channel = NotificationChannel(channelid, "$notification_id", NotificationManager.IMPORTANCE_HIGH)
        channel.enableLights(true)
        channel.lightColor = Color.DKGRAY
        channel.enableVibration(true)
        channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

        builder.setChannelId("$notification_id")
        notificationManager.createNotificationChannel(channel)
    }
    notificationManager.notify(notification_id, builder.build())



}
/**
 * The caller's notification_id parameter shadows the top-level one, so each distinct id gets its
 * own notification, PendingIntent request code and channel. Repeating an id replaces the earlier
 * one; for example, id 7 creates channel "7" and notification 7, and a second call with 7 updates
 * both.
 */
fun showNotification(
        message: RemoteMessage,
        intent: Intent,
        notification_id:Int
) {

    Util.onPrintLog(message.data)
    Util.onPrintLog(if (message.notification != null) "there is Notification" else "No Notification")
    val text = if (userSettting.language == "en"){
        message.data["message_en"]!!
    }else { message.data["message_ar"]!!}


    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    // UPDATE_CURRENT gives a pending intent still held for the same screen this message's extras.
    val pendingIntent = PendingIntent.getActivity(context, notification_id, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

    val bigTextStyle = NotificationCompat.BigTextStyle()
    bigTextStyle.bigText(text)
    val builder = NotificationCompat.Builder(context!!)
    builder.setContentTitle(message.data["title"])
            .setContentText(text)
            .setTicker("Notification!")
            .setWhen(System.currentTimeMillis())
            .setContentIntent(pendingIntent)
            .setSound(Uri.parse("android.resource://"
                    + context!!.packageName + "/" +
                    R.raw.noti
            ))
            .setAutoCancel(true)
            .setStyle(bigTextStyle)
            .setPriority(Notification.PRIORITY_MAX)
            .setSmallIcon(R.drawable.logo)

    val notificationManager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        val channelid = "$notification_id"
        val channel = NotificationChannel(channelid, "$notification_id", NotificationManager.IMPORTANCE_HIGH)
        channel.enableLights(true)
        channel.lightColor = Color.DKGRAY
        channel.enableVibration(true)
        channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

        builder.setChannelId("$notification_id")
        notificationManager.createNotificationChannel(channel)
    }
    // Posting again with the same id updates this notification in place instead of adding a new
    // one.
    notificationManager.notify(notification_id, builder.build())



}
