/*
 * A mower-rename screen that edits the name, saves it through the presenter and offers a delete
 * step, and is driven by presenter callbacks on the MowerNameView methods below. The presenter is
 * attached in onViewCreated and detached in onDestroyView. In between, a debounced text stream
 * turns the Save and Cancel buttons on or off. Dialogs share the alertDialog field, so each new
 * dialog first dismisses the one before it.
 */
package com.selrotro.selrotro.features.main.info.mowerName

import analytics.AnalyticsEventLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.dimView
import com.selrotro.selrotro.extensions.clearFocusAndHide
import com.selrotro.selrotro.extensions.hideKeyboardForActivity
import com.selrotro.selrotro.extensions.showInfoDialog
import com.selrotro.selrotro.extensions.showChoiceDialog
import com.selrotro.selrotro.extensions.showShortSnackbarDefault
import com.selrotro.selrotro.extensions.textChanges
import com.selrotro.selrotro.features.base.BaseActivity
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import app.databinding.FragmentMowerNameBinding
import app.ui.connectionicons.DialogConfig
import events.EventBus
import eventbus.ScreenEvent
import events.AnalyticsEvents
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import mowername.MowerNamePresenter
import mowername.MowerNameView
import java.util.concurrent.TimeUnit

class MowerNameFragment : BaseFragment(), MowerNameView, View.OnClickListener {
    @Inject
    lateinit var presenter: MowerNamePresenter
    /**
     * Assigned in onCreateView; any access before that throws because the property is lateinit.
     */
    lateinit var binding: FragmentMowerNameBinding
    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger

    /**
     * Created in initTextWatcher and disposed in releaseTextWatcher, so onDestroyView depends on
     * setupViews having run.
     */
    private lateinit var mowerNameDisposable: Disposable

    override fun applyDimming() {
        // Both the top and bottom sections get the same 0.5f factor.
        binding.clMowerNameTop.dimView(0.5f)
        binding.clMowerNameBottom.dimView(0.5f)
    }

    // ---------- Lifecycle ----------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so the root's layout parameters are not resolved against the
        // container.
        binding = FragmentMowerNameBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter holds this view only between this attach and the detach in onDestroyView.
        presenter.attachView(this)
        setupViews()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadInitialData()
    }

    override fun onDestroyView() {
        // The watcher is released first, while the binding still exists, then the presenter is
        // detached, then super runs.
        releaseTextWatcher()
        presenter.detachView()
        super.onDestroyView()
    }


    private fun setupViews() {
        // The field is pre-filled with the current name, so the first evaluation sees no change
        // and both buttons start disabled.
        binding.etMowerNameValue.setText(getRobotName())

        binding.ivBack.setOnClickListener(this)
        // If the fragment has no activity, the content description becomes null.
        binding.ivBack.contentDescription =
            activity?.let { with(StringResolver) { it.getStringWithContext(R.string.back) } }

        binding.btnCancel.setOnClickListener(this)
        binding.btnSave.setOnClickListener(this)

        // Tapping the bottom section opens the delete confirmation rather than editing anything.
        binding.clMowerNameBottom.setOnClickListener(this)
        binding.btnCancel.text =
            activity?.let { with(StringResolver) { it.getStringWithContext(R.string.cancel) } }

        initTextWatcher()
    }

    // ---------- Click handlers ----------

    override fun onClick(v: View) {
        when (v.id) {
            // Both Back and Cancel go through the activity's back handling, so they behave the
            // same as the system back action.
            R.id.btnCancel, R.id.ivBack -> (activity as MainActivity).onBackPressed()
            R.id.btnSave -> {
                showLoading()
                analyticsEventLogger.logEvent(AnalyticsEvents.MowerNameSaved)
                // The saved text is trimmed; for example, "  Rex  " is sent as "Rex".
                presenter.saveName(binding.etMowerNameValue.text.toString().trim())
            }
            R.id.clMowerNameBottom -> showResetDialog()
        }
    }

    private fun showResetDialog() {
        activity?.let {
            val title = presenter.robotName()
            // Stored in alertDialog so that the negative action can dismiss it. Confirming logs
            // the event, shows loading, then calls resetName before deleteMower.
            alertDialog = it.showChoiceDialog(
                with(StringResolver) {
                    // The message is the delete question, then the name from presenter.robotName()
                    // (not the edited field), then a question mark.
                    DialogConfig(
                        it.getStringWithContext(R.string.mower_name),
                        it.getStringWithContext(R.string.delete_mower_question) +
                                title +
                                it.getStringWithContext(R.string.question_mark),
                        it.getStringWithContext(R.string.accept),
                        it.getStringWithContext(R.string.deleting_config_cancel))
                },
                onPositiveAction = {
                    analyticsEventLogger.logEvent(AnalyticsEvents.MowerDeleted)
                    showLoading()
                    presenter.resetName()
                    presenter.deleteMower()
                },
                onNegativeAction = {
                    alertDialog?.dismiss()
                }
            )
        }
    }

    // Save and cancel are enabled only for a name of at least two characters that differs from the current one
    private fun hasValidChange(): Boolean {
        val edited = binding.etMowerNameValue.text?.length!! > 1
        // With current name "Rex": "R" gives false (too short), "Rex" gives false (unchanged), and
        // "Rox" gives true.
        val nameChanged = getRobotName() != binding.etMowerNameValue.text.toString()
        return edited && nameChanged
    }

    private fun initTextWatcher() {
        // startWith triggers one check right away, and debounce waits until typing pauses for 200
        // ms. observeOn brings results back to the main thread because debounce emits on its own
        // scheduler. The emitted text is ignored, since hasValidChange reads the field directly.
        mowerNameDisposable = binding.etMowerNameValue
            .textChanges()
            .debounce(200, TimeUnit.MILLISECONDS)
            .startWith(getRobotName())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { setButtonsEnabled(hasValidChange()) },
                { it.printStackTrace() }
            )
    }

    private fun releaseTextWatcher() {
        // Focus is cleared before the stream is disposed.
        binding.etMowerNameValue.clearFocusAndHide()
        mowerNameDisposable.dispose()
    }
    // ---------- View ----------

    override fun setMowerName(mowersName: String) {
        (activity as? MainActivity)?.getBinding()?.tvMowerName?.text = mowersName
    }

    private fun setButtonsEnabled(areEnabled: Boolean) {
        // Cancel and Save are always switched together.
        binding.btnCancel.isEnabled = areEnabled
        binding.btnSave.isEnabled = areEnabled
    }

    /**
     * If the host is not a BaseActivity, nothing is shown; requireActivity throws if the fragment
     * is detached.
     */
    override fun showLoading() {
        (requireActivity() as? BaseActivity)?.showLoadingDialog(true)
    }

    override fun hideLoading() {
        (requireActivity() as? BaseActivity)?.showLoadingDialog(false)
    }

    override fun onSaveFailed() {
        // The buttons stay disabled until the next text change re-runs hasValidChange.
        setButtonsEnabled(false)
        activity?.hideKeyboardForActivity()
        activity?.showShortSnackbarDefault(R.string.error_occurred_please_try_again, false)
    }

    override fun navigateBack() {
        (activity as? MainActivity)?.hideOverlay()
    }

    override fun showNameEditor() {
        resetState()
        (activity as? MainActivity)?.showEditorOverlay()
    }

    override fun showDeleteDialog() {
        // Any open dialog is dismissed first, so alertDialog tracks only the newest one; its
        // accept action dismisses it and then calls release.
        alertDialog?.dismiss()
        val fragmentActivity = requireActivity()
        alertDialog = fragmentActivity.showInfoDialog(
            with(StringResolver) {
                DialogConfig(
                    fragmentActivity.getStringWithContext(R.string.error),
                    fragmentActivity.getStringWithContext(R.string.error_restarting_your_mower),
                    fragmentActivity.getStringWithContext(R.string.accept)
                )
            },
            onPositiveAction = {
                alertDialog?.dismiss()
                release()
            }
        )
    }

    override fun showExitDialog() {
        // This follows the same single-dialog pattern as showDeleteDialog, but shows the
        // name-not-saved message.
        alertDialog?.dismiss()
        val fragmentActivity = requireActivity()
        alertDialog = fragmentActivity.showInfoDialog(
            with(StringResolver) {
                DialogConfig(
                    fragmentActivity.getStringWithContext(R.string.error),
                    fragmentActivity.getStringWithContext(R.string.mower_name_not_saved),
                    fragmentActivity.getStringWithContext(R.string.accept)
                )
            },
            onPositiveAction = {
                alertDialog?.dismiss()
                release()
            }
        )
    }

    override fun trackScreenView() {
        // Posts a ScreenEvent with no parameters on the shared EventBus.
        EventBus.post(ScreenEvent())
    }
}
