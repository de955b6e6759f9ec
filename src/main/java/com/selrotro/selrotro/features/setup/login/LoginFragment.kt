/*
 * The e-mail and password sign-in screen. Once its view exists, it attaches itself to the
 * presenter and starts it. The login button trims the e-mail address, checks both fields with the
 * presenter and then submits them or shows an error dialog. The presenter answers through the view
 * callbacks, and most of them open a text dialog through showMessage, which keeps only one dialog
 * in alertDialog. The presenter is destroyed with the view.
 */
package com.selrotro.selrotro.features.setup.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.LoginBinding
import app.ui.connectionicons.DialogConfig
import app.ui.dialog.DialogView
import com.selrotro.selrotro.R
import com.selrotro.selrotro.extensions.showChoiceDialog
import com.selrotro.selrotro.extensions.showErrorDialog
import com.selrotro.selrotro.extensions.showResourceDialog
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.setup.SetupActivity
import com.selrotro.selrotro.features.setup.forgotpassword.ForgotPasswordFragment
import dialog.DialogPresenter
import javax.inject.Inject

/** The e-mail and password sign-in. */
class LoginFragment : BaseFragment(), DialogView {

    /**
     * Injected before onViewCreated uses it; reading this lateinit field before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: DialogPresenter

    /**
     * Assigned in onCreateView, so it must not be read before that, for the same lateinit reason.
     */
    lateinit var binding: LoginBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LoginBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before onStart, so the presenter already has a view to call back
        // while it starts.
        presenter.attachView(this)
        presenter.onStart()
        binding.loginButton.setOnClickListener {
            // Only the e-mail address is trimmed; leading or trailing spaces in the password are
            // kept and sent as typed.
            val email = binding.emailInput.text.toString().trim()
            val password = binding.passwordInput.text.toString()
            // A failed check shows the generic Error_Logging_In dialog and sends nothing to the
            // presenter.
            if (presenter.validateInput(email, password)) presenter.onLoginClicked(email, password) else showEmpty()
        }
        // The forgot-password screen is opened through the host activity; the cast throws
        // ClassCastException if the fragment sits in any activity other than SetupActivity.
        binding.forgotPasswordButton.setOnClickListener {
            (activity as SetupActivity).showFragment(ForgotPasswordFragment::class.java)
        }
    }

    override fun onDestroyView() {
        // The presenter is told before the fragment's own view teardown runs.
        presenter.onDestroy()
        super.onDestroyView()
    }

    /**
     * Any open dialog is dismissed before the new one is stored. If the fragment has no activity,
     * alertDialog becomes null and nothing is shown.
     */
    private fun showMessage(messageRes: Int) {
        alertDialog?.dismiss()
        alertDialog = activity?.let { showResourceDialog(it, messageRes) }
    }

    override fun dismissDialog() {
        alertDialog?.dismiss()
    }

    /**
     * Reports whether the fragment is resumed, not whether a dialog is open.
     */
    override fun isShowing(): Boolean = isResumed

    override fun showLoading() = showLoadingDialog(true)

    /** The presenter stops here when the e-mail address is not valid. */
    override fun hideLoading() {
        // Besides setting the field error, this also closes the loading dialog.
        showLoadingDialog(false)
        binding.emailInput.error = getString(R.string.invalid_email)
    }

    /** The presenter stops here when the password is too short. */
    override fun showCancel() {
        binding.passwordInput.error = getString(R.string.password_too_short)
    }

    /**
     * The callbacks from here to showSuccess each open one fixed message dialog through
     * showMessage.
     */
    override fun showEmpty() = showMessage(R.string.Error_Logging_In)

    override fun onNegative() = showMessage(R.string.Error_Connecting_To_Server)

    override fun showRetryDialog() = showMessage(R.string.wrong_credentials)

    override fun showDetails() = showMessage(R.string.confirmation_sent)

    override fun showInfo() = showMessage(R.string.check_email_info)

    override fun showHelp() = showMessage(R.string.forgot_password)

    override fun showMessage() = showMessage(R.string.check_email_message)

    override fun showSuccess() = showMessage(R.string.zone_editor_success)

    /**
     * These two write to the inline message text instead of opening a dialog.
     */
    override fun showWarning() {
        binding.messageText.setText(R.string.login_hint)
    }

    override fun showTitle() {
        binding.messageText.setText(R.string.Login)
    }

    /** The e-mail address is not confirmed yet: the mail can be sent again. */
    override fun showConfirm() {
        alertDialog?.dismiss()
        // Resend reads the e-mail field again, trimmed the same way as at login. Cancel has an
        // empty action.
        alertDialog = activity?.showChoiceDialog(
            DialogConfig(getString(R.string.email_not_confirmed), getString(R.string.check_email_message), getString(R.string.resend_mail), getString(R.string.cancel)),
            { presenter.onResendConfirmation(binding.emailInput.text.toString().trim()) },
            {},
        )
    }

    /** The account is locked; the text tells until when. */
    override fun setButtonText(text: String) {
        // The loading dialog is closed first, so the lock notice is not covered by the spinner.
        // The given text is formatted into the account_locked string.
        showLoadingDialog(false)
        alertDialog?.dismiss()
        alertDialog = activity?.let { showErrorDialog(it, getString(R.string.account_locked, text)) }
    }

    /** The account may not sign in here; a power user may close the notice. */
    override fun setCancelable(cancelable: Boolean) {
        // The order matters: showMessage replaces alertDialog, so the cancelable flag must be set
        // after it, or it would land on the dialog that was just dismissed.
        showMessage(R.string.login_not_allowed)
        alertDialog?.setCancelable(cancelable)
    }

    override fun onPositive() = dismissDialog()

    /** After a reset link's new password, setup starts again without the link, so the reset screen does not come back. */
    override fun onLoginCompleted() {
        (activity as? SetupActivity)?.run { if (token != null) restartActivity() else routeToNextScreen() }
    }

    /**
     * A session_expired dialog tells the user to sign in again.
     */
    override fun onUserCleared() = showMessage(R.string.session_expired)
}
