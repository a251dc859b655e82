package com.alremex.sa.FCM

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging

object FCMHandler {

    /**
     * Stops push messages to this device after logout: auto-init is turned off and the FCM
     * instance id (and with it the token) is deleted on a background thread, as the call blocks.
     */
    fun disableFCM() {
        Thread(Runnable {
            try {
                FirebaseMessaging.getInstance().isAutoInitEnabled = false
                FirebaseInstanceId.getInstance().deleteInstanceId()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }).start()
    }
}
