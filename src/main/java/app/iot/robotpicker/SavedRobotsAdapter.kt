/*
 * Shows each saved serial number as a row of the platform's single-line list item and reports a
 * tap with that row's serial number.
 */
package app.iot.robotpicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The saved robots, one serial number a row; a tap picks the robot. */
class SavedRobotsAdapter(
    private val robots: List<String>,
    private val onRobotClick: (String) -> Unit,
) : RecyclerView.Adapter<SavedRobotsAdapter.RobotRow>() {

    class RobotRow(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RobotRow(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: RobotRow, position: Int) {
        (holder.itemView as TextView).text = robots[position]
        /**
         * The listener looks up the serial number at tap time, using the position from this bind;
         * the adapter's list is set once, in the constructor.
         */
        holder.itemView.setOnClickListener { onRobotClick(robots[position]) }
    }

    override fun getItemCount() = robots.size
}
