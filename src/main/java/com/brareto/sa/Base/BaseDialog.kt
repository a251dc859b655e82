package com.brareto.sa.Base

import android.app.AlertDialog
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.fragment.app.DialogFragment
import com.brareto.sa.R
import dmax.dialog.SpotsDialog

abstract class BaseDialog : DialogFragment(), View.OnClickListener {


    abstract fun getLayoutId(): Int

    @RequiresApi(19)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(getLayoutId(), container, false)
        val dialogFirstRect = Rect()
        // Needs the dialog attached to an activity, otherwise activity!! throws. The minimum width
        // is 90% of the host's visible frame: a 1080px-wide frame gives 972px.
        activity!!.window.decorView.getWindowVisibleDisplayFrame(dialogFirstRect)
        view.minimumWidth = (dialogFirstRect.width() * 0.9f).toInt()


        return view
    }

    /**
     * to Set On Click  Listener on each array view
     */
    fun onSetActionToView(vArray: Array<View>) {
        for (view in vArray) {
            view.setOnClickListener(this)
        }
    }

    @JvmName("onSetActionToViews")
    fun onSetActionToView(vararg vArray: View) = onSetActionToView(arrayOf(*vArray))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs only once the view exists, so subclasses look up their views from the
        // root passed in.
        initViews(view)
    }

    abstract fun initViews(view: View)




    fun showDialog() {
        // The spinner is created once and reused: a later showDialog shows the same instance again.
        if (dialog == null)
            dialog = SpotsDialog(activity, R.style.Custom)
        dialog!!.show()

    }

    fun hideDialog() {
        if (dialog != null) {
            // dismissed, not hidden: a hidden spinner's window and endless animation stayed alive
            dialog!!.dismiss()
        }
    }


    private var dialog: AlertDialog? = null


}
