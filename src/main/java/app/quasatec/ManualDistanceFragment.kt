/*
 * Takes a typed distance for the current sub-zone through a hidden-style text field and mirrors it
 * into a visible distance label in metres or feet. The field's text is parsed into `current` after
 * every change. The keyboard's Done action checks that value and either confirms it to the view
 * model or asks the view model to report it as invalid. The header action submits separately. The
 * keyboard is opened when the view is set up and closed on confirm, on Done and when the view is
 * destroyed.
 */
package app.quasatec

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.databinding.DistanceInputBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.hideKeyboardForActivity
import com.selrotro.selrotro.extensions.showSoftInput2
import com.selrotro.selrotro.extensions.toFeet
import com.selrotro.selrotro.features.main.quasaTec.BaseQuasaTecFragment
import com.selrotro.selrotro.features.main.ots.utils.OtsInputUtils

class ManualDistanceFragment : BaseQuasaTecFragment<DistanceInputBinding>() {

    /**
     * The start value shown before any typing. initUI shows it as "5 m", or converts it with
     * toFeet for the imperial label.
     */
    private var current = 5

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DistanceInputBinding =
        DistanceInputBinding.inflate(inflater, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // initUI opens the soft keyboard, so it is closed here to keep it from outliving this
        // view.
        requireActivity().hideKeyboardForActivity()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        applyInputFilters()
        setListeners()
        observeViewModel()
    }

    private fun initUI() {
        binding.title.text = StringResolver.getString(requireContext(), R.string.ots_learn_distance_step_add_distances_Title)
        binding.subtitle.text = StringResolver.getString(requireContext(), R.string.ots_learn_distance_step_add_distances_Subtitle)
        binding.distanceLabel.text = StringResolver.getString(requireContext(), R.string.ots_learn_distance_step_add_distances_Distance_label)
        //It needs to be distance value to display in "m" or "feet"
        val distanceValue = if (viewModel.isMetric()) {
            "${current} m"
        } else {
            "${toFeet(current).toInt()} f"
        }

        binding.distanceValue.text = distanceValue

        // The keyboard opens on fakeEt, and everything typed there drives distanceValue through
        // the TextWatcher.
        showSoftInput2(requireActivity(), binding.fakeEt)
    }

    private fun applyInputFilters() {
        // Clearing the transformation method shows the typed characters unchanged.
        binding.fakeEt.transformationMethod = null
        if (viewModel.isMetric()) {
            // The existing filters are copied and a length filter is appended, so earlier filters
            // still apply. Input is capped at 3 characters for metric and 4 for imperial.
            val params = ArrayList(binding.fakeEt.filters.toList())
            params.add(InputFilter.LengthFilter(3))
            binding.fakeEt.filters = params.toTypedArray()
        } else {
            val params = ArrayList(binding.fakeEt.filters.toList())
            params.add(InputFilter.LengthFilter(4))
            binding.fakeEt.filters = params.toTypedArray()
        }

    }

    private fun observeViewModel() {
        //Show the keyboard again when the value turns false
        viewModel.isMetricLiveData.observe(viewLifecycleOwner) { isMetric ->
            if (!isMetric) {
                showSoftInput2(requireActivity(), binding.fakeEt)
            }
        }

        viewModel.zone.observe(viewLifecycleOwner) { subZone ->
            binding.header.title.text = StringResolver.getFormattedString(requireContext(), R.string.ots_learn_distance_step_add_distances_Subtitle2, subZone.subZoneNumber)
            // A zone without a manual-distance image keeps the image the view already shows.
            subZone.imageResManuallyDistance?.let { binding.zoneImage.setImageResource(it) }
        }
    }

    private fun setListeners() {
        binding.header.actionButton.setOnClickListener { onConfirmClicked(it) }

        binding.fakeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // parseDistance is given the unit, and the result is shown below as-is with "m" or
                // "f". Unlike initUI, no feet conversion is done here.
                current = OtsInputUtils.parseDistance(s.toString(), viewModel.isMetric())
                binding.distanceValue.text = if (viewModel.isMetric()) {
                    "${current} m"
                } else {
                    "${current} f"
                }
            }
        })

        // The editor action returns true for every action, so the field always consumes it.
        binding.fakeEt.setOnEditorActionListener { v, actionId, _ -> onEditorAction(v, actionId) }
    }

    private fun onConfirmClicked(view: View) {
        requireActivity().hideKeyboardForActivity()
        // Submitting does not pass `current`; the distance reaches the view model only through
        // onDistanceConfirmed on Done.
        viewModel.onSubmit()
    }

    private fun onEditorAction(v: TextView, actionId: Int): Boolean {
        // Only the Done action is acted on; other actions are consumed without effect.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The check uses the last value parsed by the TextWatcher, with the unit taken from
            // the view model.
            if (OtsInputUtils.isValidDistance(current, viewModel.isMetric())) {
                viewModel.onDistanceConfirmed(current)
                requireActivity().hideKeyboardForActivity()
            } else {
                // The keyboard is closed before the invalid-distance message is requested, so the
                // message is not covered.
                requireActivity().hideKeyboardForActivity()
                viewModel.showInvalidDistance(4)
            }
        }
        return true
    }
}
