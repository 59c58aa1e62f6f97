package com.ixtenor.maoqiqi.viewmodel

import android.os.Looper
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** A wrapper as an app's API returns it: code 0 is success. */
class Wrapper<R : Any>(private val code: Int, private val msg: String?, private val data: R) :
    ResponseResultData<R> {
    override fun isSuccess() = code == 0
    override fun getResponseErrorCode() = code
    override fun getResponseErrorMsg() = msg
    override fun getResponseResultData() = data
}

/** Records what reaches an error callback. */
class Errors : RequestErrorCallBack {
    val received = mutableListOf<Pair<String, Exception>>()

    override fun onError(url: String, e: Exception) {
        received += url to e
    }
}

/** Waits for the request's IO work, then runs what it handed to the main thread. */
fun Job.finish() {
    // Blocks until the job completes.
    runBlocking { join() }
    // Robolectric runs queued main-looper tasks only when idled; this runs the callbacks before
    // the test asserts.
    shadowOf(Looper.getMainLooper()).idle()
}
