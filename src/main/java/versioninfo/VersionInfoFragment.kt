package versioninfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.VersionInfoBinding
import app.noupdates.NoUpdatesFragment
import app.ui.connectionicons.DialogConfig
import app.ui.network.NetworkView
import app.ui.network.UpdateFeaturesPresenter
import com.selrotro.selrotro.R
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.features.main.softwareupdate.tasks.steps.SoftwareUpdateStepFragment
import javax.inject.Inject

/**
 * The robot's software: what the firmware check found (the new version with its release notes, or why
 * it cannot be installed) and, once the robot is connected with enough battery, the start of the update. With no update
 * it gives way to the no-updates screen.
 */
class VersionInfoFragment : BaseFragment(), NetworkView {
    @Inject
    lateinit var presenter: UpdateFeaturesPresenter
    lateinit var binding: VersionInfoBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = VersionInfoBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.updateButton.setOnClickListener { (activity as MainActivity).openFragment(SoftwareUpdateStepFragment::class.java) }
        presenter.attachView(this)
        // A code that the presenter has no texts for (8: the robot runs the newest software) sets no title: no update.
        if (binding.title.text.isEmpty()) {
            parentFragmentManager.popBackStack()
            (activity as MainActivity).openFragment(NoUpdatesFragment::class.java)
            return
        }
        presenter.startListening()
    }

    /** The title. */
    override fun setTimeout(timeoutMs: Int) = binding.title.setText(timeoutMs)

    /** The message. */
    override fun showAddress(ipv6Address: String) {
        binding.message.text = ipv6Address
    }

    /** A message about the robot's software version. */
    override fun showCode(statusCode: Int, authState: String) {
        binding.message.text = getString(statusCode, authState)
    }

    override fun setRetries(retries: Int) = binding.message.setText(retries)

    /** The release notes' place: a text. */
    override fun setChannel(channel: Int) = binding.details.setText(channel)

    /** The release notes. */
    override fun showName(mqttState: String) {
        binding.details.text = mqttState
    }

    /** Whether the software can be installed at all. */
    override fun setSecure(secure: Boolean) {
        binding.updateButton.visibility = if (secure) View.VISIBLE else View.GONE
    }

    /** Why the update cannot start now (low battery): a notice with its title. */
    override fun setSignal(statusCode: Int, rssiStatus: Int, rssiLevel: Int) {
        binding.updateButton.isEnabled = false
        alertDialog?.dismiss()
        if (rssiLevel == View.VISIBLE) alertDialog = showOptionDialogDefault(requireActivity(), DialogConfig(getString(rssiStatus), getString(statusCode), getString(R.string.ok)), {})
    }

    override fun getStatus(): Int = 0

    /** The robot is ready: the update can start. */
    override fun showConnected() {
        binding.status.text = ""
        binding.updateButton.isEnabled = true
    }

    override fun showConnecting() = binding.status.setText(R.string.connectingToMower)

}
