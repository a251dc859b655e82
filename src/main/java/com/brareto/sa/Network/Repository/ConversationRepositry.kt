package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.NetworkEndpoint.ConversationEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import okhttp3.MultipartBody

/**
 * Calls made from an order's conversation: loading it, payment, bill, complaint ticket, cancel and
 * ratings. The action calls return the server message on success and null otherwise.
 */
class ConversationRepositry(val api: ConversationEndPoint) : BaseRepository() {

    suspend fun onGetConversation(conversationId: String) = safeApiCallData(
        call = { api.onGetConversation(conversationId).await() },
        errorMessage = "Error Fetching  Data")

    /**
     * Uploads a picture or voice note sent in the chat; the reply gives its stored name and address.
     */
    suspend fun onUploadChatFile(file: MultipartBody.Part) = safeApiCallData(
        call = { api.onUploadChatFile(file).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onPaymentChange(orderId: Int?, paymentType: String?) = safeApiCallRequest(
        call = { api.onPaymentChange(orderId, paymentType).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onMakeBill(orderId: String, price: String, orderPrice: String, image: MultipartBody.Part) = safeApiCallRequest(
        call = { api.onMakeBill(orderId, price, orderPrice, image).await() },
        errorMessage = "Error Fetching  Data")

    /**
     * Without pictures the form is sent; otherwise every picture goes as an images[] part.
     */
    suspend fun onCreateTicket(userId: Int, subject: String, message: String, orderId: String,
                               conversationId: String, images: List<MultipartBody.Part>) = safeApiCallData(
        call = {
            if (images.isEmpty()) api.onCreateTicket(userId, subject, message, orderId, conversationId).await()
            else api.onCreateTicket(userId, subject, message, orderId, conversationId, images).await()
        },
        errorMessage = "Error Fetching  Data")

    suspend fun onClientCancelOrder(orderId: Int?, reason: Int) = safeApiCallRequest(
        call = { api.onClientCancelOrder(orderId, reason).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onRateStore(storeId: Int?, rate: String, comment: String) = safeApiCallRequest(
        call = { api.onRateStore(storeId, rate, comment).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onRatUser(userId: Int?, rate: String, comment: String) = safeApiCallRequest(
        call = { api.onRatUser(userId, rate, comment).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onBalancePayInvoice(orderId: Int?) = safeApiCallRequest(
        call = { api.onBalancePayInvoice(orderId).await() },
        errorMessage = "Error Fetching  Data")
}
