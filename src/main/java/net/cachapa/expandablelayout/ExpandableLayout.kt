package net.cachapa.expandablelayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** A layout that shows its content when expanded and hides it when collapsed. */
class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    object State {
        const val COLLAPSED = 0
        const val EXPANDED = 3
    }

    fun interface OnExpansionUpdateListener {
        fun onExpansionUpdate(expansionFraction: Float, state: Int)
    }

    private var listener: OnExpansionUpdateListener? = null

    init {
        visibility = View.GONE
    }

    val isExpanded: Boolean get() = visibility == View.VISIBLE

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener) {
        this.listener = listener
    }

    fun expand(animate: Boolean) {
        visibility = View.VISIBLE
        listener?.onExpansionUpdate(1f, State.EXPANDED)
    }

    fun collapse(animate: Boolean) {
        visibility = View.GONE
        listener?.onExpansionUpdate(0f, State.COLLAPSED)
    }
}
