/*
 * Records a newly entered PIN on the session's anti-theft state, saves it through PinRepository,
 * and posts an EventResponse with group 2006 over the EventBus when the profile requires a PIN and
 * the entry equals the PIN captured at attach time. attachView has to run first, because it stores
 * the view, snapshots savedPin from the session and subscribes to EventResponse events. Responses
 * for group 2006 close the loading dialog and then show or hide firmware progress on the view.
 */
package com.selrotro.selrotro.features.main.rkPinCode.reset.impl

import android.text.TextUtils
import data.DataManager
import events.EventBus
import events.EventResponse
import firmwareupdate.FirmwareUpdateInteractor
import firmwareupdate.FirmwareUpdatePresenter
import app.ui.firmwareupdate.FirmwareUpdateView
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import app.ui.theme.Logger
import pin.PinRepository

class ResetPinCodePresenter @Inject constructor(private val dataManager: DataManager,
                                                private val interactor: FirmwareUpdateInteractor): FirmwareUpdatePresenter {
    private val pinRepository = PinRepository(dataManager)
    private var view:FirmwareUpdateView? = null
    private var savedPin: Int = 0


   override fun attach(viewAny: Any?) {
        attachView(viewAny as FirmwareUpdateView)
    }

    override fun submitPin(pinValue: Int) {
        // The snapshot taken in attachView is written back before the new pin overwrites the
        // session value.
        dataManager.session().robot().antiTheft.savedPin = savedPin
        dataManager.session().robot().antiTheft.pin = pinValue
        dataManager.session().robot().antiTheft.isPinEnabled = true
        pinRepository.savePin(true, pinValue.toShort(), true )

        // Example: the snapshot is 1234, the user enters 1234 and a PIN is required, so group 2006
        // success is posted and the session savedPin becomes -1, while this presenter's savedPin
        // field still holds 1234.
        if ( dataManager.user().profile().isPinRequired && matchesSavedPin(pinValue)){
            EventBus.post(EventResponse(2006, true))
            dataManager.session().robot().antiTheft.savedPin = -1
        }
    }

    override fun isValidPin(pinValue: String?): Boolean {
        // isDigitsOnly returns true for an empty string, so the isNotEmpty check is what rejects
        // "".
        return pinValue != null && pinValue.isNotEmpty() && TextUtils.isDigitsOnly(pinValue)
    }

    private fun matchesSavedPin( pin:Int ):Boolean {
        return savedPin == pin
    }

    // --- Event Handling ---

    fun onEventResponse(eventResponse: EventResponse) {
        Logger.e("Response result", "ResetPinCode Request group completed ${eventResponse.groupId()} and ${eventResponse.isSuccess()}")
        // Only group 2006, the same id that submitPin posts, reaches onResetFinished.
        if (eventResponse.groupId() == 2006) {
            onResetFinished(eventResponse.isSuccess())
        }
    }

    private fun subscribeToPinEvents() {
        EventBus.observe(this, EventResponse::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onEventResponse(it) },
                { error -> error.toString() }
            )
    }

    private fun onResetFinished(success: Boolean) {
        // The dialog is closed on both success and failure, before the progress state is chosen.
        view?.showLoadingDialog(false)
        view?.let { view ->
            if (success) {
                view.showFirmwareProgress()
            } else {
                view.hideFirmwareProgress()
            }
        }
    }

     fun attachView(view:FirmwareUpdateView) {
         this.view = view
         // Read once here, so matchesSavedPin compares against the value held at attach time, not
         // the current session value.
         savedPin =  dataManager.session().robot().antiTheft.savedPin
         subscribeToPinEvents()
    }

}
