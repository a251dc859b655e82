/*
 * One product feature with its property list, held in Product.productFeatures.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import java.io.Serializable

/**
 * Serializing this needs every Propsarr element to be Serializable too.
 */
data class Productfeature(
        val id: Int?,
       val name: String?,
        val propsarr: List<Propsarr>?
) : Serializable
