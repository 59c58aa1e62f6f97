/*
 * Wraps an optional third suspend request, which yields null when no block was given.
 */
package com.ixtenor.maoqiqi.viewmodel

/**
 * 执行第三个请求并返回结果，未设置时结果为 null
 */
internal class AsyncRequestApi3Lambda(
    private val block3: (suspend () -> Any?)?,
) {
    suspend operator fun invoke() = block3?.invoke()
}
