/*
 * Routes a view model's loading show and hide events, each tagged with a job id, into overridable
 * subclass hooks.
 */
package com.ixtenor.maoqiqi.viewmodel

import androidx.fragment.app.Fragment

abstract class RequestFragment : Fragment() {

    /**
     * Reads viewLifecycleOwner, so call only while the view exists, such as in onViewCreated;
     * observers end with the view.
     */
    protected fun initViewModel(viewModel: RequestViewModel) {
        viewModel.showLoading.observe(viewLifecycleOwner) { jobId ->
            showLoading(viewModel, jobId)
        }
        viewModel.hiddenLoading.observe(viewLifecycleOwner) { jobId ->
            hiddenLoading(viewModel, jobId)
        }
    }

    // Loading hooks for subclasses; no-op by default.
    protected open fun showLoading(viewModel: RequestViewModel, jobId: String) {
    }

    protected open fun hiddenLoading(viewModel: RequestViewModel, jobId: String) {
    }

}
