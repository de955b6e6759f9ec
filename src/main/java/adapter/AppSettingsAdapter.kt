/*
 * Feeds a RecyclerView with setting rows from a mixed list: AppSetting entries get the app-setting
 * layout, MultiOptionSettingItem entries get the sensor layout, and any other type throws when its
 * view type is requested. Each holder's bind reads the adapter-wide dimmed, enabled and expansion
 * state. It fills the title, the state text and two or three option buttons, then wires clicks
 * that either go straight to the SettingActionListener or toggle the row open. One open row is
 * tracked at a time through expandedPosition and expandedHolder, which bind, the row click
 * handlers and setEnabled all read and write. Option taps change the visible selection first and
 * then report through handleClick, which gates id 6 on the enabled flag.
 */
package adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.classes.AppSetting
import app.ui.connectionicons.MultiOptionSettingItem
import app.ui.connectionicons.SettingItem2
import com.selrotro.selrotro.extensions.animateEnabled
import com.selrotro.selrotro.extensions.collapseView
import com.selrotro.selrotro.extensions.colorOf
import com.selrotro.selrotro.extensions.fadeTo
import com.selrotro.selrotro.extensions.gone
import com.selrotro.selrotro.extensions.resetView
import app.databinding.AppSettingBinding
import app.databinding.SensorSettingBinding

/**
 * Reads appSettings by index on every bind and count query, so the list must keep its order and
 * size while it is shown. dimmed is a var read only at bind time, so changing it affects rows only
 * as they are bound again. context supplies every resolved string and color the rows use.
 */
class AppSettingsAdapter(
    var context: Context,
    private val appSettings: List<Any>,
    var dimmed: Boolean,
    private val animateItems: Boolean,
    private val allowEdit: Boolean,
    private val listener: SettingActionListener
) : RecyclerView.Adapter<AppSettingsAdapter.BaseViewHolder>() {

    /**
     * -1 means no row is open. A row counts as open when this equals the value its holder read
     * from adapterPosition at bind time.
     */
    private var expandedPosition = -1
    /**
     * Each AppSettingViewHolder's init sets this to that holder's own option container, so it ends
     * up holding the container of the most recently created holder of that type. expandItem and
     * both row click handlers set its alpha.
     */
    private var headerView: LinearLayout? = null

    /**
     * The holder whose row was last opened. It is kept so that a tap on another row can collapse
     * it with animation, and it is set back to null when the open row is tapped closed. setEnabled
     * reads its adapterPosition to find the open item.
     */
    private var expandedHolder: BaseViewHolder? = null

    /**
     * Set in onAttachedToRecyclerView and stays null until the adapter is attached.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Adapter-wide switch, changed only through setEnabled. For id 6 it gates the selection change
     * on option A and B taps. For every id it gates option C's selection change. It also picks 1
     * or 0.5 alpha for three-option containers and for the id 6 container.
     */
    private var enabled: Boolean = false


    /**
     * Callbacks the rows raise. In the app-setting row, taps on ids 1, 16, 2 and 17 go to
     * onSecondaryTapped, onPrimaryTapped, onTertiaryTapped and onQuaternaryTapped respectively.
     * Option taps arrive through handleClick as onOptionSelected or onDisabledTapped.
     */
    interface SettingActionListener {
        /**
         * index receives the setting's id, not a list position. option is 0, 1 or 2 for buttons A,
         * B and C.
         */
        fun onOptionSelected(index: Int, option: Int)
        fun onPrimaryTapped()
        fun onSecondaryTapped()
        fun onEditClicked()
        fun onDisabledTapped()
        /**
         * Raised from an expansion update listener when the row at the last list index reaches
         * state 3. position is that last index.
         */
        fun onLastItemExpanded(position: Int)

        fun onTertiaryTapped()
        /**
         * The rows here pass only textValue, as "Signal_Type" or "Factory_Reset", so messageId
         * takes its default in every call in this adapter.
         */
        fun openInfoPopup(messageId: Int = R.string.popup_pair_rainbird, textValue: String = "")

        fun onInfoClicked()
        fun onQuaternaryTapped()
        /**
         * Called by the three sensitivity buttons of a MultiOptionSettingItem row with the fixed
         * levels 20, 25 and 27, in button order.
         */
        fun onSensorSensitivityChanged(level: Int)

    }

    /**
     * Inner, so subclasses read and write the adapter's shared state directly. bind receives the
     * list index from onBindViewHolder. applyAlpha is called by setEnabled, and only on the holder
     * recorded as open.
     */
    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(position: Int, animateItems: Boolean, allowEdit: Boolean)
        abstract fun applyAlpha(alpha: Float)

    }


    /**
     * Binds view type 0, the AppSetting entries. Its binding is public, which lets any row's click
     * handler collapse this row's expandable layout.
     */
    inner class AppSettingViewHolder(val binding: AppSettingBinding) :
        BaseViewHolder(binding.root) {
        /**
         * Runs once per holder creation, not per bind, and overwrites the adapter's headerView
         * each time. With several holders alive, the last one created wins.
         */
        init {
            setHeaderView(binding.appSettingsChild.container)

        }


        /**
         * Restores the open state of a re-bound row without animation. It registers this holder as
         * expandedHolder, expands with no animation and turns the icon 180 degrees at zero
         * duration. It also re-installs the expansion listener, because a listener installed by an
         * earlier click captured that bind's item and position. For id 6 the header alpha follows
         * enabled: disabled gives 0.5.
         */
        private fun expandItem(appSetting: SettingItem2, position: Int) {
            getHeaderView()?.alpha = 1f
            if (appSetting.id == 6) {
                getHeaderView()?.alpha = if (!enabled) 0.5f else 1f
            }

            expandedHolder= this
            expandedPosition = position;
            binding.expandableLayout.expand(false)
            binding.expansionIcon.animate().rotationBy(180f).setDuration(0).start()
            // position here is the bind's list index, compared with appSettings.size - 1. For
            // example, with 8 settings only position 7 raises onLastItemExpanded.
            binding.expandableLayout.setOnExpansionUpdateListener { fraction, state ->
                // Notify when the final item is fully expanded (state 3)
                if (state == 3 && position == appSettings.size - 1) {
                    listener.onLastItemExpanded(position)
                }
                if (appSetting.id == 6) {
                    binding.appSettingsChild.container.alpha = if (enabled) 1f else 0.5f
                }

            }
        }


        /**
         * Called from bind only when animateItems is true and editing is not allowed. id 1 is
         * reset, id 18 is left untouched, and every other id goes through animateEnabled with the
         * adapter's allowEdit, which is false on this path.
         */
        private fun updateItemVisibility(appSetting: SettingItem2) {
            if (appSetting.id == 1) {
                binding.settingItemParent.resetView()
            } else if (appSetting.id == 18) {
                // Left as it is
            } else {
                binding.settingItemParent.animateEnabled(allowEdit)
            }
        }

        /**
         * position indexes appSettings, while the value from adapterPosition is what gets compared with
         * expandedPosition. Entries that are not SettingItem2 receive only the dim or reset step.
         */
        override fun bind(position: Int, animateItems: Boolean, allowEdit: Boolean) {
            // Typed Any because the list is mixed. The SettingItem2 check below decides whether
            // any row content is filled at all.
            val settingItem2 = appSettings[position]
            // Read once per bind. Every click listener below captures this value, so it stays
            // fixed until the row is bound again, even if items have moved in between.
            val clickedPosition = adapterPosition

            // Runs for every entry, SettingItem2 or not, before any content is set.
            if (dimmed) {
                itemView.fadeTo(0.5f) // Dim all items
            } else {
                itemView.resetView()
            }

            if (settingItem2 is SettingItem2) {

                // The white background is set on each bind before any id-specific change.
                binding.settingBackground.setBackgroundColor(context.colorOf(R.color.white))


                // Two layouts. Ids 1, 2, 16, 12 and 17 are flat rows: the title is centered and
                // there is no state text or expansion icon. Every other id shows the state text
                // and the icon and can open.
                when (settingItem2.id) {
                    1, 2, 16, 12, 17 -> {
                        binding.expansionIcon.visibility = View.INVISIBLE
                        binding.settingState.visibility = View.INVISIBLE

                        val params =
                            binding.settingTitle.layoutParams as RelativeLayout.LayoutParams
                        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                        binding.settingTitle.layoutParams = params
                        binding.settingTitle.gravity = Gravity.CENTER_VERTICAL

                        // A flat row that reuses a holder whose panel was open would otherwise
                        // keep that panel expanded. collapse(false) closes it without animation.
                        if (binding.expandableLayout.isExpanded) {
                            binding.expandableLayout.collapse(false)
                        }
                    }
                    else -> {

                        binding.expansionIcon.visibility = View.VISIBLE
                        binding.settingState.visibility = View.VISIBLE
                        binding.settingTitle.gravity = Gravity.TOP


                        // The raw value is shown first. For id 6 it is overwritten further down
                        // with the signal label prefix.
                        binding.settingState.text = settingItem2.value


                        val params =
                            binding.settingTitle.layoutParams as RelativeLayout.LayoutParams
                        params.removeRule(RelativeLayout.CENTER_VERTICAL)

                        // When the open row is re-bound into a different holder, expandedHolder
                        // moves to this one. A later tap elsewhere then collapses the view that
                        // actually shows that row.
                        if (position == expandedPosition) {
                             expandedHolder = this
                        }

                        // Two-option rows: the texts come from options[0] and options[1], option C
                        // is hidden and the container is fully opaque. The branch is taken only
                        // when options has exactly two entries.
                        if (settingItem2.options.size == 2) {
                            binding.appSettingsChild.container.alpha = 1f
                            binding.appSettingsChild.optionA.text = settingItem2.options[0]
                            binding.appSettingsChild.optionB.text = settingItem2.options[1]
                            binding.appSettingsChild.optionC.visibility = View.GONE

                            // For ids in this set, the current value picks the selected button. A
                            // value equal to the resolved lbl_away_on string selects A, disables
                            // it and colors it Amber. "WIFI" selects and disables A with both
                            // buttons in Slate. "GSM" and any other value select and disable B,
                            // and only that last fallback colors B ColorPrimaryDark.
                            if (settingItem2.id in setOf(3, 7, 8, 9, 10, 13, 11, 14, 18, 19, 15)) {
                                if (settingItem2.value == StringResolver.lookup.resolve(context,R.string.lbl_away_on)) {
                                    binding.appSettingsChild.optionA.isSelected = true
                                    binding.appSettingsChild.optionA.isEnabled = false
                                    binding.appSettingsChild.optionB.isSelected = false

                                    binding.appSettingsChild.optionB.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.Slate
                                        )
                                    )

                                    binding.appSettingsChild.optionA.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.Amber
                                        )
                                    )
                                } else if (settingItem2.value == "WIFI") {
                                    binding.appSettingsChild.optionA.isSelected = true
                                    binding.appSettingsChild.optionA.isEnabled = false
                                    binding.appSettingsChild.optionB.isSelected = false

                                    binding.appSettingsChild.optionB.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.Slate
                                        )
                                    )

                                    binding.appSettingsChild.optionA.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.Slate
                                        )
                                    )
                                } else if (settingItem2.value == "GSM") {
                                    binding.appSettingsChild.optionA.isSelected = false
                                    binding.appSettingsChild.optionB.isEnabled = false
                                    binding.appSettingsChild.optionB.isSelected = true

                                    binding.appSettingsChild.optionA.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.Slate
                                        )
                                    )

                                    binding.appSettingsChild.optionB.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.Slate
                                        )
                                    )
                                } else {
                                    binding.appSettingsChild.optionA.isSelected = false
                                    binding.appSettingsChild.optionB.isEnabled = false
                                    binding.appSettingsChild.optionB.isSelected = true

                                    binding.appSettingsChild.optionA.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.Slate
                                        )
                                    )

                                    binding.appSettingsChild.optionB.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.ColorPrimaryDark
                                        )
                                    )
                                }
                                // Only this id set restores the open state inside the option
                                // branch. The expand or collapse step near the end of bind runs
                                // for every SettingItem2 as well.
                                if (expandedPosition == position) {
                                    expandItem(settingItem2, position)
                                }
                            } else if (settingItem2.id == 5) {

                                // For id 5, a value equal to the resolved R.string.open text
                                // selects A, and anything else selects B. Both texts stay Slate
                                // and neither button is disabled here.
                                binding.appSettingsChild.optionA.setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.Slate
                                    )
                                )
                                binding.appSettingsChild.optionB.setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.Slate
                                    )
                                )
                                if (settingItem2.value == StringResolver.lookup.resolve(context,R.string.open)) {
                                    binding.appSettingsChild.optionA.isSelected = true
                                    binding.appSettingsChild.optionB.isSelected = false

                                } else {
                                    binding.appSettingsChild.optionB.isSelected = true
                                    binding.appSettingsChild.optionA.isSelected = false

                                }
                            }
                        }

                        // Three-option rows: the container alpha follows enabled (1 or 0.5) and
                        // option C is shown. The selection follows the literal value "A", "B" or
                        // "C". Any other value leaves the three selected flags as the reused view
                        // already had them.
                        if (settingItem2.options.size == 3) {

                            binding.appSettingsChild.container.alpha =
                                if (enabled) 1f else 0.5f
                            binding.appSettingsChild.optionC.visibility = View.VISIBLE
                            binding.appSettingsChild.optionA.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.Slate
                                )
                            )
                            binding.appSettingsChild.optionB.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.Slate
                                )
                            )
                            binding.appSettingsChild.optionC.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.Slate
                                )
                            )
                            binding.appSettingsChild.optionA.text = settingItem2.options[0]
                            binding.appSettingsChild.optionB.text = settingItem2.options[1]
                            binding.appSettingsChild.optionC.text = settingItem2.options[2]


                            when (settingItem2.value) {
                                "A" -> {
                                    binding.appSettingsChild.optionA.isSelected = true
                                    binding.appSettingsChild.optionB.isSelected = false
                                    binding.appSettingsChild.optionC.isSelected = false
                                }

                                "B" -> {
                                    binding.appSettingsChild.optionA.isSelected = false
                                    binding.appSettingsChild.optionB.isSelected = true
                                    binding.appSettingsChild.optionC.isSelected = false
                                }

                                "C" -> {
                                    binding.appSettingsChild.optionA.isSelected = false
                                    binding.appSettingsChild.optionB.isSelected = false
                                    binding.appSettingsChild.optionC.isSelected = true
                                }
                            }
                        }
                    }
                }


                // Title and description are set for every SettingItem2, whatever its id or option
                // count.
                binding.settingTitle.text = settingItem2.title
                binding.appSettingsChild.description.text = settingItem2.description

                // Compared by equality, top to bottom, with strings resolved on each bind:
                // lbl_away_on gives Amber, lbl_off gives ColorPrimaryDark, and anything else gives
                // Slate. This runs after the option colors and touches only settingState.
                when (settingItem2.value) {
                    StringResolver.lookup.resolve(context,R.string.lbl_away_on) -> binding.settingState.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.Amber
                        )
                    )

                    StringResolver.lookup.resolve(context,R.string.lbl_off) -> binding.settingState.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.ColorPrimaryDark
                        )
                    )

                    else -> binding.settingState.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.Slate
                        )
                    )
                }

                // For id 6 the state text becomes the signal label followed by the raw value, so
                // "WIFI" shows the label and then WIFI. The color picked above still comes from
                // the raw value.
                if (settingItem2.id == 6) {
                    binding.settingState.text =
                        StringResolver.lookup.resolve(context, R.string.signal_type_label) + settingItem2.value

                }

                // Ids 1, 16, 2 and 17 act as buttons and never expand. Every other id, including
                // flat id 12, toggles its panel. Opening first collapses the previously open row,
                // then records this holder and this bind's clickedPosition, so only one row is
                // tracked as open.
                binding.settingItemParent.setOnClickListener {
                    if (settingItem2.id == 1) {
                        listener.onSecondaryTapped()
                    } else if (settingItem2.id == 16) {
                        listener.onPrimaryTapped()
                    } else if (settingItem2.id == 2) {
                        listener.onTertiaryTapped()
                    } else if (settingItem2.id == 17) {
                        listener.onQuaternaryTapped()
                    } else {
                        if (!binding.expandableLayout.isExpanded) {
                            getHeaderView()?.alpha = 1f


                            if (settingItem2.id == 6) {
                                getHeaderView()?.alpha = if (!enabled) 0.5f else 1f
                            }

                            // The cast limits this collapse to an AppSettingViewHolder, the holder
                            // type whose binding is reachable here. Its icon turns back by 180
                            // degrees to match the closed panel.
                            if (expandedPosition != -1 && expandedHolder != null) {
                                expandedHolder?.let {
                                 if (it is AppSettingViewHolder) {
                                     val expandedItem = it
                                     expandedItem.binding.expandableLayout.collapse(true)
                                     expandedItem.binding.expansionIcon.animate()
                                         .rotationBy(-180f)
                                         .start()
                                 }
                                }
                            }

                            // These are set before expand(true) starts, so getExpandedPosition
                            // already reports this row while the animation runs.
                            expandedHolder= this
                            expandedPosition = clickedPosition
                            binding.expandableLayout.expand(true)
                            binding.expansionIcon.animate().rotationBy(180f).start()


                            // Installed on every open, so the lambda captures this bind's
                            // clickedPosition and item. For example, with 5 settings, opening the
                            // row whose clickedPosition is 4 raises onLastItemExpanded(4) when it
                            // reaches state 3.
                            binding.expandableLayout.setOnExpansionUpdateListener { fraction, state ->
                                // Notify when the final item is fully expanded (state 3)
                                if (state == 3 && clickedPosition == appSettings.size - 1) {
                                    listener.onLastItemExpanded(clickedPosition)
                                }
                                if (settingItem2.id == 6) {
                                    binding.appSettingsChild.container.alpha =
                                        if (enabled) 1f else 0.5f
                                }

                            }


                        } else {
                            // Closing the open row clears both tracking fields.
                            // getExpandedPosition then returns -1, and the next open has nothing
                            // to collapse.
                            expandedPosition = -1
                            expandedHolder = null
                            binding.expandableLayout.collapse(true)
                            binding.expansionIcon.animate().rotationBy(-180f).start()


                        }
                    }

                }

                // For id 6 while the adapter is disabled, the buttons keep their state. Otherwise
                // A is selected and disabled, and a disabled view takes no clicks, so the chosen
                // option cannot be tapped again until B is picked.
                binding.appSettingsChild.optionA.setOnClickListener {
                    if (settingItem2.id != 6 || enabled) {
                        binding.appSettingsChild.optionA.isSelected = true
                        binding.appSettingsChild.optionA.isEnabled = false
                        binding.appSettingsChild.optionB.isSelected = false
                        binding.appSettingsChild.optionB.isEnabled = true
                    }
                    // Ids in this set mirror the choice into the state text: it takes options[0]
                    // and is colored Amber like the button.
                    if (settingItem2.id in setOf(3, 7, 8, 9, 10, 13, 11, 14, 18, 19, 15)) {
                        binding.appSettingsChild.optionA.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.Amber
                            )
                        )
                        binding.appSettingsChild.optionB.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.Slate
                            )
                        )
                        binding.settingState.text = settingItem2.options[0]
                        binding.settingState.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.Amber
                            )
                        )
                    } else if (settingItem2.id == 5) {
                        binding.settingState.text = settingItem2.options[0]
                    } else if (settingItem2.id == 6 && enabled) {
                        // The id 6 text uses the resolved jnw_wifi string rather than options[0],
                        // and option C's selection is cleared.
                        binding.appSettingsChild.optionC.isSelected = false
                        binding.settingState.text = StringResolver.lookup.resolve(context,R.string.signal_type_label) + StringResolver.lookup.resolve(context,R.string.jnw_wifi)
                    }
                    // Runs after the visual step, so a callback is made even when the id 6 gate
                    // above left the buttons untouched; handleClick then sends onDisabledTapped.
                    handleClick(settingItem2.id, 0)
                }

                // Uses the same gate as option A, but selects and disables B and re-enables A.
                binding.appSettingsChild.optionB.setOnClickListener {
                    if (settingItem2.id != 6 || enabled) {

                        binding.appSettingsChild.optionA.isSelected = false
                        binding.appSettingsChild.optionA.isEnabled = true
                        binding.appSettingsChild.optionB.isEnabled = false
                        binding.appSettingsChild.optionB.isSelected = true
                    }
                    // This set adds id 4, which option A's set lacks. For id 4 a tap on B also
                    // hides btnEdit. For all ids here the state text takes options[1] and turns
                    // ColorPrimaryDark.
                    if (settingItem2.id in setOf(3, 4, 7, 8, 9, 10, 13, 11, 14, 18, 19, 15)) {
                        if (settingItem2.id == 4) {
                            binding.btnEdit.visibility = View.GONE
                        }

                        binding.settingState.text = settingItem2.options[1]
                        binding.appSettingsChild.optionA.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.Slate
                            )
                        )
                        binding.appSettingsChild.optionB.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.ColorPrimaryDark
                            )
                        )
                        binding.settingState.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.ColorPrimaryDark
                            )
                        )
                    } else if (settingItem2.id == 5) {
                        binding.settingState.text = settingItem2.options[1]
                    } else if (settingItem2.id == 6 && enabled) {
                        binding.appSettingsChild.optionC.isSelected = false
                        binding.settingState.text = StringResolver.lookup.resolve(context,R.string.signal_type_label) + StringResolver.lookup.resolve(context,R.string.jnw_cellular)
                    }


                    handleClick(settingItem2.id, 1)

                }

                // Checks only enabled, not the id, so while the adapter is disabled no row can
                // select C; handleClick still picks the callback by id. The state text always gets
                // the signal label plus jnw_all, whatever the id.
                binding.appSettingsChild.optionC.setOnClickListener {
                    if (enabled) {
                        binding.appSettingsChild.optionA.isSelected = false
                        binding.appSettingsChild.optionB.isSelected = false
                        binding.appSettingsChild.optionC.isSelected = true
                        binding.settingState.text = StringResolver.lookup.resolve(context,R.string.signal_type_label) + StringResolver.lookup.resolve(context,R.string.jnw_all)
                    }
                    handleClick(settingItem2.id, 2)

                }

                // Default button setup by id. For 18 the button is shown, wired to onInfoClicked
                // and enabled per the item. For 6 it is shown with the pair icon and opens the
                // Signal_Type popup. For every other id it is hidden. The animateItems block below
                // runs later and can replace these listeners, icons and visibility.
                if (settingItem2.id == 18) {
                    binding.btnEdit.visibility = View.VISIBLE
                    binding.btnEdit.setOnClickListener {
                        listener.onInfoClicked()
                    }
                    binding.btnEdit.isEnabled = settingItem2.isEnabled

                } else if (settingItem2.id == 6) {
                    // The signal type's info button: the popup that tells which signal to pick.
                    binding.btnEdit.visibility = View.VISIBLE
                    binding.btnEdit.setImageResource(R.drawable.ic_pair)
                    binding.btnEdit.setOnClickListener { listener.openInfoPopup(textValue = "Signal_Type") }
                } else {
                    binding.btnEdit.visibility = View.GONE
                }

                // The panel's final state comes from comparing this bind's adapterPosition with
                // expandedPosition, applied without animation. The icon rotation is set to an
                // absolute 180 or 0 here rather than turned by a delta.
                if (clickedPosition == expandedPosition) {
                    binding.expandableLayout.expand(false)
                    binding.expansionIcon.rotation = 180f
                } else {
                    binding.expandableLayout.collapse(false)
                    binding.expansionIcon.rotation = 0f
                }

                // Only when animateItems is true. id 18 fades its parts to 0.75 and routes both
                // row and button taps to onEditClicked, which replaces the row-click handler set
                // earlier. id 17 fades the whole row and gets the Factory_Reset popup button. id 6
                // fades its option panel.
                if (animateItems) {
                    if (settingItem2.id == 18) {
                        binding.settingTitle.fadeTo(0.75f, true)
                        binding.settingState.fadeTo(0.75f, true)
                        binding.expansionIcon.fadeTo(0.75f, true)
                        binding.appSettingsChild.root.fadeTo(0.75f, true)
                        binding.btnEdit.setImageResource(R.drawable.ic_tutorial)
                        binding.settingItemParent.setOnClickListener {
                            listener.onEditClicked()
                        }

                        binding.btnEdit.setOnClickListener {
                            listener.onEditClicked()
                        }

                    }
                    if (settingItem2.id == 17) {
                        itemView.fadeTo(0.75f, true)
                        binding.btnEdit.setImageResource(R.drawable.ic_pair)
                        binding.btnEdit.setOnClickListener {
                            listener.openInfoPopup(textValue = "Factory_Reset")
                        }
                    }
                    if (settingItem2.id == 6) {
                        binding.appSettingsChild.root.fadeTo(0.75f, true)
                        binding.btnEdit.setImageResource(R.drawable.ic_pair)
                        binding.btnEdit.setOnClickListener {
                            listener.openInfoPopup(textValue = "Signal_Type")
                        }
                    }
                    // Runs after the default button step, so ids 6, 17 and 18 end up shown even
                    // where that step hid them. For example, id 17 is hidden there and shown here.
                    // Every other id is hidden.
                    if (settingItem2.id in setOf(6, 17, 18)) {
                        binding.btnEdit.visibility = View.VISIBLE
                        binding.btnEdit.isEnabled = settingItem2.isEnabled
                        binding.btnEdit.resetView()
                    } else {
                        binding.btnEdit.gone()
                    }

                    // allowEdit here is the bind argument, while updateItemVisibility reads the
                    // adapter's field. onBindViewHolder passes that same field, so the two agree.
                    if (!allowEdit) {
                        updateItemVisibility(settingItem2)
                    }
                }


            }

        }

        /**
         * The container alpha follows the adapter's enabled flag: 1 when enabled, 0.5 otherwise.
         */
        override fun applyAlpha(alpha: Float) {
            binding.appSettingsChild.container.setAlpha(if (enabled) 1f else 0.5f)

        }

    }

    /**
     * Turns an option tap into a callback. Any id other than 6 reports onOptionSelected. id 6
     * reports it only while enabled, and otherwise reports onDisabledTapped; for example, id 6
     * with option B while disabled gives onDisabledTapped. The id must be non-null: null is not 6,
     * so it takes the first branch, where !! throws.
     */
    private fun handleClick(id: Int?, position: Int) {
        if (id!=6) {
            listener.onOptionSelected(id!!, position)
        } else if (enabled) {
            listener.onOptionSelected(id!!, position)
        } else {
            listener.onDisabledTapped()
        }
    }

    /**
     * Binds view type 1, the MultiOptionSettingItem entries. It follows the same flow as
     * AppSettingViewHolder and adds a three-button sensitivity panel. It does not set headerView,
     * has no id 17 row action and keeps its binding private.
     */
    inner class SensorSettingViewHolder(private val binding: SensorSettingBinding) :
        BaseViewHolder(binding.root) {

        /**
         * Takes the same inputs as the app-setting bind: position indexes appSettings, and
         * clickedPosition, read once, is what the click handler stores into expandedPosition.
         */
        override fun bind(position: Int, animateItems: Boolean, allowEdit: Boolean) {
            val settingItem2 = appSettings[position]
            val clickedPosition = adapterPosition

            if (dimmed) {
                itemView.fadeTo(0.5f) // Dim all items
            } else {
                itemView.resetView()
            }

            if (settingItem2 is SettingItem2) {

                binding.background.setBackgroundColor(context.colorOf(R.color.white))


                // The flat ids center the title and hide the state and icon, as in the app-setting
                // row.
                when (settingItem2.id) {
                    1, 2, 16, 12, 17 -> {
                        binding.expansionIcon.visibility = View.INVISIBLE
                        binding.settingState.visibility = View.INVISIBLE

                        val params =
                            binding.settingTitle.layoutParams as RelativeLayout.LayoutParams
                        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                        binding.settingTitle.layoutParams = params
                        binding.settingTitle.gravity = Gravity.CENTER_VERTICAL
                    }
                    else -> {

                        binding.expansionIcon.visibility = View.VISIBLE
                        binding.settingState.visibility = View.VISIBLE
                        binding.settingTitle.gravity = Gravity.TOP


                        binding.settingState.text = settingItem2.value

                        if (settingItem2.options.size == 2) {
                            binding.sensorChild.container.alpha = 1f
                            binding.sensorChild.optionA.text = settingItem2.options[0]
                            binding.sensorChild.optionB.text = settingItem2.options[1]
                            binding.sensorChild.optionC.visibility = View.GONE

                            // For ids in this set, a value equal to the resolved lbl_away_on
                            // string selects A in Amber. Anything else selects and disables B in
                            // ColorPrimaryDark and hides the sensitivity panel.
                            if (settingItem2.id in setOf(3, 7, 8, 9, 10, 13, 11, 14, 18, 19, 15)) {
                                if (settingItem2.value == StringResolver.lookup.resolve(context,R.string.lbl_away_on)) {
                                    binding.sensorChild.optionA.isSelected = true
                                    binding.sensorChild.optionA.isEnabled = false
                                    binding.sensorChild.optionB.isSelected = false

                                    binding.sensorChild.optionB.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.Slate
                                        )
                                    )

                                    binding.sensorChild.optionA.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.Amber
                                        )
                                    )
                                } else {
                                    binding.sensorChild.optionA.isSelected = false
                                    binding.sensorChild.optionB.isEnabled = false
                                    binding.sensorChild.optionB.isSelected = true

                                    binding.sensorChild.optionA.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.Slate
                                        )
                                    )

                                    binding.sensorChild.optionB.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.ColorPrimaryDark
                                        )
                                    )
                                    binding.sensorChild.sensitivityContainer.visibility = View.GONE
                                }

                            } else if (settingItem2.id == 5) {

                                binding.sensorChild.optionA.setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.Slate
                                    )
                                )
                                binding.sensorChild.optionB.setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.Slate
                                    )
                                )
                                // Same rule as the app-setting row: a match with the resolved open
                                // text selects A, and anything else selects B.
                                if (settingItem2.value == StringResolver.lookup.resolve(context,R.string.open)) {
                                    binding.sensorChild.optionA.isSelected = true
                                    binding.sensorChild.optionB.isSelected = false

                                } else {
                                    binding.sensorChild.optionB.isSelected = true
                                    binding.sensorChild.optionA.isSelected = false

                                }

                            }
                        }

                        // Three-option rows: alpha follows enabled, C is shown, and only the
                        // literal values "A", "B" or "C" change the selection.
                        if (settingItem2.options.size == 3) {

                            binding.sensorChild.container.alpha =
                                if (enabled) 1f else 0.5f
                            binding.sensorChild.optionC.visibility = View.VISIBLE
                            binding.sensorChild.optionA.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.Slate
                                )
                            )
                            binding.sensorChild.optionB.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.Slate
                                )
                            )
                            binding.sensorChild.optionC.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.Slate
                                )
                            )
                            binding.sensorChild.optionA.text = settingItem2.options[0]
                            binding.sensorChild.optionB.text = settingItem2.options[1]
                            binding.sensorChild.optionC.text = settingItem2.options[2]


                            when (settingItem2.value) {
                                "A" -> {
                                    binding.sensorChild.optionA.isSelected = true
                                    binding.sensorChild.optionB.isSelected = false
                                    binding.sensorChild.optionC.isSelected = false
                                }

                                "B" -> {
                                    binding.sensorChild.optionA.isSelected = false
                                    binding.sensorChild.optionB.isSelected = true
                                    binding.sensorChild.optionC.isSelected = false
                                }

                                "C" -> {
                                    binding.sensorChild.optionA.isSelected = false
                                    binding.sensorChild.optionB.isSelected = false
                                    binding.sensorChild.optionC.isSelected = true
                                }
                            }
                        }
                    }
                }


                binding.settingTitle.text = settingItem2.title
                binding.sensorChild.description.text = settingItem2.description

                // Runs only for MultiOptionSettingItem rows, and sensitivityOptions must hold at
                // least three entries. Each button is selected when sensitivity equals its
                // matching resolved string: high for the first, medium for the second and low for
                // the third.
                if (settingItem2 is MultiOptionSettingItem) {
                    val high = StringResolver.lookup.resolve(context, R.string.sensor_sensitivity_high)
                    val medium = StringResolver.lookup.resolve(context,R.string.sensor_sensitivity_medium)
                    val low = StringResolver.lookup.resolve(context,R.string.sensor_sensitivity_low)
                    binding.sensorChild.sensitivityBackground.setBackgroundColor(context.colorOf(R.color.Slate))

                    binding.sensorChild.rainOptionOne.text = settingItem2.sensitivityOptions[0]
                    binding.sensorChild.rainOptionTwo.text = settingItem2.sensitivityOptions[1]
                    binding.sensorChild.rainOptionThree.text = settingItem2.sensitivityOptions[2]
                    binding.sensorChild.rainOptionOne.isSelected = settingItem2.sensitivity == high
                    binding.sensorChild.rainOptionTwo.isSelected = settingItem2.sensitivity == medium
                    binding.sensorChild.rainOptionThree.isSelected = settingItem2.sensitivity == low

                    // The first selected button wins, checked in button order. With no match
                    // selectedValue is empty, and the description ends in a comma and a space.
                    val selectedValue = when {
                        binding.sensorChild.rainOptionOne.isSelected -> high
                        binding.sensorChild.rainOptionTwo.isSelected -> medium
                        binding.sensorChild.rainOptionThree.isSelected -> low
                        else -> ""
                    }
                    // For example, a sensitivity equal to the resolved medium text gives the
                    // sensitivity label, a comma, a space and then that medium text.
                    binding.sensorChild.sensitivityGroup.contentDescription = StringResolver.lookup.resolve(context,R.string.lbl_sensitivity) + ", $selectedValue"

                    // Each button selects itself alone and sends its fixed level to the listener.
                    // The tap does not change the group's content description; that is refreshed
                    // only at the next bind.
                    binding.sensorChild.rainOptionOne.setOnClickListener {
                        binding.sensorChild.rainOptionOne.isSelected = true
                        binding.sensorChild.rainOptionTwo.isSelected = false
                        binding.sensorChild.rainOptionThree.isSelected = false
                        listener.onSensorSensitivityChanged(20)
                    }

                    binding.sensorChild.rainOptionTwo.setOnClickListener {
                        binding.sensorChild.rainOptionOne.isSelected = false
                        binding.sensorChild.rainOptionTwo.isSelected = true
                        binding.sensorChild.rainOptionThree.isSelected = false
                        listener.onSensorSensitivityChanged(25)
                    }

                    binding.sensorChild.rainOptionThree.setOnClickListener {
                        binding.sensorChild.rainOptionOne.isSelected = false
                        binding.sensorChild.rainOptionTwo.isSelected = false
                        binding.sensorChild.rainOptionThree.isSelected = true
                        listener.onSensorSensitivityChanged(27)
                    }
                }

                // Same state-text coloring as the app-setting row, resolved again on each bind.
                when (settingItem2.value) {
                    StringResolver.lookup.resolve(context,R.string.lbl_away_on) -> binding.settingState.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.Amber
                        )
                    )

                    StringResolver.lookup.resolve(context,R.string.lbl_off) -> binding.settingState.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.ColorPrimaryDark
                        )
                    )

                    else -> binding.settingState.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.Slate
                        )
                    )
                }

                if (settingItem2.id == 6) {
                    binding.settingState.text =
                        StringResolver.lookup.resolve(context, R.string.signal_type_label) + settingItem2.value

                }

                // The same toggle as the app-setting row but without the id 17 case, so id 17 here
                // falls into the expand toggle.
                binding.settingItemParent.setOnClickListener {
                    if (settingItem2.id == 1) {
                        listener.onSecondaryTapped()
                    } else if (settingItem2.id == 16) {
                        listener.onPrimaryTapped()
                    } else if (settingItem2.id == 2) {
                        listener.onTertiaryTapped()
                    } else {
                        if (!binding.expandableLayout.isExpanded) {
                            getHeaderView()?.alpha = 1f


                            if (settingItem2.id == 6) {
                                getHeaderView()?.alpha = if (!enabled) 0.5f else 1f
                            }

                            // As in the app-setting row, only an AppSettingViewHolder recorded as
                            // open is collapsed by this step.
                            if (expandedPosition != -1 && expandedHolder != null) {
                                expandedHolder?.let {
                                    if (it is AppSettingViewHolder) {
                                        val expandedItem = it
                                        expandedItem.binding.expandableLayout.collapse(true)
                                        expandedItem.binding.expansionIcon.animate()
                                            .rotationBy(-180f)
                                            .start()
                                    }
                                }
                            }

                            expandedHolder= this
                            expandedPosition = clickedPosition
                            binding.expandableLayout.expand(true)
                            binding.expansionIcon.animate().rotationBy(180f).start()

                            binding.expandableLayout.setOnExpansionUpdateListener { fraction, state ->
                                // Notify when the final item is fully expanded (state 3)
                                if (state == 3 && clickedPosition == appSettings.size - 1) {
                                    listener.onLastItemExpanded(clickedPosition)
                                }
                                if (settingItem2.id == 6) {
                                    binding.sensorChild.container.alpha = if (enabled) 1f else 0.5f
                                }

                            }


                        } else {
                            expandedPosition = -1
                            expandedHolder = null
                            binding.expandableLayout.collapse(true)
                            binding.expansionIcon.animate().rotationBy(-180f).start()


                        }
                    }

                }

                // Same gate and selection as the app-setting option A, applied to the sensor
                // panel's buttons.
                binding.sensorChild.optionA.setOnClickListener {
                    if (settingItem2.id != 6 || enabled) {
                        binding.sensorChild.optionA.isSelected = true
                        binding.sensorChild.optionA.isEnabled = false
                        binding.sensorChild.optionB.isSelected = false
                        binding.sensorChild.optionB.isEnabled = true
                    }
                    if (settingItem2.id in setOf(3, 7, 8, 9, 10, 13, 11, 14, 18, 19, 15)) {
                        binding.sensorChild.optionA.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.Amber
                            )
                        )
                        binding.sensorChild.optionB.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.Slate
                            )
                        )
                        binding.settingState.text = settingItem2.options[0]
                        binding.settingState.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.Amber
                            )
                        )
                    } else if (settingItem2.id == 5) {
                        binding.settingState.text = settingItem2.options[0]
                    } else if (settingItem2.id == 6 && enabled) {
                        binding.sensorChild.optionC.isSelected = false
                        binding.settingState.text = StringResolver.lookup.resolve(context,R.string.signal_type_label) + StringResolver.lookup.resolve(context,R.string.jnw_wifi)
                    }


                    handleClick(settingItem2.id, 0)
                }

                binding.sensorChild.optionB.setOnClickListener {
                    if (settingItem2.id != 6 || enabled) {

                        binding.sensorChild.optionA.isSelected = false
                        binding.sensorChild.optionA.isEnabled = true
                        binding.sensorChild.optionB.isEnabled = false
                        binding.sensorChild.optionB.isSelected = true
                    }
                    // Picking B for ids in this set collapses the sensitivity panel through
                    // collapseView, matching the GONE set at bind for a value other than away-on.
                    if (settingItem2.id in setOf(3, 4, 7, 8, 9, 10, 13, 11, 14, 18, 19, 15)) {
                        binding.settingState.text = settingItem2.options[1]
                        binding.settingState.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.ColorPrimaryDark
                            )
                        )
                        binding.sensorChild.sensitivityContainer.collapseView()
                    } else if (settingItem2.id == 5) {
                        binding.settingState.text = settingItem2.options[1]
                    } else if (settingItem2.id == 6 && enabled) {
                        binding.sensorChild.optionC.isSelected = false
                        binding.settingState.text = StringResolver.lookup.resolve(context,R.string.signal_type_label) + StringResolver.lookup.resolve(context,R.string.jnw_cellular)
                    }


                    handleClick(settingItem2.id, 1)

                }

                // As in the app-setting row, only the enabled flag gates C's selection, and the
                // callback still goes through handleClick.
                binding.sensorChild.optionC.setOnClickListener {
                    if (enabled) {
                        binding.sensorChild.optionA.isSelected = false
                        binding.sensorChild.optionB.isSelected = false
                        binding.sensorChild.optionC.isSelected = true
                        binding.settingState.text = StringResolver.lookup.resolve(context,R.string.signal_type_label) + StringResolver.lookup.resolve(context,R.string.jnw_all)
                    }
                    handleClick(settingItem2.id, 2)

                }


            }

        }

        /**
         * The sensor container alpha follows enabled: 1 when enabled, 0.5 otherwise.
         */
        override fun applyAlpha(alpha: Float) {
            binding.sensorChild.container.setAlpha(if (enabled) 1f else 0.5f)

        }

    }


    /**
     * Returns -1 when no row is open. Otherwise it returns the adapterPosition recorded when the
     * row was opened or re-bound, which can differ from the row's current position if items have
     * moved since.
     */
    fun getExpandedPosition(): Int {
        return expandedPosition
    }

    /**
     * Returns the container stored by the latest setHeaderView call, or null before any
     * AppSettingViewHolder exists.
     */
    fun getHeaderView(): LinearLayout? {
        return headerView
    }

    /**
     * Only viewType 0 builds the app-setting row. Any other value, which is 1 from
     * getItemViewType, builds the sensor row. Layouts are inflated with attachToParent false,
     * leaving attachment to the RecyclerView.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        return if (viewType == 0) {
            val binding = AppSettingBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            AppSettingViewHolder(binding)
        } else {
            val binding = SensorSettingBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            SensorSettingViewHolder(binding)
        }
    }

    /**
     * Called from each AppSettingViewHolder's init. Passing null clears the reference, so the
     * alpha updates made through getHeaderView do nothing.
     */
    fun setHeaderView(view: LinearLayout?) {
        headerView = view
    }

    /**
     * Stores the flag for later binds and taps, and restyles only the open row straight away. No
     * notify call is made, so other rows take the new value only when bound again. The open item
     * is found through expandedHolder's adapterPosition.
     */
    fun setEnabled(isEnabled: Boolean) {
        enabled = isEnabled
        val id = expandedHolder?.adapterPosition

        // Safely get the item and its ID
        val item = (id?.let { appSettings.getOrNull(it) } as? AppSetting)
        // getOrNull gives null for position -1 or any index outside the list, and as? gives null
        // for an entry that is not AppSetting. Either way itemId is null and nothing is restyled.
        val itemId = item?.id

        // Only an open id 6 row is restyled, and both branches end in applyAlpha, whose result
        // follows enabled. For example, setEnabled(false) with the id 6 row open sets its
        // container alpha to 0.5.
        if (itemId == 6) {
            if (enabled) {
                expandedHolder?.applyAlpha(1f)
            } else {
                expandedHolder?.applyAlpha(0.5f)
            }
        }
    }

    override fun getItemCount(): Int = appSettings.size

    /**
     * Chosen by the entry's runtime class: AppSetting gives 0 and MultiOptionSettingItem gives 1,
     * checked in that order, so an entry that is both gets 0. Any other type throws
     * RuntimeException as soon as the RecyclerView asks for its view type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (appSettings[position]) {
            is AppSetting -> 0
            is MultiOptionSettingItem -> 1
            else -> throw RuntimeException("Implement new item type")
        }
    }

    /**
     * Keeps a reference to the attached RecyclerView in the recyclerView field.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Passes the adapter's own animateItems and allowEdit, so every row is bound with the same
     * flags. Holders read dimmed and enabled directly from the adapter.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        holder.bind(position, animateItems, allowEdit)
    }

    companion object

}
