package com.selrotro.selrotro.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The dashboard's footer (previous operation); a tour step lifts it above the dimmed screen. */
class FooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun highlight() {
        elevation = 24f
    }

    fun clearHighlight() {
        elevation = 0f
    }
}
