package app.ui.connectionicons

/** A row of the robot's settings: its setting id, title, current value and the options to pick from. */
open class SettingItem2(
    var id: Int?,
    var title: String,
    var value: String,
    var description: String = "",
    var options: List<String> = emptyList(),
    var isEnabled: Boolean = true,
)

/** A setting row with a sensitivity level besides its options. */
class MultiOptionSettingItem(
    id: Int?, title: String, value: String, description: String, options: List<String>,
    var sensitivityOptions: List<String>,
    var sensitivity: String,
) : SettingItem2(id, title, value, description, options)
