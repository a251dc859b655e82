/*
 * Answers every query with a one-column cursor under MediaStore's DATA column, filled from the
 * shared paths list. If the URI ends in a number n, only the n-th path is returned, counting from
 * 1. Any other URI returns every path. Writes do nothing, and every URI reports the PNG type.
 */
package com.brareto.sa

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore

/** Stands in for the device's media store: the pictures on the device, as the gallery and Pix read them. */
class DeviceImages : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val rows = MatrixCursor(arrayOf(MediaStore.Images.Media.DATA))
        val id = uri.lastPathSegment?.toIntOrNull()
        paths.forEachIndexed { i, p -> if (id == null || id == i + 1) rows.addRow(arrayOf(p)) }
        return rows
    }
    override fun getType(uri: Uri) = "image/png"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    /**
     * The list is shared by all instances of the provider, so tests fill it before a screen
     * queries.
     */
    companion object { val paths = mutableListOf<String>() }
}
