/*
 * Drives a four-field PIN screen that takes a PIN twice and passes it to the injected
 * FirmwareUpdatePresenter only when both entries match. Boolean arguments read in onCreate pick
 * the title, the prompt text and whether the close controls appear. onViewCreated attaches the
 * presenter before setupViews and setupListeners wire up the fields and buttons. Between taps on
 * submit, the fields first and number hold the pending first entry. The FirmwareUpdateView methods
 * switch between the PIN, progress and success layouts.
 */
package com.selrotro.selrotro.features.main.rkPinCode.reset

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.attachPinTextWatchers
import com.selrotro.selrotro.extensions.hideKeyboardForActivity
import com.selrotro.selrotro.extensions.textChanges
import com.selrotro.selrotro.extensions.unbindInput
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.features.main.rkPinCode.authentication.AuthenticationFragment
import app.databinding.FragmentPinCodeResetBinding
import io.reactivex.disposables.Disposable
import events.EventBus
import events.RobotConfigEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.ui.firmwareupdate.FirmwareUpdateView
import firmwareupdate.FirmwareUpdatePresenter
import io.reactivex.Observable
import reactive.TimerObservable

class PinCodeResetFragment : BaseFragment(), FirmwareUpdateView, View.OnClickListener {

    lateinit var binding: FragmentPinCodeResetBinding

    /**
     * Stays null until setOnCloseListener is called, and every call goes through ?., so the close
     * paths still dismiss the panel without a listener.
     */
    private var closeListener: OnCloseListener? = null

    /**
     * When true, the close button is shown and the success button closes the panel instead of
     * starting a new entry.
     */
    private var fromLawnSecurity = false
    private var setNewPinCode = false
    private var editPinCode = false

    @Inject
    lateinit var presenter: FirmwareUpdatePresenter

    private var disposable: Disposable? = null

    /**
     * This becomes true once the first entry has been taken. clearInputs does not reset it, so
     * later submits are compared against the stored value until a mismatch starts over.
     */
    private var first = false
    /**
     * Holds the first entry's combined value, and the second submit compares against it; it is -1
     * before any entry is stored.
     */
    private var number = -1

    /**
     * Empty until setupViews fills it, so unbind does nothing before the view is set up.
     */
    private var numbers: ArrayList<EditText> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getBoolean returns false for a missing key, and with no arguments at all the
            // three flags also stay false.
            fromLawnSecurity = it.getBoolean("dorleRel")
            setNewPinCode = it.getBoolean("setNewPinCode")
            editPinCode = it.getBoolean("editPinCode")
        }
    }

    fun setOnCloseListener(onCloseListener: OnCloseListener) {
        this.closeListener = onCloseListener
    }

    override fun showFirmwareProgress() {
        // The inputs are unbound and the enable subscription disposed before the PIN container is
        // hidden, so typing can no longer change the submit button while progress shows.
        unbind()
        disposable?.dispose()
        activity?.apply { hideKeyboardForActivity() }
        binding.pinContainer.visibility = View.GONE
        binding.progressLayout.container.visibility = View.VISIBLE
        binding.closeButton.visibility = View.GONE
    }

    override fun hideFirmwareProgress() {
        binding.pinContainer.visibility = View.GONE
        binding.progressLayout.container.visibility = View.GONE
        binding.successLayout.title.text = activity?.let { StringResolver.getString(it, R.string.email_sent) }
        binding.successLayout.description.text = activity?.let { StringResolver.getString(it, R.string.the_mower) }
        // Without fromLawnSecurity, the success button keeps the text from its layout.
        if (fromLawnSecurity) {
            binding.successLayout.button.text = activity?.let { StringResolver.getString(it, R.string.done) }
        }
        binding.successLayout.container.visibility = View.VISIBLE
        binding.closeButton.visibility = View.GONE
    }

    override fun onDestroyView() {
        unbind()
        disposable?.dispose()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPinCodeResetBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.attach(this)

        setupViews()
        setupListeners()
    }

    private fun setupListeners() {
        binding.closeButton.setOnClickListener(this)
        binding.submitButton.setOnClickListener(this)
        binding.successLayout.button.setOnClickListener(this)
        binding.progressLayout.button.setOnClickListener(this)
        binding.clearButton.setOnClickListener(this)

        // combineLatest emits only after each of the four debounced streams has emitted once, and
        // then again on any later change. The button is therefore enabled about 200 ms after the
        // last edit, and only if isValidPin accepts all four values.
        disposable = Observable.combineLatest<String, String, String, String, Boolean>(
                binding.num1.textChanges().debounce(200, TimeUnit.MILLISECONDS),
                binding.num2.textChanges().debounce(200, TimeUnit.MILLISECONDS),
                binding.num3.textChanges().debounce(200, TimeUnit.MILLISECONDS),
                binding.num4.textChanges().debounce(200, TimeUnit.MILLISECONDS),
                { first, second, third, forth ->
                    presenter.isValidPin(first) && presenter.isValidPin(second)
                            && presenter.isValidPin(third) && presenter.isValidPin(forth)
                }
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { b -> binding.submitButton.isEnabled = b },
                        { it.printStackTrace() }
                )

        // Show the keyboard shortly after the view is ready and focus the first digit
        TimerObservable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                            ?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
                    binding.num1.requestFocus()
                }
    }

    private fun unbind() {
        numbers.forEach { et ->
            et.unbindInput()
        }
    }

    private fun setupViews() {
        binding.pinPrompt.text = activity?.let { StringResolver.getString(it, R.string.what_is_your_pin_code) }

        if (!editPinCode) {
            // The title uses set_new_pin_code when setNewPinCode is true and set_pin_code
            // otherwise; in edit mode both title and prompt are replaced.
            binding.title.text = if (setNewPinCode) activity?.let { StringResolver.getString(it, R.string.set_new_pin_code) } else activity?.let { StringResolver.getString(it, R.string.set_pin_code) }
        } else {
            binding.title.text = activity?.let { StringResolver.getString(it, R.string.edit_pin) }
            binding.pinPrompt.text = activity?.let { StringResolver.getString(it, R.string.choose_and_confirm_pin) }
        }
        // The clear button stays hidden until showMismatchError reveals it.
        binding.clearButton.visibility = View.GONE
        binding.submitButton.visibility = View.VISIBLE
        numbers = arrayListOf(binding.num1, binding.num2, binding.num3, binding.num4)
        numbers.attachPinTextWatchers()

        if (fromLawnSecurity) {
            binding.closeButton.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        // Each view is matched against the binding's views with equals, so a null view or any
        // other view falls through with no action.
        when (v) {
            binding.clearButton -> {
                navigateToAuthentication()
            }
            binding.closeButton -> {
                closeListener?.onClose()
                closeMainPanel()
            }
            binding.successLayout.button -> {
                if (fromLawnSecurity) {
                    closeListener?.onClose()
                    closeMainPanel()
                } else {
                    showSuccessPanel()
                }
            }
            binding.progressLayout.button -> {
                // Posts a RobotConfigEvent on the EventBus before dismissing the panel.
                EventBus.post(RobotConfigEvent())
                closeMainPanel()
            }
            binding.submitButton -> {
                onSubmitPin()
            }
        }
    }

    /**
     * Uses a hard cast, so the host activity is expected to be MainActivity here, unlike
     * closeMainPanel, which uses a safe cast.
     */
    private fun navigateToAuthentication() {
        (activity as MainActivity).replaceFragment(AuthenticationFragment::class.java)
    }

    private fun showSuccessPanel() {
        binding.successLayout.container.visibility = View.GONE
        binding.pinContainer.visibility = View.VISIBLE
        // Resetting first makes the next submit count as a fresh first entry.
        first = false
        unbind()
        // The old input bindings and subscription are dropped before setupViews and setupListeners
        // create new ones, so two subscriptions never drive the submit button at once.
        disposable?.dispose()
        setupViews()
        setupListeners()
        clearInputs()
    }

    private fun clearInputs() {
        for (et in numbers) {
            et.setText("")
        }
        this.binding.num1.requestFocus()
        // Submit is disabled right away, because the debounced combineLatest only re-enables it
        // after valid input arrives again.
        binding.submitButton.isEnabled = false
    }

    private fun hideErrorMessage() {
        binding.errorMessage.visibility = View.GONE
        binding.errorMessage.text = ""
    }

    private fun closeMainPanel() {
        (activity as? MainActivity)?.apply {
            // Does nothing when the activity is null or is not a MainActivity.
            dismissPanel()
        }
    }

    /**
     * Submit is enabled only after all four fields pass isValidNumber, but a field may still be
     * empty or not numeric when tapped, and then the submit is ignored.
     */
    private fun onSubmitPin() {
        // These locals shadow the field first, so the state checks below use this.first. If any
        // field does not parse as an integer, the method returns before any state changes.
        val first = binding.num1.text.toString().toIntOrNull() ?: return
        val second = binding.num2.text.toString().toIntOrNull() ?: return
        val third = binding.num3.text.toString().toIntOrNull() ?: return
        val forth = binding.num4.text.toString().toIntOrNull() ?: return
        // Combine the four digit fields into one PIN value
        var number = 0
        // Each field becomes one decimal place, so fields 1, 0, 3 and 4 give 1000 + 0 + 30 + 4 =
        // 1034. A zero adds nothing either way.
        number += if (first > 0) first * 1000 else 0
        number += if (second > 0) second * 100 else 0
        number += if (third > 0) third * 10 else 0
        number += forth

        // The first submit stores the entry and asks for it again. The second submit sends it only
        // if both entries are equal, otherwise it shows the mismatch error. In edit mode the first
        // submit goes to the confirm prompt.
        when {
            // Edit mode only changes which prompt follows the first entry; both first-entry
            // branches store the value and set first through their prompt methods.
            editPinCode && !this.first -> {
                hideErrorMessage()
                this.number = number
                showConfirmPrompt()
            }
            !this.first -> {
                hideErrorMessage()
                this.number = number
                showNewPinPrompt()
            }
            // For example, 1234 followed by 1234 shows the loading dialog and sends 1234, while
            // 1234 followed by 4321 goes to showMismatchError.
            this.number == number -> {
                showLoadingDialog(true)
                presenter.submitPin(this.number)
            }
            else -> showMismatchError()
        }
    }

    private fun showConfirmPrompt() {
        binding.pinPrompt.text = activity?.let { StringResolver.getString(it, R.string.set_new_pin_code) }
        binding.submitButton.text = activity?.let { StringResolver.getString(it, R.string.confirm) }
        // first must be set before clearInputs. clearInputs leaves it as it is, so the next valid
        // submit is treated as the confirmation.
        first = true
        clearInputs()
    }

    private fun showNewPinPrompt() {
        binding.pinPrompt.text = activity?.let { StringResolver.getString(it, R.string.please_set_a_new_pin_code) }
        binding.submitButton.text = activity?.let { StringResolver.getString(it, R.string.next) }
        first = true
        clearInputs()
    }

    /** The new PIN code is entered again from the start, under the error. */
    private fun showMismatchError() {
        // The prompt goes back to the one for the current mode, and first is cleared, so the next
        // submit stores a new first entry.
        binding.pinPrompt.text = activity?.let { StringResolver.getString(it, if (editPinCode) R.string.choose_and_confirm_pin else R.string.what_is_your_pin_code) }
        first = false
        clearInputs()
        binding.errorMessage.text = activity?.let { StringResolver.getString(it, R.string.the_pin_doesnt_match_what_you_entered) }
        binding.errorMessage.visibility = View.VISIBLE
        // After a mismatch the clear button appears, and tapping it replaces this fragment with
        // AuthenticationFragment.
        binding.clearButton.text = activity?.let { StringResolver.getString(it, R.string.clear) }
        binding.clearButton.visibility = View.VISIBLE
    }

    /**
     * Implemented by the caller of setOnCloseListener; onClose runs just before the panel is
     * dismissed from the close button, or from the success button when fromLawnSecurity is set.
     */
    interface OnCloseListener {
        fun onClose()
    }
}
