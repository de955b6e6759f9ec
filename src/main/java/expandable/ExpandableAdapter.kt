package expandable

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AppSettingBinding
import app.ui.connectionicons.SettingItem
import app.ui.connectionicons.DialogConfig
import com.selrotro.selrotro.R
import com.selrotro.selrotro.extensions.applyEnabledState
import com.selrotro.selrotro.extensions.showChoiceDialog

/**
 * The lawn security rows (in stand-by all are dimmed): a row with options opens to show them (and its summary); choosing one
 * is passed on with the row's level, turning anti-theft off once confirmed. A row without options opens its screen (onInfoClicked).
 */
class ExpandableAdapter(
    private val activity: FragmentActivity,
    private val items: ArrayList<SettingItem>,
    private val standByMode: Boolean,
    private val listener: Listener
) : RecyclerView.Adapter<ExpandableAdapter.Holder>() {

    interface Listener {
        fun onDisableConfirmed()
        fun onOptionSelected(parentId: Int, selectedIndex: Int)
        fun onScrollRequested(scrollTo: Int)
        fun onInfoClicked()
    }

    class Holder(val binding: AppSettingBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(AppSettingBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        binding.settingTitle.text = item.title
        // Until the robot's answer sets the value, the row tells the state it was built with.
        binding.settingState.text = item.value.ifEmpty { item.options.getOrNull(if (item.isEnabled) 0 else 1) ?: "" }
        binding.appSettingsChild.appSettingsTextTV.text = item.summary
        binding.root.applyEnabledState(!standByMode)
        val child = binding.appSettingsChild
        val options = listOf(child.appSettingsFirstTV, child.appSettingsSecondTV)
        options.forEachIndexed { index, view ->
            view.text = item.options.getOrNull(index) ?: ""
            view.isSelected = item.options.getOrNull(index) == item.value
            view.setOnClickListener {
                binding.appSettingsExpandedLayout.collapse(false)
                // Turning anti-theft off is confirmed first: its summary tells what else goes off.
                if (item.level == 1 && index == 1) activity.showChoiceDialog(DialogConfig(item.title, item.summary,
                    activity.getString(R.string.ok), activity.getString(R.string.cancel)), { listener.onDisableConfirmed() }, {})
                else listener.onOptionSelected(item.level, index)
            }
        }
        binding.expansionIcon.visibility = if (item.options.isEmpty()) View.GONE else View.VISIBLE
        binding.settingItemParent.setOnClickListener {
            if (standByMode) return@setOnClickListener
            if (item.options.isEmpty()) {
                listener.onInfoClicked()
            } else {
                binding.appSettingsExpandedLayout.run { if (isExpanded) collapse(true) else expand(true) }
                listener.onScrollRequested(holder.bindingAdapterPosition)
            }
        }
    }
}
