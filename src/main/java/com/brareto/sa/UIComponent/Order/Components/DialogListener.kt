/*
 * Callback with a single hook, onCouponAdd, which takes no arguments.
 */
package com.brareto.sa.UIComponent.Order.Components

interface DialogListener {
    fun onCouponAdd()

}
