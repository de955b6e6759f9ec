/*
 * Lets the user type a distance for the current subzone into a text field and shows the parsed
 * value with a unit suffix. Each text change is parsed by OtsInputUtils into currentDistance. The
 * keyboard's done action checks that value and calls confirmDistance or showInvalidDistance, while
 * the header button calls submitDistance instead. A false distanceValid reopens the keyboard on
 * the field, and removeSelf runs on each viewModel.events emission.
 */
package app.ots.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.databinding.DistanceInputBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.hideKeyboardForActivity
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.extensions.showSoftInput2
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment
import com.selrotro.selrotro.features.main.ots.utils.OtsInputUtils

class DistanceInputFragment : BaseOtsFragment<DistanceInputBinding>() {
    /**
     * Holds the last parsed distance. It stays 5 until the first text change, so pressing done
     * before typing checks 5.
     */
    private var currentDistance: Int = 5

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DistanceInputBinding {
        return DistanceInputBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInput()
        setupListeners()
        observeViewModel()
    }

    private fun setupInput() {
        // Clearing the transformation method shows typed characters as they are.
        binding.fakeEt.transformationMethod = null
        if (viewModel.isMetric) {
            // Metric only: filters += builds a new array that adds a three-character limit to any
            // existing filters. Imperial input gets no length limit here.
            binding.fakeEt.filters += InputFilter.LengthFilter(3)
        }
    }

    private fun setupListeners() {
        binding.header.actionButton.setOnClickListener { onSubmitClick(it) }

        binding.fakeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                currentDistance = OtsInputUtils.parseDistance(
                    editable.toString(),
                    viewModel.isMetric
                )
                // The unit suffix follows isMetric; for example, a parsed 12 shows as "12 m" in
                // metric and "12 f" otherwise.
                val displayText = when (viewModel.isMetric) {
                    true -> "$currentDistance m"
                    false -> "$currentDistance f"
                }
                binding.distanceValue.text = displayText
            }
        })

        binding.fakeEt.setOnEditorActionListener { view, actionId, event ->
            onEditorAction(view, actionId, event)
        }
    }

    private fun onSubmitClick(view: android.view.View) {
        viewModel.submitDistance()
    }

    /**
     * Returns true for every action id, so the field consumes each editor action. Only
     * IME_ACTION_DONE hides the keyboard and checks the distance.
     */
    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                requireActivity().hideKeyboardForActivity()
                if (OtsInputUtils.isValidDistance(currentDistance, viewModel.isMetric)) {
                    viewModel.actions.confirmDistance(currentDistance)
                } else {
                    viewModel.actions.showInvalidDistance()
                }
            }
        }
        return true
    }

    private fun observeViewModel() {
        viewModel.events.observe(viewLifecycleOwner) {
            removeSelf()
        }

        viewModel.distanceValid.observe(viewLifecycleOwner) { valid ->
            if (!valid) {
                showSoftInput2(requireActivity(), binding.fakeEt)
            }
        }

        viewModel.actions.subZone.observe(viewLifecycleOwner) { subZone ->
            binding.title.text = StringResolver.getFormattedString(
                requireContext(),
                R.string.number_subzone,
                subZone.subZoneNumber
            )
            binding.header.title.text = StringResolver.getFormattedString(
                requireContext(),
                R.string.manually_command_subzone,
                subZone.subZoneNumber
            )
            // The zone image is set only when the subzone has a manual-distance image resource.
            subZone.imageResManuallyDistance?.let {
                binding.zoneImage.setImageResource(it)
            }
        }
    }
}
