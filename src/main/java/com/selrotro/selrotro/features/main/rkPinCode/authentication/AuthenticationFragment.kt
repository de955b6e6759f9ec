/*
 * Runs an email-and-password login screen whose work is shared with an injected presenter that
 * this fragment implements the view interface for. onCreateView inflates the binding;
 * onViewCreated then attaches the presenter and calls bindListeners, which styles the info text
 * and starts an Rx pipeline that enables the login button. A login click either records the
 * rejected input or calls presenter.authenticate, and the presenter calls back through
 * saveInputsAndShowProgress, openResetPin and hideProgress. onDestroyView clears the fields,
 * detaches the presenter and disposes the pipeline, so view access stops with the view.
 */
package com.selrotro.selrotro.features.main.rkPinCode.authentication

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import auth.AuthenticationPresenter
import auth.AuthenticationView
import com.selrotro.selrotro.R
import com.selrotro.selrotro.extensions.clearText
import com.selrotro.selrotro.extensions.textChanges
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.features.main.rkPinCode.reset.PinCodeResetFragment
import app.databinding.FragmentAuthenticationBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@SuppressLint("ClickableViewAccessibility")
class AuthenticationFragment : BaseFragment(),
                               AuthenticationView,
                               View.OnClickListener,
                               View.OnTouchListener {

    @Inject
    lateinit var presenter: AuthenticationPresenter

    /**
     * Assigned in onCreateView; any access before that, such as a presenter callback arriving
     * early, throws because it is lateinit.
     */
    lateinit var binding: FragmentAuthenticationBinding

    private lateinit var loginValidationSubscription: Observable<Boolean>
    private var buttonEnabledSubscription: Disposable? = null
    private var pinModeActive = false
    /**
     * Holds the last rejected email and password; both start empty, so at first any valid input
     * enables login.
     */
    private var savedEmail = ""
    private var savedPassword = ""

    // Makes the "[number]" part of the text bold and colored
    private fun styleInfoText(text: CharSequence): SpannableStringBuilder {
        // Extract parts
        val desc = text.toString().substringBefore("[")
        // Matches the first bracketed run of digits, brackets included; for "Use [1234] here" desc
        // is "Use ", pinNumber is "[1234]" and footer is " here". It is empty when nothing
        // matches.
        val pinNumber = "\\[\\d+]".toRegex().find(text)?.value ?: ""
        val footer = text.toString().substringAfter("]")

        return SpannableStringBuilder().apply {
            // Default text
            append(desc)
            // Bold and colored pin number
            val boldSpan = StyleSpan(Typeface.BOLD)
            // Both start offsets are taken before the append, so each span covers exactly the
            // appended pinNumber characters.
            val boldStart = length
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.pin_highlight))
            val colorStart = length
            append(pinNumber)
            // SPAN_INCLUSIVE_EXCLUSIVE extends the span to text inserted at its start but not at
            // its end, so the footer appended afterwards stays unstyled.
            setSpan(
                colorSpan,
                colorStart,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                boldSpan,
                boldStart,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Default text
            append(footer)
        }
    }

    private fun initTextWatchers() {
        // Debouncing by 200 ms means validation runs only after typing pauses, not on every
        // keystroke.
        val emailChanges = binding.etAuthenticationEmail.textChanges().debounce(200, TimeUnit.MILLISECONDS)
        val pinChanges = binding.etAuthenticationPassword.textChanges().debounce(200, TimeUnit.MILLISECONDS)
        loginValidationSubscription =
            Observable.combineLatest(emailChanges, pinChanges) { email: String, password: String ->
                presenter.isInputValid(email, password) && (email != savedEmail || password != savedPassword)
            }

        // startWith(false) keeps the button disabled until combineLatest has a value from both
        // fields. observeOn is needed because debounce delivers on RxJava's computation scheduler,
        // and views must be changed on the main thread.
        buttonEnabledSubscription = loginValidationSubscription.startWith(false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { state -> binding.btnAuthenticationLogin.isEnabled = state },
                { error -> error.printStackTrace() }
            )
    }

    private fun clearInputs() {
        binding.etAuthenticationEmail.clearText()
        binding.etAuthenticationPassword.clearText()
    }

    private fun bindListeners() {
        binding.etAuthenticationPassword.setOnTouchListener(this)
        binding.btnAuthenticationLogin.setOnClickListener(this)
        binding.toolbar.ivClose.setOnClickListener(this)
        binding.btnAuthenticationForgot.setOnClickListener(this)
        binding.lvAuthenticationInfo.text = styleInfoText(binding.lvAuthenticationInfo.text)
        initTextWatchers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAuthenticationBinding.inflate(inflater)

        return binding.root
    }

    override fun onDestroyView() {
        clearInputs()
        presenter.detachView()
        // Disposing here stops the pipeline from writing to a binding whose view is gone.
        buttonEnabledSubscription?.dispose()

        super.onDestroyView()
    }

    override fun saveInputsAndShowProgress() {
        binding.tvAuthenticationError.visibility = View.VISIBLE
        binding.btnAuthenticationLogin.isEnabled = false
        savedEmail = binding.etAuthenticationEmail.text.toString()
        savedPassword = binding.etAuthenticationPassword.text.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.attachView(this)
        bindListeners()
    }

    /**
     * Pops the current back-stack entry, then opens the reset screen, forwarding this fragment's
     * arguments, since `arguments` resolves to the fragment inside the activity's apply block.
     */
    override fun openResetPin() {
        showLoadingDialog(false)
        activity?.apply {
            supportFragmentManager.popBackStack()
            (this as MainActivity).openFragment(
                PinCodeResetFragment::class.java,
                false,
                false,
                arguments
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Login button
            R.id.btnAuthenticationLogin -> {
                val username = binding.etAuthenticationEmail.text.toString()
                val password = binding.etAuthenticationPassword.text.toString()

                // Clear previous errors
                with(binding.tvAuthenticationError) {
                    if (visibility == View.VISIBLE) visibility = View.INVISIBLE
                }

                // Validate inputs
                when {
                    // These checks short-circuit, so presenter.authenticate runs only when all
                    // three pass; otherwise the input is recorded as rejected.
                    !isValidEmail(username) || !isValidPassword(password) || !presenter.isEmailAccepted(username) -> saveInputsAndShowProgress()
                    else -> presenter.authenticate(username, password)
                }
            }
            // Forgot button
            R.id.btnAuthenticationForgot -> {
                // The first press shows the forgot layout in place of the toolbar title; when
                // pinModeActive is set, it pops the back stack instead.
                if (!pinModeActive) {
                    binding.layoutAuthenticationForgot.visibility = View.VISIBLE
                    binding.toolbar.tvTitle.visibility = View.GONE
                } else {
                    parentFragmentManager.popBackStack()
                }
            }
            // Toolbar close button
            R.id.ivClose -> (activity as? MainActivity)?.removeSecondaryFragment(false)
            else -> {}
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (v?.id) {
            // Password field
            R.id.etAuthenticationPassword -> {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    // Touch on the trailing drawable toggles password visibility
                    if (event.x >= (binding.etAuthenticationPassword.width - binding.etAuthenticationPassword.compoundDrawables[2].bounds.width())) {
                        // Disable keyboard
                        binding.etAuthenticationPassword.showSoftInputOnFocus = false
                        binding.etAuthenticationPassword.isCursorVisible = false

                        with(binding.etAuthenticationPassword) {
                            var drawable: Drawable? = null
                            // A null transformationMethod means the password is shown in plain
                            // text, so this branch masks it and sets the "show" icon; the else
                            // branch unmasks it.
                            if (transformationMethod == null) {
                                transformationMethod = PasswordTransformationMethod()
                                drawable =
                                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_password_show)
                            } else {
                                transformationMethod = null
                                drawable =
                                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_password_hide)
                            }

                            setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                        }
                        // Returning true consumes the touch, so the field does not handle it and
                        // the keyboard stays closed while toggling.
                        return true
                    }

                    // A touch elsewhere in the field turns the keyboard and cursor back on, and
                    // returning false lets the field handle the touch as usual.
                    binding.etAuthenticationPassword.showSoftInputOnFocus = true
                    binding.etAuthenticationPassword.isCursorVisible = true
                }
            }
            else -> {}
        }

        return false
    }

    /**
     * Reverses the first forgot-button press: it hides the forgot layout and shows the toolbar
     * title again.
     */
    override fun hideProgress() {
        with(binding) {
            layoutAuthenticationForgot.visibility = View.GONE
            toolbar.tvTitle.visibility = View.VISIBLE
        }
    }
}
