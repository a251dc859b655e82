package com.brareto.sa.Network.Extentions

import com.brareto.sa.Network.Networking.ApiClient
import com.brareto.sa.Network.Repository.AuthRepositry
import com.brareto.sa.Network.Repository.ConversationRepositry
import com.brareto.sa.Network.Repository.DelegateRepositry
import com.brareto.sa.Network.Repository.GeneralRepositry
import com.brareto.sa.Network.Repository.HomeRepositry
import com.brareto.sa.Network.Repository.OrdersRepository
import com.brareto.sa.Network.Repository.UserRepositry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/*
 * One repository per area, each over its ApiClient endpoint, created on first use.
 */

val authRepositry by lazy { AuthRepositry(ApiClient.authApi) }

val generalRepositry by lazy { GeneralRepositry(ApiClient.generalApi) }

val userRepositry by lazy { UserRepositry(ApiClient.userApi) }

val homeRepositry by lazy { HomeRepositry(ApiClient.homeApi) }

val ordersRepository by lazy { OrdersRepository(ApiClient.order_api) }

val delegateRepositry by lazy { DelegateRepositry(ApiClient.delegateApi) }

val conversationRepositry by lazy { ConversationRepositry(ApiClient.convApi) }

/**
 * Coroutine scope on the main thread for fragments and dialogs, which have no scope of their own.
 * Its supervisor job keeps one failed call from cancelling the others.
 */
val scope: CoroutineScope = MainScope()
