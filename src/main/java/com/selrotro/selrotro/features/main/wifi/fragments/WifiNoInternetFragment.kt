/*
 * Shows a fixed no-internet screen with an icon and texts resolved through StringResolver. It
 * offers two exits: retry, which calls restartFlow on the viewModel, and cancel, which calls
 * cancel. It observes nothing, so the content stays as it was bound in onViewCreated.
 */
package com.selrotro.selrotro.features.main.wifi.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.logEvent
import app.databinding.WifiNoInternetBinding

class WifiNoInternetFragment : BaseWifiFragment<WifiNoInternetBinding>() {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WifiNoInternetBinding =
        WifiNoInternetBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logEvent("Wifi Flow: started WifiConfigurationNoInternetFragment")

        bindTexts()
        setupListeners()
    }

    private fun bindTexts() {
        binding.retryLayout.retryButton.setText(
            StringResolver.resolve(requireActivity(), R.string.try_again)
        )
        binding.titleText.setText(
            StringResolver.resolve(requireActivity(), R.string.no_internet_title)
        )
        binding.subtitleText.setText(
            StringResolver.resolve(requireActivity(), R.string.no_internet_desc)
        )
        // The image is the only visual set from a drawable; every text comes from StringResolver
        // with the activity as its context.
        binding.iconImage.setImageResource(
            R.drawable.bg_no_internet
        )
        binding.cancelLayout.cancelText.setText(
            StringResolver.resolve(requireActivity(), R.string.wifi_choose_title)
        )
    }

    private fun setupListeners() {
        binding.retryLayout.retryButton.setOnClickListener(::onRetryClicked)
        binding.cancelLayout.cancelButton.setOnClickListener(::onCancelClicked)
    }

    private fun onRetryClicked(view: View) {
        // Retry here calls restartFlow, not the retryScan that the scan screen's retry uses.
        viewModel.restartFlow()
    }

    private fun onCancelClicked(view: View) {
        viewModel.cancel()
    }
}
