/*
 * Wraps a SimpleDialogBinding layout in an AlertDialog that neither touches outside nor the back
 * key can close, as an open base for subclasses. onCreateDialog inflates binding first, so the
 * lateinit field can be read only after that call.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.databinding.SimpleDialogBinding
import com.selrotro.selrotro.extensions.scaleToScreen

open class ModalDialogFragment : DialogFragment() {
    lateinit var binding: SimpleDialogBinding

    companion object {
        // Consumes the release of the back key so the dialog stays open
        private fun isBackKeyUp(
            di: DialogInterface,
            i: Int,
            event: KeyEvent,
        ): Boolean = i == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = SimpleDialogBinding.inflate(layoutInflater, null, false)
        val alertDialog =
            AlertDialog.Builder(requireActivity())
                .setView(binding.root)
                .setCancelable(false)
                .create()
        // The ratio 0.9 is passed to the scaleToScreen extension before the dialog is returned for
        // showing.
        alertDialog.scaleToScreen(0.9)
        alertDialog.setCanceledOnTouchOutside(false)
        // The function reference fits DialogInterface.OnKeyListener, and its true result marks the
        // back-key release as handled.
        alertDialog.setOnKeyListener(::isBackKeyUp)

        return alertDialog
    }
}
