package dropdown

/** A picked entry of a wheel picker: its value and its index. */
data class DropDownItem(val value: Any?, val index: Int)
