/*
 * Lets rows of the saved robots list be swiped left and reports the robot name at the swiped
 * position through onSwipeEvent. While a row moves, a coloured background and a delete icon are
 * painted behind it. Drag flags are 0, so only swipes reach the callback. The callback does not
 * remove the row itself; the caller reacts to the reported name.
 */
package app.iot.robotpicker

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.selrotro.selrotro.R

class SwipeDeleteCallback(
    private val savedIotRobots: List<String>,
    private val onSwipeEvent: (String) -> Unit,
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
    /**
     * Returning false rejects any move, and with drag flags of 0 none is requested.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean = false

    override fun onSwiped(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int,
    ) {
        // The position indexes savedIotRobots directly, so the list must be in the adapter's
        // order.
        val robot = savedIotRobots[viewHolder.bindingAdapterPosition]
        onSwipeEvent(robot)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        val itemView = viewHolder.itemView

        val iconDelete =
            ContextCompat.getDrawable(
                recyclerView.context,
                R.drawable.ic_outline_delete_outline_24,
            )

        // calculate position of delete icon
        val iconMargin = (itemView.height - iconDelete!!.intrinsicHeight) / 2
        // The margin equals the vertical gap, so the icon sits as far from the side edge as from
        // the top. A 144 px row and a 72 px icon give a 36 px margin and iconTop = itemView.top +
        // 36.
        val iconTop = itemView.top + (itemView.height - iconDelete.intrinsicHeight) / 2
        val iconBottom = iconTop + iconDelete.intrinsicHeight

        if (dX > 0) { // Swiping to the right
            val iconLeft = itemView.left + iconMargin + iconDelete.intrinsicWidth
            val iconRight = itemView.left + iconMargin
            val deleteItemBg =
                ColorDrawable(
                    0xFFA37370.toInt(),
                )
            iconDelete!!.setBounds(iconLeft, iconTop, iconRight, iconBottom)
            deleteItemBg.setBounds(
                itemView.left,
                itemView.top,
                itemView.left + dX.toInt() + 20,
                itemView.bottom,
            )
            deleteItemBg.draw(c)
        } else if (dX < 0) { // Swiping to the left
            // The icon is inset from the right edge by iconMargin. The background starts 20 px
            // left of right + dX, so with right at 1080 and dX of -300 it covers from 760 to 1080.
            val iconLeft = itemView.right - iconMargin - iconDelete!!.intrinsicWidth
            val iconRight = itemView.right - iconMargin
            val deleteItemBg =
                ColorDrawable(
                    0xFFE67C74.toInt(),
                )
            iconDelete!!.setBounds(iconLeft, iconTop, iconRight, iconBottom)
            deleteItemBg.setBounds(
                itemView.right + dX.toInt() - 20,
                itemView.top,
                itemView.right,
                itemView.bottom,
            )
            deleteItemBg.draw(c)
        } else { // view is unSwiped
            // With no offset the icon gets empty bounds, so the draw call below paints nothing.
            iconDelete!!.setBounds(
                0,
                0,
                0,
                0,
            )
        }
        iconDelete!!.draw(c)
        // The default implementation applies dX and dY as the row's translation, after the
        // background and icon have been drawn.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
