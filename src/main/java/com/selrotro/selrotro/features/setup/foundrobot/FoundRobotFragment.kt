/*
 * Runs the screen shown after a robot is found, with a welcome line, a robot icon, a name field, a
 * next card and a skip button. The welcome text comes from the user profile in DataManager. The
 * icon, status text, navigation and dialogs are driven by FoundRobotPresenter through the
 * StatusView callbacks. The presenter is bound first in onViewCreated and detached in
 * onDestroyView before the text subscription is disposed. Renaming sends the typed name, while
 * skipping or the dialogs' skip choice saves an empty name.
 */
package com.selrotro.selrotro.features.setup.foundrobot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.getColorCompat
import com.selrotro.selrotro.extensions.getDrawableCompat
import com.selrotro.selrotro.extensions.hideKeyboard
import com.selrotro.selrotro.extensions.hideKeyboardForActivity
import com.selrotro.selrotro.extensions.showChoiceDialog
import com.selrotro.selrotro.extensions.showResourceDialog
import com.selrotro.selrotro.extensions.textChanges
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import data.DataManager
import app.databinding.FoundRobotBinding
import app.ui.connectionicons.DialogConfig
import app.ui.status.FoundRobotPresenter
import app.ui.status.StatusView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * This class takes care of the found robot screen, a text field to enter robots name and 'nextButton'
 * to go to the mainActivity
 */
class FoundRobotFragment : BaseFragment(), StatusView, View.OnClickListener {

    @Inject lateinit var presenter: FoundRobotPresenter
    /**
     * Used here only to read the profile's first and last name for the welcome line.
     */
    @Inject lateinit var dataManager: DataManager
    lateinit var foundRobotObs: Disposable
    lateinit var binding: FoundRobotBinding

    /**
     * For example, type 5 gives selrotro_rs_found, and type 3 or any other value gives
     * selrotro_found.
     */
    private fun getIconResource(type: Byte): Int {
        return when (type) { // type 5 has its own icon
            5.toByte() -> R.drawable.selrotro_rs_found
            else -> R.drawable.selrotro_found
        }
    }

    fun releaseResources() {
        binding.foundRobotEditTextName.hideKeyboard()
        foundRobotObs.dispose()
    }

    /**
     * Null or empty names are ignored. Otherwise the name is written to MainActivity's tvMowerName
     * only when that is the host and its binding exists.
     */
    override fun setStatusText(newMowersName: String?) {
        if (newMowersName != null && newMowersName.isNotEmpty()) {
            val main = activity as? MainActivity
            val mowerName: TextView? = main?.binding?.tvMowerName
            mowerName?.text = newMowersName
        }
    }

    /**
     * The keyboard is always hidden first; the screen returns home only when hosted by
     * MainActivity.
     */
    override fun onRefresh() {
        activity?.let {
            it.hideKeyboardForActivity()
        }
        (activity as? MainActivity)?.showHome()
    }

    override fun showPending() {
        activity?.let {
            showResourceDialog(it, R.string.update_failure_message)
        }
    }

    /**
     * Called back by the presenter after showRobotType.
     */
    override fun setStatusCode(type: Byte) {
        binding.robotIcon.setImageResource(getIconResource(type))
    }

    /**
     * OK only closes the dialog and leaves the user on this screen to try again. Skip saves an
     * empty name and goes home straight away.
     */
    override fun showOffline() {
        alertDialog?.dismiss()
        activity?.let {
            val resolver = StringResolver
            alertDialog = it.showChoiceDialog(DialogConfig(
                    title = resolver.resolve(it, R.string.error_tittle),
                    message = resolver.resolve(it, R.string.save_error),
                    positiveButton = resolver.resolve(it, R.string.ok),
                    negativeButton = resolver.resolve(it, R.string.skip)),
                    {
                        alertDialog?.dismiss()
                    },
                    {
                        // Unlike the skip button, this path calls onRefresh itself right after
                        // saveName, without waiting for another presenter callback.
                        presenter.saveName("")
                        onRefresh()
                    })
        }
    }

    /**
     * Has the same buttons and handlers as showOffline; only the message differs, using
     * retry_save_error.
     */
    override fun showOnline(){
        alertDialog?.dismiss()
        activity?.let {
            val resolver = StringResolver
            alertDialog = it.showChoiceDialog(DialogConfig(
                    title = resolver.resolve(it, R.string.error_tittle),
                    message = resolver.resolve(it, R.string.retry_save_error),
                    positiveButton = resolver.resolve(it, R.string.ok),
                    negativeButton = resolver.resolve(it, R.string.skip)),
                    {
                        alertDialog?.dismiss()
                    },
                    {
                        presenter.saveName("")
                        onRefresh()
                    })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FoundRobotBinding.inflate(inflater)
        return binding.root
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.next_card -> {
                activity?.let {
                    it.hideKeyboardForActivity()
                }
                // The keyboard is hidden before the rename, and the field text is sent unchanged.
                presenter.renameRobot(binding.foundRobotEditTextName.text.toString())
            }
            R.id.skip_button -> {
                // Skipping saves an empty name; any navigation after this is left to the
                // presenter.
                presenter.saveName("")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before the rest of setup, so presenter callbacks triggered here, such as
        // setStatusCode, have a view to reach.
        presenter.bindView(this)
        activity?.let {
            binding.foundRobotEditTextName.background = getDrawableCompat(it, R.drawable.button_rect_corner_white)
            binding.nextCard.setCardBackgroundColor(it.getColorCompat(R.color.blue_2))
        }
        foundRobotObs = binding.foundRobotEditTextName.textChanges()
                .debounce(200, TimeUnit.MILLISECONDS)
                .startWith("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The button needs at least two characters: "A" disables it and "Ab" enables
                    // it. The initial startWith("") disables it before any input.
                    binding.nextButton.isEnabled = (it.length > 1)
                }, {
                })

        activity?.let {
            val resolver = StringResolver
            // Both names are read on every view creation, so a changed profile shows when the view
            // is recreated.
            val lastName = dataManager.user().profile().lastName
            // Produces "<welcome> <firstName>, <lastName>", using the account's names.
            val welcome = resolver.resolve(it,R.string.welcome) +" "+ dataManager.user().profile().firstName +", "+ lastName
            binding.welcomeText.text = welcome
        }

        binding.nextCard.setOnClickListener(this)
        binding.skipButton.setOnClickListener(this)
        // The icon is set through the presenter, which calls back setStatusCode(type).
        presenter.showRobotType()
    }

    override fun onDestroyView() {
        // Detaches before disposing the subscription, keeping the same teardown order as creation
        // in reverse.
        presenter.detachView()
        releaseResources()
        super.onDestroyView()
    }
}
