/*
 * Runs the password reset screen, where the user types into a text field and taps the next card.
 * Edits to the field are debounced and passed to ForgotPasswordPresenter, and a tap sends the
 * current text for submission. The presenter answers through the ForgotPasswordView callbacks: a
 * confirmation dialog, navigation to StartFragment, or one of three error dialogs. All three error
 * dialogs share alertDialog. onCreateView must run first to inflate binding; onViewCreated then
 * wires the listener and subscription and attaches the presenter, and onDestroyView undoes this in
 * reverse.
 */
package com.selrotro.selrotro.features.setup.forgotpassword

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import events.AnalyticsEvents
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.getColorCompat
import com.selrotro.selrotro.extensions.getDrawableCompat
import com.selrotro.selrotro.extensions.hideKeyboard
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.extensions.showResourceDialog
import com.selrotro.selrotro.extensions.textChanges
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.features.setup.SetupActivity
import app.databinding.ForgotPasswordBinding
import app.ui.StartFragment
import app.ui.connectionicons.DialogConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import analytics.AnalyticsEventLogger
import passwordreset.ForgotPasswordPresenter
import passwordreset.ForgotPasswordView
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ForgotPasswordFragment : BaseFragment(), ForgotPasswordView, View.OnClickListener {

    @Inject
    lateinit var presenter: ForgotPasswordPresenter

    /**
     * Holds the text-change subscription created in onViewCreated; releaseResources disposes it,
     * so it must not be called before onViewCreated has assigned it.
     */
    lateinit var foundRobotObs: Disposable
    lateinit var binding: ForgotPasswordBinding

    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger

    /**
     * Called from onDestroyView after the presenter is detached, so the keyboard closes and no
     * further text reaches the presenter.
     */
    fun releaseResources() {
        binding.foundRobotEditTextName.hideKeyboard()
        foundRobotObs.dispose()
    }

    override fun showMessage() {
        activity?.let {
            showResourceDialog(it, R.string.password_reset_mail_message)

        }
    }

    /**
     * The navigation call depends on the host activity type; with any other host, or no activity,
     * nothing happens.
     */
    override fun openNextScreen() {
        when (activity) {
            is SetupActivity -> (activity as SetupActivity).showFragment(StartFragment::class.java)
            is MainActivity -> (activity as MainActivity).replaceFragment(StartFragment::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ForgotPasswordBinding.inflate(inflater)
        return binding.root
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.next_card -> {
                analyticsEventLogger.logEvent(AnalyticsEvents.Action.NEXT)
                // The raw field text is sent even when empty; the presenter decides whether it is
                // acceptable.
                presenter.onSaveClicked(binding.foundRobotEditTextName.text.toString())
                // The keyboard is hidden after the submission call, using the fragment view's
                // window token.
                activity?.let {
                    val inputMethodManager =
                        it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
                }
            }
        }
    }

    override fun showTimeoutError() {
        // Any dialog already shown is dismissed first, so only one error dialog is referenced by
        // alertDialog at a time.
        alertDialog?.dismiss()
        activity?.let {
            val resolver = StringResolver
            alertDialog = it.showOptionDialogDefault(DialogConfig(
                    title = resolver.resolve(it, R.string.error_tittle),
                    message = resolver.resolve(it, R.string.timeout_error),
                    positiveButton = resolver.resolve(it, R.string.ok)),
                    { alertDialog?.dismiss() })
        }
    }

    override fun showNetworkError() {
        alertDialog?.dismiss()
        activity?.let {
            val resolver = StringResolver
            alertDialog = it.showOptionDialogDefault(DialogConfig(
                    title = resolver.resolve(it, R.string.error_tittle),
                    message = resolver.resolve(it, R.string.connection_error),
                    positiveButton = resolver.resolve(it, R.string.ok)),
                    { alertDialog?.dismiss() })
        }
    }

    override fun showUnknownError() {
        alertDialog?.dismiss()
        activity?.let {
            val resolver = StringResolver
            alertDialog = it.showOptionDialogDefault(DialogConfig(
                    title = resolver.resolve(it, R.string.error_tittle),
                    message = resolver.resolve(it, R.string.unknown_network_error),
                    positiveButton = resolver.resolve(it, R.string.ok)),
                    { alertDialog?.dismiss() })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.nextCard.setOnClickListener(this)
        activity?.let {
            binding.foundRobotEditTextName.background = getDrawableCompat(it, R.drawable.button_rect_corner_white)
            binding.nextCard.setCardBackgroundColor(it.getColorCompat(R.color.blue_2))
        }
        // Typing "ab" within 200 ms reaches the presenter as one "ab" call after the pause. The
        // startWith("") value comes after debounce, so an empty value is emitted at once, before
        // any typing. debounce emits on a background scheduler, so observeOn moves delivery to the
        // main thread before the presenter is called. The empty error handler ends the stream
        // without crashing.
        foundRobotObs = binding.foundRobotEditTextName.textChanges()
                .debounce(200, TimeUnit.MILLISECONDS)
                .startWith("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    presenter.onTextChanged(it)
                }, {
                })
        presenter.attach(this)
    }

    override fun onDestroyView() {
        // Detaching before releasing resources stops presenter callbacks from reaching this view
        // while its subscription is torn down.
        presenter.detach()
        releaseResources()
        super.onDestroyView()
    }
}
