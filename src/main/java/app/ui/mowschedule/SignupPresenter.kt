/*
 * Declares the sign-up presenter: binding a view, per-field and combined checks, password-rule
 * tracking, country choice and the final sign-up call.
 */
package app.ui.mowschedule

import app.passwordrules.PasswordRequirement

/** The sign-up form: checks its fields and creates the account. */
interface SignupPresenter {
    fun bindView(view: MowSchedulerView)
    fun detach()
    fun selectCountry(countryName: String?)
    fun onPasswordChanged(text: String)
    fun allRequirementsMet(): Boolean
    fun isValidFullName(fullName: String): Boolean
    fun isValidEmail(email: String): Boolean
    fun validateInputs(fullName: String, email: String, password: String): Boolean
    fun getPasswordRequirements(): List<PasswordRequirement>
    /**
     * Takes email before fullName, the reverse of validateInputs, so keep the order when calling.
     */
    fun signUp(email: String, fullName: String, password: String, country: String)
}
