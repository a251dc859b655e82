package com.brareto.sa.Utils.Permissions

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat

/** Request code under which the storage permission result comes back to the activity. */
const val STORAGE_PERMISSION_CODE = 100

/**
 * Asks for access to the device's pictures; the answer arrives in the activity's
 * onRequestPermissionsResult with request code 100 (also when it was already granted).
 */
fun Activity.onStartStoragePermission() {
    ActivityCompat.requestPermissions(
        this,
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        STORAGE_PERMISSION_CODE
    )
}
