/*
 * Screen where the user types a new password twice and submits it to the injected presenter along
 * with the host SetupActivity's token. The presenter gets this view in onViewCreated and drops it
 * in onDestroyView. It answers through the LoadingView methods: three of them each show an error
 * dialog, and onLoaded shows a snackbar and then switches to LoginFragment.
 */
package app.account

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.databinding.CreateAccountBinding

import com.selrotro.selrotro.R
import com.selrotro.selrotro.extensions.getColorCompat
import com.selrotro.selrotro.extensions.showResourceDialog
import com.selrotro.selrotro.extensions.showShortSnackbarDefault
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.setup.SetupActivity
import com.selrotro.selrotro.features.setup.login.LoginFragment

import app.ui.loading.LoadingView
import app.ui.loading.ResetPasswordPresenterContract

import javax.inject.Inject

class CreateAccountFragment :
    BaseFragment(),
    LoadingView,
    View.OnClickListener {

    @Inject
    lateinit var presenter: ResetPasswordPresenterContract

    lateinit var binding: CreateAccountBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = CreateAccountBinding.inflate(inflater).also {
        // Kept in a field because onViewCreated and onClick read the layouts and inputs from it
        // after inflation.
        binding = it
    }.root

    override fun onDestroyView() {
        // Detached before super so the presenter lets go of this view while the fragment's views
        // are being torn down.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun hideSpinner() {
        // Shows the reset-failed dialog. When the fragment has no activity, nothing is shown.
        activity?.let { showResourceDialog(it, R.string.reset_password_failed) }
    }

    override fun showSkeleton() {
        // Shows the password-too-short dialog, under the same null-activity rule.
        activity?.let { showResourceDialog(it, R.string.password_too_short) }
    }

    override fun showSpinner() {
        activity?.let { showResourceDialog(it, R.string.password_no_match) }
    }

    override fun onLoaded() {
        activity?.let {
            showShortSnackbarDefault(
                it,
                R.string.password_reset_done,
            )
        }
        // The host must be a SetupActivity. The cast throws otherwise, and also when the fragment
        // is detached.
        val activity = activity as SetupActivity
        activity.showFragment(LoginFragment::class.java)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            binding.passwordLayout.setEndIconTintList(ColorStateList.valueOf(it.getColorCompat(R.color.colorPrimary)))
            binding.confirmPasswordLayout.setEndIconTintList(ColorStateList.valueOf(it.getColorCompat(R.color.colorPrimary)))
            binding.resetPasswordButton.setTextColor(it.getColorCompat(R.color.button_text))
        }
        binding.resetPasswordButton.setOnClickListener(this)

        // The presenter receives this view only after the button is styled and wired.
        presenter.setView(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.reset_password_button -> {
                val activity = activity as SetupActivity
                // token!! throws if the SetupActivity holds no token. Both passwords go out as raw
                // strings, with no checks in this class.
                presenter.resetPassword(activity.token!!, binding.passwordInput.text.toString(), binding.confirmPasswordInput.text.toString())
            }
        }
    }
}
