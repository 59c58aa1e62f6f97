/*
 * Attaches a RequestFragment subclass to a real activity under Robolectric, then posts a job id to
 * each of its model's two loading LiveData fields. The test expects the matching overridden hooks
 * to run in that order and to receive that same model instance.
 */
package com.ixtenor.maoqiqi.viewmodel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestFragmentTest {
    class LoadingFragment : RequestFragment() {
        val model = RequestViewModel()
        val calls = mutableListOf<String>()

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            View(inflater.context)

        /**
         * The model is registered only once the view exists, and the later LiveData updates are
         * expected to reach the hooks through this registration.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) = initViewModel(model)

        override fun showLoading(viewModel: RequestViewModel, jobId: String) {
            // Each record holds the job id and whether the hook got the very same model, so one
            // list comparison checks both.
            calls += "show $jobId ${viewModel === model}"
        }

        override fun hiddenLoading(viewModel: RequestViewModel, jobId: String) {
            calls += "hide $jobId ${viewModel === model}"
        }
    }

    @Test
    fun loadingHooksFollowTheViewModel() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = LoadingFragment()
        // commitNow runs the transaction synchronously, so onViewCreated has already registered
        // the model before the values are set below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.model.showLoading.value = "job"
        fragment.model.hiddenLoading.value = "job"
        assertEquals(listOf("show job true", "hide job true"), fragment.calls)
    }
}
