/*
 * Exercises the suspend-block request helpers on a plain ViewModel with no network, using blocks
 * that return values, throw or yield null. Each job is finished before its results are checked.
 * The tests cover thread hand-off and the delay, where errors are routed, ResponseResultData
 * unwrapping, parallel blocks combined in argument order, and the LiveData overloads.
 */
package com.ixtenor.maoqiqi.viewmodel

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.delay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ViewModelRequestTest {
    private val viewModel = object : ViewModel() {}
    private val errors = Errors()

    /**
     * An unchecked cast lets a block hand null to a helper whose type says the result cannot be
     * null, so the null-data path can be reached.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> missing(): T = null as T

    @Test
    fun requestRunsBlockOffMainAfterDelayAndHandsResultToSuccessOnMain() {
        val got = mutableListOf<Boolean>()
        val start = System.currentTimeMillis()
        // The block reports whether it runs on the main looper. The test expects false for the
        // block and true inside success, and at least 100 ms elapsed because of delayTime.
        viewModel.request("job", { Looper.myLooper() == Looper.getMainLooper() }, delayTime = 100) {
            got += listOf(it, Looper.myLooper() == Looper.getMainLooper())
        }.finish()
        assertEquals(listOf(false, true), got)
        assertTrue(System.currentTimeMillis() - start >= 100)
        // ShadowLog captures android.util.Log output, and exactly one line starting with
        // elapsedTime is expected under tag ViewModelRequest.
        assertTrue(ShadowLog.getLogsForTag("ViewModelRequest").single().msg.startsWith("elapsedTime:"))
    }

    @Test
    fun requestErrorGoesToCallbackElseToViewModel() {
        val boom = IllegalStateException("boom")
        viewModel.request<Unit>("callback", { throw boom }, error = errors) { fail() }.finish()
        // This ViewModel implements RequestErrorCallBack by delegating to errors. With no error
        // argument, the failure is expected to reach the same recorder through the view model
        // itself.
        object : ViewModel(), RequestErrorCallBack by errors {}
            .request<Unit>("viewModel", { throw boom }) { fail() }.finish()
        assertEquals(listOf("callback" to boom, "viewModel" to boom), errors.received)
    }

    @Test
    fun requestResultDataUnwrapsOrReports() {
        val got = mutableListOf<String>()
        viewModel.requestResultData("ok", { Wrapper(0, null, "data") }) { got += it }.finish()
        viewModel.requestResultData("failed", { Wrapper(7, "bad", "detail") }, error = errors) {
            got += it
        }.finish()
        // A null wrapper is expected to end as ResultDataNullException at the error callback. The
        // code 7 wrapper above instead yields an ApiException with its code, message and data.
        viewModel.requestResultData("null", { missing<Wrapper<String>>() }, error = errors) {
            got += it
        }.finish()
        assertEquals(listOf("data"), got)
        assertEquals(listOf("failed", "null"), errors.received.map { it.first })
        val failed = errors.received[0].second as ApiException
        assertEquals(listOf(7, "bad", listOf("detail")), listOf(failed.errorCode, failed.errorMsg, failed.data.toList()))
        assertTrue(errors.received[1].second is ResultDataNullException)
    }

    @Test
    fun asyncRequestCallsSuccessOnceWithResultsInBlockOrder() {
        val got = mutableListOf<List<Any?>>()
        // The first block delays 50 ms, so it completes last. Success must still get (1, "b"),
        // showing that order follows the arguments, not completion.
        viewModel.asyncRequest("two", { delay(50); 1 }, { "b" }) { a, b -> got += listOf(a, b) }.finish()
        viewModel.asyncRequest("three", { 1 }, { delay(50); "b" }, { 3L }) { a, b, c ->
            got += listOf(a, b, c)
        }.finish()
        assertEquals(listOf(listOf(1, "b"), listOf(1, "b", 3L)), got)
    }

    @Test
    fun asyncRequestFailureTakesErrorRouting() {
        // One throwing block is enough to skip success, and the exception reaches errors with its
        // message intact.
        viewModel.asyncRequest("job", { 1 }, { throw IllegalStateException("boom") }, error = errors) { _, _ ->
            fail()
        }.finish()
        val (jobId, e) = errors.received.single()
        assertEquals(listOf("job", "boom"), listOf(jobId, e.message))
    }

    @Test
    fun asyncRequestResultDataUnwrapsOrReportsFirstFailure() {
        val got = mutableListOf<List<Any?>>()
        viewModel.asyncRequestResultData("two", { Wrapper(0, null, 1) }, { Wrapper(0, null, "b") }) { a, b ->
            got += listOf(a, b)
        }.finish()
        viewModel.asyncRequestResultData("three", { Wrapper(0, null, 1) }, { Wrapper(0, null, "b") },
            { Wrapper(0, null, 3L) }) { a, b, c -> got += listOf(a, b, c) }.finish()
        // Both the second and third wrappers fail, yet only one error is recorded for this job,
        // and it is the code 5 one from the earlier argument.
        viewModel.asyncRequestResultData("failed", { Wrapper(0, null, 1) }, { Wrapper(5, "second", 2) },
            { Wrapper(6, "third", 3) }, error = errors) { _, _, _ -> fail() }.finish()
        // A null second result ends the job with ResultDataNullException instead of calling
        // success.
        viewModel.asyncRequestResultData("missing", { Wrapper(0, null, 1) }, { missing<Wrapper<Int>>() },
            error = errors) { _, _ -> fail() }.finish()
        assertEquals(listOf(listOf(1, "b"), listOf(1, "b", 3L)), got)
        assertEquals(listOf("failed", "missing"), errors.received.map { it.first })
        val failed = errors.received[0].second as ApiException
        assertEquals(listOf(5, "second", listOf(2)), listOf(failed.errorCode, failed.errorMsg, failed.data.toList()))
        assertTrue(errors.received[1].second is ResultDataNullException)
    }

    @Test
    fun liveDataFormsSetTheValue() {
        val plain = MutableLiveData<String?>()
        val unwrapped = MutableLiveData<String?>()
        // Both LiveData overloads are expected to leave the result as the target's value once the
        // main looper has run.
        viewModel.request("plain", plain) { "value" }.finish()
        viewModel.requestResultData("wrapped", unwrapped) { Wrapper(0, null, "data") }.finish()
        assertEquals(listOf("value", "data"), listOf(plain.value, unwrapped.value))
    }
}
