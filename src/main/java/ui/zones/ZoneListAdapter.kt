/*
 * Binds a list of nullable zone slots to rows, followed by one extra row, the add-zone footer, so
 * the item count is the slot count plus one. submitZones replaces the whole list, while
 * setFooterVisibility redraws only the footer row. Unused slots stay in the list as collapsed rows
 * instead of being removed, so each adapter position equals its slot index, which the callbacks
 * and the NAMES lookup both depend on.
 */
package ui.zones

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ZoneBinding
import app.ui.connectionicons.Zone
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.model.robotmodel.Product
import com.selrotro.selrotro.extensions.metersToYards

/**
 * The other family's zone list: one row per zone slot in use (the main zone, sub-zones, separated zones) with its name, switch,
 * area, skip, starting point and delete icon, then an add-zone footer. Taps are reported through [Callbacks] with the slot index.
 */
class ZoneListAdapter(private val product: Product, private val context: Context, private val unit: Int, private val nearWire: Boolean,
                      private val callbacks: Callbacks) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each row tap arrives with the zone and, for most taps, its slot index; the footer tap goes
     * to onPrimaryAction.
     */
    interface Callbacks {
        fun onZoneAction(position: Int, zone: Zone)
        fun onItemClick(position: Int, zone: Zone)
        fun onPrimaryAction()
        fun onSwitchChanged(status: Boolean, position: Int, zone: Zone)
        fun onDetailsClick(zone: Zone)
        fun onLevelClick(position: Int, zone: Zone, unitSetting: Int)
        fun onZoneSelected(position: Int, zone: Zone?)
        fun onZoneSettings(position: Int, zone: Zone?)
    }

    /**
     * Slot i sits at adapter position i; a null entry is a slot with no zone.
     */
    private var zones: List<Zone?> = emptyList()
    private var footerVisibility = View.VISIBLE

    /**
     * Replaces the list and redraws every row, footer included.
     */
    fun submitZones(zones: List<Zone?>) {
        this.zones = zones
        notifyDataSetChanged()
    }

    /**
     * The footer's position equals zones.size, so only that row is redrawn; with three slots,
     * notifyItemChanged(3) refreshes the footer.
     */
    fun setFooterVisibility(visibility: Int) {
        footerVisibility = visibility
        notifyItemChanged(zones.size)
    }

    override fun getItemCount() = zones.size + 1

    /**
     * Only the position one past the last slot is the footer; for example seven slots give
     * positions 0 to 6 as zones and 7 as the footer.
     */
    override fun getItemViewType(position: Int) = if (position == zones.size) FOOTER else ZONE

    /**
     * The footer is a plain button built in code with the add-zone id and text; zone rows inflate
     * ZoneBinding unattached, since RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == FOOTER) object : RecyclerView.ViewHolder(Button(context).apply { id = R.id.btn_add_new_zone; setText(R.string.add_subzone) }) {}
        else ZoneHolder(ZoneBinding.inflate(LayoutInflater.from(context), parent, false))

    /**
     * The footer's visibility and click listener are set again on every bind, because holders are
     * reused.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ZoneHolder) holder.bind(position) else holder.itemView.apply {
            visibility = footerVisibility
            setOnClickListener { callbacks.onPrimaryAction() }
        }
    }

    inner class ZoneHolder(private val binding: ZoneBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val zone = zones[position]
            // A free slot (area 0) shows no row.
            val used = zone != null && (position == 0 || (zone.getZoneId() ?: 0) != 0)
            // Position 0 shows whenever its zone is non-null, other slots need a non-zero
            // getZoneId(); a hidden row also gets zero height so it takes no space, and both are
            // set on every bind because a reused holder may have been shown or hidden before.
            itemView.visibility = if (used) View.VISIBLE else View.GONE
            itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (used) ViewGroup.LayoutParams.WRAP_CONTENT else 0)
            // A hidden row stops here; its views keep what an earlier bind set, but a GONE row
            // takes no taps.
            if (zone == null || !used) return
            // NAMES is read by position, so positions must stay below its seven entries.
            binding.fragmentZoneItemPoint.text = context.getString(NAMES[position])
            // The switch shows the zone as on when it is not skipped, and a toggle reports the new
            // checked state with the slot index.
            binding.addZoneToggleEnable.isChecked = !zone.getSkip()
            binding.addZoneToggleEnable.setOnCheckedListener(object : com.selrotro.selrotro.widgets.CustomSwitchManageZones.ManageZonesListener {
                override fun onToggleChanged(view: View, isChecked: Boolean) = callbacks.onSwitchChanged(isChecked, position, zone)
            })
            binding.sizeTextEt.text = "${zone.getZoneId()}"
            binding.islandsEt.text = context.getString(if (zone.getSkip()) R.string.value_yes else R.string.value_no)
            binding.nearWireEt.text = context.getString(if (zone.getMerged()) R.string.value_yes else R.string.value_no)
            binding.nearWireEt.visibility = if (nearWire) View.VISIBLE else View.GONE
            binding.smartMowEt.text = context.getString(if (zone.getLocked()) R.string.smart_mow_enabled else R.string.smart_mow_disabled)
            // Null or negative distances count as 0 and the value is divided by 100 into metres:
            // 250 gives 2.5, shown as 2, or converted with metersToYards before truncating when
            // the unit is feet.
            val metres = (zone.getDistance() ?: 0).coerceAtLeast(0) / 100.0
            binding.islandsStartingEnterPoint.text = "${if (unit == R.string.feet) metersToYards(metres).toInt() else metres.toInt()}"
            binding.islandsStartingEnterPointUnit.text = context.getString(unit)
            binding.sizeTextEt.setOnClickListener { callbacks.onDetailsClick(zone) }
            binding.islandsEt.setOnClickListener { callbacks.onZoneAction(position, zone) }
            // Separated zones open zone selection; every other zone type opens zone settings.
            binding.smartMowEt.setOnClickListener { if (zone.type == Zone.ZoneType.SEPERATEDZONE) callbacks.onZoneSelected(position, zone) else callbacks.onZoneSettings(position, zone) }
            binding.islandsStartingEnterPointContainer.setOnClickListener { callbacks.onLevelClick(position, zone, unit) }
            binding.fragmentZoneRemovePoint.setOnClickListener { callbacks.onItemClick(position, zone) }
            // The main zone at position 0 cannot be removed, so its delete icon is hidden.
            binding.fragmentZoneRemovePoint.visibility = if (position == 0) View.GONE else View.VISIBLE
        }
    }

    /**
     * View-type codes: ZONE for slot rows, FOOTER for the add-zone button.
     */
    companion object {
        private const val ZONE = 1
        private const val FOOTER = 2
        /** The slots' names: main, sub-zones 1-4, separated A and B. */
        private val NAMES = intArrayOf(R.string.zoneTitleName, R.string.SubZone1Title, R.string.SubZone2Title, R.string.SubZone3Title,
            R.string.SubZone4Title, R.string.ZoneTop, R.string.ZoneBottom)
    }
}
