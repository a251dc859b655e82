/*
 * Base for fragment screens. onCreateView inflates the layout the subclass names, builds the
 * preferences helper from the host activity and binds ButterKnife views. onViewCreated then hands
 * the root view to the subclass's initViews. Subclasses route clicks to their own onClick through
 * onSetActionToView, and show or dismiss one reusable progress spinner.
 */
package com.brareto.sa.Base

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.brareto.sa.R
import com.brareto.sa.Utils.PreferancesHelper
import dmax.dialog.SpotsDialog
import java.util.Objects

/**
 * A simple [Fragment] subclass.
 */
abstract class BaseFragment : Fragment(), View.OnClickListener {

    abstract fun getLayoutId(): Int


    lateinit var preferancesHelper: PreferancesHelper
    private var savedInstanceState: Bundle? = null




    @RequiresApi(19)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        // requireNonNull throws if the fragment has no host activity at this point.
        preferancesHelper = PreferancesHelper(Objects.requireNonNull<Context>(activity))
        this.savedInstanceState = savedInstanceState
        // Binding happens here, before onViewCreated calls initViews, so subclasses can use bound
        // fields inside initViews.
        ButterKnife.bind(this, view)
        return view
    }

    /****
     * To Set OnclickLIstener on one or more view
     * @param vArray
     */
    fun onSetActionToView(vArray: Array<View>) {
        for (view in vArray)
            view.setOnClickListener(this)
    }

    @JvmName("onSetActionToViews")
    fun onSetActionToView(vararg vArray: View) = onSetActionToView(arrayOf(*vArray))


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    abstract fun initViews(view: View)


    private var dialog: AlertDialog? = null

    fun showDialog() {
        // The spinner is built on first use and reused after that, so dismissDialog always closes
        // the instance showDialog opened.
        if (dialog == null)
            dialog = SpotsDialog(activity, R.style.Custom)
        if (dialog != null)
            dialog!!.show()
    }

    fun dismissDialog() {

        if (dialog != null)
            dialog!!.dismiss()

    }
}
