/*
 * Shows a non-cancelable AlertDialog whose text, image and animation come from an OtsDialogModel,
 * and forwards button clicks to the listeners passed to the constructor. onCreateDialog inflates
 * the binding, fills the views from the model, then wires the buttons. Each button click goes
 * through a private handler to an open hook, and by default to the matching listener. The
 * no-argument constructor supplies PlaceInBase and no listeners, and onCreate dismisses any
 * instance rebuilt from saved state.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.databinding.QuasaTecDialogBinding
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.scaleToScreen
import com.selrotro.selrotro.features.main.ots.model.OtsDialogModel

open class OtsDialogFragment(
    val otsDialogModel: OtsDialogModel,
    private val positiveListener: View.OnClickListener?,
    private val negativeListener: View.OnClickListener?,
) : DialogFragment() {
    companion object {
    }

    /** The fragment manager recreates a shown dialog through this constructor, after rotation or process restore. */
    constructor() : this(OtsDialogModel.PlaceInBase, null, null)

    lateinit var binding: QuasaTecDialogBinding

    /**
     * A subclass may override this; by default, with a null positiveListener, a click does
     * nothing.
     */
    open fun onPositiveClick(view: View) {
        positiveListener?.onClick(view)
    }

    open fun onNegativeClick(view: View) {
        negativeListener?.onClick(view)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A recreated dialog has lost its listeners: it closes, and the activity shows its view model's dialog again.
        if (bundle != null) { showsDialog = false; dismiss() }
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        binding = QuasaTecDialogBinding.inflate(layoutInflater, null, false)
        val dialog =
            AlertDialog.Builder(requireActivity())
                .setView(binding.root)
                .create()
        dialog.scaleToScreen(0.9)
        // The DialogFragment flag is passed on to its dialog, so the back key cannot cancel it
        // either.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)

        // Both steps need the binding inflated above. The listeners are set after the views are
        // filled, while the dialog is built.
        bindModel()
        setButtonListeners()

        return dialog
    }

    private fun setButtonListeners() {
        // Routing through the private handlers keeps the open hooks in charge, so a subclass
        // override applies on every click.
        binding.positiveButton.setOnClickListener(::handlePositiveClick)
        binding.negativeButton.setOnClickListener(::handleNegativeClick)
    }

    private fun handlePositiveClick(v: View) {
        onPositiveClick(v)
    }

    private fun handleNegativeClick(v: View) {
        onNegativeClick(v)
    }

    // Shows and fills each view for which the model provides a resource
    private fun bindModel() {
        // A null resource leaves that view as the layout defines it; a model with only titleRes
        // and positiveBtnTextRes fills just the title and one button.
        otsDialogModel.positiveBtnTextRes?.let {
            binding.positiveButton.visibility = View.VISIBLE
            binding.positiveButton.text = StringResolver.getString(requireActivity(), it)
        }
        otsDialogModel.negativeBtnTextRes?.let {
            binding.negativeButton.visibility = View.VISIBLE
            binding.negativeButton.text = StringResolver.getString(requireActivity(), it)
        }
        otsDialogModel.titleRes?.let {
            binding.titleText.visibility = View.VISIBLE
            binding.titleText.text = StringResolver.getString(requireActivity(), it)
        }
        otsDialogModel.subtitleRes?.let {
            binding.subtitleText.visibility = View.VISIBLE
            binding.subtitleText.text = StringResolver.getString(requireActivity(), it)
        }
        // Unlike the other views, imageView has only its image set here and keeps its visibility.
        otsDialogModel.imageRes?.let {
            binding.imageView.setImageResource(it)
        }
        otsDialogModel.lottieAnim?.let {
            binding.animationView.visibility = View.VISIBLE
            binding.animationView.setAnimation(it)
            // Playback starts as soon as the dialog is created, not when it is shown.
            binding.animationView.playAnimation()
        }
    }
}
