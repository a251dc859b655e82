/*
 * Pairs an order id with a store id, both defaulting to 0.
 */
package com.brareto.sa.data.Model.SockeEmmitModel

class OrderSModel(
    var order_id:Int=0,
    var store_id:Int=0
) {
}
