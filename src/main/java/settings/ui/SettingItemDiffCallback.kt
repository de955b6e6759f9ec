package settings.ui

import androidx.recyclerview.widget.DiffUtil
import app.ui.connectionicons.SettingItem

/** Rows are the same row by title; shown again when their value changed. */
class SettingItemDiffCallback : DiffUtil.ItemCallback<SettingItem>() {
    override fun areItemsTheSame(oldItem: SettingItem, newItem: SettingItem) = oldItem.title == newItem.title

    override fun areContentsTheSame(oldItem: SettingItem, newItem: SettingItem) = false
}
