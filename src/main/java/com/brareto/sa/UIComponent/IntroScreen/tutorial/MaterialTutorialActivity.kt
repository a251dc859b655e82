/*
 * Runs the intro walkthrough. initialize reads the slides from the intent, registers the three
 * buttons with onSetActionToView and shows slide 0. onClick sends Next to onShowSlide(mPosition +
 * 1) and Skip or Done to onFinishTutorial, which opens the login type screen and closes this one.
 */
package com.brareto.sa.UIComponent.IntroScreen.tutorial

import android.content.Intent
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLoginType
import com.brareto.sa.UIComponent.IntroScreen.TutorialItem
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_material_tutorial.*

/**
 * Shows the intro slides from the "tutorial_items" extra one after another. Next moves to the
 * following slide; on the last slide Done replaces Next. Skip or Done opens the login choice.
 */
class MaterialTutorialActivity : ParentActivity() {
    var tutorialItems: ArrayList<TutorialItem> = ArrayList()
    // Index of the slide on screen; only onShowSlide changes it.
    var mPosition = 0

    override fun shouldHideInput(): Boolean = true

    override fun initialize() {
        // A missing extra becomes an empty list, so onShowSlide(0) finishes the tutorial straight
        // away.
        tutorialItems = intent.getParcelableArrayListExtra<TutorialItem>("tutorial_items") ?: ArrayList()
        onSetActionToView(btn_next, btn_skip, btn_done)
        onShowSlide(0)
    }

    override fun hasToolbar(): Boolean = false

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_material_tutorial

    override fun onClick(v: View?) {
        when (v) {
            btn_next -> onShowSlide(mPosition + 1)
            btn_skip, btn_done -> onFinishTutorial()
        }
    }

    fun onShowSlide(position: Int) {
        // Going past the end opens login instead of indexing out of range. This also covers an
        // empty list.
        if (position >= tutorialItems.size) {
            onFinishTutorial()
            return
        }
        mPosition = position
        val item = tutorialItems[position]
        tv_tutorial_title.text = item.title
        tv_tutorial_text.text = item.subTitle
        Glide.with(this).load(item.imageUrl).into(iv_tutorial_image)
        // The counter starts at one, so the third of five slides reads 3 / 5.
        tv_tutorial_indicator.text = "${position + 1} / ${tutorialItems.size}"
        // With a single slide, slide 0 is already the last, so only Done shows.
        val isLast = position == tutorialItems.size - 1
        btn_next.visibility = if (isLast) View.GONE else View.VISIBLE
        btn_skip.visibility = if (isLast) View.GONE else View.VISIBLE
        btn_done.visibility = if (isLast) View.VISIBLE else View.GONE
    }

    fun onFinishTutorial() {
        startActivity(Intent(this, ActivityLoginType::class.java))
        finish()
    }
}
