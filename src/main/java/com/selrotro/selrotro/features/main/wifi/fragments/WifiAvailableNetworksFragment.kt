/*
 * Shows the networks held in viewModel.availableNetworks as a vertical list and passes the user's
 * choice or cancellation to the viewModel inherited from BaseWifiFragment. onViewCreated fills the
 * title texts from StringResolver, attaches the list's layout manager, and then subscribes to the
 * network list. Each emission replaces the adapter with a new WifiNetworkAdapter whose click
 * callback calls selectNetwork. The observer is tied to viewLifecycleOwner, so it stops when the
 * view is destroyed and does not touch binding afterwards.
 */
package com.selrotro.selrotro.features.main.wifi.fragments

import app.wifi.adapter.WifiNetworkAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.logEvent
import app.databinding.WifiAvailableNetworksBinding

class WifiAvailableNetworksFragment : BaseWifiFragment<WifiAvailableNetworksBinding>() {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WifiAvailableNetworksBinding =
        WifiAvailableNetworksBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logEvent("Wifi Flow: started WifiConfigurationAvailableNetworksFragment")

        bindTitleTexts()
        setupRecyclerView()
        observeNetworks()
        binding.cancelLayout.cancelButton.setOnClickListener(::onCancelClicked)
    }

    private fun bindTitleTexts() {
        binding.titleText.setText(
            StringResolver.resolve(requireActivity(), R.string.wifi_choose_title)
        )
        binding.subtitleText.setText(
            StringResolver.resolve(requireActivity(), R.string.wifi_choose_subtitle)
        )
        binding.cancelLayout.cancelText.setText(
            StringResolver.resolve(requireActivity(), R.string.generic_cancel)
        )
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    private fun observeNetworks() {
        viewModel.availableNetworks.observe(
            viewLifecycleOwner,
            Observer { networks ->

                binding.recyclerView.layoutManager =
                    LinearLayoutManager(requireContext())

                // A new adapter is built for every emission, so the whole list is redrawn from the
                // new value rather than updated item by item.
                binding.recyclerView.adapter =
                    WifiNetworkAdapter(
                        requireContext(),
                        networks
                    ) { network ->
                        viewModel.selectNetwork(network)
                    }
            }
        )
    }

    /**
     * The clicked view is ignored; the parameter is there only so the function reference matches
     * the View.OnClickListener signature.
     */
    private fun onCancelClicked(view: View) {
        viewModel.cancel()
    }
}
