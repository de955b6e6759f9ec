package app.selection

import androidx.recyclerview.widget.DiffUtil
import app.ui.connectionicons.SettingItem

/** Rows are the same row by id; shown again whenever the list is given anew. */
class SelectionDiffCallback : DiffUtil.ItemCallback<SettingItem>() {
    override fun areItemsTheSame(oldItem: SettingItem, newItem: SettingItem) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: SettingItem, newItem: SettingItem) = false
}
