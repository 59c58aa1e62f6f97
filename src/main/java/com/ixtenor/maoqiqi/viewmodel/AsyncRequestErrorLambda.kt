/*
 * Holds one failed request's job id and exception, and when invoked sends them to exactly one
 * handler.
 */
package com.ixtenor.maoqiqi.viewmodel

import androidx.lifecycle.ViewModel

/**
 * 请求出错时调用 error 回调，未设置 error 时交给 errorHandler 处理
 */
internal class AsyncRequestErrorLambda(
    private val error: RequestErrorCallBack?,
    private val viewModel: ViewModel,
    private val jobId: String,
    private val e: Exception,
) {
    suspend operator fun invoke() {
        // With no error callback, the view model's errorHandler receives the failure instead.
        if (error == null) {
            viewModel.errorHandler(jobId, e)
        } else {
            error.onError(jobId, e)
        }
    }
}
