package model

/** A robot found in reach: its address (title) and name (subtitle). */
class MapData(private val title: String, private val subtitle: String) {
    fun title() = title

    fun subtitle() = subtitle
}
