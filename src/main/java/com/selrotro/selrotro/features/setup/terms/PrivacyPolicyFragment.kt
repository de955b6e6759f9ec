/*
 * Shows the privacy policy during setup. When the view is created, it turns on a loading indicator
 * and asks the injected presenter to fetch the policy. The presenter answers through showPolicy,
 * onContinue or showNetworkError, and each of these hides the indicator first. The policy is
 * rendered from HTML into a dialog whose buttons submit the user's choice together with the update
 * token read from the fragment arguments. The presenter is attached in onViewCreated and detached
 * in onDestroyView, which also releases the back-button subscription and the policy dialog.
 */
package com.selrotro.selrotro.features.setup.terms

import analytics.AnalyticsEventLogger
import android.app.AlertDialog
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.response.PrivatePolicy
import com.selrotro.selrotro.extensions.showResourceDialog
import com.selrotro.selrotro.extensions.showSpamDialog
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.setup.SetupActivity
import app.databinding.TermsBinding
import app.ui.connectionicons.DialogConfig
import eventbus.BackPressedEvent
import events.EventBus
import events.AnalyticsEvents
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import terms.TermsPresenter
import terms.TermsView

/**
 * Privacy Policy screen shown during [SetupActivity]
 */
class PrivacyPolicyFragment : BaseFragment(), TermsView {
    // region Properties

    @Inject
    lateinit var presenter: TermsPresenter
    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    lateinit var binding: TermsBinding

    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger
    /**
     * Read from the "updateToken" argument that newInstance sets, and null when the fragment has
     * no arguments. Every submitPolicy call passes it unchanged.
     */
    var updateToken: String? = null
        private set
    /**
     * Policy dialog currently shown. It is kept so onContinue and onDestroyView can dismiss it,
     * and it is cleared on view destruction so the destroyed window is no longer referenced.
     */
    private var dialog: AlertDialog? = null

    // endregion Properties

    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TermsBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        // Read before fetchPolicy, and so before any submit, because submitPolicy can only be
        // reached from the dialog that opens after the fetch succeeds.
        updateToken = arguments?.getString("updateToken")

        // fetch the privacy policy
        showLoadingDialog(true)
        // Progress is turned on just before this and hidden again in showPolicy, onContinue or showNetworkError.
        presenter.fetchPolicy()

        // configure the back button
        (activity as? SetupActivity)?.setBackPressEnabled(true)

        // subscribe to the back button pressed
        EventBus.observe(this, BackPressedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                (activity as? SetupActivity)?.onBackPressed()
            }, { it.printStackTrace() })
    }

    /**
     * Unregisters the back-press listener before detaching the presenter, so no event reaches a
     * fragment whose view is gone.
     */
    override fun onDestroyView() {
        // unsubscribe from the back button click
        EventBus.unregister(this, BackPressedEvent::class.java)
        dialog?.dismiss()
        dialog = null
        presenter.detachView()

        super.onDestroyView()
    }

    override fun showPolicy(privatePolicy: PrivatePolicy) {
        showLoadingDialog(false)
        showPrivacyPolicy(privatePolicy)
    }

    /**
     * The presenter calls this after a submit. The hard cast requires SetupActivity as host here,
     * unlike the safe casts used elsewhere.
     */
    override fun onContinue() {
        showLoadingDialog(false)
        dialog?.dismiss()
        (activity as SetupActivity).routeToNextScreen()
    }

    override fun showNetworkError() {
        showLoadingDialog(false)
        // Dismissing the earlier error dialog first leaves only one on screen after repeated
        // failures. If the fragment is detached, no dialog is shown and the field becomes null.
        alertDialog?.dismiss()
        alertDialog = activity?.let { showResourceDialog(it, R.string.unknown_network_error) }
    }

    // endregion Lifecycle

    // region Helpers

    override fun showPrivacyPolicy(privatePolicy: PrivatePolicy) {

        // Converted to styled text so the dialog shows the policy's formatting rather than raw
        // tags.
        val privacyMessage =
            Html.fromHtml(privatePolicy.privatePolicyHtml, Html.FROM_HTML_MODE_LEGACY)

        // Returns without a dialog when the fragment is detached. Positive submits liability=true
        // and negative submits liability=false, both with privacy=true. Each turns the loading
        // indicator back on until the presenter replies, while dismissing or toggling only logs an
        // analytics event.
        dialog = showSpamDialog(
            activity ?: return,
            DialogConfig(
                title = privatePolicy.title,
                message = privacyMessage,
                positiveButton = activity?.let { StringResolver.resourceLookup.resolve(it, R.string.continue_button) }
            ),
            onPositiveAction = {
                showLoadingDialog(true)
                presenter.submitPolicy(liability = true, privacy = true, updateToken)
            },
            onNegativeAction = {
                showLoadingDialog(true)
                presenter.submitPolicy(liability = false, privacy = true, updateToken)
            },
            onDismissAction = {
                analyticsEventLogger.log(AnalyticsEvents.PolicyDismissed)
            },
            onToggleAction = { isOn ->
                analyticsEventLogger.log(AnalyticsEvents.Toggle(if (isOn) "On" else "Off"))
            }
        )
    }

    // endregion Helpers

    // region Companion

    companion object {
        /**
         * Creates the new instance of [PrivacyPolicyFragment]
         */
        fun newInstance(message: String): PrivacyPolicyFragment {
            // Stored under the same "updateToken" key that onViewCreated reads back.
            val bundle = Bundle()
            bundle.putString("updateToken", message)

            val fragment = PrivacyPolicyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // endregion Companion
}
