/*
 * Gson-mapped record of one bank account, with JSON keys bound explicitly through SerializedName.
 */
package com.brareto.sa.data.Model.bank

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Gson can fill only the keys present; accountNumber is numeric, so
 * a leading zero cannot be kept.
 */
data class BankModel(
    @SerializedName("accountName")
    var accountName: String="",
    @SerializedName("accountNumber")
    var accountNumber: Long=0L,
    @SerializedName("bank_id")
    var bankId: String="",
    @SerializedName("bankName")
    var bankName: String="",
    @SerializedName("delegate_id")
    var delegateId: String="",
    @SerializedName("iban")
    var iban: String="",
    @SerializedName("image")
    var image: String=""
)
