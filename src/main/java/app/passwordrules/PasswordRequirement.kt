package app.passwordrules

/** One password rule and whether the typed password meets it. */
data class PasswordRequirement(val text: CharSequence, var met: Boolean = false)
