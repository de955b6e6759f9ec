/*
 * Feeds a RecyclerView with settings rows built from SettingItem values: items that are not
 * expandable become header rows, and expandable items become option rows that open to show a
 * description and two choices. Holders are reused, so each bind first restores a row's default
 * look and then applies the item's title, current value and selected choice. Clicks become
 * SettingsListener calls, and their form depends on the setting id. The adapter keeps one shared
 * reference to the option row that is open, so opening another row closes that one first.
 */
package settings.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import app.databinding.AppSettingBinding
import app.databinding.SettingHeaderBinding
import app.ui.connectionicons.SettingItem
import app.ui.theme.Logger
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.fadeTo
import com.selrotro.selrotro.extensions.getColorCompat
import com.selrotro.selrotro.extensions.getDrawableCompat
import com.selrotro.selrotro.extensions.resetAlpha
import com.selrotro.selrotro.features.base.BaseViewHolder
import com.selrotro.selrotro.widgets.CustomImageView
import com.selrotro.selrotro.widgets.GradientLabelView
import com.selrotro.selrotro.widgets.LabelView
import net.cachapa.expandablelayout.ExpandableLayout
import java.util.Locale

/**
 * Items arrive through ListAdapter's list diffing with SettingItemDiffCallback. layoutMode is a
 * var that is read each time a header binds, so changing it only affects rows bound after the
 * change.
 */
class SettingsAdapter(
    val context: Context,
    var layoutMode: Int,
    private val mListener: SettingsListener
) : ListAdapter<SettingItem, BaseViewHolder>(SettingItemDiffCallback())
{

    /**
     * Shared by every OptionViewHolder because they are inner classes. It points at the one row
     * that is currently open, or is null when no row is open.
     */
    private var expandedHolder: OptionViewHolder? = null

    /**
     * Each holder looks up its own item by position inside bind, so only the position is passed.
     */
    fun bindItem(holder: BaseViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * The view type comes from getItemViewType. Type 1 (not expandable) gets a header. Any other
     * value, in practice 0, gets an option row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder = if (viewType == 1) {
            val binding = SettingHeaderBinding.inflate(inflater, parent, false)
            HeaderViewHolder(binding)
        } else {
            val binding = AppSettingBinding.inflate(inflater, parent, false)
            OptionViewHolder(binding)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // The logged value is the negation of expandable, so it prints true for rows that will be
        // headers.
        Logger.instance.d("getItemViewType:   " + !getItem(position).expandable)
        // An expandable item maps to type 0 and a non-expandable item maps to type 1.
        // onCreateViewHolder depends on this mapping.
        return if (getItem(position).expandable) {
            0
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        bindItem(holder, position)
    }

    inner class HeaderViewHolder(binding: SettingHeaderBinding) : BaseViewHolder(binding.root),
        View.OnClickListener {

        private val titleView: GradientLabelView = binding.tvMenuItem

        init {
            // Actions When Clicked
            itemView.setOnClickListener(this)
        }

        override fun bind(position: Int) {
            with(getItem(position)) {
                titleView.text = this.title

                // A reused header may have been faded for a previous bind, so the alpha is reset
                // before the layout-mode check.
                resetAlpha(itemView)

                // Dim the header in layout modes 0 and 2
                if (layoutMode == 0 || layoutMode == 2) {
                    itemView.fadeTo(0.5f)
                }
            }
        }

        override fun onClick(view: View?) {
            // Only the header with this title reacts to clicks
            if (titleView.text == StringResolver.resourceLookup.get(context, R.string.language)) {
                mListener.onActionClicked()
            }
        }
    }


    /**
     * The row has a clickable parent that toggles expansion and two choice views inside the
     * expandable child. Its visual state is rebuilt on every bind.
     */
    inner class OptionViewHolder(binding: AppSettingBinding) :
        BaseViewHolder(binding.root), View.OnClickListener {

        private val appSettingsContainer: LinearLayout = binding.appSettingsContainer
        private val settingItemParent: RelativeLayout = binding.settingItemParent
        private val expansionIcon: CustomImageView = binding.expansionIcon
        private val settingTitle: LabelView = binding.settingTitle
        private val settingState: LabelView = binding.settingState
        private val expandedLayout: ExpandableLayout = binding.appSettingsExpandedLayout
        private val firstOptionView: LabelView = binding.appSettingsChild.appSettingsFirstTV
        private val secondOptionView: LabelView = binding.appSettingsChild.appSettingsSecondTV
        private val optionTextView: LabelView = binding.appSettingsChild.appSettingsTextTV
        /**
         * The icon's rotation as inflated is captured here. Expand and collapse rotate the icon by
         * relative ±180 degrees, so bind needs this absolute value to undo them.
         */
        private val collapsedRotation: Float = binding.expansionIcon.rotation


        init {

            binding.settingItemParent.setOnClickListener(this)
            binding.appSettingsChild.appSettingsFirstTV.setOnClickListener(this)
            binding.appSettingsChild.appSettingsSecondTV.setOnClickListener(this)
        }

        override fun bind(position: Int) {
            val setting = getItem(position)
            // A reused holder may still be expanded for its previous row, so start collapsed.
            if (expandedHolder === this) {
                expandedHolder = null
            }
            // The collapse is not animated, so a recycled row appears closed at once.
            expandedLayout.collapse(false)
            // A rotation animation still running from an earlier click would otherwise overwrite
            // the reset below.
            expansionIcon.animate().cancel()
            expansionIcon.rotation = collapsedRotation
            // The background and the drawable are set again on every bind so a recycled row does
            // not keep another row's styling.
            appSettingsContainer.setBackgroundColor(getColorCompat(context, R.color.color_menu_background))
            settingItemParent.background = getDrawableCompat(context, R.drawable.background_list_item)
            settingTitle.setText(setting.title)
            optionTextView.setText(setting.description)

            // Only items with exactly two options get choice texts, the arrow and a selected
            // state. Indexes 0 and 1 are read only inside this branch.
            if (setting.options.size == 2) {
                firstOptionView.setText(setting.options[0])
                secondOptionView.setText(setting.options[1])
                expansionIcon.visibility = View.VISIBLE
                settingState.setText(setting.value)
                // For ids 1, 4 and 5, a value that matches the first localized option selects the
                // first view, and a value that matches the second selects the second. Any other
                // value leaves the selection from a previous bind unchanged.
                when (setting.id) {
                    1 -> {
                        when (setting.value) {
                            StringResolver.resourceLookup.get(context,R.string.light_theme) -> {
                                firstOptionView.isSelected = true
                                secondOptionView.isSelected = false
                            }
                            StringResolver.resourceLookup.get(context,R.string.dark_theme) -> {
                                firstOptionView.isSelected = false
                                secondOptionView.isSelected = true
                            }
                        }
                    }
                    4 -> {
                        when (setting.value) {
                            StringResolver.resourceLookup.get(context,R.string.metric_units) -> {
                                firstOptionView.isSelected = true
                                secondOptionView.isSelected = false
                            }
                            StringResolver.resourceLookup.get(context,R.string.imperial_units) -> {
                                firstOptionView.isSelected = false
                                secondOptionView.isSelected = true
                            }
                        }
                    }
                    5 -> {
                        when (setting.value) {
                            StringResolver.resourceLookup.get(context,R.string.time_24) -> {
                                firstOptionView.isSelected = true
                                secondOptionView.isSelected = false
                            }
                            StringResolver.resourceLookup.get(context,R.string.time_12) -> {
                                firstOptionView.isSelected = false
                                secondOptionView.isSelected = true
                            }
                        }
                    }
                    // Date format setting, shown in upper case
                    7 -> {
                        // Only the displayed text is upper-cased. For example, "dd/MM/YYYY" shows
                        // as "DD/MM/YYYY". The when below still compares the raw value against the
                        // exact mixed-case patterns.
                        settingState.text = setting.value.uppercase(Locale.getDefault())
                        firstOptionView.text = setting.options[0].uppercase(Locale.getDefault())
                        secondOptionView.text = setting.options[1].uppercase(Locale.getDefault())
                        when (setting.value) {
                            "dd/MM/YYYY" -> {
                                firstOptionView.isSelected = true
                                secondOptionView.isSelected = false
                            }
                            "MM/dd/YYYY" -> {
                                firstOptionView.isSelected = false
                                secondOptionView.isSelected = true
                            }
                        }
                    }
                }
            } else {
                // Items without two options only change visibility for id 3. Other ids keep
                // whatever visibility the reused views already had.
                when (setting.id) {
                    // Disable Expansion Arrow + Expansion Layout
                    3 -> {
                        expansionIcon.visibility = View.INVISIBLE
                        expandedLayout.visibility = View.GONE
                    }
                }
            }

            // Color the state text according to its value
            when (setting.value) {
                StringResolver.resourceLookup.get(context,R.string.mowing_removed) -> {
                    settingState.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.button_color_disabled
                        )
                    )
                }
                StringResolver.resourceLookup.get(context,R.string.spinner_no_station_yet) -> {
                    settingState.setTextColor(ContextCompat.getColor(context, R.color.UL5))
                }
                else -> {
                    settingState.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_dark_gray
                        )
                    )
                }
            }
        }

        /**
         * The two choice clicks update the selection and the state text right away. They then
         * report to the listener in one of three ways, chosen by setting id.
         */
        override fun onClick(v: View) {
            when (v.id) {
                R.id.appSettingsFirstTV -> {
                    firstOptionView.isSelected = true
                    secondOptionView.isSelected = false

                    // The item is fetched again at click time through bindingAdapterPosition, so
                    // the report matches the row's current position in the list.
                    val setting = getItem(bindingAdapterPosition)
                    settingState.text = setting.options[0]
                    when (setting.id) {
                        1 -> {
                            // Setting id 1 reports the first choice as level 12.
                            mListener.onLevelSelected(12)
                        }
                        7 -> {
                            // For id 7, the raw option text is sent to the listener, while the
                            // state label shows the upper-cased form and replaces the plain text
                            // set just above.
                            settingState.text = setting.options[0].uppercase(Locale.getDefault())
                            mListener.onTextSelected(setting.options[0])
                        }
                        else -> {
                            // For other settings the first choice is sent as 1 and the second as
                            // 0. The `!!` throws if the item has no id.
                            mListener.onOptionSelected(setting.id!!, 1)
                        }
                    }
                }
                R.id.appSettingsSecondTV -> {
                    firstOptionView.isSelected = false
                    secondOptionView.isSelected = true

                    val setting = getItem(bindingAdapterPosition)
                    settingState.text = setting.options[1]
                    when (setting.id) {
                        1 -> {
                            // Setting id 1 reports the second choice as level 24.
                            mListener.onLevelSelected(24)
                        }
                        7 -> {
                            settingState.text = setting.options[1].uppercase(Locale.getDefault())
                            mListener.onTextSelected(setting.options[1])
                        }
                        else -> {
                            // The second choice is sent as 0, matching the 1 sent for the first
                            // choice.
                            mListener.onOptionSelected(setting.id!!, 0)
                        }
                    }
                }
                R.id.settingItemParent -> {
                    val id = getItem(bindingAdapterPosition).id
                    // Id 3 never expands, and a click on it goes to onSettingActionClicked. Any
                    // other id, including null, takes the expand path, where the `!!` below throws
                    // on null.
                    if (id != 3) {
                        if (!expandedLayout.isExpanded) {
                            // Collapse the previously expanded item first
                            expandedHolder?.apply {
                                expandedLayout.collapse(true)
                                expansionIcon.animate().rotationBy(-180f).start()
                            }
                            // The listener hears about the expansion before the animation starts.
                            // After that, this holder becomes the single open row.
                            mListener.onSettingExpanded(getItem(bindingAdapterPosition).id!!)
                            expandedLayout.expand(true)
                            expandedHolder = this
                            expansionIcon.animate().rotationBy(180f).start()
                        } else {
                            // The shared reference is cleared before collapsing, so the next
                            // expand has no stale row to close.
                            expandedHolder = null
                            expandedLayout.collapse(true)
                            expansionIcon.animate().rotationBy(-180f).start()
                        }
                    } else {
                        mListener.onSettingActionClicked()
                    }

                }
            }
        }
    }


    /**
     * Callbacks for the owning screen. onOptionSelected gets 1 for the first choice and 0 for the
     * second. onLevelSelected gets 12 or 24. onTextSelected gets the raw option text. The two
     * action callbacks come from the language header and the setting with id 3.
     */
    interface SettingsListener {
        fun onSettingExpanded(id: Int)
        fun onOptionSelected(id: Int, selectedOption: Int)
        fun onTextSelected(text: String)
        fun onLevelSelected(level: Int)
        fun onActionClicked()
        fun onSettingActionClicked()
    }

    companion object
}
