package com.selrotro.selrotro.features.main.quasaTec.model

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.scaleToScreen
import app.databinding.QuasaTecDialogBinding

/**
 * Reusable dialog fragment for learn distance screen.
 */
open class QuasaTecDialogFragment(
    val quasaTecDialogModel: QuasaTecDialogModel,
    private val positiveListener: View.OnClickListener?,
    private val negativeListener: View.OnClickListener?
) : DialogFragment() {

    /** The fragment manager recreates a shown dialog through this constructor, after rotation or process restore. */
    constructor() : this(QuasaTecDialogModel.PlaceInBase, null, null)

    lateinit var binding: QuasaTecDialogBinding

    /**
     * Sets up listeners for dialog button clicks.
     */
    private fun bindClickListeners() {
        binding.positiveButton.setOnClickListener { view ->
            onPositiveClick(view)
        }
        binding.negativeButton.setOnClickListener { view ->
            onNegativeClick(view)
        }
    }

    /**
     * Bind dynamic UI elements based on a [QuasaTecDialogModel].
     */
    private fun bindDialogContent() {
        // Each optional element is filled in only when its model value is non-null. A null leaves
        // that view as the layout defines it.
        quasaTecDialogModel.positiveBtnTextRes?.let { res ->
            binding.positiveButton.visibility = View.VISIBLE
            binding.positiveButton.text = StringResolver.getString(requireActivity(), res)
        }

        quasaTecDialogModel.negativeBtnTextRes?.let { res ->
            binding.negativeButton.visibility = View.VISIBLE
            binding.negativeButton.text = StringResolver.getString(requireActivity(), res)
        }

        quasaTecDialogModel.titleRes?.let { res ->
            binding.titleText.visibility = View.VISIBLE
            binding.titleText.text = StringResolver.getString(requireActivity(), res)
        }

        quasaTecDialogModel.subtitleRes?.let { res ->
            binding.subtitleText.visibility = View.VISIBLE
            binding.subtitleText.text = StringResolver.getString(requireActivity(), res)
        }

        // Unlike the other fields, setting an image does not change the image view's visibility.
        quasaTecDialogModel.imageRes?.let { imageRes ->
            binding.imageView.setImageResource(imageRes)
        }

        quasaTecDialogModel.lottieAnim?.let { anim ->
            binding.animationView.visibility = View.VISIBLE
            binding.animationView.setAnimation(anim)
            binding.animationView.playAnimation()
        }
    }

    /**
     * Called when the negative button is clicked.
     */
    open fun onNegativeClick(view: View) {
        // A null listener makes this click do nothing. Subclasses can override this to add
        // behaviour.
        negativeListener?.onClick(view)
    }

    /**
     * Called when the positive button is clicked.
     */
    open fun onPositiveClick(view: View) {
        positiveListener?.onClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated dialog has lost its listeners: it closes, and the activity shows its view model's dialog again.
        if (savedInstanceState != null) { showsDialog = false; dismiss() }
    }

    /**
     * Creates and returns a custom dialog with explicit width setup.
     *
     * @param savedInstanceState State to restore fragment state, if any.
     * @return A configured Dialog instance with custom width and cancelable settings.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding is inflated here and not in onCreateView because the AlertDialog takes this
        // view through setView. Both bind methods below read the lateinit binding, so they must
        // run after this line.
        binding = QuasaTecDialogBinding.inflate(layoutInflater, null, false)

        val dialog = AlertDialog.Builder(requireActivity())
            .setView(binding.root)
            .create()

        dialog.scaleToScreen(0.9)
        // Both flags are needed: setCancelable(false) stops back-press dismissal, and
        // setCanceledOnTouchOutside(false) stops taps outside the dialog from closing it.
        isCancelable = false
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        bindDialogContent()
        bindClickListeners()
        return dialog
    }

    companion object
}
