/*
 * Builds its own vertical list with one button per entry in RANGES, each labelled through
 * minutesToTime. A tap passes that range, plus 0 and 0, to the main presenter's RK weekly
 * parameters. It also disables range two and navigates back. The host must be a MainActivity.
 */
package selecthours

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.selrotro.selrotro.extensions.minutesToTime
import com.selrotro.selrotro.features.main.mainActivity.MainActivity

/** Quick choice of the daily mowing hours of the RK weekly schedule: a tap takes one range and goes back. */
class SelectHoursFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            for ((start, end) in RANGES) addView(Button(context).apply {
                text = "${minutesToTime(start)} - ${minutesToTime(end)}"
                setOnClickListener { select(start, end) }
            })
        }

    private fun select(start: Int, end: Int) {
        val activity = activity as MainActivity
        // The second range goes in as 0 to 0 and is disabled on the next line. Without a
        // presenter, nothing is written, but navigation still happens.
        activity.mainPresenter?.getRkWeeklyParams()?.setRanges(start, end, 0, 0)
        activity.mainPresenter?.getRkWeeklyParams()?.getActiveHours()?.setRangeTwoEnabled(false)
        activity.navigateBack()
    }

    companion object {
        /** Daily ranges, minutes since midnight. */
        val RANGES = listOf(480 to 1200, 540 to 1080, 360 to 1320)
    }
}
