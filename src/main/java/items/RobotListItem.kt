package items

import com.selrotro.selrotro.data.model.robotmodel.Product

/** One of the user's other robots in the main screen's robot list. */
class RobotListItem(val robot: Product, var isSelected: Boolean)
