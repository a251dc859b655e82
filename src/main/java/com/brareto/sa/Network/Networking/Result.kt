package com.brareto.sa.Network.Networking

/**
 * Outcome of one server call, as BaseRepository reads it: the parsed data, a failure, or the
 * server's message with its success flag.
 */
sealed class Result<out T : Any> {
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
    data class alert(val msg: String, val succes: Boolean) : Result<Nothing>()
}
