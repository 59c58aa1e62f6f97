/*
 * Base ViewModel with two string LiveData fields. Each carries a job id whenever loading for that
 * job should start or stop.
 */
package com.ixtenor.maoqiqi.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 带加载状态的 ViewModel：showLoading、hiddenLoading 的值为任务Id，由 RequestFragment 观察
 */
open class RequestViewModel : ViewModel() {
    val showLoading = MutableLiveData<String>()
    val hiddenLoading = MutableLiveData<String>()
}
