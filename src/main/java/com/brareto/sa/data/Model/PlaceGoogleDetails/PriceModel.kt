/*
 * Serializable named price with a selection flag.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import java.io.Serializable

/**
 * name has no default, so every call must pass it, even if null.
 */
data class PriceModel (
    val price:Double=0.0,
    val name: String?,
    var isSelected:Boolean=false


): Serializable
