/*
 * A screen for editing one day's mowing program: the number of sessions, the starting point and
 * the mowing duration. onViewCreated reads the day number and label from the arguments and calls
 * refreshUi, which asks the presenter for that day's values and highlights the matching views.
 * Only after that does it register click listeners and attach the view to the presenter. A tap
 * moves the highlight, reads the choice back from the tapped view's text and hands it to a
 * presenter setter along with dayNumber. The fields session, startingPoint and duration hold the
 * highlighted view of each group and are shared by the show and select methods.
 */
package app.mideria.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.get
import app.databinding.WeeklyDailyProgramBinding
import app.mideria.presenter.WeeklyDailyProgramPresenter
import app.mideria.presenter.WeeklyDailyProgramView
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.LawnZone
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import javax.inject.Inject

/**
 * One instance serves as the click listener for every selectable view and for the back button, so
 * onClick tells them apart by view id.
 */
class WeeklyDailyProgramFragment :
        BaseFragment(),
        WeeklyDailyProgramView,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    @Inject
    lateinit var presenter: WeeklyDailyProgramPresenter
    lateinit var binding: WeeklyDailyProgramBinding
    /**
     * The three lateinit fields below are first assigned by the show methods in refreshUi. The
     * select methods read them, which is why listeners are only registered after refreshUi has
     * run.
     */
    private lateinit var session: TextView
    private lateinit var startingPoint: TextView
    private lateinit var duration: LinearLayout
    /**
     * Stays -1 until onViewCreated. Bundle.getInt returns 0 if the "dayNumber" key is absent, and
     * every presenter getter and setter here is keyed by this value.
     */
    private var dayNumber: Int = -1

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = WeeklyDailyProgramBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dayNumber = requireArguments().getInt("dayNumber")
        binding.dayLabel.text = requireArguments().getString("dayLabel")
        refreshUi()
        setClickListeners()
        presenter.attachView(this)
    }

    /**
     * Only session 1, the base point and the first duration lose their background here.
     */
    private fun showCycles(cyclesValue: Int) {
        // reset selected view
        binding.tvRtWeeklyDailyProgramSession1.background = null
        binding.tvRtWeeklyDailyProgramBase.background = null
        binding.llRtWeeklyDailyProgramDuration1.background = null
        // show only as many session choices as the presenter allows
        val cyclesLimit: Int = presenter.sessionCount()
        // The chain hides the session choices above the limit. For example, sessionCount() = 3
        // leaves sessions 1 to 3 visible and hides 4. A limit of 4 or more matches no branch, so
        // visibilities are left as they already are.
        if (cyclesLimit < 2) {
            binding.tvRtWeeklyDailyProgramSession1.visibility = View.VISIBLE
            binding.tvRtWeeklyDailyProgramSession2.visibility = View.GONE
            binding.tvRtWeeklyDailyProgramSession3.visibility = View.GONE
            binding.tvRtWeeklyDailyProgramSession4.visibility = View.GONE
        } else if (cyclesLimit < 3) {
            binding.tvRtWeeklyDailyProgramSession1.visibility = View.VISIBLE
            binding.tvRtWeeklyDailyProgramSession2.visibility = View.VISIBLE
            binding.tvRtWeeklyDailyProgramSession3.visibility = View.GONE
            binding.tvRtWeeklyDailyProgramSession4.visibility = View.GONE
        } else if (cyclesLimit < 4) {
            binding.tvRtWeeklyDailyProgramSession1.visibility = View.VISIBLE
            binding.tvRtWeeklyDailyProgramSession2.visibility = View.VISIBLE
            binding.tvRtWeeklyDailyProgramSession3.visibility = View.VISIBLE
            binding.tvRtWeeklyDailyProgramSession4.visibility = View.GONE
        }

        // highlight the selected number of sessions
        session =
                when (cyclesValue) {
                    1 -> binding.tvRtWeeklyDailyProgramSession1
                    2 -> binding.tvRtWeeklyDailyProgramSession2
                    3 -> binding.tvRtWeeklyDailyProgramSession3
                    4 -> binding.tvRtWeeklyDailyProgramSession4
                    else -> {
                        // A value outside 1 to 4 is shown as "!n" on the first session label,
                        // which is then highlighted. selectSession strips the "!" when it parses a
                        // label.
                        binding.tvRtWeeklyDailyProgramSession1.text = "!$cyclesValue"
                        binding.tvRtWeeklyDailyProgramSession1
                    }
                }
        session.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_on_click)
    }

    private fun showMowingDuration(mowingDurationValue: Int) {
        // At least three entries are read, and each duration layout's first child must be an
        // AppCompatTextView. Labels get a trailing space, which selectDuration trims off.
        val durations: IntArray = presenter.mowingDurations()
        // load and display mowing durations
        (binding.llRtWeeklyDailyProgramDuration1[0] as AppCompatTextView).text =
                durations[0].toString() + " "
        (binding.llRtWeeklyDailyProgramDuration2[0] as AppCompatTextView).text =
                durations[1].toString() + " "
        (binding.llRtWeeklyDailyProgramDuration3[0] as AppCompatTextView).text =
                durations[2].toString() + " "
        // highlight the selected duration
        duration = when (mowingDurationValue) {
            durations[0] -> binding.llRtWeeklyDailyProgramDuration1
            durations[1] -> binding.llRtWeeklyDailyProgramDuration2
            durations[2] -> binding.llRtWeeklyDailyProgramDuration3
            else -> {
                (binding.llRtWeeklyDailyProgramDuration3[0] as AppCompatTextView).text =
                        mowingDurationValue.toString() + " "
                binding.llRtWeeklyDailyProgramDuration3
            }
        }
        duration.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_on_click)
    }

    private fun showStartingPoint(startingPointValue: Int) {
        // is double OP zone?
        val zones: List<LawnZone> = presenter.zones()
        // A zone whose value() is -1 is treated as off. Point 1 depends on zone SUB_1 and point 2
        // on SUB_2.
        val isTwoOpZonesOn: Boolean = (zones[AppConstants.OperatingZone.SUB_1.toInt()].value() != -1)
        val isThreeOpZonesOn: Boolean = (zones[AppConstants.OperatingZone.SUB_2.toInt()].value() != -1)
        // handle point labels and visibility
        if (!isTwoOpZonesOn)
            binding.tvRtWeeklyDailyProgramPoint1.visibility = View.GONE
        if (!isThreeOpZonesOn)
            binding.tvRtWeeklyDailyProgramPoint2.visibility = View.GONE
        // highlight the selected starting point
        startingPoint =
                when (startingPointValue) {
                    0 -> binding.tvRtWeeklyDailyProgramBase
                    1 -> binding.tvRtWeeklyDailyProgramPoint1
                    2 -> binding.tvRtWeeklyDailyProgramPoint2
                    else -> {
                        // An unknown starting point is shown as "!n" on the base label.
                        // selectStartingPoint cannot match that text, so tapping it maps to 0.
                        binding.tvRtWeeklyDailyProgramBase.text = "!$startingPointValue"
                        binding.tvRtWeeklyDailyProgramBase
                    }
                }
        startingPoint.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_on_click)
    }

    private fun showProgramValues(cyclesValue: Int, startingPointValue: Int, mowingDurationValue: Int) {
        showCycles(cyclesValue)
        showStartingPoint(startingPointValue)
        showMowingDuration(mowingDurationValue)
    }

    private fun setClickListeners() {
        binding.backButton.setOnClickListener(this)
        binding.tvRtWeeklyDailyProgramSession1.setOnClickListener(this)
        binding.tvRtWeeklyDailyProgramSession2.setOnClickListener(this)
        binding.tvRtWeeklyDailyProgramSession3.setOnClickListener(this)
        binding.tvRtWeeklyDailyProgramSession4.setOnClickListener(this)
        binding.tvRtWeeklyDailyProgramBase.setOnClickListener(this)
        binding.tvRtWeeklyDailyProgramPoint1.setOnClickListener(this)
        binding.tvRtWeeklyDailyProgramPoint2.setOnClickListener(this)
        binding.llRtWeeklyDailyProgramDuration1.setOnClickListener(this)
        binding.llRtWeeklyDailyProgramDuration2.setOnClickListener(this)
        binding.llRtWeeklyDailyProgramDuration3.setOnClickListener(this)
    }

    /**
     * A null view or an unlisted id falls through without any action.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_button -> (activity as MainActivity).onBackPressed()
            R.id.tv_rt_weekly_daily_program_session1,
            R.id.tv_rt_weekly_daily_program_session2,
            R.id.tv_rt_weekly_daily_program_session3,
            R.id.tv_rt_weekly_daily_program_session4 -> selectSession(view as TextView)
            R.id.tv_rt_weekly_daily_program_base,
            R.id.tv_rt_weekly_daily_program_point1,
            R.id.tv_rt_weekly_daily_program_point2 -> selectStartingPoint(view as TextView)
            R.id.ll_rt_weekly_daily_program_duration1,
            R.id.ll_rt_weekly_daily_program_duration2,
            R.id.ll_rt_weekly_daily_program_duration3 -> selectDuration(view as LinearLayout)
        }
    }

    /**
     * Nothing in this file registers the fragment as a checked-change listener, so this override
     * does nothing.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {}

    private fun selectSession(session: TextView) {
        // Tapping the view that is already highlighted does nothing, so the presenter is not
        // called again with the same value.
        if (this.session != session) {
            session.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_on_click)
            this.session.background = null
            this.session = session
            // The cycle count is parsed from the tapped label, so session labels must hold integers,
            // optionally with a leading "!".
            val cycles: Int = session.text.toString().removePrefix("!").toInt()
            presenter.setCycles(dayNumber, cycles)
        }
    }

    /**
     * Same rule as selectSession: the highlight moves from the old view to the new one before the
     * presenter is told.
     */
    private fun selectStartingPoint(startingPoint: TextView) {
        if (this.startingPoint != startingPoint) {
            startingPoint.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_on_click)
            this.startingPoint.background = null
            this.startingPoint = startingPoint
            val text: String = startingPoint.text.toString()
            val startPoint: Int =
                    when (text) {
                        activity?.let { StringResolver.resourceLookup.getString(it, R.string.base_point) } -> 0
                        activity?.let { StringResolver.resourceLookup.getString(it, R.string.start_point_1) } -> 1
                        activity?.let { StringResolver.resourceLookup.getString(it, R.string.start_point_2) } -> 2
                        else -> 0
                    }
            presenter.setStartingPoint(dayNumber, startPoint)
        }
    }

    private fun selectDuration(duration: LinearLayout) {
        if (this.duration != duration) {
            duration.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_on_click)
            this.duration.background = null
            this.duration = duration
            // trim removes the space added in showMowingDuration before parsing. For example, "90
            // " becomes 90. Text that is not an integer makes toInt throw.
            val durationTime: Int = (duration[0] as AppCompatTextView).text.toString().trim().toInt()
            presenter.setMowingDuration(dayNumber, durationTime)
        }
    }

    /**
     * All three values are read for the current dayNumber before anything is drawn. They are drawn
     * in the order cycles, starting point, duration.
     */
    private fun refreshUi() {
        showProgramValues(
                presenter.getCycles(dayNumber),
                presenter.getStartingPoint(dayNumber),
                presenter.getMowingDuration(dayNumber)
        )
    }
}
