/*
 * Fills one robot_item row from a RobotListItem and forwards taps on the row and on its trash can
 * to the ManageRobotListener, together with the row's current adapter position. The dialog's
 * adapter creates one holder per row and calls bind for each position.
 */
package robot.manage

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RobotItemBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.model.robotmodel.RobotListItem

class RobotViewHolder(
    private val binding: RobotItemBinding,
    private val listener: ManageRobotListener
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Every row takes a tap. Unselected rows get the disabled overlay, and the radio button marks
     * isConnected.
     */
    fun bind(robot: RobotListItem, isLastItem: Boolean) {
        // isAvailable picks the icon drawable, while isSelected enables or disables it.
        val resId = if (robot.isAvailable) {
            R.drawable.ic_connected_robot
        } else {
            R.drawable.ic_disconnected_robot
        }
        binding.title.text = robot.model
        binding.subtitle.text = robot.name
        binding.text3.text = robot.robotId
        binding.robotIcon.setImageResource(resId)
        binding.robotIcon.isEnabled = robot.isSelected
        binding.radioButton.visibility = if (robot.isConnected) View.VISIBLE else View.INVISIBLE
        // The last row hides its divider.
        binding.divider.visibility = if (isLastItem) View.GONE else View.VISIBLE
        binding.disabledRobotOverlay.visibility = if (robot.isSelected) View.GONE else View.VISIBLE
        // The image shows only for IoT robots, with the connected art only when isConnected is
        // true and isAvailable is false, and the default art otherwise.
        if (robot.isIotRobot) {
            binding.robotImage.visibility = View.VISIBLE
            if (robot.isConnected && !robot.isAvailable) {
                binding.robotImage.setImageResource(R.drawable.rkl_connected_robot)
            } else {
                binding.robotImage.setImageResource(R.drawable.robot_default)
            }
        } else {
            binding.robotImage.visibility = View.INVISIBLE
        }
        // The position is read when the click happens, not when the row is bound.
        binding.root.setOnClickListener { listener.onItemClick(bindingAdapterPosition, robot) }
        // The trash can reports removal with the same position rule as the row tap.
        binding.trashCanImageButtonCompatTextView.setOnClickListener {
            listener.onRemoveRobot(bindingAdapterPosition, robot)
        }
    }
}
