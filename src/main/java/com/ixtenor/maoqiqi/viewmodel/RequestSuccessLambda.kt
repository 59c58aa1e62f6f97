/*
 * Stores a response with its success callback, so the callback gets the response only when this is
 * invoked.
 */
package com.ixtenor.maoqiqi.viewmodel

/**
 * 将请求结果回调给 success
 */
internal class RequestSuccessLambda(
    private val success: (Any?) -> Unit,
    private val resp: Any?,
) {
    suspend operator fun invoke() = success(resp)
}
