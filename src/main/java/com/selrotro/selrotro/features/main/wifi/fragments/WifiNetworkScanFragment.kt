/*
 * Starts a network scan as soon as the view exists and shows its progress through three viewModel
 * streams. The network list fills the list, a scanning flag drives the animation, and an empty
 * flag swaps between the status text and the list. Until the empty flag says otherwise, the screen
 * shows the scanning message with the list hidden. The retry, settings and cancel buttons only
 * pass on to retryScan, openSettings and cancel on the viewModel. All observers use
 * viewLifecycleOwner, so they detach with the view.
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
import app.databinding.WifiNetworkScanBinding

class WifiNetworkScanFragment : BaseWifiFragment<WifiNetworkScanBinding>() {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WifiNetworkScanBinding =
        WifiNetworkScanBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logEvent("Wifi Flow: started WifiConfigurationAvailableNetworksFragment")

        // startScan is requested before the observers are registered. LiveData delivers its
        // current value on registration, so a value the scan sets in between is still received.
        showScanning()
        initViews()
        setupRecyclerView()
        observeScanState()
        binding.cancelLayout.cancelButton.setOnClickListener(::onCancelClicked)
    }

    private fun initViews() {
        binding.titleText.setText(
            StringResolver.resolve(requireActivity(), R.string.wifi_choose_title)
        )
        binding.subtitleText.setText(
            StringResolver.resolve(requireActivity(), R.string.wifi_choose_subtitle)
        )
        binding.cancelLayout.cancelText.setText(
            StringResolver.resolve(requireActivity(), R.string.generic_cancel)
        )
        binding.settingsLayout.settingsButton.setText(
            StringResolver.resolve(requireActivity(), R.string.open_settings)
        )
        binding.retryLayout.retryText.setText(
            StringResolver.resolve(requireActivity(), R.string.generic_try_again)
        )

        setupClickListeners()
    }

    private fun setupRecyclerView() {
        binding.networkList.layoutManager =
            LinearLayoutManager(requireContext())
    }

    private fun observeScanState() {
        viewModel.availableNetworks.observe(
            viewLifecycleOwner,
            Observer { networks ->
                if (!networks.isNullOrEmpty()) {
                    binding.networkList.visibility = View.VISIBLE
                }

                binding.networkList.layoutManager = LinearLayoutManager(requireContext())

                // The adapter is replaced on every emission, including an empty one, which clears
                // the rows from an earlier scan.
                binding.networkList.adapter = WifiNetworkAdapter(requireContext(), networks) { network ->
                    viewModel.selectNetwork(network)
                }
            }
        )

        viewModel.scanning.observe(
            viewLifecycleOwner,
            Observer { scanning ->
                if (scanning) {
                    binding.scanAnimation.playAnimation()
                    binding.scanAnimation.visibility = View.VISIBLE
                } else {
                    binding.scanAnimation.cancelAnimation()
                    // INVISIBLE keeps the animation's space in the layout, unlike the GONE used
                    // for the list and the status text.
                    binding.scanAnimation.visibility = View.INVISIBLE
                }
            }
        )

        viewModel.emptyState.observe(
            viewLifecycleOwner,
            Observer { empty ->
                if (empty) {
                    binding.statusText.setText(
                        StringResolver.resolve(requireActivity(), R.string.wifi_no_networks)
                    )
                    binding.statusText.visibility = View.VISIBLE
                    // GONE lets the status text take the list's place. The false branch reverses
                    // both, which also removes the scanning message set by showScanning.
                    binding.networkList.visibility = View.GONE
                } else {
                    binding.statusText.visibility = View.GONE
                    binding.networkList.visibility = View.VISIBLE
                }
            }
        )
    }

    private fun showScanning() {
        viewModel.startScan()
        binding.statusText.setText(
            StringResolver.resolve(requireActivity(), R.string.wifi_scanning)
        )
        binding.statusText.visibility = View.VISIBLE
        binding.networkList.visibility = View.GONE
    }

    private fun setupClickListeners() {
        binding.retryLayout.retryButton.setOnClickListener(::onRetryClicked)
        binding.settingsLayout.settingsButton.setOnClickListener(::onSettingsClicked)
    }

    private fun onRetryClicked(view: View) {
        viewModel.retryScan()
    }

    private fun onSettingsClicked(view: View) {
        viewModel.openSettings()
    }

    private fun onCancelClicked(view: View) {
        viewModel.cancel()
    }
}
