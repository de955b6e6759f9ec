package com.selrotro.selrotro.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.SwitchCompat

/** An on/off switch that tells its listener only of the user's taps, not of changes made in code. */
class CustomSwitchManageZones @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwitchCompat(context, attrs) {

    private var listener: ManageZonesListener? = null

    fun setOnCheckedListener(listener: ManageZonesListener?) {
        this.listener = listener
    }

    override fun toggle() {
        super.toggle()
        listener?.onToggleChanged(this, isChecked)
    }

    interface ManageZonesListener {
        fun onToggleChanged(view: View, isChecked: Boolean)
    }
}
