package com.alremex.sa.FCM

import com.google.firebase.iid.FirebaseInstanceId
import java.io.IOException

object FCMHandler {

    /**
     * Stops push messages to this device after logout: the FCM instance id (and with it the token)
     * is deleted on a background thread, as the server call blocks.
     */
    fun disableFCM() {
        Thread(Runnable {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }).start()
    }
}
