package com.selrotro.selrotro.features.main.contactUs.impl

import contactus.ContactUsPresenter
import contactus.ContactUsView
import data.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject

/** Sends the user's help request or feedback, with the cleaned log when there is one, to the support server. */
class ContactUsPresenterImpl @Inject constructor(private val dataManager: DataManager) : ContactUsPresenter {

    /** How the support team answers. */
    enum class ContactUsType { Email }

    private var view: ContactUsView? = null
    private var subjectLine: String? = null
    private var contactType = ContactUsType.Email
    private var request: Disposable? = null

    override fun attachView(view: ContactUsView) {
        this.view = view
    }

    override fun detach() {
        request?.dispose()
        view = null
    }

    override fun onHelpSelected() {
        view?.showHelpForm()
    }

    override fun setSubjectLine(subjectLine: String?) {
        this.subjectLine = subjectLine
    }

    override fun setContactType(type: ContactUsType) {
        contactType = type
    }

    /** May be called off the main thread: the log file is read here, the view is told on the main thread. */
    override fun sendFeedback(osVersion: String, manufacturer: String, appVersion: String, subject: String, text: String, message: String, logFile: File?) {
        val feedback = mapOf(
            "osVersion" to osVersion, "manufacturer" to manufacturer, "appVersion" to appVersion,
            "subject" to "${subjectLine.orEmpty()} $subject".trim(), "text" to text, "message" to message,
            "contactType" to contactType.name, "email" to dataManager.userId().orEmpty(), "log" to logFile?.readText().orEmpty()
        )
        request = dataManager.api().sendFeedback(dataManager.user().profile().token, feedback)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { AndroidSchedulers.mainThread().scheduleDirect { view?.onSubmitStarted() } }
            .subscribe({
                view?.hideProgress()
                if (it.errorCode ?: 0 == 0) view?.goBack() else view?.showErrorAndClose()
            }, {
                view?.enableSendButton()
                view?.showSendFailedDialog()
            })
    }
}
