package app.ui.connectionicons

/** Title, message and the two button texts of a simple dialog. */
data class DialogOptions(
    val title: String?,
    val message: String?,
    val positiveButton: String?,
    val negativeButton: String?,
)
