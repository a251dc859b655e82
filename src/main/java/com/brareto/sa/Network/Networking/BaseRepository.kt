/*
 * Wraps suspend calls that return a GeneralResponse, turns them into a Result, and then into a
 * plain value for callers, with logging and toasts as side effects. safeApiResult and
 * safeApiRequestResult both catch any Exception and map it to Result.Error, carrying a fixed
 * IOException text plus the caller's errorMessage. Only safeApiResult yields Result.Success when
 * data is present. safeApiCallData builds on safeApiResult to return the data, and
 * safeApiCallRequest builds on safeApiRequestResult to return the server message.
 */
package com.brareto.sa.Network.Networking

import android.util.Log
import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import java.io.IOException

open class BaseRepository() {
    val msg="mvdsk"
    suspend fun <T : Any> safeApiResult(
        call: suspend () -> GeneralResponse<T>,
        errorMessage: String
    ): Result<T> {
        // A success with data returns without reading message, but every other branch dereferences
        // message with !!. A null message there throws into the catch and becomes Result.Error.
        try {

            val response = call.invoke()

            if (response.isRequestSuccess) {
                return if (response.data != null)
                    Result.Success(response.data!!)
                else{
                    Result.alert(response.message!!,response.isRequestSuccess)}

            } else {


                return Result.alert(response.message!!,response.isRequestSuccess)

            }
        }
        catch (e:Exception){
            Log.e("error >>", "" + e.message)
            Log.e("error >>", "" + e.localizedMessage)
            return Result.Error(IOException("Error Occurred during getting safe Api result, Custom ERROR - $errorMessage"))
        }


    }


    suspend fun <T : Any> safeApiCallRequest(
        call: suspend () -> GeneralResponse<T>,
        errorMessage: String): String? {

        val result: Result<T> = safeApiRequestResult(call, errorMessage)
        var data: String? = null

        // Only an alert with a true success flag sets the return value to the message. Errors and
        // failed requests return null, and failed requests also show an error toast first.
        when (result) {

            is Result.Error -> {
                Log.e("1.DataRepository", "$errorMessage & Exception - ${result.exception}")
                Log.e("Error >>> ", "${result.exception}")
            }
            is Result.alert -> {
                onPrintLog(result.msg)

                if (result.succes){
                    data=result.msg!!
                }
                else{
                    onPrintLog(result.msg)
                    showErrorToast(result.msg)
                }
            }
            else -> {}

        }
        return data

    }



    // Only the server message is reported here, even when the response carries data
    suspend fun <T : Any> safeApiRequestResult(
        call: suspend () -> GeneralResponse<T>,
        errorMessage: String
    ): Result<T> {
        try {
            val response = call.invoke()
            if (response.isRequestSuccess) {
                return if (response.data != null)
                    Result.alert(response.message!!,response.isRequestSuccess)
                else{
                    Result.alert(response.message!!,response.isRequestSuccess)}
            } else {
                return Result.alert(response.message!!,response.isRequestSuccess)
            }
        }
        catch (e:Exception){
            e.message?.let { Log.e("error >>", it) }
            Log.e("error >>", "" + e.localizedMessage)
            return Result.Error(IOException("Error Occurred during getting safe Api result, Custom ERROR - $errorMessage"))
        }

    }

    suspend fun <T : Any> safeApiCallData(
        call: suspend () -> GeneralResponse<T>,
        errorMessage: String
    ): T? {
        // Returns the data only for Result.Success. A successful response without data shows a
        // success toast with the server message and returns null, a failed one shows an error
        // toast and returns null, and an exception is only logged.
        val result: Result<T> = safeApiResult(call, errorMessage)
        var data: T? = null
        when (result) {
            is Result.Success -> {
                if (result.data!=null){
                    data = result.data
                }

            }
            is Result.Error -> {
                Log.e("1.DataRepository", "$errorMessage & Exception - ${result.exception}")
                Log.e("Error >>> ", "${result.exception}")
            }
            is Result.alert -> {
                onPrintLog(result.msg)

                if (result.succes){
                    Log.e(",vmksm","lvmdlsm")

                   showSuccesToast(result.msg)


                }
                else{
                    showErrorToast(result.msg)

                    Log.e("noooo","lvmdlsm")

                }
            }

        }
        return data
    }
}
