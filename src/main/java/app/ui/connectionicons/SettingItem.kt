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
}
