/*
 * Shows one row for each DailyProgram in days, with the day name, session count, session length,
 * session point and an on/off switch. onBindViewHolder tags each row with its day id and binds it
 * by position. The holder reads from the adapter's days list and context. A tap reports the row's
 * tag to the listener. A switch change updates the row's look at once and reports the weekday, the
 * new state and the position.
 */
package app.weeklyschedule

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.databinding.ItemWeeklyDayBinding
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.DailyProgram
import com.selrotro.selrotro.extensions.DateUtils
import com.selrotro.selrotro.widgets.CustomSwitchManageZones
import java.util.Calendar
import java.util.Locale

class WeeklyDayAdapter(
    val context: Context,
    var days: MutableList<DailyProgram>,
    val listener: DayListener
) : RecyclerView.Adapter<WeeklyDayAdapter.DayViewHolder>() {

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        // onClick later reports this tag, so clicks carry the day id rather than the list
        // position.
        holder.itemView.tag = days[position].getDayId()
        holder.bind(position)
    }

    override fun getItemCount() = days.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemWeeklyDayBinding.inflate(inflater, parent, false)
        return DayViewHolder(binding)
    }

    inner class DayViewHolder(binding: ItemWeeklyDayBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener,
        CustomSwitchManageZones.ManageZonesListener {

        private val container = binding.clRtWeeklyDayInfo
        private val dayLabel = binding.glvRtWeeklyDay
        private val sessionsText = binding.tvRtWeeklySessions
        private val sessionLengthText = binding.tvRtWeeklySessionLength
        private val sessionPointText = binding.tvRtWeeklySessionPoint
        private val dayToggle = binding.switchRtWeeklyDay

        init {
            itemView.setOnClickListener(this)
            dayToggle.setOnCheckedListener(this)
        }

        /**
         * Inactive days are dimmed to half opacity; the day label and the switch keep full
         * opacity.
         */
        private fun setContentAlpha(enable: Boolean) {
            if (enable) {
                container.alpha = 1f
                sessionsText.alpha = 1f
                sessionLengthText.alpha = 1f
                sessionPointText.alpha = 1f
            } else {
                container.alpha = 0.5f
                sessionsText.alpha = 0.5f
                sessionLengthText.alpha = 0.5f
                sessionPointText.alpha = 0.5f
            }
        }

        fun bind(index: Int) {
            val day = days[index]

            dayLabel.text = DateUtils.formatDayName(day.getDate(), context)
            sessionsText.text = day.getTotalSession().toString()

            val sessions = day.getSessionLength()
            val minutesText = StringResolver.resolveString(context, R.string.text_minutes_short)
            // The length is followed directly by the uppercased short minutes text, with no space
            // between them.
            sessionLengthText.text = sessions.toString() + minutesText.uppercase(Locale.getDefault())

            // Session point codes 0, 1 and 2 map to beginning, middle and end; any other value,
            // such as -1, shows the not_now string.
            sessionPointText.text = when (day.getSessionPoint()) {
                0 -> StringResolver.resolveString(context, R.string.text_beginning)
                1 -> StringResolver.resolveString(context, R.string.text_middle)
                2 -> StringResolver.resolveString(context, R.string.text_end)
                else -> StringResolver.resolveString(context, R.string.not_now)
            }

            dayToggle.isChecked = day.getIsActive()
            // Rows for inactive days are not clickable, so onClick fires only for active days.
            itemView.isClickable = day.getIsActive()
            setContentAlpha(day.getIsActive())
        }

        override fun onToggleChanged(view: View, isChecked: Boolean) {
            setContentAlpha(isChecked)
            itemView.isClickable = isChecked

            // The weekday sent is the DAY_OF_WEEK field of this day's date, not the list index,
            // which is passed separately.
            val day = days[adapterPosition]

            listener.onDayToggled(day.getDate()[Calendar.DAY_OF_WEEK], isChecked, adapterPosition)
        }

        override fun onClick(view: View?) {
            // Casts the tag set in onBindViewHolder to Int and passes it to the listener.
            listener.onDayClicked(view?.tag as Int)
        }
    }

    open interface DayListener {
        fun onDayClicked(position: Int)
        fun onDayToggled(dayOfWeek: Int, isEnabled: Boolean, position: Int)
    }
}
