/*
 * Shows the waiting screen of the Wi-Fi flow. After logging the step, it puts the SSID from the
 * shared view model into a formatted message and starts the progress animation.
 */
package com.selrotro.selrotro.features.main.wifi.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.logEvent
import app.databinding.WifiProgressStateBinding

class WifiProgressStateFragment : BaseWifiFragment<WifiProgressStateBinding>() {
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): WifiProgressStateBinding =
        WifiProgressStateBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEvent("Wifi Flow: started WifiConfigurationProgressStateFragment")
        // networkInfo.first is the same value the password screen prefills into its SSID field,
        // inserted into the wifi_accept_device_message format string.
        binding.messageText.text = StringResolver.getFormattedString(requireActivity(),
            R.string.wifi_accept_device_message,
            viewModel.networkInfo.first)
        binding.progressView.playAnimation()
    }

}
