/*
 * Drives the Retrofit Call-based request helpers on a plain ViewModel against a local
 * MockWebServer, finishing each job before checking what reached its success or error callback.
 * The tests cover single calls, unwrapping of ResponseResultData bodies, parallel calls handed
 * over in argument order, the LiveData overloads and HTTP errors. JUnit builds a new instance per
 * test, so each test gets its own server, API and error recorder, and the server is shut down
 * after each test.
 */
package com.ixtenor.maoqiqi.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ViewModelCallRequestTest {
    interface Api {
        @GET("text/{value}")
        fun text(@Path("value") value: String): Call<String>

        @GET("wrapped/{code}/{value}")
        fun wrapped(@Path("code") code: Int, @Path("value") value: String): Call<Wrapper<String>>

        @GET("status/{code}")
        fun status(@Path("code") code: Int): Call<String?>
    }

    /** Answers by path, so that calls made in parallel get their own responses. */
    private val server = MockWebServer().apply {
        // A custom dispatcher replaces the default queue of enqueued responses, which would be
        // served in arrival order and could give parallel calls each other's answers.
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The path begins with a slash, so index 0 is empty: /wrapped/3/b splits into "",
                // "wrapped", "3", "b".
                val path = request.path!!.split("/")
                // text answers its value as a JSON string literal, and wrapped answers the code,
                // msg as "m" plus the code, and the data. Any other first segment answers with the
                // status code from the path and no body.
                return when (path[1]) {
                    "text" -> MockResponse().setBody("\"${path[2]}\"")
                    "wrapped" -> MockResponse().setBody("""{"code":${path[2]},"msg":"m${path[2]}","data":"${path[3]}"}""")
                    else -> MockResponse().setResponseCode(path[2].toInt())
                }
            }
        }
    }
    /**
     * Gson turns the quoted text body into a String and the wrapped body into a Wrapper through
     * its private fields.
     */
    private val api = Retrofit.Builder().baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)
    private val viewModel = object : ViewModel() {}
    private val errors = Errors()

    @After
    fun stopServer() = server.shutdown()

    @Test
    fun callRequestHandsBodyOrNullToSuccess() {
        val got = mutableListOf<String?>()
        viewModel.callRequest("text", { api.text("a") }) { got += it }.finish()
        // Retrofit gives a 204 response a null body, so the success callback is expected to
        // receive null here.
        viewModel.callRequest("no content", { api.status(204) }) { got += it }.finish()
        assertEquals(listOf("a", null), got)
    }

    @Test
    fun callRequestResultDataUnwrapsOrReports() {
        val got = mutableListOf<String>()
        viewModel.callRequestResultData("ok", { api.wrapped(0, "a") }) { got += it }.finish()
        // Code 3 is not 0, so isSuccess is false, and the helper is expected to pass an
        // ApiException to errors instead of calling success.
        viewModel.callRequestResultData("failed", { api.wrapped(3, "b") }, error = errors) { got += it }.finish()
        assertEquals(listOf("a"), got)
        val (jobId, e) = errors.received.single()
        e as ApiException
        // For /wrapped/3/b the server sent code 3, msg m3 and data b, so the exception must carry
        // exactly those alongside the job id.
        assertEquals(listOf("failed", 3, "m3", listOf("b")), listOf(jobId, e.errorCode, e.errorMsg, e.data.toList()))
    }

    @Test
    fun asyncCallRequestsHandBodiesInCallOrder() {
        val got = mutableListOf<List<Any?>>()
        viewModel.asyncCallRequest("two", { api.text("a") }, { api.text("b") }) { a, b -> got += listOf(a, b) }
            .finish()
        // The 204 in the middle yields null, and the expected list shows it keeps its position
        // rather than being dropped.
        viewModel.asyncCallRequest("three", { api.text("a") }, { api.status(204) }, { api.text("c") }) { a, b, c ->
            got += listOf(a, b, c)
        }.finish()
        viewModel.asyncCallRequestResultData("wrapped two", { api.wrapped(0, "a") }, { api.wrapped(0, "b") }) { a, b ->
            got += listOf(a, b)
        }.finish()
        viewModel.asyncCallRequestResultData("wrapped three", { api.wrapped(0, "a") }, { api.wrapped(0, "b") },
            { api.wrapped(0, "c") }) { a, b, c -> got += listOf(a, b, c) }.finish()
        assertEquals(listOf(listOf("a", "b"), listOf("a", null, "c"), listOf("a", "b"), listOf("a", "b", "c")), got)
    }

    @Test
    fun liveDataFormsSetTheValue() {
        val text = MutableLiveData<String>()
        val data = MutableLiveData<String>()
        // The LiveData overloads take the target before the trailing request lambda and set its
        // value in place of a success callback.
        viewModel.callRequest("text", text) { api.text("a") }.finish()
        viewModel.callRequestResultData("wrapped", data) { api.wrapped(0, "b") }.finish()
        assertEquals(listOf("a", "b"), listOf(text.value, data.value))
    }

    @Test
    fun httpErrorReachesErrorRouting() {
        // 404 makes Retrofit raise an HttpException, which is expected at the error callback,
        // while fail() breaks the test if success is reached.
        viewModel.callRequest("missing", { api.status(404) }, error = errors) { fail() }.finish()
        assertEquals(404, (errors.received.single().second as HttpException).code())
    }
}
