package com.brareto.sa.Utils.Utilities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore

object ImageUtils {

    /**
     * Decodes the image file at [path] scaled down by a power of two so that it is no smaller than
     * [width] x [height]; null if the file is not an image.
     */
    fun getBitmap(path: String, width: Int, height: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * The file path behind a picked content URI (the media store's DATA column), or the URI's own
     * path when the store has none.
     */
    fun getRealPathFromURI(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                return cursor.getString(column)
            }
        }
        return uri.path
    }
}
