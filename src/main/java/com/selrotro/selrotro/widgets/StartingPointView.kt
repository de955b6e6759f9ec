/*
 * Shows a starting-point alert with a title, subtitle, save and cancel buttons, a warning text and
 * a container for a view the caller supplies. bindData fills the texts from StartingPointData,
 * remembers its zone and wires the callbacks. setupSaveAction can then show the save button and
 * subtitle again and rewire save to report the remembered zone. setCustomView replaces the
 * container's content, and setEnableSaveBtn fades the save button.
 */
package com.selrotro.selrotro.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.StartingPointBinding
import app.ui.connectionicons.StartingPointData
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants.OperatingZone
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.fadeIn
import com.selrotro.selrotro.extensions.fadeTo
import com.selrotro.selrotro.extensions.resolveColor

class StartingPointView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    lateinit var binding: StartingPointBinding
    /**
     * Holds the last non-null zone given to bindData; a later bind with no zone keeps the earlier
     * one, and it stays null until a zone arrives.
     */
    private var selectedPoint: OperatingZone? = null

    init {
        inflateBinding()
    }

    fun inflateBinding() {
        binding = StartingPointBinding.inflate(LayoutInflater.from(context), this, true)
        binding.startingPointAlertBackground.setBackgroundColor(context.resolveColor(R.color.blackTransparent20))
    }

    /**
     * Shows the save button and subtitle again and hides the warning, undoing what bindData may
     * have hidden; this listener replaces any save listener set by bindData.
     */
    fun setupSaveAction(okBlock: (OperatingZone?) -> Unit) {
        binding.startingPointAlertWarning.visibility = View.GONE
        binding.startingPointAlertSaveBtn.visibility = View.VISIBLE
        binding.startingPointAlertSaveBtn.text = StringResolver.resolve(context, R.string.startingPointAlertSave)
        binding.startingPointAlertSubtitle.text = StringResolver.resolve(context, R.string.startingPointAlertMessage)
        binding.startingPointAlertSubtitle.visibility = View.VISIBLE
        binding.startingPointAlertSaveBtn.setOnClickListener {
            // Read at click time, so a zone bound after this setup is still reported.
            okBlock(selectedPoint)
        }
    }

    fun bindData(data: StartingPointData, cancelBlock: () -> Unit, okBlock: () -> Unit) {
        binding.startingPointAlertTitle.text = data.title()
        data.zone()?.let {
            selectedPoint = it
        }
        if (data.subtitle().isNotEmpty()) {
            binding.startingPointAlertSubtitle.text = data.subtitle()
        } else binding.startingPointAlertSubtitle.visibility = View.GONE

        if (data.isSaveAvailable()) {
            binding.startingPointAlertWarning.visibility = View.GONE
            binding.startingPointAlertSaveBtn.text = data.saveText()
            binding.startingPointAlertSaveBtn.setOnClickListener {
                okBlock()
            }
        } else {
            // The warning's own visibility is left as it is, so a warning hidden by an earlier
            // bind or by setupSaveAction stays hidden.
            binding.startingPointAlertSaveBtn.visibility = View.GONE
            binding.startingPointAlertWarning.text = StringResolver.resolve(context, R.string.startingPointAppWarning)
        }

        if (data.cancelText() == null) {
            binding.startingPointAlertCancelBtn.visibility = View.GONE
        } else {
            binding.startingPointAlertCancelBtn.text = data.cancelText()
            binding.startingPointAlertCancelBtn.setOnClickListener { cancelBlock() }
        }
    }

    fun setCustomView(customView: View) {
        binding.startingPointAlertContainer.removeAllViews()
        binding.startingPointAlertContainer.addView(customView)
    }

    /**
     * Only the button's look changes, through the fade helpers; its click listener is not touched
     * here.
     */
    fun setEnableSaveBtn(isEnabled: Boolean) {
        when (isEnabled) {
            true -> binding.startingPointAlertSaveBtn.fadeIn()
            false -> binding.startingPointAlertSaveBtn.fadeTo(0.5f)
        }
    }
}
