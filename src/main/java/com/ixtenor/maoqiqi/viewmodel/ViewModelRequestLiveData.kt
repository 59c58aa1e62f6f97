package com.ixtenor.maoqiqi.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job

/**
 * 发起请求数据
 * <p>
 * @param jobId 请求id
 * @param result 存放结果
 * @param delayTime 延迟时间
 * @param error 错误回调
 * @param block 请求方法
 */
@Suppress("unused")
@JvmOverloads
fun <T> ViewModel.request(jobId: String,
                          result: MutableLiveData<T?>,
                          delayTime: Long = 0,
                          error: RequestErrorCallBack? = null,
                          block: suspend () -> T?): Job =
    request(jobId, block, delayTime,
        error,
        { result.value = it })

/**
 * 请求数据，返回结果为通用返回结构的数据
 *
 * @param jobId 请求id
 * @param result 存放结果
 * @param delayTime 延迟时间
 * @param error 错误回调
 * @param block 请求方法
 */
@Suppress("unused")
@JvmOverloads
fun <T : ResponseResultData<R>, R : Any> ViewModel.requestResultData(jobId: String,
                                                                     result: MutableLiveData<R?>,
                                                                     delayTime: Long = 0,
                                                                     error: RequestErrorCallBack? = null,
                                                                     block: suspend () -> T?): Job =
    requestResultData(jobId, block, delayTime, error) { result.value = it }
