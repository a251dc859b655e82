// Stands in for com.fxn.pix.Pix of the Pix image picker (com.fxn769:pix), which is not served.
// Only what the app calls: Pix.start(activity, requestCode), Pix.start(activity, options) and the
// result key Pix.IMAGE_RESULTS. The picker lists the device's images (MediaStore) and returns the
// chosen file paths with RESULT_OK as an ArrayList<String> extra under IMAGE_RESULTS.
// The manifest must declare the activity: <activity android:name="com.fxn.pix.Pix" />.
package com.fxn.pix

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import java.io.File

class Pix : Activity() {

    private var max = 1
    private val paths = ArrayList<String>()
    private lateinit var list: ListView
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        max = intent.getIntExtra(COUNT, 1)

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val title = TextView(this)
        title.text = if (max > 1) "Choose up to $max images" else "Choose an image"
        title.setPadding(32, 32, 32, 16)
        root.addView(title)

        adapter = ArrayAdapter(
            this,
            if (max > 1) android.R.layout.simple_list_item_multiple_choice else android.R.layout.simple_list_item_1,
            ArrayList<String>()
        )
        list = ListView(this)
        list.id = android.R.id.list
        list.adapter = adapter
        list.choiceMode = if (max > 1) AbsListView.CHOICE_MODE_MULTIPLE else AbsListView.CHOICE_MODE_NONE
        list.setOnItemClickListener { _, _, position, _ ->
            if (max == 1) {
                onDone(arrayListOf(paths[position]))
            } else if (list.checkedItemCount > max) {
                // one more than allowed: the tap is undone
                list.setItemChecked(position, false)
                Toast.makeText(this, "You can choose up to $max images", Toast.LENGTH_SHORT).show()
            }
        }
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        if (max > 1) {
            val done = Button(this)
            done.id = android.R.id.button1
            done.text = "Done"
            done.setOnClickListener { onDone(checkedPaths()) }
            root.addView(done)
        }
        setContentView(root)

        loadImages()
        // Images of other apps need the read permission; the list is read again once it is granted.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(readPermission()) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(readPermission()), PERMISSION_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_CODE) loadImages()
    }

    /** READ_MEDIA_IMAGES from Android 13 for apps that target it, READ_EXTERNAL_STORAGE otherwise. */
    private fun readPermission() =
        if (Build.VERSION.SDK_INT >= 33 && applicationInfo.targetSdkVersion >= 33) "android.permission.READ_MEDIA_IMAGES"
        else Manifest.permission.READ_EXTERNAL_STORAGE

    /** The device's images, newest first, as file paths; the rows show the file names. */
    @Suppress("DEPRECATION")
    private fun loadImages() {
        paths.clear()
        try {
            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA),
                null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                val column = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                while (column >= 0 && cursor.moveToNext()) {
                    cursor.getString(column)?.let { paths.add(it) }
                }
            }
        } catch (e: SecurityException) {
            // not allowed yet: the list stays empty until the permission is granted
        }
        adapter.clear()
        adapter.addAll(paths.map { File(it).name })
        list.clearChoices()
    }

    private fun checkedPaths(): ArrayList<String> {
        val chosen = ArrayList<String>()
        val checked = list.checkedItemPositions
        for (i in paths.indices) {
            if (checked.get(i)) chosen.add(paths[i])
        }
        return chosen
    }

    private fun onDone(chosen: ArrayList<String>) {
        if (chosen.isEmpty()) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().putStringArrayListExtra(IMAGE_RESULTS, chosen))
        }
        finish()
    }

    companion object {
        /** Key of the chosen paths (ArrayList<String>) in the result intent. */
        const val IMAGE_RESULTS = "image_results"
        private const val COUNT = "count"
        private const val PERMISSION_CODE = 121

        /** Opens the picker for one image; its result comes back under requestCode. */
        @JvmStatic
        fun start(context: Activity, requestCode: Int) {
            start(context, Options.init().setRequestCode(requestCode))
        }

        /** Opens the picker for up to options' count images; the result comes back under its request code. */
        @JvmStatic
        fun start(context: Activity, options: Options) {
            context.startActivityForResult(
                Intent(context, Pix::class.java).putExtra(COUNT, options.max),
                options.code
            )
        }
    }
}
