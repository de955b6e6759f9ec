/*
 * Runs the profile screen, where the user edits their full name and robot name, changes the
 * password and deletes the account, while an injected ValidationPresenter does the work and calls
 * back through the ValidationView methods. onViewCreated sets up views and listeners, then
 * initTextWatchers builds four RxJava subscriptions over the edit fields, and only then is the
 * presenter attached; onDestroyView disposes those subscriptions and detaches it. Name edits are
 * combined so that the two name-save buttons are enabled only while a name differs from the stored
 * one. Password edits recompute form validity, the enabled state and alpha of the password save
 * controls, and the mismatch row. A single onClick routes every tap by view id.
 */
package com.selrotro.selrotro.features.main.profile

import events.AnalyticsEvents
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.clearFieldState
import com.selrotro.selrotro.extensions.collapseView
import com.selrotro.selrotro.extensions.getColorCompat
import com.selrotro.selrotro.extensions.dimView
import com.selrotro.selrotro.extensions.getDrawableCompat
import com.selrotro.selrotro.extensions.expandView
import com.selrotro.selrotro.extensions.hideKeyboardForActivity
import com.selrotro.selrotro.extensions.isFeatureEnabled
import com.selrotro.selrotro.extensions.showChoiceDialog
import com.selrotro.selrotro.extensions.showErrorDialog
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.extensions.showResourceDialog
import com.selrotro.selrotro.extensions.showShortSnackbarDefault
import com.selrotro.selrotro.extensions.textChanges
import com.selrotro.selrotro.features.base.BaseActivity
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import validation.ValidationPresenter
import app.ui.validation.ValidationView
import app.databinding.FragmentProfileBinding
import app.ui.connectionicons.DialogConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import app.passwordrules.PasswordRequirement
import app.passwordrules.RequirementAdapter
import analytics.AnalyticsEventLogger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Serves as the presenter's view and as the click listener for every clickable view, so each id
 * registered in bindListeners or onViewCreated needs a matching branch in onClick.
 */
class ProfileFragment : BaseFragment(), ValidationView, View.OnClickListener {

    /**
     * bindListeners reads the stored names from this before attach(this) is called, so it must
     * already be usable once injection has run.
     */
    @Inject
    lateinit var presenter: ValidationPresenter

    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger

    /**
     * Assigned in onCreateView and read by every other method, so none of them may run before the
     * view is created.
     */
    lateinit var binding: FragmentProfileBinding
    /**
     * Starts as the stored robot name and is overwritten with the trimmed field text each time the
     * profile is saved.
     */
    lateinit var robotNickName: String
    /**
     * All four disposables are created in initTextWatchers and disposed in disposeInputs; if the
     * view is destroyed before initTextWatchers has run, reading these lateinit fields throws
     * UninitializedPropertyAccessException.
     */
    lateinit var saveButtonStateObs: Disposable
    lateinit var profilePasswordCurrObs: Disposable
    lateinit var profilePasswordNewObs: Disposable
    lateinit var profilePasswordAgainObs: Disposable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentProfileBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // Disposing first means no pending debounced text event can reach presenter.setNewPassword
        // after the presenter is detached.
        disposeInputs()
        presenter.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Both expandable sections start hidden, and onClick decides between expand and collapse
        // by checking for GONE, so the first tap on each header expands it.
        binding.profileChangePassword.visibility = View.GONE
        binding.profileDeleteAccountBottom.visibility = View.GONE

        // Fills the name fields from the presenter before the watchers subscribe, so the stored
        // names are in place when the name streams begin.
        bindListeners()

        // This enabled state does not last: the name streams are seeded with the stored names, so
        // the first combined value is false and setButtonsEnabled(false) runs soon after.
        binding.saveChanges.isEnabled = true

        activity?.let {

            binding.saveChanges.text = StringResolver.resolve(it, R.string.Profile_SaveChangesB)
            binding.savePassword.text = StringResolver.resolve(it, R.string.Profile_SaveChangesB)

            binding.profilePartUp.setBackgroundColor(getColorCompat(it, R.color.bseActivityBackgroundColor))
            binding.profilePartDown.setBackgroundColor(getColorCompat(it, R.color.bseActivityBackgroundColor))
            binding.profileChangePassword.setBackgroundColor(getColorCompat(it, R.color.bseActivityBackgroundColor))
            binding.deleteAccount.setBackgroundColor(getColorCompat(it, R.color.bseActivityBackgroundColor))
            binding.profileDeleteAccountBottom.setBackgroundColor(getColorCompat(it, R.color.bseActivityBackgroundColor))

            binding.saveChanges.background = getDrawableCompat(it, R.drawable.mid_button_false)

            binding.settingsTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(
                getDrawableCompat(it, R.drawable.ic_settings_arrow),
                null, null, null
            )

            binding.deleteAccountTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(
                getDrawableCompat(it, R.drawable.ic_delete_account), null, null, null
            )
        }

        binding.confirmSaveChanges.isEnabled = true
        // The password save layout stays disabled until a password subscription finds isSaveValid
        // true.
        binding.savePasswordLayout.isEnabled = false

        // With all password fields empty the current-password length check (0 < 6) fails, so the
        // password save controls start at 0.5 alpha.
        updateSaveButtonAlpha()
        initTextWatchers()

        binding.saveChanges.setOnClickListener(this)
        binding.imageBackTop.setOnClickListener(this)

        // Attached last, after the fields, listeners and subscriptions exist, so callbacks from
        // the presenter find the view fully set up.
        presenter.attach(this)
    }

    /**
     * Fills the password requirements panel from presenter.requirements() and sets up the text,
     * color and icon of the mismatch row once; later code only changes their visibility or, in
     * showRequirements, swaps the adapter.
     */
    private fun setupViews() {

        binding.passwordRequirements.requirementsTitle.text =
            StringResolver.resolve(requireActivity(), R.string.Settings_Password_Requirements_Header)
        binding.passwordRequirements.requirementsList.layoutManager = LinearLayoutManager(requireContext())
        binding.passwordRequirements.requirementsList.adapter =
            RequirementAdapter(requireContext(), presenter.requirements())

        binding.passwordMismatch.errorRow.errorText.text =
            StringResolver.resolve(requireContext(), R.string.Settings_ConfirmPassword_NotMatch)
        binding.passwordMismatch.errorRow.errorText.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.pinkMidDarker)
        )
        binding.passwordMismatch.errorRow.errorIcon.setImageResource(R.drawable.ic_close_error)
    }

    /**
     * Both name-save buttons always share one enabled state; called by the name stream and at the
     * start of a save tap.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        binding.saveChanges.isEnabled = enabled
        binding.confirmSaveChanges.isEnabled = enabled
    }

    /**
     * Registers this for the clickables not handled in onViewCreated, fills both name fields from
     * the presenter and keeps the loaded robot name in robotNickName before building the other
     * views.
     */
    override fun bindListeners() {

        binding.profilePartDown.setOnClickListener(this)
        binding.deleteAccount.setOnClickListener(this)
        binding.confirmSaveChanges.setOnClickListener(this)
        binding.savePassword.setOnClickListener(this)
        binding.savePasswordLayout.setOnClickListener(this)
        binding.deleteAccountConfirm.setOnClickListener(this)

        binding.etProfileFullName.setText(presenter.currentFullName())

        robotNickName = presenter.currentMowerName()
        binding.etProfileMowersName.setText(this.robotNickName)

        setupViews()
    }

    override fun initTextWatchers() {
        val profileFullNameObs = fullNameChanges()
        val mowerNameObs = mowerNameChanges()

        // Profile save is enabled once either name differs from the stored one
        val saveButtonEnableObs = Observable.combineLatest(
            profileFullNameObs,
            mowerNameObs,
            BiFunction<String, String, Boolean> { fullName, mowerName ->
                isFullNameChanged(fullName) || isMowerNameChanged(mowerName)
            }
        ).observeOn(AndroidSchedulers.mainThread())

        // The error handler only prints the stack trace; after an error the stream ends and the
        // buttons keep their last state.
        saveButtonStateObs = saveButtonEnableObs.subscribe(
            { isChanged -> setButtonsEnabled(isChanged) },
            { error -> error.printStackTrace() }
        )

        // debounce comes before startWith, so the empty seed is not delayed: the handler runs once
        // right after subscribing and then only after a 200 ms pause in typing.
        profilePasswordCurrObs = binding.etProfilePasswordCurrent
            .textChanges()
            .debounce(200, TimeUnit.MILLISECONDS)
            .startWith("")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // All three fields are checked, not only this one, because validity depends on
                    // all of them.
                    binding.savePasswordLayout.isEnabled = isSaveValid()
                    updateSaveButtonAlpha()
                },
                { error -> error.printStackTrace() }
            )

        profilePasswordNewObs = binding.etProfilePasswordNew
            .textChanges()
            .debounce(200, TimeUnit.MILLISECONDS)
            .startWith("")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { text ->
                    binding.savePasswordLayout.isEnabled = isSaveValid()
                    // isSaveValid on the line above runs before this call, while
                    // updateSaveButtonAlpha below runs after it.
                    presenter.setNewPassword(text.toString())
                    updateSaveButtonAlpha()
                },
                { error -> error.printStackTrace() }
            )

        profilePasswordAgainObs = binding.etProfilePasswordAgain
            .textChanges()
            .debounce(200, TimeUnit.MILLISECONDS)
            .startWith("")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { text ->
                    binding.savePasswordLayout.isEnabled = isSaveValid()
                    // Reads the new-password field directly, so a mismatch is shown from the
                    // confirm field's value, e.g. new "abc123" with confirm "abc12" makes the row
                    // visible.
                    updateConfirmVisibility(binding.etProfilePasswordNew.text.toString(), text.toString())
                    updateSaveButtonAlpha()
                },
                { error -> error.printStackTrace() }
            )

        // The requirements panel is visible only while the new-password field has focus.
        binding.etProfilePasswordNew.setOnFocusChangeListener { _, hasFocus ->
            binding.passwordRequirements.root.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }
        // On focus the mismatch row appears only if the two fields differ; losing focus always
        // hides it.
        binding.etProfilePasswordAgain.setOnFocusChangeListener { _, hasFocus ->
            binding.passwordMismatch.root.visibility =
                if (hasFocus && !passwordsMatch()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Unlike the focus listener this ignores focus; two empty fields are equal, so the row is
     * hidden.
     */
    private fun updateConfirmVisibility(newPassText: String, confirmText: String) {
        binding.passwordMismatch.root.visibility =
            if (newPassText == confirmText) View.GONE else View.VISIBLE
    }

    override fun isSaveValid(): Boolean = isPasswordFormValid()

    /**
     * All three must hold; e.g. a valid, matching new password with current password "12345" (5
     * characters) still fails.
     */
    private fun isPasswordFormValid(): Boolean {
        return presenter.isNewPasswordValid()
                && passwordsMatch()
                && binding.etProfilePasswordCurrent.text?.length!! >= 6
    }

    /**
     * Full alpha only when the whole form is valid, otherwise 0.5; runs after each password edit
     * and after a failed save tap.
     */
    private fun updateSaveButtonAlpha() {
        val valid = isPasswordFormValid()

        if (valid) {
            binding.savePassword.alpha = 1f
            binding.savePasswordLayout.alpha = 1f
        } else {
            binding.savePassword.alpha = 0.5f
            binding.savePasswordLayout.alpha = 0.5f
        }
    }

    /**
     * Runs before saveProfile, so the presenter still returns the old names; compares them with
     * the trimmed field text, so stored "Ann" against field " Ann " logs no event.
     */
    private fun sendProfileUpdateEvents() {
        if (presenter.currentFullName() != binding.etProfileFullName.text.toString().trim()) {
            analyticsEventLogger.logEvent(AnalyticsEvents.Custom("Username_Update"))
        }
        if (presenter.currentMowerName() != binding.etProfileMowersName.text.toString().trim()) {
            analyticsEventLogger.logEvent(AnalyticsEvents.Custom("Mower_Name_Update"))
        }
    }

    override fun navigateBack() {
        (activity as? MainActivity)?.navigateBack()
    }

    /**
     * Clears the loading dialog and puts focus on the current-password field.
     */
    override fun onPasswordRequired() {
        hideLoadingIndicator()
        binding.etProfilePasswordCurrent.requestFocus()
    }

    /**
     * A name of length 0 or 1 never counts as changed, e.g. "A" gives false even if the stored
     * name is "Bob"; the mower name check below works the same way.
     */
    private fun isFullNameChanged(fullName: String): Boolean =
        fullName.length > 1 && fullName != presenter.currentFullName()

    private fun isMowerNameChanged(mowerName: String): Boolean =
        mowerName.length > 1 && mowerName != presenter.currentMowerName()

    /**
     * Compares the untrimmed texts, so trailing spaces count.
     */
    private fun passwordsMatch(): Boolean =
        binding.etProfilePasswordNew.text.toString() == binding.etProfilePasswordAgain.text.toString()

    /**
     * Only saveChanges is disabled; confirmSaveChanges is set enabled, so the two buttons differ
     * until the name stream next emits.
     */
    override fun showUpdateSuccess() {
        binding.saveChanges.isEnabled = false
        binding.confirmSaveChanges.isEnabled = true

        activity?.hideKeyboardForActivity()
        activity?.showShortSnackbarDefault(R.string.Profile_ProfileSaved, false)
    }

    override fun dimMowersNameContainer() {
        binding.profileMowersNameContainer.dimView(0.5f)
    }

    /**
     * The same string is shown both as a dialog and as the field's error.
     */
    override fun onFullNameError() {
        activity?.let {
            showResourceDialog(it, R.string.Profile_FullNameBlankError)
            binding.etProfileFullName.error = it.getString(R.string.Profile_FullNameBlankError)
        }
    }

    /**
     * showDialog only decides whether the dialog appears; the field error is set in either case.
     */
    override fun onMowerNameError(error: Int, showDialog: Boolean) {
        activity?.let {
            if (showDialog) {
                showResourceDialog(it, R.string.Profile_MowerNameBlankError)
            }
            binding.etProfileMowersName.error = it.getString(R.string.Profile_MowerNameBlankError)
        }
    }

    /**
     * Turns the string resource id into text via StringResolver and shows it in an error dialog.
     */
    override fun onError(error: Int) {
        hideLoadingIndicator()
        activity?.let { showErrorDialog(it, StringResolver.resolve(it, error)) }
    }

    /**
     * The host must be a BaseActivity; the cast throws otherwise, as in hideLoadingIndicator.
     */
    override fun showLoadingIndicator() {
        (activity as BaseActivity).showLoadingDialog(true)
    }

    override fun hideLoadingIndicator() {
        (activity as BaseActivity).showLoadingDialog(false)
    }

    /**
     * The host must be a MainActivity, as in the other MainActivity casts below.
     */
    override fun onProfileSaved() {
        (activity as MainActivity).onProfileSaved()
    }

    override fun showNetworkError() {
        activity?.let { showResourceDialog(it, R.string.Toast_Network_NoInternet) }
    }

    override fun onProfileDeleted() {
        loadInitialData()
        (activity as MainActivity).resetAndOpenSetup()
    }

    /**
     * Runs after a password change: clearing the three fields triggers their text subscriptions,
     * which recompute validity, and the section is collapsed the same way as a second tap on
     * profile_part_down.
     */
    override fun clearForm() {
        activity?.hideKeyboardForActivity()
        activity?.showShortSnackbarDefault(R.string.Profile_PasswordChanged, false)
        binding.etProfilePasswordCurrent.setText("")
        binding.etProfilePasswordNew.setText("")
        binding.etProfilePasswordAgain.setText("")
        binding.changePasswordArrow.animate().rotation(0f).start()
        binding.profileChangePassword.collapseView()
    }

    override fun onMowersNameChanged(mowersName: String) {
        (activity as MainActivity).setMowerName(mowersName)
    }

    /**
     * Seeded with the stored name so combineLatest has a value from both sides before any typing;
     * quick typing of "Rob" produces only "Rob", 200 ms after the last keystroke.
     */
    private fun mowerNameChanges(): Observable<String> =
        binding.etProfileMowersName.textChanges().debounce(200, TimeUnit.MILLISECONDS)
            .startWith(presenter.currentMowerName())

    private fun fullNameChanges(): Observable<String> =
        binding.etProfileFullName.textChanges().debounce(200, TimeUnit.MILLISECONDS)
            .startWith(presenter.currentFullName())

    /**
     * Clears each field's state, then disposes all four subscriptions; called from onDestroyView
     * before the presenter is detached.
     */
    override fun disposeInputs() {
        binding.etProfileFullName.clearFieldState()
        binding.etProfileMowersName.clearFieldState()
        binding.etProfilePasswordAgain.clearFieldState()
        binding.etProfilePasswordCurrent.clearFieldState()
        binding.etProfilePasswordNew.clearFieldState()

        saveButtonStateObs.dispose()
        profilePasswordCurrObs.dispose()
        profilePasswordNewObs.dispose()
        profilePasswordAgainObs.dispose()
    }

    /**
     * Any dialog already open is dismissed first, so alertDialog always refers to the one on
     * screen; OK dismisses it and calls release().
     */
    override fun showConfirmDialog() {
        alertDialog?.dismiss()

        val dialog = requireActivity()

        alertDialog = dialog.showOptionDialogDefault(
            DialogConfig(
                StringResolver.resolve(dialog, R.string.Profile_PasswordChange_AreYouSureTitleText),
                StringResolver.resolve(dialog, R.string.Profile_PasswordChange_AreYouSureBodyText),
                StringResolver.resolve(dialog, R.string.UI_Ok)
            ),
            onPositiveAction = {
                alertDialog?.dismiss()
                release()
            }
        )
    }

    /**
     * A fresh adapter is set on each call; the panel's visibility changes only while the
     * new-password field has focus, and it is hidden once every requirement is met.
     */
    override fun showRequirements(requirementsList: List<PasswordRequirement>) {
        binding.passwordRequirements.requirementsList.adapter =
            RequirementAdapter(requireContext(), requirementsList)

        if (binding.etProfilePasswordNew.hasFocus()) {
            binding.passwordRequirements.root.visibility = View.VISIBLE
            binding.passwordRequirements.root.visibility =
                if (requirementsList.all { it.met }) View.GONE else View.VISIBLE
        }

    }

    /**
     * Like onError, shows only the resolved error text.
     */
    override fun onPasswordError(title: Int, error: Int) {
        hideLoadingIndicator()
        activity?.let { showErrorDialog(it, StringResolver.resolve(it, error)) }
    }

    override fun onClick(view: View) {
        when (view.id) {

            // The first dialog asks for confirmation; on OK, if a context is still attached and
            // isFeatureEnabled returns true, the delete is logged and the presenter deletes the
            // account and updates the notification token, otherwise a one-button dialog with the
            // DeleteAccount_NoInternet strings replaces it.
            R.id.delete_account_confirm -> {
                val hostActivity = activity
                if (hostActivity != null) {

                    alertDialog?.dismiss()

                    alertDialog = hostActivity.showChoiceDialog(
                        DialogConfig(
                            StringResolver.resolve(hostActivity, R.string.DeleteAccount_AreYouSure_Title),
                            StringResolver.resolve(hostActivity, R.string.DeleteAccount_AreYouSure_Text),
                            StringResolver.resolve(hostActivity, R.string.UI_Ok),
                            StringResolver.resolve(hostActivity, R.string.UI_Cancel)
                        ),
                        onPositiveAction = {
                            val currentContext = context
                            if (currentContext != null && isFeatureEnabled(currentContext)) {
                                analyticsEventLogger.logEvent(AnalyticsEvents.DeleteAccount)
                                presenter.deleteAccount()
                                presenter.updateNotificationToken()
                            } else {
                                alertDialog = hostActivity.showOptionDialogDefault(
                                    DialogConfig(
                                        StringResolver.resolve(hostActivity, R.string.DeleteAccount_NoInternet_Title),
                                        StringResolver.resolve(hostActivity, R.string.DeleteAccount_NoInternet_Text),
                                        StringResolver.resolve(hostActivity, R.string.UI_Ok)
                                    ),
                                    onPositiveAction = {
                                        alertDialog?.dismiss()
                                    }
                                )
                            }
                        },
                        onNegativeAction = {
                            alertDialog?.dismiss()
                        }
                    )
                }
            }

            // When the form is valid, the raw texts of all three fields go to the presenter;
            // otherwise focus moves to the first failing field, checked in the order new, confirm,
            // current.
            R.id.save_password, R.id.save_password_layout -> {
                if (isPasswordFormValid()) {
                    analyticsEventLogger.logEvent(AnalyticsEvents.PasswordChange)
                    showLoadingIndicator()
                    presenter.changePassword(
                        binding.etProfilePasswordCurrent.text.toString(),
                        binding.etProfilePasswordNew.text.toString(),
                        binding.etProfilePasswordAgain.text.toString()
                    )
                } else {
                    if (!presenter.isNewPasswordValid()) {
                        binding.etProfilePasswordNew.requestFocus()
                        updateSaveButtonAlpha()
                    } else if (!passwordsMatch()) {
                        binding.etProfilePasswordAgain.requestFocus()
                        updateSaveButtonAlpha()
                    } else if (binding.etProfilePasswordCurrent.text?.length!! < 6) {
                        binding.etProfilePasswordCurrent.requestFocus()
                        updateSaveButtonAlpha()
                    }
                }
            }

            // The buttons are disabled before the check; if the trimmed full name is empty nothing
            // else happens and they stay disabled until the name stream emits again.
            R.id.save_changes, R.id.confirm_save_changes -> {
                setButtonsEnabled(false)
                val fullName = binding.etProfileFullName.text.toString().trim()
                if (fullName.isNotEmpty()) {
                    showLoadingIndicator()
                    sendProfileUpdateEvents()
                    // The trimmed mower name is stored before it is passed on, so robotNickName
                    // matches what was sent.
                    robotNickName = binding.etProfileMowersName.text.toString().trim()
                    presenter.saveProfile(fullName, robotNickName)
                }
            }

            R.id.image_back_top -> (activity as MainActivity).onBackPressed()

            // Expanding rotates the arrow 180 degrees and animates scrollY to the scroll view's
            // bottom coordinate over 600 ms; collapsing rotates it back to 0.
            R.id.profile_part_down -> {
                if (binding.profileChangePassword.visibility == View.GONE) {
                    binding.changePasswordArrow.animate().rotation(180f).start()
                    binding.profileChangePassword.expandView()
                    ObjectAnimator.ofInt(
                        binding.scrollViewProfile,
                        "scrollY",
                        binding.scrollViewProfile.bottom
                    )
                        .setDuration(600).start()
                } else {
                    binding.changePasswordArrow.animate().rotation(0f).start()
                    binding.profileChangePassword.collapseView()
                }
            }

            // Same expand and collapse behavior as profile_part_down, for the delete account
            // section.
            R.id.delete_account -> {
                if (binding.profileDeleteAccountBottom.visibility == View.GONE) {
                    binding.deleteAccountArrow.animate().rotation(180f).start()
                    binding.profileDeleteAccountBottom.expandView()
                    ObjectAnimator.ofInt(
                        binding.scrollViewProfile,
                        "scrollY",
                        binding.scrollViewProfile.bottom
                    )
                        .setDuration(600).start()
                } else {
                    binding.deleteAccountArrow.animate().rotation(0f).start()
                    binding.profileDeleteAccountBottom.collapseView()
                }
            }

            R.id.delete_account -> {
                analyticsEventLogger.logEvent(AnalyticsEvents.DeleteAccountTap)
                (activity as MainActivity).showForgotPasswordFragment()
            }

            R.id.constraint_activity_profile -> (activity as MainActivity).onBackPressed()

        }
    }
}
