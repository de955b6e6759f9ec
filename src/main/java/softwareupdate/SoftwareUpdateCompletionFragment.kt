/*
 * Shows an update completion screen, reading a status code from the fragment arguments and letting
 * the presenter fill the title and description through setTitleAndDescription. Once the view
 * exists, the fragment attaches itself to the presenter, wires the OK button and announces both
 * texts for accessibility. Pressing OK calls confirmCompletion only when status is 1, logs an
 * analytics event and opens the dashboard.
 */
package softwareupdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.trackEvent
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import contract.SoftwareUpdatePresenter
import contract.SoftwareUpdateView
import app.databinding.SoftwareUpdateCompletionBinding
import javax.inject.Inject

class SoftwareUpdateCompletionFragment : BaseFragment(), SoftwareUpdateView {

    @Inject
    lateinit var mPresenter: SoftwareUpdatePresenter

    lateinit var binding: SoftwareUpdateCompletionBinding
    /**
     * Stays 0 when there are no arguments or they lack the "status" key, so OK then skips
     * confirmCompletion.
     */
    private var status: Int = 0

    override fun getStatus(): Int = status

    private fun onOkClicked(view: View) {
        if (getStatus() == 1) {
            mPresenter.confirmCompletion()
        }
        // Logged before the cast below, which throws ClassCastException if the host activity is
        // not a MainActivity.
        firebaseAnalytics.trackEvent(
            "softwareUpdateCompletion_OkClicked",
            screenName,
            getString(R.string.software_update_completion_ok)
        )
        (activity as MainActivity).replaceFragment(DashboardFragment::class.java, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            status = bundle.getInt("status")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SoftwareUpdateCompletionBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the announcement, so the spoken text is whatever the views hold after
        // attachView returns.
        mPresenter.attachView(this)

        binding.okButton.setOnClickListener { onOkClicked(it) }

        val title = binding.titleText.text
        val description = binding.descriptionText.text
        view.announceForAccessibility("$title $description")
    }

    override fun setTitleAndDescription(title: Int, description: Int) {
        // Needs binding set by onCreateView first; with no activity attached, each text becomes
        // null.
        binding.titleText.text = activity?.let { StringResolver.resolve(it, title) }
        binding.descriptionText.text = activity?.let { StringResolver.resolve(it, description) }
    }
}
