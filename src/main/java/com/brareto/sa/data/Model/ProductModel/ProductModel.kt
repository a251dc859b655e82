/*
 * Holds a product's stock data in mutable, defaulted fields without JSON key annotations.
 */
package com.brareto.sa.data.Model.ProductModel

data class ProductModel(
    var brand: String ="",
    var color: String ="",
    var name: String ="",
    var price: Double=0.0,
    var qty: Int=0,
    var serial_no: String="",
    var sku: String="",
    var weight_kg: Int=0
)
