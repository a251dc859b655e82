// Stands in for com.github.smarteist:autoimageslider (not served): the page indicator animations
// of SliderView. WORM stretches the dot of the current page.
package com.smarteist.autoimageslider

enum class IndicatorAnimations {
    WORM
}
