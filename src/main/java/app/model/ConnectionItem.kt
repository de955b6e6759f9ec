package app.model

/** A robot found in reach: its address (first label) and name (second label). */
class ConnectionItem(val firstLabel: String, val secondLabel: String)
