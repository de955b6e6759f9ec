package app.ui.connectionicons

/** Texts of a dialog; a null button is not shown. */
data class DialogConfig(
    val title: String? = null,
    val message: CharSequence? = null,
    val positiveButton: String? = null,
    val negativeButton: String? = null,
    val isCancelable: Boolean = true,
    val dismissButton: String? = null,
) {
    /** Neither a title nor a message to show. */
    fun isEmpty(): Boolean = title.isNullOrBlank() && message.isNullOrBlank()
}
