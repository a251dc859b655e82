// Stands in for com.github.smarteist:autoimageslider (not served): an image slider. A ViewPager
// shows the adapter's pages, a row of dots under them marks the current page, and auto cycling
// moves to the next page every scrollTimeInSec seconds while the view is attached.
package com.smarteist.autoimageslider

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

class SliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val AUTO_CYCLE_DIRECTION_RIGHT = 0
        const val AUTO_CYCLE_DIRECTION_LEFT = 1
        const val AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2
    }

    private val pager = ViewPager(context)
    private val indicator = LinearLayout(context)
    private var sliderAdapter: SliderViewAdapter<*>? = null
    private var indicatorAnimation: IndicatorAnimations? = null
    private var autoCycleDirection = AUTO_CYCLE_DIRECTION_RIGHT
    private var scrollTimeInSec = 2
    private var isAutoCycling = false
    // For back-and-forth cycling: whether the next step goes right.
    private var goingRight = true
    private val cycleHandler = Handler(Looper.getMainLooper())

    private val cycle = object : Runnable {
        override fun run() {
            onSlideToNextPage()
            cycleHandler.postDelayed(this, scrollTimeInSec * 1000L)
        }
    }

    init {
        pager.id = View.generateViewId()
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicator.orientation = LinearLayout.HORIZONTAL
        indicator.gravity = Gravity.CENTER
        val indicatorParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        indicatorParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        indicatorParams.bottomMargin = dp(8)
        addView(indicator, indicatorParams)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onDrawIndicator()
            }
        })
    }

    fun setSliderAdapter(adapter: SliderViewAdapter<*>) {
        sliderAdapter = adapter
        pager.adapter = adapter
        adapter.registerDataSetObserver(object : android.database.DataSetObserver() {
            override fun onChanged() {
                onDrawIndicator()
            }
        })
        onDrawIndicator()
    }

    fun setIndicatorAnimation(animation: IndicatorAnimations) {
        indicatorAnimation = animation
        onDrawIndicator()
    }

    fun setSliderTransformAnimation(animation: SliderAnimations) {
        when (animation) {
            // the ViewPager's own slide
            SliderAnimations.SIMPLETRANSFORMATION -> pager.setPageTransformer(false, null)
        }
    }

    fun setAutoCycleDirection(direction: Int) {
        autoCycleDirection = direction
    }

    fun setScrollTimeInSec(time: Int) {
        scrollTimeInSec = time
    }

    fun startAutoCycle() {
        cycleHandler.removeCallbacks(cycle)
        isAutoCycling = true
        if (isAttachedToWindow)
            cycleHandler.postDelayed(cycle, scrollTimeInSec * 1000L)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isAutoCycling) {
            cycleHandler.removeCallbacks(cycle)
            cycleHandler.postDelayed(cycle, scrollTimeInSec * 1000L)
        }
    }

    override fun onDetachedFromWindow() {
        cycleHandler.removeCallbacks(cycle)
        super.onDetachedFromWindow()
    }

    private fun onSlideToNextPage() {
        val count = sliderAdapter?.count ?: 0
        if (count < 2) return
        val current = pager.currentItem
        val next = when (autoCycleDirection) {
            AUTO_CYCLE_DIRECTION_LEFT -> if (current == 0) count - 1 else current - 1
            AUTO_CYCLE_DIRECTION_BACK_AND_FORTH -> {
                if (goingRight && current == count - 1) goingRight = false
                else if (!goingRight && current == 0) goingRight = true
                if (goingRight) current + 1 else current - 1
            }
            else -> (current + 1) % count
        }
        pager.setCurrentItem(next, true)
    }

    private fun onDrawIndicator() {
        indicator.removeAllViews()
        val count = sliderAdapter?.count ?: 0
        if (count < 2) return
        for (i in 0 until count) {
            val selected = i == pager.currentItem
            val dot = View(context)
            dot.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dp(3).toFloat()
                setColor(if (selected) Color.WHITE else Color.argb(128, 255, 255, 255))
            }
            // the worm: the current page's dot is stretched
            val width = if (selected && indicatorAnimation == IndicatorAnimations.WORM) dp(16) else dp(6)
            // With WORM the current page's dot stays stretched to 16dp while the pager is at rest,
            // and the change to the next dot happens at once with no motion. The library's worm
            // indicator instead keeps all dots the same size at rest and animates a stretch only
            // while moving from one dot to the next.
            val params = LinearLayout.LayoutParams(width, dp(6))
            params.setMargins(dp(3), 0, dp(3), 0)
            indicator.addView(dot, params)
        }
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
