/*
 * Shows and edits the automatic schedule settings held in viewModel.scheduleViewModel. Listeners
 * are attached first, then each LiveData observer writes its value into the matching view. Input
 * goes one way: the row flips the switch, the switch's toggle listener passes the new state to
 * setAutoEnabled, and the reset button calls reset. What is shown changes only through the
 * observers.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.SettingsBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.visibilityOf
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment
import com.selrotro.selrotro.features.main.ots.utils.OtsScheduleViewModel

class SettingsFragment : BaseOtsFragment<SettingsBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): SettingsBinding {
        return SettingsBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setListeners()
        observeSettings()
    }

    private fun observeSettings() {
        viewModel.scheduleViewModel.autoSectionVisible.observe(viewLifecycleOwner) {
            // Only the subtitle's visibility follows autoSectionVisible; its text comes from the
            // separate subtitle observer below.
            binding.subtitle.visibility = it.visibilityOf(true)
        }
        viewModel.scheduleViewModel.statusText.observe(viewLifecycleOwner) {
            // The emitted value is ignored, so a statusText change only triggers a fresh
            // viewModel.label call with the current context.
            binding.statusText.text = viewModel.label(requireContext())
        }
        viewModel.scheduleViewModel.summary.observe(viewLifecycleOwner) { bindSummary(it) }
        viewModel.scheduleViewModel.title.observe(viewLifecycleOwner) {
            binding.title.text = it
        }
        viewModel.scheduleViewModel.subtitle.observe(viewLifecycleOwner) {
            binding.subtitle.text = it
        }
        viewModel.scheduleViewModel.statusIcon.observe(viewLifecycleOwner) {
            // Values other than 1, 2 and 3 match no branch and leave the icon as it was; cases 2
            // and 3 set VISIBLE each time because case 1 may have hidden it earlier.
            when (it) {
                1 -> binding.statusIcon.visibility = View.GONE
                2 -> {
                    binding.statusIcon.visibility = View.VISIBLE
                    binding.statusIcon.setImageResource(R.drawable.ots_warning)
                }
                3 -> {
                    binding.statusIcon.visibility = View.VISIBLE
                    binding.statusIcon.setImageResource(R.drawable.ots_manual)
                }
            }
        }
        viewModel.scheduleViewModel.autoEnabled.observe(viewLifecycleOwner) {
            // Only the background changes: the reset button is not disabled and keeps its click
            // listener when auto is off.
            binding.resetButton.setBackgroundResource(
                if (it)
                    R.drawable.ots_card_background_select
                else
                    R.drawable.ots_card_background_disabled
            )
            // Keeps the switch in step with the stored value, including the first value delivered
            // after the view is created.
            binding.autoSwitch.setChecked(it)
        }
    }

    private fun setListeners() {
        binding.settingsRow.setOnClickListener(::onSettingsRowClick)
        binding.autoSwitch.setOnToggleListener(::onAutoToggled)
        binding.resetButton.setOnClickListener(::onResetClick)
    }

    private fun onSettingsRowClick(view: View) {
        // Sets the switch to the opposite of isOn(), so a tap on the row reverses whatever the
        // switch shows.
        binding.autoSwitch.setChecked(!binding.autoSwitch.isOn())
    }

    private fun onAutoToggled(enabled: Boolean) {
        viewModel.scheduleViewModel.setAutoEnabled(enabled)
    }

    private fun onResetClick(view: View) {
        viewModel.scheduleViewModel.reset()
    }

    // Minutes are shown with an "M" suffix and left out when zero
    private fun bindSummary(summary: OtsScheduleViewModel.SettingsSummary) {
        with(binding.summary) {
            // Example: hours 2, minutes 0, extraHours 1, extraMinutes 30 pass 2, an empty string,
            // 1 and "30M" as the four format arguments of ots_settings_summary.
            text = StringResolver.getFormattedString(
                requireActivity(),
                R.string.ots_settings_summary,
                summary.hours,
                if (summary.minutes == 0) {
                    ""
                } else {
                    "${summary.minutes}M"
                },
                summary.extraHours,
                if (summary.extraMinutes == 0) {
                    ""
                } else {
                    "${summary.extraMinutes}M"
                }
            )
        }
    }


}
