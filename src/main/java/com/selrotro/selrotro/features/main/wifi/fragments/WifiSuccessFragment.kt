/*
 * Shows the final success screen of the Wi-Fi flow and reads nothing from the shared view model.
 * After logging the step, it sets a fixed success icon, title and message from resources.
 */
package com.selrotro.selrotro.features.main.wifi.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.logEvent
import app.databinding.WifiSuccessBinding

class WifiSuccessFragment : BaseWifiFragment<WifiSuccessBinding>() {
    /**
     * All content is static, so the screen looks the same however it was reached. The texts go
     * through StringResolver with the host activity as context.
     */
    private fun showSuccessContent() {
        binding.icon.setImageResource(R.drawable.success_indicator)
        binding.titleText.text = StringResolver.resolve(requireActivity(), R.string.wifi_success_title)
        binding.messageText.text = StringResolver.resolve(requireActivity(), R.string.wifi_success_message)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): WifiSuccessBinding =
        WifiSuccessBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEvent("Wifi Flow: started WifiConfigurationSuccessFragment")
        showSuccessContent()
    }

}
