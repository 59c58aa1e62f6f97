package com.ixtenor.maoqiqi.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import retrofit2.Call

//-----------LiveData-----------

/**
 * 数据请求
 * [jobId] 任务Id
 * [result] 将结果返回给UI
 * [delayTime] 延时毫秒数
 * [error] 统一异常处理回调
 * [block] 任务详情
 */
@ExperimentalCoroutinesApi
@JvmOverloads
fun <T> ViewModel.callRequest(
    jobId: String,
    result: MutableLiveData<T>,
    delayTime: Long = 0L,
    error: RequestErrorCallBack? = null,
    block: suspend () -> Call<T>
): Job {
    // Uses value rather than postValue, so the success callback must run on the main thread;
    // LiveData's setValue throws when called from any other thread. Each result replaces the
    // previous value, and observers see only the latest one.
    return callRequest(
        jobId, block, delayTime, error,
        {
            //把值设置给LiveData
            result.value = it
        })
}

/**
 * 数据请求
 * [jobId] 任务Id
 * [result] 将结果返回给UI
 * [delayTime] 延时毫秒数
 * [error] 统一异常处理回调
 * [block] 任务详情
 */
@ExperimentalCoroutinesApi
@JvmOverloads
fun <T : ResponseResultData<R>, R> ViewModel.callRequestResultData(
    jobId: String,
    result: MutableLiveData<R>,
    delayTime: Long = 0L,
    error: RequestErrorCallBack? = null,
    block: suspend () -> Call<T>
): Job {
    // Only the unwrapped R payload reaches the LiveData, not the ResponseResultData wrapper. This
    // assignment has the same main-thread requirement as above.
    return callRequestResultData(
        jobId, block, delayTime, error,
        {
            //把值设置给LiveData
            result.value = it
        })
}

//-----------LiveData-----------
