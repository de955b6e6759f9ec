/*
 * Runs the password step. The soft keyboard is raised on the password field, the fields are filled
 * from the viewModel, and Next stays disabled until the field holds non-blank text. Next and
 * Cancel both hide the keyboard before handing control to the viewModel, through submitPassword or
 * cancel. The error state is read once while binding and applied by showPasswordError, which
 * changes both the message and the field's tint.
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
import com.selrotro.selrotro.extensions.showSoftInput
import com.selrotro.selrotro.extensions.logEvent
import app.databinding.WifiEnterPasswordBinding

/**
 * Collects the password for the chosen network. The SSID and any earlier entry are prefilled from
 * viewModel.networkInfo.
 */
class WifiEnterPasswordFragment : BaseWifiFragment<WifiEnterPasswordBinding>() {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WifiEnterPasswordBinding =
        WifiEnterPasswordBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logEvent("Wifi Flow: started WifiConfigurationEnterPasswordFragment")

        requireActivity().showSoftInput(binding.passwordInput)
        bindFields()
        setupListeners()
    }

    private fun bindFields() {
        binding.ssidText.setText(viewModel.networkInfo.first)
        binding.passwordInput.setText(viewModel.networkInfo.second)

        // The error state is read once at bind time rather than observed; a null value counts as
        // no error.
        showPasswordError(viewModel.passwordError.value ?: false)

        binding.nextLayout.nextButton.setText(
            StringResolver.resolve(requireActivity(), R.string.generic_next)
        )
        binding.cancelLayout.cancelText.setText(
            StringResolver.resolve(requireActivity(), R.string.wifi_choose_title)
        )
    }

    private fun setupListeners() {
        // Next starts disabled; only the text watcher below turns it on.
        binding.nextLayout.nextButton.isEnabled = false
        binding.nextLayout.nextButton.setOnClickListener(::onNextClicked)


        binding.passwordInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The trim drops every character up to and including a space, so "   " or a lone
                // tab leaves Next disabled, while " a " enables it.
                binding.nextLayout.nextButton.isEnabled =
                    !TextUtils.isEmpty(s.toString().trim { it <= ' ' })
            }

            override fun afterTextChanged(s: Editable) {}
        })


        binding.cancelLayout.cancelButton.setOnClickListener(::onBackClicked)
    }

    private fun onNextClicked(view: View) {
        requireActivity().hideKeyboardForActivity()
        // The raw text goes to submitPassword with any surrounding spaces kept; trimming is used
        // only to decide whether Next is enabled.
        val password =
            binding.passwordInput.text.toString()
        viewModel.submitPassword(password)
    }

    private fun onBackClicked(view: View) {
        requireActivity().hideKeyboardForActivity()
        viewModel.cancel()
    }

    private fun showPasswordError(show: Boolean) {
        if (show) {
            binding.errorText.setText(
                StringResolver.resolve(requireActivity(), R.string.too_short_password)
            )
            binding.errorText.visibility = View.VISIBLE
            binding.passwordInput.backgroundTintList =
                ColorStateList.valueOf(Color.RED)
        } else {
            binding.passwordInput.backgroundTintList =
                ColorStateList.valueOf(Color.BLACK)
            // INVISIBLE rather than GONE keeps the error row's space, so the layout does not shift
            // when the error is toggled.
            binding.errorText.visibility = View.INVISIBLE
        }
    }
}
