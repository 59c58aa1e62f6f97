/*
 * Wraps the second suspend request so callers can run it like a function.
 */
package com.ixtenor.maoqiqi.viewmodel

/**
 * 执行第二个请求并返回结果
 */
internal class AsyncRequestApi2Lambda(
    private val block2: suspend () -> Any?,
) {
    suspend operator fun invoke() = block2()
}
