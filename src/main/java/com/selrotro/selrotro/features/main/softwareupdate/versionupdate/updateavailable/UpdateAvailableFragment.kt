/*
 * Shows a software-update prompt whose text mixes the presenter's user first name and software
 * version, plus a retry button that checks the device network first. The fragment attaches itself
 * to the injected presenter once the view exists and detaches before the view is torn down. The
 * presenter drives it through the ProgressView callbacks: most of them only log an analytics
 * event, showDone also opens a one-time dialog, and showStop switches MainActivity to
 * VersionInfoFragment. All dialogs go through the shared alertDialog field, and each one is
 * dismissed before another replaces it.
 */
package com.selrotro.selrotro.features.main.softwareupdate.versionupdate.updateavailable

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.showConfirmDialog
import com.selrotro.selrotro.extensions.trackEvent
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import app.ui.connectionicons.DialogConfig
import app.databinding.UpdateAvailableBinding
import app.ui.progress.ConnectionMvpPresenter
import app.ui.progress.ProgressView
import app.ui.theme.ProgressLayoutHelper
import versioninfo.VersionInfoFragment
import javax.inject.Inject

class UpdateAvailableFragment : BaseFragment(), ProgressView {
     @Inject lateinit var presenter: ConnectionMvpPresenter
    lateinit var binding: UpdateAvailableBinding

    /**
     * Set to true when showDone opens its dialog and back to false when that dialog's positive
     * button closes it.
     */
    private var isOutOfRangeDialogShown = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The binding must exist before onViewCreated, because everything after reads views
        // through it.
        binding = UpdateAvailableBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // Detach before super so the presenter stops calling back into a view whose binding is
        // going away.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before setMessage, which reads the user name and version from the presenter.
        presenter.attachView(this)

        val btnArc = binding.viewMenuArcLeftPart.btnArcMenuLeftPart
        val cpbArc = binding.viewMenuArcLeftPart.cpbArcMenuLeftPart
        val rlArc = binding.viewMenuArcLeftPart.rlArcMenuLeftPart
        val spacer = binding.fuaSpacer

        ProgressLayoutHelper.applyLayout(activity, btnArc, cpbArc, rlArc, spacer)
        setMessage()
        bindListeners()
    }

    private fun bindListeners() {
        with(binding) {
            btnRetry.setOnClickListener { retryConnection() }
        }
    }

    private fun setMessage() {
        // Five pieces in fixed order: prefix1, first name, prefix2, version, prefix3; reordering
        // the arguments scrambles the sentence.
        val message = String.format("%s%s%s%s%s",
            StringResolver.resolve(requireContext(), R.string.prefix1UAS),
            presenter.getUserFirstName(),
            StringResolver.resolve(requireContext(), R.string.prefix2UAS),
            presenter.getSoftwareVersion(),
            StringResolver.resolve(requireContext(), R.string.prefix3UAS))
        binding.updateMessage.text = message
    }

    override fun showWait() {
        firebaseAnalytics.trackEvent("Connection", TAG, "noInternetConnection")
    }

    override fun showStart() {
        firebaseAnalytics.trackEvent("Connection", TAG, "noInternetAndOutOfRange")
    }

    override fun showDone() {
        firebaseAnalytics.trackEvent("Connection", TAG, "robotOutOfRange")
        // Only one out-of-range dialog at a time: while alertDialog is non-null, repeated showDone
        // calls just log the event.
        if (alertDialog == null) {
            val config = DialogConfig(
                title = "",
                message = activity?.let { StringResolver.resolve(it, R.string.buttonOutOfRangeMessage) },
                positiveButton = activity?.let { StringResolver.resolve(it, R.string.buttonOutOfRangeTitle) },
                negativeButton = ""
            )
            isOutOfRangeDialogShown = true
            // The positive action clears alertDialog, so the next showDone can open a fresh
            // dialog.
            alertDialog = activity?.showConfirmDialog(
                config = config,
                onPositiveAction = {
                    isOutOfRangeDialogShown = false
                    alertDialog?.dismiss()
                    alertDialog = null
                },
                onNegativeAction = { }
            )
        }
    }

    override fun showError() {
        firebaseAnalytics.trackEvent("Connection", TAG, "robotConnectionrestored")
    }

    override fun showStop() {
        (activity as MainActivity).showFragment(VersionInfoFragment::class.java)
    }

    private fun retryConnection() {
        // A usable transport dismisses any open dialog before handing control to the presenter.
        if (isNetworkAvailable()) {
            alertDialog?.dismiss()
            alertDialog = null
            presenter.onContinueClicked()
        } else {
            showOutOfRangeDialog()
        }
    }

    private fun showOutOfRangeDialog() {
        // Any dialog still on screen is dismissed first, so repeated retries never stack dialogs.
        alertDialog?.dismiss()
        val config = DialogConfig(
            title = "",
            message = activity?.let { StringResolver.resolve(it, R.string.outOfRangeConfirmMessage) },
            positiveButton = activity?.let { StringResolver.resolve(it, R.string.outOfRangeConfirmChoice) },
            negativeButton = activity?.let { StringResolver.resolve(it, R.string.userTipsOutOfRange) }
        )
        // The positive button calls retryConnection again, so the user can keep retrying, each
        // time with a new dialog, until a network appears; the negative button just closes it.
        alertDialog = activity?.showConfirmDialog(
            config = config,
            onPositiveAction = { retryConnection() },
            onNegativeAction = {
                alertDialog?.dismiss()
                alertDialog = null
            }
        )
    }

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Having no active network, or no capabilities for it, counts as offline.
        val activeNetwork = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false

        // Only cellular, Wi-Fi or Ethernet transports count; any other transport alone returns
        // false. The check looks only at the transport.
        return when {
            activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    }

}
