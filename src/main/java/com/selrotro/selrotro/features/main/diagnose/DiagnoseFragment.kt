/*
 * Shows Wi-Fi, Bluetooth and IoT diagnosis results, driven by DiagnoseState values collected from
 * DiagnoseViewModel. Each state goes to a renderer that fills the left and right label and value
 * pairs and the status text. updateIcon then picks the image through a map from connection stage
 * to drawable. IdleState shows the loading group and hides the values, while every other state
 * hides loading and shows the values. Text comes from a TextHolder, either as a formatted string
 * resource or as raw text. The title and the refresh action use the viewModel inherited from
 * BaseWifiFragment, not diagnoseViewModel.
 */
package com.selrotro.selrotro.features.main.diagnose

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.databinding.DiagnoseBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.applyPadding
import com.selrotro.selrotro.extensions.clearPadding
import com.selrotro.selrotro.features.main.wifi.WifiActivity
import com.selrotro.selrotro.features.main.wifi.fragments.BaseWifiFragment
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.selrotro.selrotro.features.base.SupportViewModelFactory

class DiagnoseFragment : BaseWifiFragment<DiagnoseBinding>() {

    /**
     * The stages serve only as keys into iconResMap, and no state maps to CheckingConnectivity.
     */
    private enum class ConnectionStage {
        CheckingConnectivity,
        BleFullConnection,
        BlePartialConnection,
        IotFullConnection,
        IotRobotNotConnected,
    }

    @Inject
    lateinit var viewModelFactory: SupportViewModelFactory

    /**
     * The ViewModel is created lazily with the injected factory, so viewModelFactory must be
     * injected before observeState first touches diagnoseViewModel in onViewCreated.
     */
    private val diagnoseViewModel: DiagnoseViewModel by viewModels {
        viewModelFactory
    }


    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DiagnoseBinding {
        return DiagnoseBinding.inflate(inflater, container, false)
    }

    /**
     * The views and listeners are set up before collection starts, so the first state renders into
     * a title and padding that are already in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        setupClickListeners()
        observeState()
    }

    private fun setupViews() {
        setupTitle()
        applyRightValuePadding()
    }

    private fun setupTitle() {
        // Only the LawnAndMowerSettings departure point gets lawn_and_mower_diagnose; every other
        // point uses the plain diagnose title.
        val titleStringId = when (viewModel.departurePoint) {
            WifiActivity.DeparturePoint.LawnAndMowerSettings -> R.string.lawn_and_mower_diagnose
            else -> R.string.diagnose
        }

        binding.topBar.title.text =
            StringResolver.resolve(requireActivity(), titleStringId)
    }

    private fun setupClickListeners() {
        binding.topBar.refreshButton.setOnClickListener {
            refreshDiagnosis()
        }
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stays active while the view lifecycle is at least CREATED, so states keep
            // rendering even while the fragment is stopped. It is cancelled with the view
            // lifecycle scope.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                diagnoseViewModel.state.collect { state ->
                    renderState(state)
                }
            }
        }
    }

    private fun renderState(state: DiagnoseState) {
        when (state) {
            is DiagnoseState.IdleState -> {
                showLoading()
            }

            is DiagnoseState.WifiState.NetworkState -> {
                renderNetworkState(state)
            }

            is DiagnoseState.WifiState.PartialState -> {
                renderPartialState(state)
            }

            is DiagnoseState.WifiState.WifiInfo -> {
                renderOtherStatus(state)
            }

            is DiagnoseState.WifiState.BleState -> {
                renderBleState(state)
            }

            is DiagnoseState.IotState.IotFullState -> {
                renderIotState(state)
            }

            is DiagnoseState.IotState.IotRobotState -> {
                renderIotRobotState(state)
            }

        }

        // The icon is updated after every state, including IdleState, which hides the image.
        updateIcon(state)
    }

    /**
     * The network, partial, BLE, Wi-Fi info and full IoT renderers all do the same thing: network
     * name on the left, signal strength on the right, the status text, then the value groups
     * replace the loading group.
     */
    private fun renderNetworkState(
        state: DiagnoseState.WifiState.NetworkState,
    ) {
        renderConnectedValues(
            networkNameHolder = state.networkName,
            rssiHolder = state.rssi
        )
        binding.statusText.text = formatText(state.statusText)
        hideView(binding.loadingViewsGroup)
        showValueViews()
    }

    private fun renderPartialState(
        state: DiagnoseState.WifiState.PartialState,
    ) {
        renderConnectedValues(
            networkNameHolder = state.networkName,
            rssiHolder = state.rssi
        )
        binding.statusText.text = formatText(state.statusText)
        hideView(binding.loadingViewsGroup)
        showValueViews()

    }

    private fun renderIotState(
        state: DiagnoseState.IotState.IotFullState,
    ) {
        renderConnectedValues(
            networkNameHolder = state.networkName,
            rssiHolder = state.rssi
        )
        binding.statusText.text = formatText(state.statusText)
        hideView(binding.loadingViewsGroup)
        showValueViews()
    }

    /**
     * This is the only renderer that shows last-seen time and a recommended action in place of
     * network name and signal strength.
     */
    private fun renderIotRobotState(
        state: DiagnoseState.IotState.IotRobotState,
    ) {
        renderLastSeen(lastSeen = state.lastSeen, state.rightValue)
        binding.statusText.text = formatText(state.statusText)
        hideView(binding.loadingViewsGroup)
        showValueViews()
    }

    private fun renderBleState(
        state: DiagnoseState.WifiState.BleState,
    ) {
        renderConnectedValues(
            networkNameHolder = state.networkName,
            rssiHolder = state.rssi
        )
        binding.statusText.text = formatText(state.statusText)
        hideView(binding.loadingViewsGroup)
        showValueViews()
    }

    private fun renderOtherStatus(
        state: DiagnoseState.WifiState.WifiInfo,
    ) {
        renderConnectedValues(
            networkNameHolder = state.networkName,
            rssiHolder = state.rssi
        )
        binding.statusText.text = formatText(state.statusText)
        hideView(binding.loadingViewsGroup)
        showValueViews()
    }

    private val iconResMap = mapOf(
        ConnectionStage.CheckingConnectivity to R.drawable.diagnose_wifi,
        ConnectionStage.BleFullConnection to R.drawable.diagnose_wifi,
        ConnectionStage.BlePartialConnection to R.drawable.diagnose_wifi_bluetooth,
        ConnectionStage.IotFullConnection to R.drawable.diagnose_wifi_iot,
        ConnectionStage.IotRobotNotConnected to R.drawable.diagnose_wifi_no_iot,
    )

    private fun updateIcon(
        state: DiagnoseState,
    ) {
        // NetworkState gets the plain Wi-Fi icon. PartialState, WifiInfo and BleState share the
        // Wi-Fi and Bluetooth icon. IotFullState and IotRobotState get the IoT and no-IoT icons.
        // IdleState gets none.
        val iconResource = when (state) {
            is DiagnoseState.IdleState -> null
            is DiagnoseState.WifiState.NetworkState -> iconResMap[ConnectionStage.BleFullConnection]
            is DiagnoseState.WifiState.PartialState -> iconResMap[ConnectionStage.BlePartialConnection]
            is DiagnoseState.WifiState.WifiInfo -> iconResMap[ConnectionStage.BlePartialConnection]
            is DiagnoseState.WifiState.BleState -> iconResMap[ConnectionStage.BlePartialConnection]
            is DiagnoseState.IotState.IotRobotState -> iconResMap[ConnectionStage.IotRobotNotConnected]
            is DiagnoseState.IotState.IotFullState -> iconResMap[ConnectionStage.IotFullConnection]
        }

        // The image is made INVISIBLE rather than GONE, so it keeps its layout space.
        if (state is DiagnoseState.IdleState) {
            hideView(binding.diagnoseImage)
        } else {
            showView(binding.diagnoseImage)
        }

        // A null resource leaves the previous image in place; this happens only with IdleState,
        // where the image is hidden anyway.
        iconResource?.let { resource ->
            binding.diagnoseImage.setImageResource(resource)
        }
    }

    /**
     * The left value is shown without ellipsis and gets the same bottom 10 and right 20 padding
     * that the right value receives in setupViews.
     */
    private fun renderLastSeen(lastSeen: String, state: DiagnoseState.TextHolder) {
        setEllipsized(binding.leftValueContent, false)
        binding.leftLabel.text = StringResolver.resolve(requireActivity(), R.string.iot_last_seen_)
        binding.leftValueContent.text = lastSeen
        binding.rightLabel.text = StringResolver.resolve(requireActivity(), R.string.recommended_action)
        binding.rightValueContent.text = formatText(state)
    }

    private fun renderConnectedValues(
        networkNameHolder: DiagnoseState.TextHolder,
        rssiHolder: DiagnoseState.TextHolder
    ) {
        // The padding is cleared and the text is ellipsized at the end, so a long network name is
        // cut off instead of showing in full.
        setEllipsized(binding.leftValueContent, true)
        binding.leftLabel.text = StringResolver.resolve(requireActivity(), R.string.network_name)
        binding.leftValueContent.text = formatText(networkNameHolder)
        binding.rightLabel.text = StringResolver.resolve(requireActivity(), R.string.signal_strength)
        binding.rightValueContent.text = formatText(rssiHolder)
    }


    /**
     * Showing loading hides both the value group and the testing group.
     */
    private fun showLoading() {
        showView(binding.loadingViewsGroup)
        hideValueViews()
    }


    private fun hideValueViews() {
        hideView(binding.valueViewsGroup)
        hideView(binding.testingViewsGroup)
    }

    private fun showValueViews() {
        showView(binding.valueViewsGroup)
        showView(binding.testingViewsGroup)

    }

    private fun applyRightValuePadding() {
        binding.rightValueContent.applyPadding(paddingBottom = 10, paddingRight = 20)
    }

    /**
     * This toggles between two modes: end ellipsis with no padding, or no ellipsis with padding of
     * 10 at the bottom and 20 on the right. Each renderer calls it so the left value never keeps
     * the other mode.
     */
    private fun setEllipsized(textview: TextView, shouldEllipsize: Boolean) {
        if (shouldEllipsize) {
            textview.clearPadding()
            textview.ellipsize = TextUtils.TruncateAt.END
        } else {
            textview.ellipsize = null
            textview.applyPadding(paddingBottom = 10, paddingRight = 20)
        }
    }

    private fun refreshDiagnosis() {
        // The refresh goes through the shared WifiViewModel, not this fragment's
        // DiagnoseViewModel.
        viewModel.refresh()
    }

    /**
     * A non-null resId wins: the resource is formatted with args spread as varargs. Example: a
     * signal string resource with args [-60] yields that string with -60 filled in. Only when
     * resId is null is the raw text used.
     */
    private fun formatText(holder: DiagnoseState.TextHolder): String {
        return if (holder.resId != null) {
            StringResolver.getFormattedString(
                requireActivity(),
                holder.resId,
                *holder.args
            )
        } else {
            holder.text
        }
    }

    /**
     * INVISIBLE keeps the view's space, so the layout does not shift between loading and results.
     */
    private fun hideView(view: View) {
        view.visibility = View.INVISIBLE
    }

    private fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    companion object
}
