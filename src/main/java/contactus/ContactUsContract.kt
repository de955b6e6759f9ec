/*
 * Defines the contact form's view callbacks and its presenter's calls. The presenter receives its
 * view through attachView and drops it through detach. sendFeedback takes device and app details
 * and an optional log file, which defaults to null.
 */
package contactus

import com.selrotro.selrotro.features.main.contactUs.impl.ContactUsPresenterImpl
import java.io.File

/** The contact form, as its presenter drives it. */
interface ContactUsView {
    fun init()
    fun onSubmitStarted()
    fun showToast()
    fun goBack()
    fun openMainScreen()
    fun enableSendButton()
    fun showProgress()
    fun hideProgress()
    fun showErrorAndClose()
    fun showSendFailedDialog()
    fun showHelpForm()
}

interface ContactUsPresenter {
    fun attachView(view: ContactUsView)
    fun detach()
    fun onHelpSelected()
    fun setSubjectLine(subjectLine: String?)
    fun setContactType(type: ContactUsPresenterImpl.ContactUsType)
    fun sendFeedback(osVersion: String, manufacturer: String, appVersion: String, subject: String, text: String, message: String, logFile: File? = null)
}
