/*
 * Callbacks for the order bot's bubble buttons. Only onPaymentSelect carries data: a PaymentModel
 * that may be null.
 */
package com.brareto.sa.UIComponent.ChatSystem.Listners

import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel

/**
 * The buttons of the order bot's bubbles.
 */
interface OnChatSystemListner {
    fun onAddOrderDetails()
    fun onCancelOrder()
    fun onChangeDetails()
    fun onEditOrder()
    fun onFinishedOrders()
    fun onHaveCapone()
    fun onNewOrder()
    fun onNotHaveCopone()
    fun onOpenMap()
    fun onOrderMapLocation()
    fun onOrderPlaceList()
    fun onPackageOrder()
    fun onPackageOrderMapLocation()
    fun onPaymentSelect(model: PaymentModel?)
    fun onSendOrder()
}
