/*
 * Wraps the first suspend request so callers can run it like a function.
 */
package com.ixtenor.maoqiqi.viewmodel

/**
 * 执行第一个请求并返回结果
 */
internal class AsyncRequestApi1Lambda(
    private val block1: suspend () -> Any?,
) {
    suspend operator fun invoke() = block1()
}
