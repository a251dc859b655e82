/*
 * Decodes a Retrofit error body into ErrorResponse using the backend Retrofit instance's
 * converter, and falls back to an empty ErrorResponse when reading the body throws IOException.
 */
package com.brareto.sa.Network.Networking

import com.brareto.sa.Network.Model.BaseResponse.ErrorResponse
import java.io.IOException
import retrofit2.Response

object ErrorUtils {
    fun parseError(
        response: Response<*>
    ): ErrorResponse {
        val converter = ApiClient.client
            .responseBodyConverter<ErrorResponse>(ErrorResponse::class.java, arrayOfNulls(0))
        try {
            return converter.convert(response.errorBody())!!
        } catch (e: IOException) {
            return ErrorResponse()
        }
    }


}
