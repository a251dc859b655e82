/*
 * Lets the user pick Arabic or English, then fetches the intro slides and opens the tutorial
 * screen. A click stores the language code and calls onSetIntro. onSetIntro saves the fetched
 * slides in Cash.mIntroList, and tutorialItems turns that list into TutorialItem objects for the
 * tutorial intent.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.content.Intent
import android.util.Log
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.UIComponent.IntroScreen.TutorialItem
import com.brareto.sa.UIComponent.IntroScreen.tutorial.MaterialTutorialActivity
import com.brareto.sa.data.local.Cash
import kotlinx.android.synthetic.main.activity_language.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityLangauge: ParentActivity() {
    override fun shouldHideInput(): Boolean {
        return true
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.language_setting))
        onSetActionToView(btn_english, btn_arabic)

    }

    override fun onClick(v: View?) {
        when (v) {
            btn_arabic -> {
                // The language is stored before the slider request, so it stays saved even if no
                // slides come back.
                preferancesHelper.language = "ar"

                onSetIntro()

            }
            btn_english -> {
                preferancesHelper.language = "en"
                onSetIntro()

            }
        }
    }

    override fun isFullScreen(): Boolean = false
    override fun hasToolbar(): Boolean = true
    override fun getLayoutId(): Int = R.layout.activity_language

    /**
     * Rebuilt on every read from Cash.mIntroList. The !! throws if the list is still null, so read
     * it only after onSetIntro has filled it.
     */
    val tutorialItems: ArrayList<TutorialItem>
        get() {
            val items =
                ArrayList<TutorialItem>()
            for (model in Cash.mIntroList!!) {
                Log.e("url >>", model.image)
                items.add(
                    TutorialItem(
                        model.titleName,
                        model.detailsName,
                        model.image
                    )
                )
            }
            return items
        }

    fun onSetIntro() {
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val data = generalRepositry.onGetSlider()
            hideProgressDialog()
            // A null or empty reply keeps the user on this screen with no message.
            if (!data.isNullOrEmpty()) {
                Cash.mIntroList = data
                val star = Intent(this@ActivityLangauge, MaterialTutorialActivity::class.java)
                // NEW_TASK with CLEAR_TASK clears the back stack, so Back cannot return here;
                // finish() also ends this activity.
                star.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                star.putParcelableArrayListExtra("tutorial_items", tutorialItems)
                startActivity(star)
                finish()
            }
        }
    }

}
