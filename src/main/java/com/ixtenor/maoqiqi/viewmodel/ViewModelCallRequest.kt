/*
 * Adapts Retrofit Call factories to the ViewModel request helpers. Each function wraps its
 * factories in suspend lambdas that build the Call and await it, then hands them with the same
 * jobId, delayTime, error and success to request, requestResultData, asyncRequest or
 * asyncRequestResultData. It returns the Job those give back. Plain variants await with
 * awaitNullable; ResultData variants use Retrofit's await.
 */
package com.ixtenor.maoqiqi.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import retrofit2.Call
import retrofit2.await

/**
 * Retrofit's await for a body that may be null, such as a 204's: the null is the result.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun <T> Call<T>.awaitNullable(): T = (this as Call<Any?>).await() as T

/**
 * T has no bound, so awaitNullable lets a null body reach success as null rather than throwing;
 * success must allow for that.
 */
@ExperimentalCoroutinesApi
@JvmOverloads
fun <T> ViewModel.callRequest(
    jobId: String,
    block: suspend () -> Call<T>,
    delayTime: Long = 0L,
    error: RequestErrorCallBack? = null,
    success: (T) -> Unit
): Job =
    request(jobId, { block().awaitNullable() }, delayTime, error, success)

/**
 * T is bounded by ResponseResultData, so await takes its non-null form and a missing body throws
 * instead of reaching success, which receives R rather than the wrapper.
 */
@ExperimentalCoroutinesApi
@JvmOverloads
fun <T : ResponseResultData<R>, R> ViewModel.callRequestResultData(
    jobId: String,
    block: suspend () -> Call<T>,
    delayTime: Long = 0L,
    error: RequestErrorCallBack? = null,
    success: (R) -> Unit
): Job =
    requestResultData(jobId, { block().await() }, delayTime, error, success)

/**
 * The third result passes through a cast to T3 before success; the cast is unchecked because T3 is
 * erased, hence the suppression.
 */
@Suppress("UNCHECKED_CAST")
@ExperimentalCoroutinesApi
@JvmOverloads
fun <T1, T2, T3> ViewModel.asyncCallRequest(
    jobId: String,
    block1: suspend () -> Call<T1>,
    block2: suspend () -> Call<T2>,
    block3: suspend () -> Call<T3>,
    delayTime: Long = 0L,
    error: RequestErrorCallBack? = null,
    success: (T1, T2, T3) -> Unit
): Job =
    asyncRequest(
        jobId,
        { block1().awaitNullable() },
        { block2().awaitNullable() },
        { block3().awaitNullable() },
        delayTime,
        error
    ) { resp1, resp2, resp3 -> success(resp1, resp2, resp3 as T3) }

/**
 * With two calls the types match asyncRequest's callback directly, so success is passed through
 * without a cast.
 */
@ExperimentalCoroutinesApi
@JvmOverloads
fun <T1, T2> ViewModel.asyncCallRequest(
    jobId: String,
    block1: suspend () -> Call<T1>,
    block2: suspend () -> Call<T2>,
    delayTime: Long = 0L,
    error: RequestErrorCallBack? = null,
    success: (T1, T2) -> Unit
): Job =
    asyncRequest(
        jobId,
        { block1().awaitNullable() },
        { block2().awaitNullable() },
        delayTime,
        error,
        success
    )

/**
 * Every body must be non-null, as in callRequestResultData; the third value is cast to R3
 * unchecked before success.
 */
@Suppress("UNCHECKED_CAST")
@ExperimentalCoroutinesApi
@JvmOverloads
fun <T1 : ResponseResultData<R1>, R1, T2 : ResponseResultData<R2>, R2, T3 : ResponseResultData<R3>, R3> ViewModel.asyncCallRequestResultData(
    jobId: String,
    block1: suspend () -> Call<T1>,
    block2: suspend () -> Call<T2>,
    block3: suspend () -> Call<T3>,
    delayTime: Long = 0L,
    error: RequestErrorCallBack? = null,
    success: (R1, R2, R3) -> Unit
): Job =
    asyncRequestResultData(
        jobId,
        { block1().await() },
        { block2().await() },
        { block3().await() },
        delayTime,
        error
    ) { resp1, resp2, resp3 -> success(resp1, resp2, resp3 as R3) }

/**
 * As with the two-call asyncCallRequest, success is forwarded without a cast.
 */
@ExperimentalCoroutinesApi
@JvmOverloads
fun <T1 : ResponseResultData<R1>, R1, T2 : ResponseResultData<R2>, R2> ViewModel.asyncCallRequestResultData(
    jobId: String,
    block1: suspend () -> Call<T1>,
    block2: suspend () -> Call<T2>,
    delayTime: Long = 0L,
    error: RequestErrorCallBack? = null,
    success: (R1, R2) -> Unit
): Job =
    asyncRequestResultData(
        jobId,
        { block1().await() },
        { block2().await() },
        delayTime,
        error,
        success
    )
