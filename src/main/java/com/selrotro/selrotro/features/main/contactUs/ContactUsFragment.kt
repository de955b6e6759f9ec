/*
 * Runs a contact screen that lets the user pick help or feedback, opens a description form and
 * enables sending only while the trimmed text is non-blank. On send it reads two log files from
 * the external cache on an IO thread, drops lines matching personal-data keywords, merges them
 * under a 2,500,000-character cap, and passes the feedback, with the merged log when allowed, to
 * the presenter on the main thread. The presenter calls back through ContactUsView methods such as
 * showHelpForm, onSubmitStarted and showSendFailedDialog. onViewCreated attaches the presenter
 * before init subscribes to text changes, and onDestroyView detaches it and disposes both
 * subscriptions.
 */
package com.selrotro.selrotro.features.main.contactUs

import analytics.AnalyticsEventLogger
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.textChanges
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.dimView
import com.selrotro.selrotro.extensions.hideView
import com.selrotro.selrotro.extensions.logAnalyticsEvent
import com.selrotro.selrotro.extensions.logDebug
import com.selrotro.selrotro.extensions.revealView
import com.selrotro.selrotro.extensions.setMaxLength
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.extensions.showShortSnackbar
import com.selrotro.selrotro.features.base.BaseActivity
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.contactUs.impl.ContactUsPresenterImpl
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import contactus.ContactUsPresenter
import contactus.ContactUsView
import app.databinding.ContactUsBinding
import app.ui.connectionicons.DialogConfig
import events.AnalyticsEvents
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ContactUsFragment : BaseFragment(), ContactUsView, View.OnClickListener {

    @Inject lateinit var presenter: ContactUsPresenter
    lateinit var descriptionDisposable: Disposable
    /**
     * Label of the chosen option: it is sent as the analytics value and matched against resource
     * strings in logSubmittedEvent, and it is cleared in onDestroyView.
     */
    private var selectedOption = ""
    /**
     * Subject string passed to sendFeedback; only the help and feedback branches of onClick set
     * it.
     */
    private var subject = ""
    /**
     * Nullable because it exists only after a send has started; onDestroyView disposes it so the
     * main-thread callback cannot run against a destroyed view.
     */
    private var logSubscription: Disposable? = null
    lateinit var binding: ContactUsBinding

    @Inject lateinit var analyticsEventLogger: AnalyticsEventLogger

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ContactUsBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        init()
    }

    override fun onDestroyView() {
        // The chosen option is reset here, so a recreated view starts with no option selected.
        selectedOption = ""
        presenter.detach()
        descriptionDisposable.dispose()
        logSubscription?.dispose()
        super.onDestroyView()
    }

    override fun onSubmitStarted() {
        // Disables sending while a submission runs; enableSendButton is the presenter's way to
        // turn it back on.
        binding.contactUsSendBtn.isEnabled = false
        (requireActivity() as? MainActivity)?.onSubmitStarted()
    }

    override fun showToast() {
        activity?.let {
            (it as MainActivity).showToast(StringResolver.resolve(it, R.string.failure_uploading_experience_data))
        }
    }

    override fun goBack() {
        (activity as? MainActivity)?.goBack()
    }

    override fun openMainScreen() {
        (activity as? MainActivity)?.openMainScreen()
    }

    override fun enableSendButton() {
        binding.contactUsSendBtn.isEnabled = true
    }

    override fun showProgress() {
        (requireActivity() as? BaseActivity)?.showLoadingDialog(true)
    }

    override fun hideProgress() {
        (requireActivity() as? BaseActivity)?.showLoadingDialog(false)
    }

    override fun showErrorAndClose() {
        // Shows the error snackbar first and then returns to the main screen.
        activity?.showShortSnackbar(R.string.menu_send_experience_error)
        (activity as? MainActivity)?.openMainScreen()
    }

    // Drops every line that may contain personal data
    private fun scanLogFile(logFile: File): String {
        logDebug("Start File scan file marge")
        val stringBuilder = StringBuilder()
        // Matching is case-insensitive, and any line containing "@" is dropped, so every line
        // holding an email-like token is removed whatever its other content.
        logFile.readLines().forEach { line ->
            if (!line.contains("password", true) && !line.contains("FirstName", true) &&
                !line.contains("LastName", true) && !line.contains("Email", true) &&
                !line.contains("Fullname", true) && !line.contains("@", true)
            ) {
                stringBuilder.append(line + "\n")
            } else {
                logDebug("GDPR DATA WAS REMOVED FROM THE LOG")
            }
        }
        logDebug("End File scan file marge")
        return stringBuilder.toString()
    }

    private fun buildLogFile(logFile: File, log2File: File): File {
        // The file is deleted and recreated, so the append-mode writer below always starts from an
        // empty file.
        val outputFile = File(activity?.externalCacheDir, "log_file.txt")
        if (outputFile.exists()) {
            outputFile.delete()
        }
        outputFile.createNewFile()
        val writer = BufferedWriter(FileWriter(outputFile, true))
        logDebug("Start file marge")
        // Raw byte lengths decide only which file is written first; the cap is checked later
        // against the cleaned character counts.
        val file1 = logFile.length()
        val file2 = log2File.length()
        logDebug("Debug data file size 1 " + (file1 / 1024))
        logDebug("Debug data file size 2 " + (file2 / 1024))
        //2.5mb max log size
        val file1Clear = scanLogFile(logFile)
        val file2Clear = scanLogFile(log2File)
        // Example: cleaned texts of 2,000,000 and 800,000 characters total 2,800,000, over the
        // cap; if the first raw file is larger, l = 1,700,000, so the last 1,700,000 characters of
        // the first text are kept, then a newline, then all 800,000 of the second.
        if ((file1Clear.length + file2Clear.length) > 2500000) {
            // The larger raw file is trimmed from its start, keeping its newest tail, and the
            // smaller one is appended whole.
            if (file1 >= file2) {
                //max text1 -file2 size
                var l = 2500000 - file2Clear.length
                var text = file1Clear.slice((file1Clear.length - l) until file1Clear.length)
                writer.write(text)
                writer.newLine()
                writer.append(file2Clear)
            } else {
                //max text2 -file1 size
                var l = 2500000 - file1Clear.length
                var text = file2Clear.slice((file2Clear.length - l) until file2Clear.length)
                writer.write(text)
                writer.newLine()
                writer.append(file1Clear)
            }
        } else if (file1 >= file2) {
            writer.write(file1Clear)
            writer.newLine()
            writer.append(file2Clear)
        } else {
            writer.write(file2Clear)
            writer.newLine()
            writer.append(file1Clear)
        }
        writer.close()
        logDebug("END file marge")
        return outputFile
    }

    override fun onClick(v: View) {
        // The help branch only records the option and subject and informs the presenter; the form
        // switch itself is done in showHelpForm.
        if (v == binding.contactUsHelpBtn) {
            presenter.onHelpSelected()
            selectedOption = getString(R.string.contact_us_help)
            subject = getString(R.string.contact_us_help_subject)
        } else if (v == binding.contactUsFeedbackBtn) {
            // The title takes the clicked button's text, and the form allows 150 characters while
            // open.
            binding.contactUsTitleTv.text = (v as TextView).text
            binding.contactUsOptionsContainer.hideView()
            binding.tellUsMoreContainer.revealView()
            updateSubmitEnabled()
            binding.contactUsTellUsDescriptionEt.setMaxLength(150)
            presenter.setSubjectLine(activity?.let { StringResolver.resolve(it, R.string.contact_us_subject_line) })
            presenter.setContactType(ContactUsPresenterImpl.ContactUsType.Email)
            selectedOption = getString(R.string.contact_us_feedback)
            subject = getString(R.string.contact_us_feedback_subject)
        } else if (v == binding.contactUsBackBtn) {
            // This acts only while the option list is hidden, that is, while the form is open; it
            // restores the list, dims the form, cuts the limit to 50 and disables sending.
            if (binding.contactUsOptionsContainer.visibility == View.GONE) {
                binding.contactUsOptionsContainer.revealView()
                binding.tellUsMoreContainer.dimView(0.5f)
                binding.contactUsTellUsDescriptionEt.setMaxLength(50)
                binding.contactUsSendBtn.isEnabled = false
                binding.contactUsTitleTv.text = resources.getString(R.string.contact_us)
            }
        } else if (v == binding.contactUsSendBtn) {
            val userFeedback = binding.contactUsTellUsDescriptionEt.text.toString()
            // This check uses the untrimmed text; whitespace-only input is kept out by the
            // text-change subscription, which leaves the button disabled for blank text.
            if (userFeedback.isNotEmpty()) {
                showProgress()
                analyticsEventLogger.logEvent(AnalyticsEvents.ContactUsEvent(selectedOption))
                val appVersion = "3.5.3"
                // Device details are read on the main thread before the async chain starts, and
                // the lambdas capture them.
                val osVersion = Build.VERSION.RELEASE
                val osName = Build.MANUFACTURER

                // A zero-delay timer on Schedulers.io() moves the file reading and merging off the
                // main thread; the feedback is handed on back on the main thread, unless the view
                // is gone (onDestroyView disposes logSubscription).
                var logFile: File? = null
                logSubscription = Single.timer(0, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess {
                        // Replaces the VM policy with one built with no checks enabled, before
                        // file access on this thread.
                        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                        try {
                            val outputFile = File(activity?.externalCacheDir, "log1.txt")
                            val outputFile2 = File(activity?.externalCacheDir, "log2.txt")
                            // A log is built only when both log1.txt and log2.txt exist; otherwise
                            // logFile stays null and feedback is sent without it.
                            if (outputFile.exists() && outputFile2.exists()) {
                                logFile = buildLogFile(outputFile, outputFile2)
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ _ ->
                        val message =
                            "${activity?.let { StringResolver.resolve(it, R.string.submitted_on) }}\n"

                        // The log is attached only if it exists, the debug string resolves to
                        // "false" and enableLocalLog to "true", both compared in lower case.
                        if (logFile?.exists() == true &&
                            activity?.let { StringResolver.resolve(it, R.string.debug) }
                                ?.lowercase(Locale.getDefault()) == "false" &&
                            activity?.let { StringResolver.resolve(it, R.string.enableLocalLog) }
                                ?.lowercase(Locale.getDefault()) == "true"
                        ) {
                            presenter.sendFeedback(osVersion, osName, appVersion, subject, userFeedback, message, logFile)
                        } else {
                            // The submitted analytics event is logged only on this path, where no
                            // log is attached.
                            logSubmittedEvent()
                            presenter.sendFeedback(osVersion, osName, appVersion, subject, userFeedback, message)
                        }
                    }, { showSendFailedDialog() })
            }
        }
    }

    private fun logSubmittedEvent() {
        // The label is matched against the resolved help and feedback strings; an empty or other
        // value logs nothing.
        when (selectedOption) {
            resources.getString(R.string.contact_us_help) -> logAnalyticsEvent(
                firebaseAnalytics,
                "ContactUs_HelpSubmitted",
                tag,
                requireActivity().getString(R.string.contact_us_help_submitted)
            )
            resources.getString(R.string.contact_us_feedback) -> logAnalyticsEvent(
                firebaseAnalytics,
                "ContactUs_FeedbackSubmitted",
                tag,
                requireActivity().getString(R.string.contact_us_feedback_submitted)
            )
        }
    }

    override fun showSendFailedDialog() {
        hideProgress()
        // Any dialog still open is dismissed before the field is replaced, so the old one is not
        // left showing.
        alertDialog?.dismiss()
        activity?.let {
            val dialogConfig = DialogConfig(
                StringResolver.resolve(it, R.string.feedback_send_error_message_title),
                StringResolver.resolve(it, R.string.feedback_send_error_message),
                StringResolver.resolve(it, R.string.dialog_ok)
            )

            // The OK action dismisses the dialog kept in the field.
            alertDialog = it.showOptionDialogDefault(
                dialogConfig,
                { alertDialog?.dismiss() }
            )
        }
    }

    /**
     * Does the same form switch as the feedback branch of onClick, but takes its title from the
     * help button; the subject is set in onClick, not here.
     */
    override fun showHelpForm() {
        logAnalyticsEvent(
            firebaseAnalytics,
            "ContactUs_GetHelpClicked",
            tag,
            getString(R.string.contact_us_help_clicked)
        )
        binding.contactUsTitleTv.text = binding.contactUsHelpBtn.text
        binding.contactUsOptionsContainer.hideView()
        binding.tellUsMoreContainer.revealView()
        updateSubmitEnabled()
        binding.contactUsTellUsDescriptionEt.setMaxLength(150)
        presenter.setSubjectLine(activity?.let { StringResolver.resolve(it, R.string.contact_us_subject_line) })
        presenter.setContactType(ContactUsPresenterImpl.ContactUsType.Email)
        selectedOption = resources.getString(R.string.contact_us_help)
    }

    override fun init() {
        binding.contactUsFeedbackBtn.setOnClickListener(this)
        binding.contactUsHelpBtn.setOnClickListener(this)
        binding.contactUsBackBtn.setOnClickListener(this)
        binding.contactUsSendBtn.setOnClickListener(this)
        // The form starts dimmed, with sending off, until an option is picked.
        binding.tellUsMoreContainer.dimView(0.5f)
        binding.contactUsSendBtn.isEnabled = true
        binding.contactUsSendBtn.isEnabled = false
        binding.contactUsSendBtn.text = activity?.let { StringResolver.resolve(it, R.string.send) }
        // Keeps the send button enabled only while the trimmed description is non-empty;
        // onDestroyView disposes this subscription.
        descriptionDisposable = binding.contactUsTellUsDescriptionEt.textChanges().subscribe({ text ->
            binding.contactUsSendBtn.isEnabled = text.trim().isNotEmpty()
        }, { it.printStackTrace() })
    }

    /**
     * Called when the form opens, so the button matches any text already entered.
     */
    private fun updateSubmitEnabled() {
        binding.contactUsSendBtn.isEnabled = binding.contactUsTellUsDescriptionEt.text.toString().trim().isNotEmpty()
    }
}
