/*
 * Shows a progress screen while a presenter checks for updates, with this fragment serving as the
 * presenter's view. Only the first onViewCreated on an instance starts the check: it keeps the
 * screen on, sets the message, attaches to the presenter and lays out the progress arc. Any later
 * view creation pops the back stack instead. A server error opens a dialog whose buttons either
 * retry through the presenter or cancel and pop. onDestroyView releases the presenter, and
 * navigation requests are passed to MainActivity.
 */
package app.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.R
import app.databinding.FragmentCheckForUpdatesBinding
import app.ui.connectionicons.DialogConfig
import app.ui.theme.ProgressLayoutHelper
import app.update.presenter.CheckForUpdatesPresenter
import app.update.presenter.CheckForUpdatesView
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.trackEvent
import com.selrotro.selrotro.extensions.showDialog
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import javax.inject.Inject

class CheckForUpdatesFragment : BaseFragment(), CheckForUpdatesView{

    /**
     * Injected before the view lifecycle runs; onViewCreated and onDestroyView both call it, so a
     * missing injection throws there.
     */
    @Inject
    lateinit var mPresenter: CheckForUpdatesPresenter

    /**
     * Assigned in onCreateView, so it is only valid from then on, for the code in onViewCreated.
     */
    lateinit var binding: FragmentCheckForUpdatesBinding

    /**
     * Guards against running the check twice on the same fragment instance. When the view is
     * recreated (for example on return from the back stack), onViewCreated sees true and calls
     * parentFragmentManager.popBackStack() instead of restarting the check.
     */
    private var updateCheckStarted = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View {

        binding = FragmentCheckForUpdatesBinding.inflate(inflater)
        return binding.root
    }


    override fun onDestroyView() {
        // Runs on every view destruction, before the base class tears down the view.
        mPresenter.release()
        super.onDestroyView()
    }

    override fun showServerErrorDialog() {
        // Dismissing any dialog already shown keeps one error dialog on screen at a time, since
        // alertDialog holds only the latest.
        alertDialog?.dismiss()
        // The positive button asks the presenter to retry. The negative button calls onCancel
        // before popping, so the presenter is told before the fragment leaves.
        alertDialog = activity?.showDialog(
            DialogConfig(
                title = getString(R.string.error_no_connection),
                message = activity?.let { StringResolver.resolve(it, R.string.on_failure_checking_for_updates) },
                positiveButton = activity?.let { StringResolver.resolve(it, R.string.ok_button) },
                negativeButton = activity?.let { StringResolver.resolve(it, R.string.cancel) },
            ),
            onPositiveAction = {
                alertDialog?.dismiss()
                firebaseAnalytics.trackEvent("checkForUpdatesServerError_TryAgainClicked", tag2, getString(R.string.update_checking_for_updates))
                mPresenter.onRetry()
            },
            onNegativeAction = {
                mPresenter.onCancel()
                alertDialog?.dismiss()
                firebaseAnalytics.trackEvent("checkForUpdatesServerError_CancelClicked", tag2, getString(R.string.update_checking_for_updates))
                parentFragmentManager.popBackStack()
            }
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Announced on every view creation, even the one that then pops the back stack.
        view.announceForAccessibility(getString(R.string.update_checking_for_updates))

        if (!updateCheckStarted) {
            firebaseAnalytics.trackEvent("checkForUpdates_started", tag2, getString(R.string.update_checking_for_updates))
            updateCheckStarted = true

            // Keeps the display awake only while this view is attached, for the length of the
            // check.
            view.keepScreenOn = true
            binding.tvMessage.text = activity?.let { StringResolver.resolve(it, R.string.update_checking_for_updates) }
            // Attached after the binding exists, so presenter calls back into this view find its
            // widgets inflated.
            mPresenter.attachView(this)


            ProgressLayoutHelper.applyLayout(
                ctx = activity,
                btnLeftPart = binding.viewMenuArcLeftPart.btnArcMenuLeftPart,
                cpbLeftPart = binding.viewMenuArcLeftPart.cpbArcMenuLeftPart,
                rlLeftPart = binding.viewMenuArcLeftPart.rlArcMenuLeftPart,
                spacer = binding.fcuSpacer
            )
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * The bundle is not passed on, and the cast throws if the host activity is not a MainActivity.
     */
    override fun openFragment(fragmentClass: Class<*>, bundle: Bundle?) {
        (activity as MainActivity).navigateTo(fragmentClass)
    }
}
