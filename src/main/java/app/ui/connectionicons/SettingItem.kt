package app.ui.connectionicons

/** One row of a settings list: a title, the current value and the options to choose from. */
class SettingItem(var title: String) {
    var id: Int? = null
    var value: String = ""
    var description: String = ""
    var options: ArrayList<String> = ArrayList()
    var dialogTitle: String = ""
    /** False for a row that only opens something else (a header row). */
    var expandable = true
    /** A line under the row (the lawn security rows' notes). */
    var summary: String = ""
    /** The row's place in the lawn security list: 1 anti-theft, 2 geofence. */
    var level: Int = 0
    /** The state the row was built with, shown until [value] is set. */
    var isEnabled = true

    fun setEnabledState(enabled: Boolean) {
        isEnabled = enabled
    }
}
