/*
 * Binds a mutable list of saved robots to rows. Each holder receives the shared listener to report
 * clicks and removals, and each row learns whether it is the last one.
 */
package robot.manage

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RobotItemBinding
import com.selrotro.selrotro.data.model.robotmodel.RobotListItem

/** What a saved-robot row reports. */
interface ManageRobotListener {
    fun onItemClick(position: Int, robot: RobotListItem)
    fun onRemoveRobot(position: Int, robot: RobotListItem)
}

/** The saved-robots list of ManageRobotDialog. */
class RobotListAdapter(
    private val robots: MutableList<RobotListItem>,
    private val listener: ManageRobotListener,
) : RecyclerView.Adapter<RobotViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RobotViewHolder(RobotItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), listener)

    /**
     * The last-row flag is position == size - 1, e.g. true only for position 2 of three robots.
     */
    override fun onBindViewHolder(holder: RobotViewHolder, position: Int) = holder.bind(robots[position], position == robots.size - 1)

    override fun getItemCount() = robots.size
}
