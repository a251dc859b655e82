/*
 * Wraps a single string id so Java object serialization can write it.
 */
package com.brareto.sa.data.Model.UserData

import java.io.Serializable

data class UserPojo(var id: String) : Serializable
