package net.cachapa.expandablelayout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A layout that shows or hides its content: the expandable-layout library's API as the app uses it, without its animation. */
class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun interface OnExpansionUpdateListener {
        /** [state] is one of [COLLAPSED], [COLLAPSING], [EXPANDING], [EXPANDED]. */
        fun onExpansionUpdate(expansionFraction: Float, state: Int)
    }

    private var listener: OnExpansionUpdateListener? = null

    var isExpanded = false
        private set

    init {
        visibility = GONE
    }

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener) {
        this.listener = listener
    }

    fun expand(animate: Boolean = true) = setExpanded(true)

    fun collapse(animate: Boolean = true) = setExpanded(false)

    private fun setExpanded(expanded: Boolean) {
        isExpanded = expanded
        visibility = if (expanded) VISIBLE else GONE
        listener?.onExpansionUpdate(if (expanded) 1f else 0f, if (expanded) EXPANDED else COLLAPSED)
    }

    companion object {
        const val COLLAPSED = 0
        const val COLLAPSING = 1
        const val EXPANDING = 2
        const val EXPANDED = 3
    }
}
