package app.ui.connectionicons

import com.selrotro.selrotro.data.constant.AppConstants.OperatingZone

/** Texts of a starting-point dialog: [message] labels its save button, [bottomLabel] its cancel button; [error] hides saving. */
data class StartingPointData(
    val title: String,
    val subtitle: String,
    val message: String,
    val bottomLabel: String?,
    val error: Boolean = false,
    val selectedZone: OperatingZone? = null,
) {
    fun title() = title
    fun subtitle() = subtitle
    fun zone() = selectedZone
    fun isSaveAvailable() = !error
    fun saveText() = message
    fun cancelText() = bottomLabel
}
