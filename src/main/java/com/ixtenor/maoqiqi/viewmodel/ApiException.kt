/*
 * Exception carrying an integer error code and extra data alongside its message.
 */
package com.ixtenor.maoqiqi.viewmodel

class ApiException(val errorCode: Int, val errorMsg: String?, vararg val data: Any) :
    Exception(errorMsg)
