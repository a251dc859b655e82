/*
 * Carries a user's profile, contact, totals, location and session fields, which Gson fills from
 * the JSON keys named in each annotation. The class has a no-argument constructor, so any field
 * Gson does not find keeps the initial value shown here, which is null for most of them. Most
 * counts and flags arrive as strings, and isDelegate turns the delegate string into a Boolean.
 */
package com.brareto.sa.data.Model.UserData

import com.google.gson.annotations.SerializedName

class UserData {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("num_rating")
    var num_rating: String? = null

    @SerializedName("device_id")
    var device_id: String? = null

    @SerializedName("active")
    var active: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("total_bills")
    var total_bills: String? = null

    @SerializedName("total_delivery_fees")
    var total_delivery_fees: String? = null

    @SerializedName("total_family_income")
    var total_family_income: String? = null

    @SerializedName("address")
    var address: String? = null

    @SerializedName("num_comments")
    var num_comments: Int = 0

    @SerializedName("rate")
    var rating: Float? = 0f

    /**
     * This is computed on each read from delegate and is not stored. The match is exact and
     * case-sensitive, so "true" gives true while "True", "1" or "yes" give false.
     */
    val isDelegate: Boolean
        get() = delegate == "true"

    @SerializedName("num_orders")
    var num_orders: Int = 0

    @SerializedName("long")
    var lang: String? = null

    @SerializedName("lat")
    var lat: String? = null


    @SerializedName("token")
    var token: String? = null


    @SerializedName("social_id")
    var social_id: String = ""

    @SerializedName("google_key")
    var google_key: String = ""

    @SerializedName("ui_type")
    var ui_type: String = ""


    @SerializedName("date")
    var date: String? = null

    @SerializedName("time_zone")
    var time_zone: String = ""

    @SerializedName("terms_agreed")
    var terms_agreed: String = "false"

    @SerializedName("balance")
    var balance: String? = null




    /**
     * Starts as the string "false", so isDelegate stays false until a response supplies "true".
     */
    @SerializedName("delegate")
    var delegate: String = "false"

    @SerializedName("telegram")
    var telegram: String? = null
}
