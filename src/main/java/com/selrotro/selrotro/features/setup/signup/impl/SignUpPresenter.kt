package com.selrotro.selrotro.features.setup.signup.impl

import app.passwordrules.PasswordRequirement
import app.ui.mowschedule.MowSchedulerView
import app.ui.mowschedule.SignUpInteractor
import app.ui.mowschedule.SignupPresenter
import app.ui.theme.CountryDefaults
import app.ui.theme.Lists
import com.google.gson.Gson
import com.selrotro.selrotro.data.model.dataclasses.ErrorMessage
import com.selrotro.selrotro.data.model.request.SignUpRequest
import com.selrotro.selrotro.extensions.extractMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import data.DataManager
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.regex.Pattern
import javax.inject.Inject

/**
 * Presenter for user registration flow.
 * Handles form validation, password strength checking, country loading, and account creation.
 */
class SignUpPresenter @Inject constructor(
	private val interactor: SignUpInteractor,
	private val dataManager: DataManager,
) : SignupPresenter {

	private var view: MowSchedulerView? = null
	private var signUpDisposable: Disposable? = null
	private var countryDisposable: Disposable? = null

	// Set once the form inputs have been validated
	private var formSubmitted: Boolean = false
	/**
	 * onPasswordChanged writes entries 0 to 4 by index as length, lowercase, uppercase, digit and
	 * special, so this list needs at least five entries in that order.
	 */
	private var passwordRequirements: List<PasswordRequirement> = Lists.passwordRequirements()

	private fun resetRequirements() {
		// Runs on every bindView, so a re-bound view starts with every requirement unmet.
		passwordRequirements.forEach { it.met = false }
	}

	/**
	 * Clean up resources and cancel subscriptions when view is detached.
	 */
	override fun detach() {
		// formSubmitted is set by validateInputs whether or not validation passed.
		if (formSubmitted) {
			view?.showScheduleProgress()
		}

		// Disposing stops pending sign-up and country callbacks from running after the view is
		// dropped.
		signUpDisposable?.dispose()
		countryDisposable?.dispose()

		view = null
	}

	/**
	 * Updates country selection based on country code.
	 * Falls back to the default countries when none are stored and updates the UI accordingly.
	 *
	 * @param requirement Country code to select
	 */
	override fun selectCountry(requirement: String?) {
		// The index passed to the view is the position in whichever list was chosen here. No match
		// leaves the view unchanged, and a repeated code calls it once per match.
		val listOfCountries = if (dataManager.user().countries().isEmpty()) CountryDefaults.defaultCountries() else dataManager.user().countries()
		listOfCountries.forEachIndexed { i, item ->
			if (item.code == requirement) {
				view?.showScheduleTime(item.name, i)
			}
		}
	}

	/**
	 * Validates password strength and updates UI requirements checklist.
	 * Called on every character change to provide real-time feedback.
	 */
	override fun onPasswordChanged(text: String) {
		// Length check (8-20 characters)
		passwordRequirements[0].met = text.length in 8..20

		// Lowercase check (Unicode-aware using \p{Ll} for Greek, Cyrillic, etc.)
		passwordRequirements[1].met = text.contains(Regex("\\p{Ll}"))

		// Uppercase check (Unicode-aware using \p{Lu} for Greek, Cyrillic, etc.)
		passwordRequirements[2].met = text.contains(Regex("\\p{Lu}"))

		// Digit check
		passwordRequirements[3].met = text.contains(Regex("[0-9]"))

		// Special characters check
		// Character class: anything that's not a lowercase or uppercase letter or an ASCII digit (includes punctuation, symbols, spaces)
		// This supports accented letters, Greek, Cyrillic while checking for special characters
		passwordRequirements[4].met = text.contains(Regex("[^\\p{Ll}\\p{Lu}0-9]"))

		view?.showScheduleZones(passwordRequirements as MutableList<PasswordRequirement>)
	}

	/**
	 * Checks if all password requirements have been met.
	 *
	 * @return true if all requirements are satisfied, false otherwise
	 */
	override fun allRequirementsMet(): Boolean = passwordRequirements.all { it.met }

	/**
	 * Password length validation.
	 * Password must be at least 6 characters.
	 *
	 * @param password The password to validate
	 * @return true if password meets minimum length requirement
	 */
	fun isPasswordLongEnough(password: String): Boolean = password.length >= 6

	/**
	 * Validates full name format.
	 *
	 * Purpose: Ensures the name contains a whitespace character and none of the listed symbols or digits
	 *
	 * @param fullName The full name to validate
	 * @return true if name has a whitespace character separating the parts and no numbers/listed symbols
	 */
	override fun isValidFullName(fullName: String): Boolean {
		// Both sides are runs of characters outside the listed set, which also excludes '|' and
		// digits. Both runs may hold spaces or be empty, so "Ann Marie Lee" and a lone space both
		// match.
		val fullNamePattern = Pattern.compile(
			"[^\\`|\\~|\\!|\\@|\\#|\\$|\\%|\\^|\\&|\\*|\\(|\\)|\\+|\\=|\\[|\\{|\\]|\\}|\\||\\\\|\\\u2019|\\<|\\,|\\.|\\>|\\?|\\/|\\\u201c\u201d|\\;|\\:|0-9]*" +
				"\\s" +
				"[^\\`|\\~|\\!|\\@|\\#|\\$|\\%|\\^|\\&|\\*|\\(|\\)|\\+|\\=|\\[|\\{|\\]|\\}|\\||\\\\|\\\u2019|\\<|\\,|\\.|\\>|\\?|\\/|\\\u201c\u201d|\\;|\\:|0-9]*",
		)
		return fullNamePattern.matcher(fullName).matches()
	}

	/**
	 * Validates all signup form inputs.
	 * Called when user attempts to submit form.
	 *
	 * @param fullName Full name field
	 * @param userName User name field
	 * @param password Password field
	 * @return true if all fields are valid, false otherwise
	 */
	override fun validateInputs(
		fullName: String,
		userName: String,
		password: String,
	): Boolean {
		formSubmitted = true

		// Only minimum lengths of 2 are checked here. Name format, email format and password
		// strength are checked in signUp.
		return userName.length >= 2 &&
			password.length >= 2 &&
			fullName.length >= 2
	}

	/**
	 * Binds the view and loads the stored country data.
	 * This sets up the initial state of the signup form.
	 *
	 * @param view The view to bind to this presenter
	 */
	override fun bindView(view: MowSchedulerView) {
		this.view = view
		// Shows the stored list as is, with no fallback to the defaults used in selectCountry.
		view.showScheduleList(dataManager.user().countries())
		resetRequirements()
	}

	/**
	 * Registers a new user account.
	 * Validates inputs before making API call.
	 * Updates UI with progress indicator during request.
	 *
	 * @param email Email address
	 * @param fullName Full name
	 * @param password Account password
	 * @param country Selected country code
	 */
	override fun signUp(
		email: String,
		fullName: String,
		password: String,
		country: String,
	) {
		if (!isValidFullName(fullName)) {
			view?.openScheduleDays()
			return
		}

		if (!isValidEmail(email)) {
			view?.closeScheduleDays()
			return
		}

		// Only this six-character minimum is enforced before the request. The checklist from
		// onPasswordChanged is not consulted.
		if (!isPasswordLongEnough(password)) {
			view?.showScheduleSaved()
			return
		}

		// Only an explicit false stops here. With no view bound, the request still proceeds.
		if (view?.isScheduleNameValid(country) == false) {
			view?.hideScheduleEditor()
			return
		}

		// Show loading indicator
		view?.showLoadingDialog(true)

		val authToken = dataManager.user().profile().token

		val signUpRequest = SignUpRequest(email, fullName, password, country)

		signUpDisposable = interactor.signUp(authToken, signUpRequest)
			.map { it.token }
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(Schedulers.io())
			.subscribe({ token ->
				// Success: store the new account details
				view?.showLoadingDialog(false)
				dataManager.user().profile().token = token
				dataManager.user().profile().country = country
				// First name is everything before the last whitespace character and last name everything after
				// it, so "Ann Marie Lee" becomes "Ann Marie" and "Lee".
				dataManager.user().profile().firstName = fullName.substring(0, fullName.indexOfLast { it.isWhitespace() })
				dataManager.user().profile().lastName = fullName.substring(fullName.indexOfLast { it.isWhitespace() } + 1)
				dataManager.user().profile().email = email
				dataManager.user().saveProfile()
			}, { throwable ->
				// Error: Hide progress and show error message
				view?.showLoadingDialog(false)
				// UnknownHostException and SocketTimeoutException are tested before IOException
				// because both are IOException subclasses.
				if (throwable is HttpException) {
					if (throwable.code() == 568) {
						// Status 568: store the entered details and pass the server's message to the view
						val body = throwable.response()?.errorBody()
						if (body != null) {
							dataManager.user().setEmailPending(true)
							// The error body can be read only once, so its text is kept here.
							val message = body.string()
							val properMessage = extractMessage(message)
							// Auto-login is turned off and the entered details are saved before
							// the server message is shown.
							dataManager.user().profile().token = null
							dataManager.user().profile().country = country
							dataManager.user().profile().email = email
							dataManager.user().profile().firstName = fullName.substring(0, fullName.indexOfLast { it.isWhitespace() })
							dataManager.user().profile().lastName = fullName.substring(fullName.indexOfLast { it.isWhitespace() } + 1)
							dataManager.user().saveProfile()
							view?.setScheduleTitle(properMessage)
						}
					} else if (throwable.code() == 500) {
						view?.showScheduleError("Server connection failure")
					} else if (throwable.code() == 404) {
						view?.showScheduleError("Server connection failure")
					} else {
						try {
							val responseBody = throwable.response()?.errorBody()?.string()
							val gson = Gson()
							// A missing body makes Gson return null, and a later access on it
							// throws into the catch, which shows the generic message.
							val errorResponse = gson.fromJson(responseBody, ErrorMessage::class.java)

							// An exact text match, so any other wording from the server is shown
							// as an error.
							if (errorResponse.message == "User already exists") {
								view?.clearScheduleFields()
							} else {
								view?.showScheduleError(errorResponse.message)
							}
						} catch (e: Exception) {
							view?.showScheduleError("Server connection failure")
						}
					}
				} else if (throwable is UnknownHostException) {
					// Network unavailable
					if (view?.isScheduleEnabled() == true) {
						view?.cancelScheduleEdit()
					} else {
						view?.showScheduleDialog()
					}
				} else if (throwable is SocketTimeoutException) {
					// Request timeout
					view?.showScheduleError("Server connection failure")
				} else if (throwable is IOException) {
					// IO error
					view?.showScheduleError("Server connection failure")
				} else {
					// Unknown error
					view?.showScheduleError("Server connection failure")
				}
			})
	}

	/**
	 * Returns the current password requirements list.
	 * Used by view to render requirement checklist.
	 *
	 * @return List of password requirements with met/unmet status
	 */
	override fun getPasswordRequirements(): List<PasswordRequirement> = passwordRequirements

	/**
	 * Validates email format using regex pattern.
	 *
	 * @param email Email address to validate
	 * @return true if email format is valid, false otherwise
	 */
	override fun isValidEmail(email: String): Boolean = emailPattern.matcher(email).matches()

	private val emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z][a-zA-Z\\-]{0,25})+")
}
