/*
 * Presents a static screen with two buttons that pass on to the viewModel: scan again calls
 * scanAgain and help calls restartFlow. Unlike the other Wi-Fi screens, it sets no texts in code
 * and observes nothing.
 */
package com.selrotro.selrotro.features.main.wifi.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrotro.selrotro.extensions.logEvent
import app.databinding.WifiNothingFoundBinding

class WifiNothingFoundFragment : BaseWifiFragment<WifiNothingFoundBinding>() {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WifiNothingFoundBinding =
        WifiNothingFoundBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logEvent("Wifi Flow: started WifiConfigurationNothingFoundFragment")

        initEmptyState()
        setupListeners()
    }

    private fun initEmptyState() {
    }

    private fun setupListeners() {
        binding.buttonLayout.scanAgainButton.setOnClickListener(::onScanAgainClicked)
        binding.buttonLayout.helpButton.setOnClickListener(::onHelpClicked)
    }

    private fun onScanAgainClicked(view: View) {
        viewModel.scanAgain()
    }

    /**
     * Help uses the same restartFlow call as the no-internet screen's retry.
     */
    private fun onHelpClicked(view: View) {
        viewModel.restartFlow()
    }
}
