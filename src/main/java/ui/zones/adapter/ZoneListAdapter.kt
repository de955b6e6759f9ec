/*
 * Feeds a RecyclerView with zones and picks one of two row layouts per item: separated zones get a
 * single-toggle row, and every other zone gets a detailed row with size range, islands, near-wire,
 * smart-mow and entry-point values. The adapter keeps the caller's mutable list itself, so
 * sortZones reorders that same list before it refreshes every row. Binding runs from
 * onBindViewHolder through bindItem to the holder's bindZone, and the locked flag is passed on as
 * hasConfiguration, which decides whether rows are faded and follow edit mode. Clicks and toggle
 * changes go to OnZoneActionListener along with the zone at the holder's current position.
 */
package ui.zones.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.constant.AppConstants.OperatingZone
import com.selrotro.selrotro.data.constant.RobotModel
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.Product
import com.selrotro.selrotro.extensions.fadeView
import com.selrotro.selrotro.extensions.metersToFeet
import com.selrotro.selrotro.extensions.resolveBackground
import com.selrotro.selrotro.extensions.setEnabledWithAlpha
import com.selrotro.selrotro.widgets.CustomImageView
import com.selrotro.selrotro.widgets.CustomSwitchManageZones
import com.selrotro.selrotro.widgets.GradientLabelView
import com.selrotro.selrotro.widgets.LabelView
import app.databinding.ZoneBinding
import app.databinding.ZoneItemSeparatedBinding
import model.ZoneRange
import app.ui.connectionicons.Zone

/**
 * zones is held by reference and read at bind and click time, so callers that change it must also
 * notify the adapter. unitSystem, hasNearWire, hasSmartMow and locked stay fixed for the adapter's
 * lifetime.
 */
class ZoneListAdapter(
    val zones: MutableList<Zone>,
    val context: Context,
    val listener: OnZoneActionListener,
    private val robotConfig: Product,
    val unitSystem: Int,
    val hasNearWire: Boolean,
    val hasSmartMow: Boolean,
    val locked: Boolean
) : RecyclerView.Adapter<ZoneListAdapter.ZoneViewHolder>() {

    /**
     * Read only while a row is bound, so changing it has no visible effect until rows are rebound,
     * which setEditMode does.
     */
    private var isInEditMode = false
    /** The robot is connected (the screen tells it). */
    var isConnectedToRobot = false
    /**
     * Chosen once at construction from the unit system, the robot type and whether the model id is
     * above RK4000; the list is never reselected, so changing units needs a new adapter. Imperial
     * picks a "High" set (square feet) and everything else the "Low" set (square metres) of the
     * same robot class, which pairs with it id for id.
     */
    private val sizeRanges: ArrayList<ZoneRange> = when (unitSystem) {
        STRING_SYSTEM_IMPERIAL -> {
            if (robotConfig.type.toInt() == NBN) {
                if (robotConfig.rkRobotModelId > RobotModel.RK4000.modelId) {
                    AppConstants.wideRangesHigh
                } else {
                    AppConstants.shortRangesHigh
                }
            } else {
                AppConstants.narrowRangesHigh
            }
        }
        else -> {
            if (robotConfig.type.toInt() == NBN) {
                if (robotConfig.rkRobotModelId > RobotModel.RK4000.modelId) {
                    AppConstants.wideRangesLow
                } else {
                    AppConstants.shortRangesLow
                }
            } else {
                AppConstants.narrowRangesLow
            }
        }
    }

    /**
     * Stores the flag and then asks for a rebind of every current position one by one. In a main
     * row the flag only matters when locked is true, and in a separated row likewise.
     */
    fun setEditMode(isEditMode: Boolean) {
        isInEditMode = isEditMode
        for (i in 0 until itemCount) {
            notifyItemChanged(i)
        }
    }

    /**
     * Orders zones by operatingZone and then moves the separated zone to the end, so it renders
     * last whatever its operatingZone sorts as.
     */
    fun sortZones() {
        // With zero or one zone the list is already ordered, so the sort is skipped, but the
        // separated-zone move and the refresh still run.
        if (zones.size > 1) {
            zones.sortWith(compareBy { it.operatingZone })
        }

        // Keep the separated zone at the end of the list
        var seperatedZone: Zone? = null
        // Scans the whole list without breaking, so if more than one zone is SEPERATEDZONE only
        // the last one found is moved.
        for (zone in zones) {
            if (zone.type === Zone.ZoneType.SEPERATEDZONE) {
                seperatedZone = zone
            }
        }

        if (seperatedZone != null) {
            // Removing and then adding puts the zone at the tail. If it was already last, the
            // order is unchanged.
            zones.remove(seperatedZone)
            zones.add(seperatedZone)
        }
        // A full refresh is used because sorting can move any number of items to new positions.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZoneViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The type comes from getItemViewType: mainZone inflates the detailed layout, and any
        // other value inflates the separated layout.
        return if (viewType == mainZone) {
            val binding = ZoneBinding.inflate(inflater, parent, false)
            MainZoneViewHolder(binding)
        } else {
            val binding = ZoneItemSeparatedBinding.inflate(inflater, parent, false)
            SeparatedZoneViewHolder(binding)
        }
    }

    override fun getItemCount(): Int {
        return zones.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only SEPERATEDZONE items map to sepZone. MAIN, SUBZONE and any other type share the
        // detailed row.
        return if (zones[position].type == Zone.ZoneType.SEPERATEDZONE) sepZone else mainZone
    }

    override fun onBindViewHolder(holder: ZoneViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Passes the adapter-wide locked flag as hasConfiguration, so every row in one adapter is
     * either faded and tied to edit mode or not.
     */
    fun bindItem(holder: ZoneViewHolder, position: Int) {
        holder.bindZone(position, locked)
    }

    /**
     * Each holder is also the switch listener for its own toggle, so both subclasses forward
     * toggle changes with the zone at the holder's current position.
     */
    abstract inner class ZoneViewHolder(view: View) : RecyclerView.ViewHolder(view), CustomSwitchManageZones.ManageZonesListener {

        abstract fun bindZone(position: Int, hasConfiguration: Boolean)
    }

    inner class MainZoneViewHolder(binding: ZoneBinding) : ZoneViewHolder(binding.root), View.OnClickListener {
        private val zoneLayout: ConstraintLayout = binding.clZone
        private val zonePoint: GradientLabelView = binding.fragmentZoneItemPoint
        private val enableZoneLayout: ConstraintLayout = binding.clEnableZone
        private var enableToggle: CustomSwitchManageZones = binding.addZoneToggleEnable

        private val sizeText: LabelView = binding.sizeTextEt
        private val islandsText: LabelView = binding.islandsEt
        private val nearWireTitle: LabelView = binding.nearWireTv
        private val nearWireText: LabelView = binding.nearWireEt
        private val smartMowTitle: LabelView = binding.smartMowTv
        private val smartMowText: LabelView = binding.smartMowEt
        private val subZoneSettingsTitle: LabelView = binding.islandsStartingPointTv
        private val subZoneSettingsContainer: ConstraintLayout = binding.islandsStartingEnterPointContainer
        private val subZoneSettingsText: LabelView = binding.islandsStartingEnterPoint
        private val subZoneSettingsUnit: LabelView = binding.islandsStartingEnterPointUnit

        private val zoneRemoveText: LabelView = binding.fragmentZoneRemoveText
        private val zoneRemoveIcon: CustomImageView = binding.fragmentZoneRemovePoint

        private val div4: View = binding.line4
        private val div5: View = binding.line5
        private val div6: View = binding.line6

        // Views that are only enabled while the list is in edit mode
        private val editModeViews: Set<View> = setOf(
            binding.sizeTextTv,
            binding.islandsTextTv,
            binding.clEnableZone,
            binding.addZoneToggleEnable,
            binding.nearWireTv,
            binding.smartMowTv,
            binding.islandsStartingPointTv,
            binding.fragmentZoneRemoveText
        )

        /**
         * Listeners are attached once per holder rather than on every bind, so they look up the
         * zone through adapterPosition when the event fires instead of keeping a bound zone.
         */
        init {
            val views = arrayOf(
                sizeText,
                islandsText,
                nearWireText,
                smartMowText,
                subZoneSettingsContainer,
                zoneRemoveIcon
            )
            for (view in views) {
                view.setOnClickListener(this)
            }
            enableToggle.setOnCheckedListener(this)
        }

        override fun onToggleChanged(buttonView: View, isChecked: Boolean) {
            // adapterPosition reflects the item's current place in the list, so after sortZones
            // the callback gets the zone now shown in this row.
            listener.onZoneEnabledChanged(isChecked, zones[adapterPosition])
        }

        override fun onClick(v: View?) {
            // Each clickable view id maps to one listener callback. Only the entry-point
            // container's callback also receives unitSystem, and clicks on any other view are
            // ignored.
            when (v?.id) {
                R.id.sizeTextEt -> listener.onZoneEdited(adapterPosition, zones[adapterPosition])
                R.id.islandsEt -> listener.onZoneToggled(adapterPosition, zones[adapterPosition])
                R.id.nearWireEt -> listener.onZoneMoved(adapterPosition, zones[adapterPosition])
                R.id.smartMowEt -> listener.onZoneDuplicated(adapterPosition, zones[adapterPosition])
                R.id.fragmentZoneRemovePoint -> listener.onZoneSelected(zones[adapterPosition])
                R.id.islandsStartingEnterPointContainer -> listener.onZoneRemoved(adapterPosition, zones[adapterPosition], unitSystem)
                else -> {}
            }
        }

        /**
         * Get standard zone names (not user defined)
         */
        private fun getFormattedZoneName(operatingZone: OperatingZone?): String {
            // Maps each known operating zone to a fixed string resource. A null value, or anything
            // unlisted, falls back to the same title as MAIN.
            return when (operatingZone) {
                OperatingZone.MAIN -> StringResolver.resolve(context, R.string.zoneTitleName)
                OperatingZone.SUB_1 -> StringResolver.resolve(context, R.string.SubZone1Title)
                OperatingZone.SUB_2 -> StringResolver.resolve(context, R.string.SubZone2Title)
                OperatingZone.SUB_3 -> StringResolver.resolve(context, R.string.SubZone3Title)
                OperatingZone.SUB_4 -> StringResolver.resolve(context, R.string.SubZone4Title)
                OperatingZone.SEPARATE_A -> StringResolver.resolve(context, R.string.ZoneTop)
                OperatingZone.SEPARATE_B -> StringResolver.resolve(context, R.string.ZoneBottom)
                else -> StringResolver.resolve(context, R.string.zoneTitleName)
            }
        }

        private fun bindMainZone(zone: Zone, isConfigured: Boolean) {
            // Backgrounds are reapplied on every bind, so a recycled row always ends up with the
            // same selectable background.
            val views = arrayOf(sizeText, islandsText, nearWireText, smartMowText, subZoneSettingsContainer)
            for (view in views) {
                view.background = resolveBackground(context, R.drawable.selectableItemBackgroundBorderless)
            }

            zonePoint.text = getFormattedZoneName(zone.operatingZone)
            zoneLayout.contentDescription = getFormattedZoneName(zone.operatingZone)

            // Always select the toggle if zone enabled
            if (zone.enabled) {
                enableToggle.isChecked = true
            } else if (!zone.enabled) {
                enableToggle.isChecked = false
            }
            enableToggle.contentDescription = "${zonePoint.text} ${StringResolver.resolve(context, R.string.roboman_zone_switch_status)}"

            // When no range has the zone's sizeRangeId, including when the id is null, the last
            // range of the selected list is shown instead.
            val startingSizeRange = sizeRanges.find { it.id == zone.sizeRangeId } ?: sizeRanges.last()

            val sizeString = if (unitSystem == STRING_SYSTEM_IMPERIAL) {
                StringResolver.resolve(context, R.string.squareFeet)
            } else {
                StringResolver.resolve(context, R.string.squareMetres)
            }

            // For a range from 0 to 500, the text is "0 - 500" followed directly by the area unit
            // string, with no space added before the unit.
            val text = "${startingSizeRange?.from} - ${startingSizeRange?.to}$sizeString"

            sizeText.text = text
            sizeText.contentDescription = "${zonePoint.text} ${StringResolver.resolve(context, R.string.roboman_zone_size)} ${sizeText.text}"

            // The islands text and description are only written when hasIslands is known. A null
            // value leaves whatever the view already showed.
            zone.hasIslands?.let { value ->
                islandsText.text = if (value) {
                    StringResolver.resolve(context, R.string.value_yes)
                } else {
                    StringResolver.resolve(context, R.string.value_no)
                }
                islandsText.contentDescription = StringResolver.resolve(context, R.string.roboman_islands) + " " + islandsText.text
            }

            // hasNearWire is fixed per adapter, so when it is false the near-wire views and div4
            // are hidden for every row and are never shown again here.
            if (hasNearWire) {
                zone.nearWire?.let { value ->
                    nearWireText.text = if (value) {
                        StringResolver.resolve(context, R.string.value_yes)
                    } else {
                        StringResolver.resolve(context, R.string.value_no)
                    }
                    nearWireText.contentDescription = StringResolver.resolve(context, R.string.roboman_near_wire) + " " + nearWireText.text
                }
            } else {
                nearWireTitle.visibility = View.GONE
                nearWireText.visibility = View.GONE
                div4.visibility = View.GONE
            }

            if (hasSmartMow) {
                zone.smartMow?.let { isEnabled ->
                    val text = if (isEnabled) {
                        StringResolver.resolve(context, R.string.smart_mow_enabled)
                    } else {
                        StringResolver.resolve(context, R.string.smart_mow_disabled)
                    }
                    smartMowText.text = text
                    smartMowText.contentDescription = StringResolver.resolve(context, R.string.roboman_smart_mow) + " " + smartMowText.text
                }
            } else {
                smartMowTitle.visibility = View.GONE
                smartMowText.visibility = View.GONE
                div5.visibility = View.GONE
            }

            // Visibility is set per type on every bind because holders are reused between MAIN and
            // SUBZONE rows.
            when (zone.type) {
                Zone.ZoneType.MAIN -> {
                    // A MAIN zone has no enable switch, remove control or entry point, and all its
                    // dividers are hidden.
                    enableZoneLayout.visibility = View.GONE

                    val views = arrayOf(
                        zoneRemoveText, zoneRemoveIcon, subZoneSettingsTitle,
                        subZoneSettingsContainer, div6, div5, div4
                    )
                    for (view in views) {
                        view.visibility = View.GONE
                    }

                    // isConfigured is the locked flag, and fadeView is applied to the size,
                    // islands and near-wire values with 0.5.
                    if (isConfigured) {
                        val views = arrayOf(nearWireText, islandsText, sizeText)
                        for (view in views) {
                            view.fadeView(0.5f, true)
                        }
                    }
                }
                Zone.ZoneType.SUBZONE -> {
                    // This branch restores the views that a MAIN bind may have hidden on a
                    // recycled holder. div5 comes back only when smart mow rows exist, to match
                    // the hidden smart-mow views.
                    enableZoneLayout.visibility = View.VISIBLE

                    val views = arrayOf(
                        zoneRemoveText, zoneRemoveIcon, subZoneSettingsTitle,
                        subZoneSettingsContainer, div6, div4
                    )
                    for (view in views) {
                        view.visibility = View.VISIBLE
                    }
                    if (hasSmartMow) {
                        div5.visibility = View.VISIBLE
                    }

                    subZoneSettingsUnit.text = if (unitSystem == STRING_SYSTEM_IMPERIAL) {
                        StringResolver.resolve(context, R.string.feet)
                    } else {
                        StringResolver.resolve(context, R.string.meters)
                    }

                    // If there is a value for entry point
                    zone.enterPoint?.let {
                        // enterPoint is divided by 100 and floored: 1250 becomes 12.5 and shows
                        // "12". In imperial, 12.5 is passed through metersToFeet and that result
                        // is floored. Zero or negative shows "0", and a null enterPoint leaves the
                        // text unchanged.
                        if (it > 0) {
                            subZoneSettingsText.text = if (unitSystem == STRING_SYSTEM_IMPERIAL) {
                                Math.floor(metersToFeet(it.toDouble() / 100)).toInt().toString()
                            } else {
                                Math.floor(it.toDouble() / 100).toInt().toString()
                            }
                        } else {
                            subZoneSettingsText.text = "0"
                        }
                    }

                    // A plain English unit word is appended to the accessibility description,
                    // separate from the resource-based unit label shown on screen.
                    val currentUnit = if (unitSystem == STRING_SYSTEM_IMPERIAL) "feet" else "meter"

                    subZoneSettingsContainer.contentDescription = StringResolver.resolve(context, R.string.roboman_entry_point) + " " + subZoneSettingsText.text + " " + currentUnit
                    zoneRemoveIcon.contentDescription = StringResolver.resolve(context, R.string.roboman_delete_zone_button) + " " + getFormattedZoneName(zone.operatingZone)

                    // When locked, the subzone's values, the entry-point controls and the remove
                    // icon are all faded with 0.5.
                    if (isConfigured) {
                        val views = arrayOf(
                            sizeText, islandsText, nearWireText, subZoneSettingsText,
                            subZoneSettingsUnit, subZoneSettingsContainer, zoneRemoveIcon
                        )
                        for (view in views) {
                            view.fadeView(0.5f, true)
                        }
                    }
                }
                // Hides the enable switch, entry-point container, div6 and div5 for a separated
                // zone bound in this holder.
                Zone.ZoneType.SEPERATEDZONE -> {
                    enableZoneLayout.visibility = View.GONE

                    // Hide these views
                    val views = arrayOf(subZoneSettingsContainer, div6, div5)
                    for (view in views) {
                        view.visibility = View.GONE
                    }

                    // Strips the literal "Sep." from the formatted zone name before adding it to
                    // the remove icon's description.
                    zoneRemoveIcon.contentDescription = context.getString(R.string.roboman_separated_zone_button) + " " + getFormattedZoneName(zone.operatingZone).replace("Sep.", "")
                }
                else -> {}
            }
        }

        /**
         * Binds the row's content first, then, only when hasConfiguration is true, sets the
         * edit-mode views enabled or disabled from isInEditMode with 0.5 alpha.
         */
        override fun bindZone(position: Int, hasConfiguration: Boolean) {
            val zone = zones[position]
            bindMainZone(zone, hasConfiguration)

            if (hasConfiguration) {
                for (view in editModeViews) {
                    view.setEnabledWithAlpha(isInEditMode, 0.5f)
                }
            }
        }
    }

    /**
     * Holder for the separated-zone row. Its only control is a toggle, whose changes go to
     * onZoneEnabledChanged like the main row's switch.
     */
    inner class SeparatedZoneViewHolder(private val binding: ZoneItemSeparatedBinding) : ZoneViewHolder(binding.root) {
        private var separatedToggle: CustomSwitchManageZones = binding.separatedToggle

        init {
            separatedToggle.setOnCheckedListener(this)
        }

        override fun onToggleChanged(buttonView: View, isChecked: Boolean) {
            listener.onZoneEnabledChanged(isChecked, zones[adapterPosition])
        }

        private fun bindSeparatedZone(zone: Zone) {
            // The toggle is checked when sizeRangeId is 1 or more. A null id becomes -1, so null,
            // 0 and negative ids all show it unchecked.
            separatedToggle.isChecked = (zone.sizeRangeId ?: -1) >= 1
            // Only a locked adapter ties the toggle and its subtext to edit mode. Otherwise they
            // keep their current enabled state.
            if (locked) {
                separatedToggle.setEnabledWithAlpha(isInEditMode, 0.5f)
                binding.separatedSubText.setEnabledWithAlpha(isInEditMode, 0.5f)
            }
        }

        override fun bindZone(position: Int, hasConfiguration: Boolean) {
            bindSeparatedZone(zones[position])
        }
    }

    /**
     * Callbacks receive the adapter position where one is given, plus the zone taken from the
     * adapter's list at the moment of the event.
     */
    interface OnZoneActionListener {
        fun onZoneSelected(zone: Zone)
        fun onZoneRemoved(pos: Int, zone: Zone, unitSystem: Int)
        fun onZoneDuplicated(pos: Int, zone: Zone)
        fun onZoneEdited(pos: Int, zone: Zone)
        fun onZoneToggled(pos: Int, zone: Zone)
        fun onZoneMoved(pos: Int, zone: Zone)
        fun onZoneEnabledChanged(isEnabled: Boolean, zone: Zone)
    }

    /**
     * NBN is compared with the robot type when choosing ranges. STRING_SYSTEM_IMPERIAL is a string
     * resource id used as the imperial value of unitSystem, and mainZone and sepZone are the two
     * view type codes.
     */
    companion object {
        private const val NBN = 4
        private const val STRING_SYSTEM_IMPERIAL = R.string.feet
        private const val mainZone = 1
        private const val sepZone = 2
    }
}
