/*
 * Shows the screen where the user types a network name and password, prefilled from the shared
 * view model's networkInfo pair and its passwordError flag. onViewCreated opens the keyboard on
 * the SSID field, fills the texts, then wires the listeners. The connect button starts disabled
 * and only the password watcher changes that, because the SSID watcher does nothing. Connect
 * passes the typed SSID and password to viewModel.submit, skip calls viewModel.skip, and both hide
 * the keyboard first. The click handlers sit in a private companion object and get the fragment
 * passed in explicitly.
 */
package com.selrotro.selrotro.features.main.wifi.fragments

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.hideKeyboardForActivity
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.extensions.showSoftInput
import app.databinding.WifiEnterPasswordBinding2

class WifiEnterPasswordFragment2 : BaseWifiFragment<WifiEnterPasswordBinding2>() {
    private fun setupTexts() {
        binding.titleText.text = StringResolver.resolve(requireActivity(), R.string.wifi_enter_password_title)
        binding.ssidInput.setText(viewModel.networkInfo.first)
        binding.passwordInput.setText(viewModel.networkInfo.second)
        // The LiveData-style value can be null before anything is posted, so a missing value is
        // treated as no error.
        showPasswordError(viewModel.passwordError.value ?: false)
        binding.buttons.connectButton.text = StringResolver.resolve(requireActivity(), R.string.common_connect)
        binding.skipRow.skipText.text = StringResolver.resolve(requireActivity(), R.string.wifi_add_to_wlan_skip)
    }

    private fun setupListeners() {
        // Disable connect button (update later)
        binding.buttons.connectButton.isEnabled = false
        // Select submit button
        binding.buttons.connectButton.setOnClickListener { submitCredentials(this, it) }
        // Observe text inputs
        binding.ssidInput.addTextChangedListener(SsidTextWatcher())
        binding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Trimming drops every char at or below space, control characters included, so "  "
            // becomes empty and disables the button, while " a " enables it.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Get non space value
                val trimmedChar = s.toString().trim { it <= ' ' }
                // If non space value exists - enable connect button
                binding.buttons.connectButton.isEnabled = !TextUtils.isEmpty(trimmedChar)
            }
        })
        // Select skip button
        binding.skipRow.skipButton.setOnClickListener { onSkipClicked(this, it) }
    }

    /**
     * INVISIBLE rather than GONE keeps the error text's space in the layout, so the form does not
     * shift when the error toggles.
     */
    private fun showPasswordError(error: Boolean) {
        if (error) {
            binding.passwordErrorText.text = StringResolver.resolve(requireActivity(), R.string.error_invalid_password)
            binding.passwordErrorText.visibility = View.VISIBLE
            binding.passwordInput.backgroundTintList = ColorStateList.valueOf(Color.RED)
        } else {
            binding.passwordInput.backgroundTintList = ColorStateList.valueOf(Color.BLACK)
            binding.passwordErrorText.visibility = View.INVISIBLE
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): WifiEnterPasswordBinding2 =
        WifiEnterPasswordBinding2.inflate(inflater, container, false)


    /**
     * Texts are set before listeners are attached, so prefilling the password does not fire the
     * watcher and the button stays disabled until the password is edited.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEvent("Wifi Flow: started WifiConfigurationEnterPasswordFragment")
        requireActivity().showSoftInput(binding.ssidInput)
        setupTexts()
        setupListeners()
    }

    private companion object {
        private fun submitCredentials(fragment: WifiEnterPasswordFragment2, view: View) {
            fragment.requireActivity().hideKeyboardForActivity()
            // Both fields are read untrimmed, so the values reach submit exactly as typed,
            // surrounding spaces included.
            val ssid = fragment.binding.ssidInput.text.toString()
            val password = fragment.binding.passwordInput.text.toString()
            fragment.viewModel.submit(ssid, password)
        }

        private fun onSkipClicked(fragment: WifiEnterPasswordFragment2, view: View) {
            fragment.requireActivity().hideKeyboardForActivity()
            fragment.viewModel.skip()
        }

    }

}
