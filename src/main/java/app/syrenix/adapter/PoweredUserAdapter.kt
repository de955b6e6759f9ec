/*
 * Lists MapData entries as two-label rows and turns a row tap into a connection request. Binding
 * fills the labels from each item's title and subtitle and packs both into a Bundle. On tap, the
 * handler shows the host activity's loading dialog and posts that Bundle on the EventBus as a
 * command event. It then notifies the connection listener and then the selection listener, in that
 * order.
 */
package app.syrenix.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.selrotro.selrotro.extensions.log
import com.selrotro.selrotro.features.base.BaseActivity
import com.selrotro.selrotro.widgets.LabelView
import events.EventBus
import events.CommandEvent
import model.MapData

class PoweredUserAdapter internal constructor(
    private val context: Context,
    private val objects: List<MapData>,
    private val selectionListener: SelectionListener,
    private val forConnectionListener: ConnectionListener
) :
    RecyclerView.Adapter<PoweredUserAdapter.PoweredUserViewHolder>() {

    interface SelectionListener {
        fun onUserSelected(userSelected: String)
    }

    interface ConnectionListener {
        fun onConnectionRequested()
    }

    /**
     * Both labels are looked up once, when the holder is created. requireViewById throws if the
     * inflated row lacks either id.
     */
    class PoweredUserViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val firstLabel: LabelView = itemView.requireViewById(R.id.first_label)
        val secondLabel: LabelView = itemView.requireViewById(R.id.second_label)
    }

    public override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PoweredUserViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_label, parent, false)
        return PoweredUserViewHolder(view)
    }

    public override fun onBindViewHolder(holder: PoweredUserViewHolder, position: Int) {
        val item = objects[position]
        holder.secondLabel.text = item.subtitle()
        holder.firstLabel.text = item.title()
        // A fresh Bundle is made on each bind and captured by this row's listener, so a recycled
        // holder posts the data of the item it was last bound to.
        val b = Bundle()
        b.putString("a", item.title())
        b.putString("aa", item.subtitle())
        holder.itemView.setOnClickListener {
            log("MqttClientWrapper", "robot from powered user list-> " + item.subtitle())
            (context as BaseActivity).showLoadingDialog(true)
            postEvent(90, b)
            forConnectionListener.onConnectionRequested()
            // The selection listener receives the subtitle as shown in the second label, not the
            // title.
            selectionListener.onUserSelected(holder.secondLabel.text.toString())
        }
    }

    override fun getItemCount(): Int {
        return objects.size
    }

    private fun postEvent(eventCode: Byte, b: Bundle?) {
        EventBus.post(CommandEvent(eventCode, b))
    }
}
