/*
 * Lists zones as padded text rows showing each zone's name and extra time, and keeps one selected
 * index that taps change only while unlocked. setExtraTime writes the value into the selected
 * zone, or into every zone when none is selected, then redraws all rows. setItemIntensity writes
 * one zone by position without redrawing. The zones list is changed in place, so whoever passed it
 * in sees the new values.
 */
package adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.connectionicons.Zone
import com.selrotro.selrotro.data.constant.AppConstants

/**
 * The zones' extra mowing times, one row each. A tap selects a zone, whose time the arrows then
 * change; locked rows take no taps.
 */
class RkWeeklyAdvancedAdapter(
    private val context: Context,
    private val zones: MutableList<Zone>,
    private val listener: Listener,
) : RecyclerView.Adapter<RkWeeklyAdvancedAdapter.ZoneHolder>() {

    /**
     * -1 means nothing is selected, and getSelectedZone then returns null.
     */
    private var selected = -1
    private var locked = false

    interface Listener {
        fun onExtraTimeChanged(extraTime: Int)
        fun updateAdapterExtraTime(extraTime: Int)
    }

    inner class ZoneHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ZoneHolder(TextView(context).apply { setPadding(24, 24, 24, 24) })

    override fun getItemCount() = zones.size

    override fun onBindViewHolder(holder: ZoneHolder, position: Int) {
        val zone = zones[position]
        // A zone with no extra time shows 0%, and one with 15 shows 15%.
        holder.label.text = "${zone.operatingZone.name}  ${zone.extraTime ?: 0}%"
        holder.label.isSelected = position == selected
        holder.label.setOnClickListener {
            if (!locked) {
                // The position is read at tap time so the row's current position is used, and
                // notifyDataSetChanged clears the old highlight.
                selected = holder.adapterPosition
                notifyDataSetChanged()
            }
        }
    }

    fun setItemIntensity(position: Int, intensity: Int) {
        // Positions outside the list are ignored.
        zones.getOrNull(position)?.extraTime = intensity
    }

    fun lockItems() {
        locked = true
    }

    fun unlockItems() {
        locked = false
    }

    fun getSelectedZone(): AppConstants.OperatingZone? = zones.getOrNull(selected)?.operatingZone

    fun setExpanded(expanded: Boolean) {
        if (!expanded) unlockItems()
    }

    fun resetSelection() {
        selected = -1
        notifyDataSetChanged()
    }

    /** Sets the time of the selected zone, or of all zones when none is selected. */
    fun setExtraTime(extraTime: Int) {
        if (selected >= 0) zones[selected].extraTime = extraTime else zones.forEach { it.extraTime = extraTime }
        notifyDataSetChanged()
    }
}
