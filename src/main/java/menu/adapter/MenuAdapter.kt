/*
 * Each row is the platform's simple list item TextView and shows the resolved string of its id.
 * The setters only store new state and do not notify the adapter, so rows change only once the
 * caller refreshes them. A row's enabled state comes from isEnabled and isBusy, and it is read
 * again at each tap.
 */
package menu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrotro.selrotro.data.local.StringResolver

/** The side menu's rows; an item is its text's string id, which a tap hands to the listener. Taps are ignored while the robot is busy. */
class MenuAdapter(
    private val context: Context,
    private var connectionState: Int,
    private var menuItems: List<Int>,
    private val isSyncing: Boolean,
    private var isBusy: Boolean,
    private var isConnected: Boolean,
    private val isEnabled: Boolean,
    private val listener: MenuItemListener
) : RecyclerView.Adapter<MenuAdapter.Row>() {

    interface MenuItemListener {
        fun onItemClick(itemId: Int)
    }

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setConnectionState(connectionState: Int) {
        this.connectionState = connectionState
    }

    fun setConnected(connected: Boolean) {
        isConnected = connected
    }

    fun setBusy(busy: Boolean) {
        isBusy = busy
    }

    /**
     * Replaces the list without notifying, so the rows shown change only when the caller notifies
     * the adapter.
     */
    fun setMenuItems(items: List<Int>) {
        menuItems = items
    }

    override fun getItemCount() = menuItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Row, position: Int) {
        val itemId = menuItems[position]
        holder.text.text = StringResolver.resolve(context, itemId)
        // A row is enabled only when the menu is enabled and the robot is not busy. For example,
        // isEnabled true with isBusy true gives a disabled row.
        holder.text.isEnabled = isEnabled && !isBusy
        // The click checks the view's enabled state at tap time, so a row bound as disabled
        // ignores taps.
        holder.text.setOnClickListener { if (it.isEnabled) listener.onItemClick(itemId) }
    }
}
