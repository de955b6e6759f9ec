package validation

import app.passwordrules.PasswordRequirement
import app.ui.validation.ValidationView

/** The profile screen's presenter: names, password, account deletion. */
interface ValidationPresenter {
    fun attach(v: ValidationView)

    fun detach()

    fun currentFullName(): String

    fun currentMowerName(): String

    /** Checks the new password against the rules, as it is typed. */
    fun setNewPassword(text: String)

    fun requirements(): List<PasswordRequirement>

    fun isNewPasswordValid(): Boolean

    fun saveProfile(fullName: String, mowersName: String)

    fun changePassword(currentPassword: String, newPassword: String, verifyPassword: String)

    fun deleteAccount()

    /** Sends the account token to the robot network again. */
    fun updateNotificationToken()
}
