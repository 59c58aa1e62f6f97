package com.ixtenor.maoqiqi.viewmodel

/**
 * 请求返回的数据为 null
 */
class ResultDataNullException(message: String) : Exception(message)
