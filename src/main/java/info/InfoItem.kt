package info

/** One row of the info screen's details: its kind ([InfoFragment.InfoType.type]), layout (0 status, 1 progress), title, value and icon. */
class InfoItem(val type: String, val viewType: Int, val title: String, var value: String, val iconRes: Int)
