/*
 * Handles incoming Firebase push messages for a logged-in user by reading the "key" data field to
 * pick which screen a notification should open, then posting it through showNotification. Some
 * keys also start that screen immediately, update the stored user, log out, or, when
 * ChatOrderActivity is showing the same order, send a local broadcast so the open chat can react.
 * Each screen gets its id (store_id, order_id or conversation_id from the message data) under
 * Constant.PassingKeys.MODEL. When the stored login status is false the message is dropped without
 * any notification.
 */
package com.brareto.sa.FCM

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.ActivityWaitingOrders
import com.brareto.sa.UIComponent.Order.Activities.OrderDeatilsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.Utils.Utilities.Util
import com.alremex.sa.FCM.notification_id
import com.alremex.sa.FCM.showNotification
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

public class MyFirebaseMessagingService : FirebaseMessagingService() {
      /**
       * Created anew for every incoming message rather than once per service.
       */
      private var preferancesHelper: PreferancesHelper? = null
    companion object {
        private val TAG = MyFirebaseMessagingService::class.java.simpleName
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Logs the full data map before any routing.
        Util.onPrintLog(remoteMessage?.getData())
        val intent:Intent
        // Only logged; all routing below reads the data payload, not the notification payload.
        if (remoteMessage?.getNotification()!=null){
            Log.e("???","notification")
        }

        preferancesHelper = PreferancesHelper(applicationContext)
        // Every branch, including the final notification, sits inside this check.
        if (preferancesHelper!!.loginStatus!!){
        // equals here is Kotlin's null-safe String? form, so a message with no "key" matches no
        // branch and reaches the home-screen default.
        if (remoteMessage.data["key"].equals(Constant.NotificationType.NEWORDERSTORE)){
            intent = Intent(this, ActivitySpecialPlace::class.java)
            if (remoteMessage.data["store_id"] != null) {
                // toInt throws NumberFormatException on a non-numeric store_id; this branch passes
                // an Int extra while the others pass Strings.
                val storeId= remoteMessage.data["store_id"]!!.toInt()
                intent.putExtra(Constant.PassingKeys.MODEL,storeId)
            }
        }
        else if (remoteMessage.data["key"].equals(Constant.NotificationType.NEWORDER)){
           intent = Intent(this,ActivityWaitingOrders::class.java)
        } else if (remoteMessage.data["key"].equals(Constant.NotificationType.CLOSEDORDER)){
            // Closed orders open the home screen at once as well as through the notification.
            intent = Intent(this, HomeActivity::class.java)
            showNotification(remoteMessage, intent, notification_id)
            // A service starts an activity only in a new task.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }else if (remoteMessage.data["key"].equals(Constant.NotificationType.APPLAYBIDE)){
            intent = Intent(this, AllOffersActivityActivtiy::class.java)
            intent.putExtra(Constant.PassingKeys.MODEL,remoteMessage.data["order_id"])
        } else if (remoteMessage.data["key"].equals(Constant.NotificationType.ORDERFROMADMINE)|| remoteMessage.data["key"].equals(Constant.NotificationType.NEW_MESSAGE)
                || remoteMessage.data["key"].equals(Constant.NotificationType.AGREEBID)){
            // Admin orders, new messages and accepted bids all open the chat by conversation_id,
            // both immediately and through the notification.
            intent = Intent(this, ChatOrderActivity::class.java)
            intent.putExtra(Constant.PassingKeys.MODEL,remoteMessage.data["conversation_id"])
            showNotification(remoteMessage, intent, notification_id)
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }else if (remoteMessage.data["key"].equals(Constant.NotificationType.storeAcceptOrder)||remoteMessage.data["key"].equals(Constant.NotificationType.barq_accepted)||remoteMessage.data["key"].equals(Constant.NotificationType.barq_picked_up)||remoteMessage.data["key"].equals(Constant.NotificationType.barq_intransit)||
                remoteMessage.data["key"].equals(Constant.NotificationType.barq_completed)||remoteMessage.data["key"].equals(Constant.NotificationType.storeCancelOrder)){
            // Store decisions and each delivery status update open order details by order_id,
            // immediately and through the notification.
            intent = Intent(this, OrderDeatilsActivity::class.java)
            intent.putExtra(Constant.PassingKeys.MODEL,remoteMessage.data["order_id"])
            showNotification(remoteMessage, intent, notification_id)
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else if (remoteMessage.data["key"].equals(Constant.NotificationType.ORDERFROMADMINE)){
            intent = Intent(this, ChatOrderActivity::class.java)
            intent.putExtra(Constant.PassingKeys.MODEL,remoteMessage.data["conversation_id"])


        }else if (remoteMessage.data["key"].equals(Constant.NotificationType.ACTIVEDELEGATE)){
            intent = Intent(this, HomeActivity::class.java)
            // Combining CLEAR_TASK with NEW_TASK discards the existing back stack, so the home
            // screen starts fresh after the delegate change.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // apply marks the stored user as a delegate and run writes it back; if userData is
            // null, run writes null back.
            preferancesHelper!!.userData?.apply {
                delegate="true"
            }.run {
                preferancesHelper?.userData=this
            }
            startActivity(intent)
        }else if (remoteMessage.data["key"].equals(Constant.NotificationType.CREATEBILL)){
            onPrintLog(ChatOrderActivity.active)
            onPrintLog(ChatOrderActivity.order_id)
            // The broadcast is sent only when the chat is open on this same order. Example: chat
            // active with order_id "7" and a message with order_id "7" sends it; order_id "8" or a
            // closed chat does not.
            if (!ChatOrderActivity.active||ChatOrderActivity.order_id!=remoteMessage.data["order_id"]){
                onPrintLog("no enter")
                intent = Intent(this, ChatOrderActivity::class.java)
                intent.putExtra(Constant.PassingKeys.MODEL, remoteMessage.data["conversation_id"])
            }else{
                onPrintLog("enter")
                // The action strings "createInvoice", "cancelOrder" and "order" must match the
                // receivers registered for these broadcasts. The notification still opens the chat.
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("createInvoice"))
                intent = Intent(this, ChatOrderActivity::class.java).putExtra(Constant.PassingKeys.MODEL, remoteMessage.data["conversation_id"])

            }

        }else if (remoteMessage.data["key"].equals(Constant.NotificationType.CANCELORDER) ||remoteMessage.data["key"].equals( Constant.NotificationType.WITHDRAWORDER)){
            // Same open-chat test as for bills; the broadcast lets the visible chat react to a
            // cancellation or withdrawal.
            if (!ChatOrderActivity.active||ChatOrderActivity.order_id!=remoteMessage.data["order_id"]){
                intent = Intent(this, ChatOrderActivity::class.java)
                intent.putExtra(Constant.PassingKeys.MODEL, remoteMessage.data["conversation_id"])
            } else{
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("cancelOrder"))
                intent = Intent(this, ChatOrderActivity::class.java).putExtra(Constant.PassingKeys.MODEL, remoteMessage.data["conversation_id"])
            }


        }else if (remoteMessage.data["key"].equals(Constant.NotificationType.FINISHORDER)){
            // Same open-chat test; finished orders use their own broadcast action.
            if (!ChatOrderActivity.active||ChatOrderActivity.order_id!=remoteMessage.data["order_id"]){
                intent = Intent(this, ChatOrderActivity::class.java)
                intent.putExtra(Constant.PassingKeys.MODEL, remoteMessage.data["conversation_id"])
            } else{
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("order"))
                intent = Intent(this, ChatOrderActivity::class.java).putExtra(Constant.PassingKeys.MODEL, remoteMessage.data["conversation_id"])
            }

        }else if (remoteMessage.data["key"].equals( Constant.NotificationType.BLOCKUSER) ||remoteMessage.data["key"].equals( Constant.NotificationType.DELETEUSER)){
                        // Blocked or deleted users are logged out here, and their notification
                        // leads to the splash screen.
                        intent = Intent(this, ActivitySplash::class.java)
            preferancesHelper?.LogOut()

        }else{
        // Any other key, or a missing one, opens the home screen.
        intent = Intent(this, HomeActivity::class.java)
         }
       // Every branch reaches this line; the broadcast ones post a notification that opens the chat.
       showNotification(remoteMessage, intent, notification_id)
    }
    }

    override fun onNewToken(token: String) {
        // The refreshed token is only logged here.
        Log.d(TAG, "Refreshed token: $token")
    }
}
