/*
 * Runs a sign-up form with name, email, password, confirm-password and country fields, and hands
 * the trimmed values to the presenter on submit. After each edit or focus change, text watchers
 * and focus listeners show or hide each field's error view and recompute the submit button's
 * alpha. A separate debounced Rx stream of the name, email and password fields feeds
 * presenter.validateInputs into onButtonStateChanged. The presenter calls back through the
 * MowSchedulerView methods to supply password requirement statuses, country lists for the wheel
 * picker, a selected country and dialogs. Once location permission is granted, the last known
 * location is reverse-geocoded to a country code and passed to presenter.selectCountry.
 */
package com.selrotro.selrotro.features.setup.signup

import events.AnalyticsEvents
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.AnalyticsEventLogger
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.dataclasses.Country
import com.selrotro.selrotro.extensions.clearInputText
import com.selrotro.selrotro.extensions.getColorCompat
import com.selrotro.selrotro.extensions.isFeatureOn
import com.selrotro.selrotro.extensions.trackEvent
import com.selrotro.selrotro.extensions.logError
import com.selrotro.selrotro.extensions.showErrorDialog
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.extensions.showResourceDialog
import com.selrotro.selrotro.extensions.textChanges
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.setup.SetupActivity
import com.selrotro.selrotro.widgets.WheelPickerBottomSheet
import app.databinding.SignupBinding
import app.ui.connectionicons.DialogConfig
import dropdown.DropDownItem
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import app.passwordrules.PasswordRequirement
import app.passwordrules.RequirementAdapter
import app.ui.mowschedule.MowSchedulerView
import app.ui.mowschedule.SignupPresenter
import app.ui.theme.CountryDefaults
import app.ui.theme.Logger
import java.io.Serializable
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Sign-up fragment of the setup flow.
 */
class SignupFragment : BaseFragment(), MowSchedulerView, View.OnClickListener {

    /**
     * Supplies every validation rule used here. It is bound in onViewCreated through bindView and
     * detached in onDestroyView.
     */
    @Inject
    lateinit var presenter: SignupPresenter

    /**
     * Read only when submit is pressed on a valid form, where it logs the sign-up group event
     * before presenter.signUp runs.
     */
    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger

    /**
     * Reassigned from the hosting activity on every call to requestLocationUpdates.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Set in onViewCreated and disposed in onDestroyView. Because it is lateinit, onDestroyView
     * throws if onViewCreated never assigned it.
     */
    private lateinit var disposable: io.reactivex.disposables.Disposable

    /**
     * onRequestPermissionsResult compares requestCode with MY_PERMISSION_ACCESS_LOCATION. Its
     * getter recomputes the sum on each read, but the result never changes because the string is a
     * constant.
     */
    companion object {
        //To get the literal name of the permission.
        const val COARSE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION

        // Request code derived from the byte sum of the permission name.
        val MY_PERMISSION_ACCESS_LOCATION: Int get() = COARSE_LOCATION_PERMISSION.toByteArray().sum()

        /**
         * Request code for the system location settings screen. When a result arrives with this
         * code, onActivityResult calls promptEnableLocation again.
         */
        private const val LOCATION_REQUEST = 2222
    }

    /**
     * Assigned in onCreateView. Every other method that touches a view relies on it already being
     * set.
     */
    lateinit var binding: SignupBinding

    /**
     * Created by showScheduleList and null until then, so tapping the country picker does nothing
     * before the presenter delivers a country list.
     */
    private var countryDialog: WheelPickerBottomSheet? = null

    /**
     * Returns whatever SetupActivity.checkLocationPermission returns, passing it this lambda and
     * false. When the lambda runs without the permission granted, it asks through the fragment, so
     * the answer reaches this fragment's onRequestPermissionsResult.
     */
    private fun requestLocationPermission(): Boolean {
        return (activity as SetupActivity).checkLocationPermission({
            if (ContextCompat.checkSelfPermission(requireContext(), COARSE_LOCATION_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(COARSE_LOCATION_PERMISSION)) { // The permission is requested whether or not a rationale should be shown.
                }
                // Calling the fragment's requestPermissions, not the activity's, routes the result
                // to this fragment with MY_PERMISSION_ACCESS_LOCATION as the code.
                requestPermissions(arrayOf(COARSE_LOCATION_PERMISSION), MY_PERMISSION_ACCESS_LOCATION)
            } else {

                // When the permission is already granted this branch only logs; location work
                // starts from the caller's return value instead.
                Logger.e(this@SignupFragment::class.java.name, "$COARSE_LOCATION_PERMISSION is already granted.")
            }
        }, false)
    }

    // Check if all fields are valid
    private fun isFormValid(): Boolean {
        // All five checks must pass, and && stops at the first failure, so the later presenter
        // calls are skipped. The country field is checked with isScheduleNameValid, so it fails
        // when empty or when it still shows the zone_placeholder text. Example: equal passwords
        // but an empty confirm field make passwordsMatch false, so the form is invalid.
        return presenter.allRequirementsMet() &&
            passwordsMatch() &&
            presenter.isValidFullName(binding.fullNameField.text.toString()) &&
            presenter.isValidEmail(binding.emailField.text.toString()) &&
            isScheduleNameValid(binding.countryField.text.toString())
    }

    /**
     * Updates the password confirmation error based on whether the confirmation password matches
     */
    private fun updatePasswordConfirmError(password: String, confirmPassword: String) {
        // Plain string equality, so two empty fields hide the error here. passwordsMatch, by
        // contrast, also requires the confirm text to be non-empty.
        binding.confirmError.root.visibility = if (password == confirmPassword) View.GONE else View.VISIBLE
    }

    /**
     * Used on Android 13 and later. The listener overload of getFromLocation delivers the
     * addresses through a callback, and the first address's code (or "Country" when the list is
     * empty) goes to presenter.selectCountry. A null location does nothing. Exceptions thrown
     * while starting the lookup are logged.
     */
    private fun lookupCountryFromLocation(location: Location?) {
        location?.let {
            try {
                // A mutable holder the listener can write into. It is preset to "Country" and
                // overwritten with the looked-up code.
                val stringResult: Ref.ObjectRef<String?> = Ref.ObjectRef()
                stringResult.element = "Country"
                // maxResults is 1, so only the first address is ever considered.
                Geocoder(requireContext(), Locale.getDefault()).getFromLocation(it.latitude, it.longitude, 1) {
                    val address = it.firstOrNull()
                    stringResult.element = address?.countryCode ?: "Country"
                    presenter.selectCountry(stringResult.element)
                }
            } catch (e: Exception) {
                logError(this, "countryCodeCallback: failed ${e.message}")
            }
        }
    }

    /**
     * Blocking lookup used before Android 13; requestLocationUpdates runs it on a worker thread.
     * It returns null for a null location, a null list or a null code. Any exception returns
     * "Country", including the one get(0) throws on an empty list.
     */
    private fun getCountryCodeFromLocation(location: Location?): String? {
        location?.let {
            try {
                val listAddresses = Geocoder(requireContext(), Locale.getDefault()).getFromLocation(it.latitude, it.longitude, 1)
                return listAddresses?.get(0)?.countryCode
            } catch (e: Exception) {
                return "Country"
            }
        }

        return null
    }

    /**
     * Does nothing when the fragment has no activity. lastLocation can yield null, and both lookup
     * paths accept a null location.
     */
    private fun requestLocationUpdates() {
        activity?.let {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(it)
            // On Android 13 and later the lookup goes through the listener-based Geocoder call;
            // older versions run the blocking call on a worker thread, and its result, possibly null
            // or "Country", goes to setCountryCode on the main thread.
            fusedLocationClient.lastLocation.addOnSuccessListener { loc ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    lookupCountryFromLocation(loc)
                } else {
                    // getFromLocation blocks, so it runs on a plain thread. runOnUiThread posts
                    // the result back, and the isAdded check drops it if the fragment has left its
                    // activity in the meantime.
                    Thread {
                        val code = getCountryCodeFromLocation(loc)
                        it.runOnUiThread {
                            if (isAdded) presenter.selectCountry(code)
                        }
                    }.start()
                }
            }
        }
    }

    /**
     * Acts only when SetupActivity reports location as off. The dialog's action opens system
     * location settings, and onActivityResult calls this again on return, so the prompt reappears
     * while location stays off.
     */
    private fun promptEnableLocation() {
        val activity = activity as SetupActivity
        if (!activity.isLocationEnabled()) {
            activity.showDenyDeviceLocationDialog(
                {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)

                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult with LOCATION_REQUEST.
                    startActivityForResult(intent, LOCATION_REQUEST)
                }
            )
        }
    }

    /**
     * Checks if passwords match
     */
    private fun passwordsMatch() =
        binding.passwordField.text.toString() == binding.confirmPasswordField.text.toString() && binding.confirmPasswordField.text.toString().isNotEmpty()

    /**
     * Updates the submit button's appearance based on form validity
     */
    private fun updateSubmitButtonAlpha() {
        // Alpha is the only visual change; the button stays clickable at 0.5 because onClick
        // re-checks the form. Example: every field valid except an empty country field gives 0.5.
        if (isFormValid()) {
            binding.submitButton.alpha = 1.0f
        } else {
            binding.submitButton.alpha = 0.5f
        }
    }

    /**
     * Initialize UI components and adapters
     */
    private fun initRequirementViews() {
        // Initialize error messages with text
        binding.fullNameError.content.message.text = StringResolver.resolve(requireContext(), R.string.invalid_full_name)
        binding.fullNameError.content.message.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorErrorValidation))
        binding.fullNameError.content.icon.setImageResource(R.drawable.ic_error)

        binding.emailError.content.message.text = StringResolver.resolve(requireContext(), R.string.invalid_email)
        binding.emailError.content.message.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorErrorValidation))
        binding.emailError.content.icon.setImageResource(R.drawable.ic_error)

        // Set up password requirements
        binding.requirements.title.text = StringResolver.resolve(requireContext(), R.string.enter_password)
        // The layout manager is set before the adapter. This first adapter shows the presenter's
        // initial list, and showScheduleZones later replaces it with updated statuses.
        binding.requirements.requirementsList.layoutManager = LinearLayoutManager(requireContext())
        // Get requirements from the presenter
        val requirements = presenter.getPasswordRequirements()
        binding.requirements.requirementsList.adapter = RequirementAdapter(requireContext(), requirements)

        // Set up confirm password error views
        binding.confirmError.content.message.text = StringResolver.resolve(requireContext(), R.string.password_no_match)
        binding.confirmError.content.message.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorErrorValidation))
        binding.confirmError.content.icon.setImageResource(R.drawable.ic_error)
    }

    /**
     * Setup text watchers and focus change listeners for form fields
     */
    private fun setupTextWatchers() {
        // Full name field focus change
        binding.fullNameField.setOnFocusChangeListener { _, hasFocus ->
            binding.fullNameError.root.visibility = if (hasFocus && !presenter.isValidFullName(binding.fullNameField.text.toString())) View.VISIBLE else View.GONE
            // On focus change, the error shows only if the field gained focus while invalid, so
            // leaving the field hides it. The text watchers below show it on any invalid edit,
            // focused or not.
            updateSubmitButtonAlpha()
        }

        // Email field focus change
        binding.emailField.setOnFocusChangeListener { _, hasFocus ->
            binding.emailError.root.visibility = if (hasFocus && !presenter.isValidEmail(binding.emailField.text.toString())) View.VISIBLE else View.GONE
            updateSubmitButtonAlpha()
        }

        // Password field focus change
        binding.passwordField.setOnFocusChangeListener { _, hasFocus ->
            // Show password requirements while focused
            binding.requirements.root.visibility = if (hasFocus) View.VISIBLE else View.GONE
            // The requirements panel follows focus here, but showScheduleZones also sets its
            // visibility whenever the presenter reports statuses.
            updateSubmitButtonAlpha()
        }

        // Confirm password field focus change
        binding.confirmPasswordField.setOnFocusChangeListener { _, hasFocus ->
            binding.confirmError.root.visibility = if (hasFocus && !passwordsMatch()) View.VISIBLE else View.GONE
            updateSubmitButtonAlpha()
        }

        // Handle full name changes
        binding.fullNameField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, so the error appears from the first invalid keystroke
                // rather than waiting for a focus change.
                updateFullNameError(s.toString())
                updateSubmitButtonAlpha()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Handle email changes
        binding.emailField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateEmailError(s.toString())
                updateSubmitButtonAlpha()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Password changes - use TextWatcher for real-time updates
        binding.passwordField.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The raw password goes only to the presenter; requirement rules are never checked
                // in this class.
                presenter.onPasswordChanged(s.toString())
                updateSubmitButtonAlpha()
            }
        })

        // Confirm password changes
        binding.confirmPasswordField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Compares against the current password text. Editing only the password field does
                // not refresh this error; edits to the confirm field or a focus change do.
                updatePasswordConfirmError(binding.passwordField.text.toString(), s.toString())
                updateSubmitButtonAlpha()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Country changes
        binding.countryField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // setText calls in showScheduleTime and the picker listener also fire this
                // watcher, so choosing a country refreshes the button alpha.
                updateSubmitButtonAlpha()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Updates the full name error visibility based on validity
     */
    private fun updateFullNameError(fullName: String) {
        // Unlike the focus listener, this shows the error for invalid text whether or not the
        // field has focus.
        binding.fullNameError.root.visibility = if (presenter.isValidFullName(fullName)) View.GONE else View.VISIBLE
    }

    /**
     * Updates the email error visibility based on validity
     */
    private fun updateEmailError(email: String) {
        binding.emailError.root.visibility = if (presenter.isValidEmail(email)) View.GONE else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Check which request we're responding to
        if (requestCode == LOCATION_REQUEST) {
            // Returning from location settings re-checks whether location is on and prompts again
            // if it is still off.
            promptEnableLocation()
        }
    }

    /**
     * Creates an observable that tracks form validity changes
     */
    private fun createFormValidObservable(): io.reactivex.Observable<Boolean> {
        // Each field's stream is debounced by 200 ms, so a burst of typing emits once.
        // combineLatest waits for a value from all three streams, then recombines each new value
        // with the latest of the others. The confirm-password and country fields are not part of
        // this stream.
        val emailObservable = binding.emailField.textChanges()
            .debounce(200L, TimeUnit.MILLISECONDS)

        val nameObservable = binding.fullNameField.textChanges()
            .debounce(200L, TimeUnit.MILLISECONDS)

        val passwordObservable = binding.passwordField.textChanges()
            .debounce(200L, TimeUnit.MILLISECONDS)

        return io.reactivex.Observable.
        combineLatest(
            nameObservable,
            emailObservable,
            passwordObservable
        ) { name, email, password ->
            presenter.validateInputs(name, email, password)
        }

    }

    /**
     * Shows the status of the password requirements.
     */
    override fun showScheduleZones(requirementsList: MutableList<PasswordRequirement>) {
        // Installs a new adapter on each call rather than updating the old one. The panel stays
        // visible while any requirement is unmet and hides when all are met or the list is empty.
        // Example: statuses [met, unmet] leave it visible.
        binding.requirements.requirementsList.adapter = RequirementAdapter(requireContext(), requirementsList)

        binding.requirements.root.visibility = if (requirementsList.any { !it.met }) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the returned root becomes the fragment's view.
        binding = SignupBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        disposable.dispose()
        presenter.detach()
        // Clear form fields
        binding.emailField.clearInputText()
        binding.fullNameField.clearInputText()
        binding.passwordField.clearInputText()
        binding.confirmPasswordField.clearInputText()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Recomputes the button alpha on every resume, not only after text changes.
        updateSubmitButtonAlpha()
    }

    override fun clearScheduleFields() {
        // Dismisses any dialog held in alertDialog first, then stores the new one there, so only
        // one option dialog is kept. The close button dismisses it.
        alertDialog?.dismiss()
        val dialogConfig = DialogConfig(
            title = activity?.let { StringResolver.resolve(it, R.string.signin_exists_part1) },
            message = activity?.let { StringResolver.resolve(it, R.string.signin_exists_part2) },
            positiveButton = activity?.let { StringResolver.resolve(it, R.string.close) }
        )
        alertDialog = activity?.showOptionDialogDefault(dialogConfig, {
            alertDialog?.dismiss()
        })
    }

    override fun hideScheduleEditor() {
        // Each of these callbacks shows a single resource-string dialog, and only while an
        // activity is attached.
        activity?.let { showResourceDialog(it, R.string.session_expired) }
    }

    override fun openScheduleDays() {
        activity?.let { showResourceDialog(it, R.string.invalid_full_name) }
    }

    override fun closeScheduleDays() {
        activity?.let { showResourceDialog(it, R.string.invalid_email) }
    }

    /**
     * An empty list falls back to CountryDefaults. "max" is the last index, so 5 countries give 4.
     * The picker is only built and configured here; tapping countryPickerButton shows it.
     */
    override fun showScheduleList(scheduleList: ArrayList<Country>) {
        var newSchedules: List<Country> = scheduleList

        if (newSchedules.isEmpty()) {
            newSchedules = CountryDefaults.defaultCountries()
        }

        val names: MutableList<String> = ArrayList()
        newSchedules.forEach { names.add(it.name) }
        val bundle = Bundle()
        bundle.putInt("max", newSchedules.size.minus(1))
        bundle.putSerializable("countries", names as Serializable)
        countryDialog = WheelPickerBottomSheet()
        countryDialog?.setOnSelectListener(object : WheelPickerBottomSheet.OnSelectListener {
            override fun onSelect(dropDownValue: DropDownItem) {
                // A value that is not a String leaves the field unchanged and the picker open.
                val value: String? = dropDownValue.value as? String
                val index = dropDownValue.index
                if (value != null) {
                    binding.countryField.setText(value)
                    // Writes the chosen index to "currentValue" in the picker's arguments, the
                    // same key that showScheduleTime updates.
                    countryDialog?.arguments?.putInt("currentValue", index)
                    countryDialog?.dismiss()
                    countrySubject.onNext(value.toString())
                }
            }
        })
        countryDialog?.arguments = bundle
    }

    /**
     * A PublishSubject delivers only names emitted after a subscriber joins. Both the picker
     * listener and showScheduleTime emit to it.
     */
    val countrySubject = io.reactivex.subjects.PublishSubject.create<String>()

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            MY_PERMISSION_ACCESS_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocationUpdates()
                    promptEnableLocation()
                } else {
                    // A denial asks again through requestLocationPermission, and its return value
                    // is ignored here.
                    requestLocationPermission()
                }
            }
            else -> {
                // Ignore all other requests.
            }
        }
    }

    /**
     * A country chosen by the presenter. When the picker is not built yet, countryDialog is null
     * and the index is not stored, but the field text and the subject emission still happen.
     */
    override fun showScheduleTime(name: String, index: Int) {
        countryDialog?.arguments?.putInt("currentValue", index)
        binding.countryField.setText(name)
        countrySubject.onNext(name)
    }

    override fun showScheduleError(message: String) {
        // The message is prefixed with the short error title and a colon, so "timeout" is shown as
        // "<title>: timeout".
        activity?.let { showErrorDialog(it, "${getString(R.string.mmapp_dialog_error_title_short)}: $message") }
    }

    override fun cancelScheduleEdit() {
        // Same single-dialog pattern as clearScheduleFields, here with the warning and
        // cancel_signup strings.
        alertDialog?.dismiss()
        activity?.let {
            alertDialog = it.showOptionDialogDefault(
                StringResolver.run {
                    DialogConfig(
                        resolve(it, R.string.warning),
                        resolve(it, R.string.cancel_signup),
                        resolve(it, R.string.close)
                    )
                }, {
                    alertDialog?.dismiss()
                }
            )
        }
    }

    override fun showScheduleProgress() {
        fireBaseAnalytics.trackEvent("MENU_profileButtonClicked", TAG, "Signup - Abundance of Signup process")
    }

    override fun isScheduleNameValid(scheduleName: String): Boolean {
        // Empty text or the placeholder text counts as invalid. When activity is null the comparison
        // is against null, so only empty text is rejected.
        return !((scheduleName.isEmpty()) || scheduleName == (activity?.let {
            StringResolver.resolve(
                it,
                R.string.zone_placeholder
            )
        }))
    }

    override fun isScheduleEnabled(): Boolean {
        // False whenever no activity is attached; otherwise it is the activity's isFeatureOn
        // result.
        return activity?.isFeatureOn() == true
    }

    override fun showScheduleSaved() {
        activity?.let { showResourceDialog(it, R.string.zone_editor_success) }
    }

    /**
     * Passes the token to SetupActivity.showTermsFragment. The cast throws if the host activity is
     * of another type.
     */
    override fun setScheduleTitle(updateToken: String) {
        (activity as SetupActivity).showTermsFragment(updateToken)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = activity?.let { StringResolver.resolve(it, R.string.signup_header) }

        activity?.let { context ->
            binding.passwordLayout.setEndIconTintList(ColorStateList.valueOf(getColorCompat(context, R.color.colorPrimary)))
            binding.confirmPasswordLayout.setEndIconTintList(ColorStateList.valueOf(getColorCompat(context, R.color.colorPrimary)))
        }

        initRequirementViews()
        setupTextWatchers()

        // startWith(false) gives the subscriber an immediate false before combineLatest's first
        // value. debounce emits on RxJava's computation scheduler, so observeOn moves delivery to
        // the main thread. An error is logged and ends the stream.
        disposable = createFormValidObservable()
            .startWith(false)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { isValid ->
                    onButtonStateChanged(isValid)
                },
                { error ->
                    // Handle error case
                    logError(SignupFragment::class.java, "Error: ${error.message}")
                }
            )


        // The background color is fixed; validity is shown through alpha alone.
        activity?.let { context ->
            binding.submitButton.setCardBackgroundColor(getColorCompat(context, R.color.red))
        }
        binding.submitButton.setOnClickListener(this)
        binding.countryPickerButton.setOnClickListener(this)

        // Initial state check
        updateSubmitButtonAlpha()
        // The presenter is bound before any location work starts, so a country found by the lookup
        // reaches a bound view.
        presenter.bindView(this)

        // Location work starts here only when requestLocationPermission returns true; otherwise it
        // waits for onRequestPermissionsResult.
        if (requestLocationPermission()) {
            requestLocationUpdates()
            promptEnableLocation()
        }
    }

    fun onButtonStateChanged(buttonState: Boolean) {}

    override fun showScheduleDialog() {
        alertDialog?.dismiss()
        activity?.let {
            // Same single-dialog pattern as the other option dialogs, with the warning and
            // mower_setup_system_dialog strings.
            alertDialog = it.showOptionDialogDefault(
                StringResolver.run {
                    DialogConfig(
                        resolve(it, R.string.warning),
                        resolve(it, R.string.mower_setup_system_dialog),
                        resolve(it, R.string.close)
                    )
                }, {
                    alertDialog?.dismiss()
                }
            )
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.submitButton -> {
                // For an invalid form, focus moves to the first failing field in this order: name,
                // email, password requirements, password match, country. Its focus listener then
                // shows that field's error.
                if (isFormValid()) {
                    analyticsEventLogger.logEvent(AnalyticsEvents.AnalyticsEventGroup.SIGN_UP)
                    // Email and name are trimmed; the password and country text are passed exactly
                    // as entered.
                    presenter.signUp(
                        binding.emailField.text.toString().trim(),
                        binding.fullNameField.text.toString().trim(),
                        binding.passwordField.text.toString(),
                        binding.countryField.text.toString()
                    )
                } else {
                    if (!presenter.isValidFullName(binding.fullNameField.text.toString())) {
                        binding.fullNameField.requestFocus()
                        updateSubmitButtonAlpha()
                    } else if (!presenter.isValidEmail(binding.emailField.text.toString())) {
                        binding.emailField.requestFocus()
                        updateSubmitButtonAlpha()
                    } else if (!presenter.allRequirementsMet()) {
                        binding.passwordField.requestFocus()
                        updateSubmitButtonAlpha()
                    } else if (!passwordsMatch()) {
                        binding.confirmPasswordField.requestFocus()
                        updateSubmitButtonAlpha()
                    } else if (!isScheduleNameValid(binding.countryField.text.toString())) {
                        binding.countryPickerButton.requestFocus()
                        updateSubmitButtonAlpha()
                    }
                }
            }
            R.id.countryPickerButton -> {
                // The picker is null until showScheduleList runs. The isAdded check keeps the same
                // DialogFragment instance from being added a second time.
                countryDialog?.let {
                    val isDialogShown = it.isAdded

                    // Show the country picker unless it is already showing
                    if (!isDialogShown) {
                        it.show(parentFragmentManager, "")
                    }
                }
            }
        }
    }
}
