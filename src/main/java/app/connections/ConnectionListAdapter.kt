/*
 * Shows a list of connection items as rows with two labels, and turns a tap on a row into a
 * command posted on the shared EventBus plus a callback to the listener. Rows are inflated in
 * onCreateViewHolder and filled in onBindViewHolder, which also builds that row's extras and click
 * handler.
 */
package app.connections

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import events.CommandEvent
import events.EventBus
import app.model.ConnectionItem
import com.selrotro.selrotro.R
import com.selrotro.selrotro.features.base.BaseActivity
import com.selrotro.selrotro.widgets.LabelView

/**
 * The context must be a BaseActivity, because the click handler casts it to show the loading
 * dialog; any other context throws on the first tap.
 */
class ConnectionListAdapter(
    private val context: Context,
    private val items: List<ConnectionItem>,
    private val listener: ConnectionListener
) : RecyclerView.Adapter<ConnectionListAdapter.ItemViewHolder>() {

    // Define the interface
    interface ConnectionListener {
        fun onConnectionSelected(name: String)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val firstLabel: LabelView = itemView.requireViewById(R.id.firstLabel)
        val secondLabel: LabelView = itemView.requireViewById(R.id.secondLabel)
    }

    // Posts a command carrying the given extras
    private fun postEvent(command: Byte, bundle: Bundle) {
        EventBus.post(CommandEvent(command, bundle))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_connections_single, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.secondLabel.text = item.secondLabel
        holder.firstLabel.text = item.firstLabel

        // Extras
        val args = Bundle()
        args.putString("a", item.firstLabel)
        args.putString("aa", item.secondLabel)
        // Set click event
        holder.itemView.setOnClickListener {
            (context as BaseActivity).showLoadingDialog(true)

            postEvent(90.toByte(), args)

            listener.onConnectionSelected(item.firstLabel)
        }
    }
}
