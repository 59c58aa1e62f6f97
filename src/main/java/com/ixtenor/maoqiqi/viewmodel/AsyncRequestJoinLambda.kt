/*
 * Collects the results of three started requests and hands them to success together.
 */
package com.ixtenor.maoqiqi.viewmodel

import kotlinx.coroutines.Deferred

/**
 * 依次等待三个请求的结果，再一起回调给 success
 */
internal class AsyncRequestJoinLambda(
    private val success: (r1: Any?, r2: Any?, r3: Any?) -> Unit,
    private val api1: Deferred<Any?>,
    private val api2: Deferred<Any?>,
    private val api3: Deferred<Any?>,
) {
    suspend operator fun invoke() {
        // The awaits run one after another, so success fires only once all three finish; a failed
        // Deferred rethrows its exception here and success is skipped.
        val resp1 = api1.await()
        val resp2 = api2.await()
        val resp3 = api3.await()
        success(resp1, resp2, resp3)
    }
}
