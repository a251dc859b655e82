/*
 * Server paths and fields of the conversation (chat / order follow-up) calls, as sent here:
 *   POST getConversation     form: conversation_id                         -> data: ConversationModel
 *   POST uploadChatFile      multipart; part: file (one file)              -> data: UtilModel {content: stored
 *                                                                             file name, url: its address}
 *   POST paymentChange       form: order_id, payment_type                  -> data: object or null (msg is shown)
 *   POST makeBill            multipart; query: order_id, price, order_price; part: image (one file)
 *                                                                          -> data: object or null
 *   POST createTicket        form: user_id, subject, message, order_id, conversation_id
 *                            or, with pictures, multipart with those five in the query and
 *                            parts images[] (one per file)                 -> data: UtilModel {ticket_id}
 *   POST clientCancelOrder   form: order_id, reason                        -> data: object or null
 *   POST rateStore           form: store_id, rate, comment                 -> data: object or null
 *   POST ratUser             form: user_id, rate, comment                  -> data: object or null
 *   POST balancePayInvoice   form: order_id                                -> data: object or null
 * Headers on every call: lang, Authorization ("Bearer  <token>"). Envelope {value, msg, data};
 * the calls marked "object or null" count as done when value is "1" (or "2").
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ConversationEndPoint {

    @FormUrlEncoded
    @POST("getConversation")
    fun onGetConversation(@Field("conversation_id") conversation_id: String): Deferred<GeneralResponse<ConversationModel>>

    @Multipart
    @POST("uploadChatFile")
    fun onUploadChatFile(@Part file: MultipartBody.Part): Deferred<GeneralResponse<UtilModel>>

    /**
     * A null payment type is left out of the form.
     */
    @FormUrlEncoded
    @POST("paymentChange")
    fun onPaymentChange(@Field("order_id") order_id: Int?,
                        @Field("payment_type") payment_type: String?): Deferred<GeneralResponse<UtilModel>>

    @Multipart
    @POST("makeBill")
    fun onMakeBill(@Query("order_id") order_id: String,
                   @Query("price") price: String,
                   @Query("order_price") order_price: String,
                   @Part image: MultipartBody.Part): Deferred<GeneralResponse<UtilModel>>

    @FormUrlEncoded
    @POST("createTicket")
    fun onCreateTicket(@Field("user_id") user_id: Int,
                       @Field("subject") subject: String,
                       @Field("message") message: String,
                       @Field("order_id") order_id: String,
                       @Field("conversation_id") conversation_id: String): Deferred<GeneralResponse<UtilModel>>

    /**
     * Multipart variant: the text values go in the query string and each picture is an images[]
     * part.
     */
    @Multipart
    @POST("createTicket")
    fun onCreateTicket(@Query("user_id") user_id: Int,
                       @Query("subject") subject: String,
                       @Query("message") message: String,
                       @Query("order_id") order_id: String,
                       @Query("conversation_id") conversation_id: String,
                       @Part images: List<MultipartBody.Part>): Deferred<GeneralResponse<UtilModel>>

    @FormUrlEncoded
    @POST("clientCancelOrder")
    fun onClientCancelOrder(@Field("order_id") order_id: Int?,
                            @Field("reason") reason: Int): Deferred<GeneralResponse<UtilModel>>

    @FormUrlEncoded
    @POST("rateStore")
    fun onRateStore(@Field("store_id") store_id: Int?,
                    @Field("rate") rate: String,
                    @Field("comment") comment: String): Deferred<GeneralResponse<UtilModel>>

    @FormUrlEncoded
    @POST("ratUser")
    fun onRatUser(@Field("user_id") user_id: Int?,
                  @Field("rate") rate: String,
                  @Field("comment") comment: String): Deferred<GeneralResponse<UtilModel>>

    @FormUrlEncoded
    @POST("balancePayInvoice")
    fun onBalancePayInvoice(@Field("order_id") order_id: Int?): Deferred<GeneralResponse<UtilModel>>
}
