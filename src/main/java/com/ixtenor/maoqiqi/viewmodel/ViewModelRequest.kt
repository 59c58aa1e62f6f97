/*
 * Runs suspend request blocks in viewModelScope on the IO dispatcher and hands their results or
 * exceptions back on the Main dispatcher. request and asyncRequest do the launching, timing and
 * exception catching. The ResultData variants wrap them and turn a response that is null, or whose
 * isSuccess() is false, into an error. Errors go to the explicit error callback when one is
 * passed; otherwise they go to errorHandler, which forwards only when the ViewModel itself
 * implements RequestErrorCallBack.
 */
package com.ixtenor.maoqiqi.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtenor.maoqiqi.log.LogUtils
import com.ixtenor.maoqiqi.log.LogUtils.LogInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.system.measureTimeMillis

/**
 * 描述：ViewModel请求扩展
 */
private val logInfo = LogInfo("ViewModelRequest")

/**
 * One instance is built once and reused for every null-response report, so every receiver gets the
 * same object.
 */
private val noResultData =
    ResultDataNullException("ResultData was null but resp type was declared as non-null")

/**
 * 异常捕获，若为RequestErrorCallBack接口实例则执行相关方法
 */
internal fun ViewModel.errorHandler(jobId: String, e: Exception) {
    // A ViewModel that does not implement RequestErrorCallBack gets no notification, and the
    // exception goes no further here.
    when (this) {
        is RequestErrorCallBack -> onError(jobId, e)
    }
}

@JvmOverloads
fun <T> ViewModel.request(
    jobId: String,
    block: suspend () -> T,
    delayTime: Long = 0L,
    error: RequestErrorCallBack? = null,
    success: (T) -> Unit
): Job = viewModelScope.launch(Dispatchers.IO) {
    try {
        // The delay runs before timing starts, so the logged time covers only block.
        if (delayTime != 0L) delay(delayTime)
        val elapsedTime = measureTimeMillis {
            val resp = block()
            // success is posted as a separate coroutine on Main, so the callback runs on the main
            // thread while this IO coroutine goes on to log.
            viewModelScope.launch(Dispatchers.Main) {
                success(resp)
            }
        }
        LogUtils.e(logInfo, "elapsedTime:$elapsedTime")
    } catch (e: Exception) {
        e.printStackTrace()
        viewModelScope.launch(Dispatchers.Main) {
            // The passed callback takes precedence, and errorHandler is used only when error is
            // null.
            error?.onError(jobId, e) ?: errorHandler(jobId, e)
        }
    }
}

/**
 * Builds on request and unwraps responseResultData on success. A null response is reported as
 * noResultData and a failed one as an ApiException, with the same precedence between error and
 * errorHandler.
 */
@JvmOverloads
fun <T: ResponseResultData<R>, R> ViewModel.requestResultData(
    jobId: String,
    block: suspend () -> T?,
    delayTime: Long = 0L,
    error: RequestErrorCallBack? = null,
    success: (R) -> Unit
): Job = request(jobId, block, delayTime, error) { resp: T? ->
    resp?.let {
        // For example, a response whose isSuccess() is false with error code 500 reaches the
        // caller as ApiException(500, msg, data), and success is not called.
        if (it.isSuccess()) success(it.responseResultData)
        else {
            val apiException = ApiException(it.responseErrorCode, it.responseErrorMsg, it.responseResultData)
            error?.onError(jobId, apiException) ?: errorHandler(jobId, apiException)
        }
    } ?: error?.onError(jobId, noResultData) ?: errorHandler(jobId, noResultData)
}

@JvmOverloads
fun <T1, T2, T3> ViewModel.asyncRequest(
    jobId: String,
    block1: suspend () -> T1,
    block2: suspend () -> T2,
    block3: (suspend () -> T3)?,
    delayTime: Long = 0L,
    error: RequestErrorCallBack? = null,
    success: (T1, T2, T3?) -> Unit
): Job = viewModelScope.launch(Dispatchers.IO) {
    try {
        val elapsedTime = measureTimeMillis {
            // Here the delay is inside the timed block, so the logged time includes it.
            if (delayTime != 0L) delay(delayTime)
            // The blocks run in parallel; a failed one cancels the others and is rethrown here, so it
            // reaches the catch below.
            val (resp1, resp2, resp3) = coroutineScope {
                val api1 = async { block1() }
                val api2 = async { block2() }
                // With no third block this yields null, which is why success takes T3?.
                val api3 = async { block3?.invoke() }
                Triple(api1.await(), api2.await(), api3.await())
            }
            viewModelScope.launch(Dispatchers.Main) {
                // All three results are in, so success sees them together.
                success(resp1, resp2, resp3)
            }
        }
        LogUtils.e(logInfo, "elapsedTime:$elapsedTime")
    } catch (e: Exception) {
        e.printStackTrace()
        viewModelScope.launch(Dispatchers.Main) {
            error?.onError(jobId, e) ?: errorHandler(jobId, e)
        }
    }
}

/**
 * Delegates with Nothing as T3 and a null third block, so the third result is always null and is
 * dropped.
 */
@JvmOverloads
fun <T1, T2> ViewModel.asyncRequest(
    jobId: String,
    block1: suspend () -> T1,
    block2: suspend () -> T2,
    delayTime: Long = 0L,
    error: RequestErrorCallBack? = null,
    success: (T1, T2) -> Unit
): Job = asyncRequest<T1, T2, Nothing>(jobId, block1, block2, null, delayTime, error) { resp1, resp2, _ ->
    success(resp1, resp2)
}

/**
 * If any expected response is null, noResultData is reported. Otherwise the first response whose
 * isSuccess() is false becomes the ApiException. For example, if resp1 succeeds and resp2 fails,
 * resp2's code and message are reported and resp3 is not checked.
 */
@JvmOverloads
fun <T1: ResponseResultData<R1>, R1, T2: ResponseResultData<R2>, R2, T3: ResponseResultData<R3>, R3> ViewModel.asyncRequestResultData(
    jobId: String,
    block1: suspend () -> T1,
    block2: suspend () -> T2,
    block3: (suspend () -> T3)?,
    delayTime: Long = 0L,
    error: RequestErrorCallBack? = null,
    success: (R1, R2, R3?) -> Unit
): Job = asyncRequest(
    jobId,
    block1,
    block2,
    block3,
    delayTime,
    error
) { resp1: T1?, resp2: T2?, resp3: T3? ->
    if (resp1 != null && resp2 != null && (block3 == null || resp3 != null)) {
        // the first failed response is reported as an ApiException
        val resp: ResponseResultData<*> = when {
            !resp1.isSuccess() -> resp1
            !resp2.isSuccess() -> resp2
            // resp3 only counts when a third block was given; without one it is null and skipped.
            block3 != null && resp3 != null && !resp3.isSuccess() -> resp3
            else -> {
                success(resp1.responseResultData, resp2.responseResultData, resp3?.responseResultData)
                // Leaves the lambda so that the ApiException steps below run only for a failed
                // response.
                return@asyncRequest
            }
        }
        val apiException = ApiException(resp.responseErrorCode, resp.responseErrorMsg, resp.responseResultData)
        error?.onError(jobId, apiException) ?: errorHandler(jobId, apiException)
    } else {
        error?.onError(jobId, noResultData) ?: errorHandler(jobId, noResultData)
    }
}

/**
 * T1 and R1 are reused for the third type parameters only to satisfy the signature; block3 is
 * null, so the third value is ignored.
 */
@JvmOverloads
fun <T1: ResponseResultData<R1>, R1, T2: ResponseResultData<R2>, R2> ViewModel.asyncRequestResultData(
    jobId: String,
    block1: suspend () -> T1,
    block2: suspend () -> T2,
    delayTime: Long = 0L,
    error: RequestErrorCallBack? = null,
    success: (R1, R2) -> Unit
): Job = asyncRequestResultData<T1, R1, T2, R2, T1, R1>(
    jobId, block1, block2, null, delayTime, error
) { resp1, resp2, _ ->
    success(resp1, resp2)
}
