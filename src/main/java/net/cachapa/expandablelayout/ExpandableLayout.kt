package net.cachapa.expandablelayout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A layout that shows its content only while expanded (the library's height animation is left out). */
class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var isExpanded = false
        private set

    init {
        visibility = GONE
    }

    fun expand(animate: Boolean) {
        isExpanded = true
        visibility = VISIBLE
    }

    fun collapse(animate: Boolean) {
        isExpanded = false
        visibility = GONE
    }
}
