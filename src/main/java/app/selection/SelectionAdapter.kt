/*
 * Shows a list of settings. Each row is a header with a title and current value that expands into
 * a tray holding a subtitle and two choosable options. Tapping a header opens its tray and closes
 * the one opened before, which the adapter tracks in selectedHolder. Tapping an option updates the
 * value text, highlights that option and reports the item's id and the choice to
 * OnSelectionListener. Binding resets a recycled row's tray and repaints it from the SettingItem,
 * matching the stored value against two localized labels to choose colours, and setting clickable
 * to false makes every tap do nothing.
 */
package app.selection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.databinding.AppSettingBinding
import app.ui.connectionicons.SettingItem
import app.ui.theme.ProductThemeResolver
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.getColorCompat
import com.selrotro.selrotro.extensions.getDrawableCompat

class SelectionAdapter
/**
 * editable only changes the subtitle shown for the item whose id is 2.
 */
constructor(val context: Context, private val editable: Boolean, private val listener: OnSelectionListener
) : ListAdapter<SettingItem, SelectionAdapter.ViewHolder>(SelectionDiffCallback()) {

    // When false, onClick ignores every tap, so trays neither open nor close and no selection is
    // reported.
    var clickable: Boolean = true
    // The holder whose tray is currently open, or null when none is; onClick uses it to close that
    // tray when another header is tapped.
    private var selectedHolder: ViewHolder? = null

    fun bindItem(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    private fun notifyListener(selectedIndex: Int?, position: Int) {
        listener.onSelect(selectedIndex, position)
    }

    inner class ViewHolder(private val binding: AppSettingBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        fun bind(i: Int) {
            // Listeners are set again on each bind, and all three views share one onClick, which
            // tells them apart by view id.
            binding.settingItemParent.setOnClickListener(this)
            binding.appSettingsChild.appSettingsFirstTV.setOnClickListener(this)
            binding.appSettingsChild.appSettingsSecondTV.setOnClickListener(this)

            val item = getItem(i)

            // A recycled holder may still have its tray open from the previous item.
            if (binding.appSettingsExpandedLayout.isExpanded) {
                // If this holder was the open one, it is forgotten so a later header tap does not
                // collapse it again. The icon is turned back by setting rotation directly rather
                // than by animating it.
                if (selectedHolder == this) selectedHolder = null
                binding.appSettingsExpandedLayout.collapse(false)
                binding.expansionIcon.rotation -= 180f
            }

            // Background colour and drawable are applied again on every bind, so a recycled row
            // does not keep earlier styling.
            binding.appSettingsContainer.setBackgroundColor(getColorCompat(context, R.color.z80))
            binding.settingItemParent.setBackground(getDrawableCompat(context, R.drawable.app_tray_bg))

            binding.settingTitle.text = item.title
            binding.appSettingsChild.appSettingsTextTV.text = item.description // set subtitle text

            // Only items with exactly two options get option texts, the expansion icon and a
            // value; other items show just the title and description.
            if (item.options.size == 2) {
                binding.appSettingsChild.appSettingsFirstTV.text = item.options[0] // set first option text
                binding.appSettingsChild.appSettingsSecondTV.text = item.options[1] // set second option text
                binding.expansionIcon.visibility = View.VISIBLE
                binding.settingState.text = item.value // set selection value text
                // For the item with id 2 the description is replaced: the brand-resolved subtitle
                // when editable, and a fixed non-editable one otherwise.
                if (item.id == 2) {
                    // subtitle depends on whether the setting is editable
                    if( editable ) {
                        binding.appSettingsChild.appSettingsTextTV.text = StringResolver.lookup(
                            context, ProductThemeResolver.resolveBrandResource(R.string.add_location_subtitle_text)
                        )
                    }
                    else if( !editable ) {
                        binding.appSettingsChild.appSettingsTextTV.text = StringResolver.lookup(
                            context, R.string.add_location_subtitle_text_non_editable
                        )
                    }
                }
                // The value is compared with the localized labels. A match with the first label
                // highlights option one in z96, a match with the second highlights option two in
                // z97, and any other value leaves both options z63 and unselected.
                if (item.value == StringResolver.lookup(context, R.string.location_label_selection_one)) {
                    binding.appSettingsChild.appSettingsFirstTV.setTextColor(ContextCompat.getColor(context, R.color.z96))
                    binding.appSettingsChild.appSettingsSecondTV.setTextColor(ContextCompat.getColor(context, R.color.z63))
                    binding.appSettingsChild.appSettingsFirstTV.isSelected = true
                    binding.appSettingsChild.appSettingsSecondTV.isSelected = false
                } else if (item.value == StringResolver.lookup(context, R.string.location_label_selection_two)) {
                    binding.appSettingsChild.appSettingsSecondTV.setTextColor(ContextCompat.getColor(context, R.color.z97))
                    binding.appSettingsChild.appSettingsFirstTV.setTextColor(ContextCompat.getColor(context, R.color.z63))
                    binding.appSettingsChild.appSettingsFirstTV.isSelected = false
                    binding.appSettingsChild.appSettingsSecondTV.isSelected = true
                } else {
                    binding.appSettingsChild.appSettingsFirstTV.setTextColor(ContextCompat.getColor(context, R.color.z63))
                    binding.appSettingsChild.appSettingsSecondTV.setTextColor(ContextCompat.getColor(context, R.color.z63))
                    binding.appSettingsChild.appSettingsFirstTV.isSelected = false
                    binding.appSettingsChild.appSettingsSecondTV.isSelected = false
                }
                // The value text takes the same colour as the matched option, or z63 when the
                // value matches neither label.
                if (item.value == StringResolver.lookup(context, R.string.location_label_selection_one)) {
                    binding.settingState.setTextColor(ContextCompat.getColor(context, R.color.z96))
                } else if (item.value == StringResolver.lookup(context,  R.string.location_label_selection_two)) {
                    binding.settingState.setTextColor(ContextCompat.getColor(context, R.color.z97))
                } else {
                    binding.settingState.setTextColor(ContextCompat.getColor(context, R.color.z63))
                }
            }
        }

        override fun onClick(v: View) {
                if( clickable ) {
                    when (v.id) {
                        R.id.appSettingsFirstTV -> {
                            // A holder that is being removed or is not yet laid out has no
                            // position, and getItem(-1) would throw, so the tap is dropped.
                            if (adapterPosition == RecyclerView.NO_POSITION) return
                            // toggle selection of options one
                            binding.appSettingsChild.appSettingsFirstTV.isSelected = true
                            binding.appSettingsChild.appSettingsSecondTV.isSelected = false
                            val item = getItem(adapterPosition)
                            binding.settingState.text = item.options[0]
                            binding.appSettingsChild.appSettingsFirstTV.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.z96
                                )
                            )
                            binding.appSettingsChild.appSettingsSecondTV.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.z63
                                )
                            )
                            binding.settingState.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.z96
                                )
                            )
                            // Reports the item id with position 1 for the first option; the second
                            // option reports 0, so listeners must read position with that in mind.
                            notifyListener(item.id, 1)
                        }
                        R.id.appSettingsSecondTV -> {
                            if (adapterPosition == RecyclerView.NO_POSITION) return
                            // toggle selection of options two
                            binding.appSettingsChild.appSettingsFirstTV.isSelected = false
                            binding.appSettingsChild.appSettingsSecondTV.isSelected = true
                            val item = getItem(adapterPosition)
                            binding.settingState.text = item.options[1]
                            binding.appSettingsChild.appSettingsFirstTV.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.z63
                                )
                            )
                            binding.appSettingsChild.appSettingsSecondTV.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.z97
                                )
                            )
                            binding.settingState.setTextColor(ContextCompat.getColor(context, R.color.z97))
                            notifyListener(item.id, 0)
                        }
                        R.id.settingItemParent -> {
                            // Opening a tray first collapses the previously open holder's tray and
                            // turns its icon back 180 degrees, which keeps one tray open at a
                            // time.
                            if (!binding.appSettingsExpandedLayout.isExpanded) {
                                // close previously selected expandable tray
                                selectedHolder?.let {
                                    it.binding.appSettingsExpandedLayout.collapse(true)
                                    it.binding.expansionIcon.animate()?.rotationBy(-180f)?.start()
                                }
                                binding.appSettingsExpandedLayout.expand(true)
                                selectedHolder = this
                                binding.expansionIcon.animate().rotationBy(180f).start()
                            } else {
                                // Closing this tray clears selectedHolder, so the next tray to
                                // open has nothing to collapse.
                                selectedHolder = null
                                binding.appSettingsExpandedLayout.collapse(true)
                                binding.expansionIcon.animate().rotationBy(-180f).start()
                            }
                        }
                    }
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        val binding = AppSettingBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        // Delegates to bindItem, which calls the holder's bind with the adapter position.
        bindItem(holder, i)
    }

    // interface for listening to option one or option two selection
    interface OnSelectionListener {
        /**
         * selectedIndex receives the item's id, and position is 1 for the first option and 0 for
         * the second.
         */
        fun onSelect(selectedIndex: Int?, position: Int)
    }
}
