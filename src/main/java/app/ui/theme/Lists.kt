package app.ui.theme

import app.passwordrules.PasswordRequirement
import com.selrotro.selrotro.R
import com.selrotro.selrotro.features.App

/** Fixed lists that several screens show. */
object Lists {
    /** The password rules, in the order the presenters check them: length, lower case, upper case, digit, special. */
    fun passwordRequirements(): List<PasswordRequirement> =
        listOf(R.string.rule_length, R.string.rule_lower_case, R.string.rule_upper_case, R.string.rule_digit, R.string.rule_special)
            .map { PasswordRequirement(App.instance.getString(it)) }
}
