package com.selrotro.selrotro.features.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row that binds the item at a position. */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(position: Int)
}
