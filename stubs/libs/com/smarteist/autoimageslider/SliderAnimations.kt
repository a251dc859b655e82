// Stands in for com.github.smarteist:autoimageslider (not served): the page transition of
// SliderView. SIMPLETRANSFORMATION is the plain slide from one page to the next.
package com.smarteist.autoimageslider

enum class SliderAnimations {
    SIMPLETRANSFORMATION
}
