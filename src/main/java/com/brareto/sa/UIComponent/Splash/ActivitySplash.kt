/*
 * Shows a splash image with a fade animation and, when the animation ends, picks the next screen
 * from stored preferences. A logged-in user goes to ActivityEnterLocation. Otherwise, an empty
 * language value leads to ActivityLangauge, and any other value goes through onSetIntro.
 * onSetIntro loads slides and stores them in Cash.mIntroList before it reads tutorialItems, which
 * turns that cached list into the extras for MaterialTutorialActivity.
 */
package com.brareto.sa.UIComponent.Splash

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLangauge
import com.brareto.sa.UIComponent.IntroScreen.TutorialItem
import com.brareto.sa.UIComponent.IntroScreen.tutorial.MaterialTutorialActivity
import com.brareto.sa.data.local.Cash
import com.alremex.sa.FCM.onGetFCMToken
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivitySplash : ParentActivity() {
    override fun shouldHideInput() = true
    var fade: Animation? = null

    override fun initialize() {
        onGetFCMToken()
        fade = AnimationUtils.loadAnimation(this, R.anim.alpha)
        splash_image.clearAnimation()
        splash_image.startAnimation(fade)
        fade!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {

                if (preferancesHelper.loginStatus) {

                    val intent = Intent(
                        this@ActivitySplash,
                        ActivityEnterLocation::class.java
                    )
                    startActivity(intent)
                    // Finishing removes the splash from the back stack, so pressing Back on the
                    // next screen does not return here.
                    finish()


                } else {
                    if (preferancesHelper.language == "") {
                        val intent = Intent(this@ActivitySplash, ActivityLangauge::class.java)
                        startActivity(intent)
                        finish()

                    } else {
                        onSetIntro()
                    }
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
    }


    override fun getLayoutId() = R.layout.activity_splash

    override fun hasToolbar() = false

    override fun isFullScreen() = true

    override fun onClick(v: View?) {


    }

    /**
     * Builds a fresh list from Cash.mIntroList on every read, and that list must already be set
     * because the !! throws otherwise. For example, two cached slides yield two TutorialItems,
     * each with its title, details and image.
     */
    val tutorialItems: ArrayList<TutorialItem>
        get() {
            val items =
                ArrayList<TutorialItem>()

            for (item in Cash.mIntroList!!) {
                Log.e("url >>", item.image)
                items.add(TutorialItem(item.titleName, item.detailsName, item.image))
            }

            return items
        }



    fun onSetIntro() {
        scope.launch (Dispatchers.Main){
            showProgressDialog()
            val slides = generalRepositry.onGetSlider()

            hideProgressDialog()
            // A null or empty result starts nothing, so the splash stays open with the progress
            // dialog already hidden.
            if (slides?.isNotEmpty() == true) {
                // This must be assigned before tutorialItems is read below, because that getter
                // builds its list from this cache.
                Cash.mIntroList = slides
                val intent =
                    Intent(this@ActivitySplash, MaterialTutorialActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        putParcelableArrayListExtra("tutorial_items", tutorialItems)
                    }
                startActivity(intent)
                finish()
            }
        }

    }


}
