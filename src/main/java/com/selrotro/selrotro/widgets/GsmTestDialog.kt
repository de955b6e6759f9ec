/*
 * Shows an overlay with a title, optional message, progress indicator and up to two buttons,
 * filled from a DialogConfig. The binding is inflated in the constructor, so bindData and
 * setButtonsVisibility can be called any time after construction. setButtonsVisibility switches
 * between a waiting state (progress shown, buttons gone) and a ready state with fixed texts.
 */
package com.selrotro.selrotro.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.GsmTestBinding
import app.ui.connectionicons.DialogConfig
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.getColorCompat

class GsmTestDialog(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    lateinit var binding: GsmTestBinding

    init {
        inflateBinding()
    }

    fun inflateBinding() {
        binding = GsmTestBinding.inflate(LayoutInflater.from(context), this, true)
        binding.gsmTestBackground.setBackgroundColor(context.getColorCompat(R.color.blackTransparent20))
    }

    fun bindData(data: DialogConfig, cancelBlock: () -> Unit, okBlock: (GsmTestDialog) -> Unit) {
        binding.gsmTestTitle.text = data.title
        // A null or empty message hides the message view instead of leaving a blank line.
        if (data.message?.isNotEmpty() == true)
            binding.gsmTestMessage.text = data.message
        else binding.gsmTestMessage.visibility = View.GONE

        if (data.negativeButton == null) {
            binding.gsmTestCancelBtn.visibility = View.GONE
        } else {
            binding.gsmTestCancelBtn.text = data.negativeButton
            binding.gsmTestCancelBtn.setOnClickListener { cancelBlock() }
        }

        // A null or empty positive label puts the view into the waiting state, which also hides
        // the cancel button even when a negative label was set above.
        if (data.positiveButton.isNullOrEmpty()) {
            setButtonsVisibility(false)
        } else {
            binding.gsmTestOkBtn.visibility = View.VISIBLE
            binding.gsmTestOkBtn.text = data.positiveButton
            binding.gsmTestOkBtn.setOnClickListener {
                // The callback receives this view itself, so the caller can act on the dialog that
                // was tapped.
                okBlock(this)
            }
            // Cancel becomes INVISIBLE rather than GONE, so it keeps its layout space while
            // hidden.
            binding.gsmTestCancelBtn.visibility = View.INVISIBLE
        }
    }

    fun setButtonsVisibility(visible: Boolean) {
        if (visible) {
            binding.gsmTestProgress.visibility = View.GONE
            binding.gsmTestMessage.text = StringResolver.resolve(context, R.string.updatingInfo)
            binding.gsmTestTitle.text = StringResolver.resolve(context, R.string.connectingToMower)
            binding.gsmTestOkBtn.visibility = View.VISIBLE
            binding.gsmTestCancelBtn.visibility = View.VISIBLE
        } else if (!visible) {
            binding.gsmTestProgress.visibility = View.VISIBLE
            binding.gsmTestOkBtn.visibility = View.GONE
            binding.gsmTestCancelBtn.visibility = View.GONE
        }
    }
}
