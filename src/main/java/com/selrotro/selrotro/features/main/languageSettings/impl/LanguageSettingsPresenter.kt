package com.selrotro.selrotro.features.main.languageSettings.impl

import alertlist.AlertInteractor
import alertlist.AlertListPresenter
import app.ui.alertlist.AlertListView
import app.ui.theme.Logger
import com.lokalise.sdk.Lokalise
import data.DataManager
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.local.ConnectionState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Presenter for the language list, which it shows through AlertListView; choosing a language also
 * re-registers the notification token.
 */
class LanguageSettingsPresenter @Inject constructor(
    private val interactor : AlertInteractor,
    private val dataManager: DataManager) : AlertListPresenter {


    private  var view : AlertListView? = null
    /**
     * Set only in attachView, and registerNotificationToken reads it, so calling selectLanguage
     * before attachView throws UninitializedPropertyAccessException.
     */
    lateinit var disposables: CompositeDisposable


    override fun disableInternet() {
        dataManager.connectionState().set(ConnectionState.Channel.Internet, ConnectionState.Status.Off)
    }


    override fun getCurrentLanguage() : String {
        return dataManager.appData().prefs().currentLanguage
    }
    override fun attachView(v : AlertListView){
        view = v
        // Every attach replaces the CompositeDisposable instance with a fresh one.
        disposables = CompositeDisposable()
    }

    override fun selectLanguage(id: String, companyName: String, displayResolution: String) {
        // Hidden again in registerNotificationToken, once the token call ends or when none is sent.
        view?.showLoadingDialog(true)

        // If no language has this id, nothing is saved and the locale stays unchanged.
        for(lang in dataManager.appData().languages()){
            if(lang.id == id){

                // Save our selected language for our settings
                dataManager.appData().prefs().saveLanguage(lang)

                // Save our selected language ID to the settings
                dataManager.appData().prefs().saveLanguageId(id)

                // Set the selected language ID as the Lokalise locale
                Lokalise.setLocale(id)

                // Update the Lokalise engine so it can download the latest translations from the "cloud"
                Lokalise.updateTranslations()

                // We found the language model we selected, then break out of the for loop.
                break;
            }
        }
        // Runs even when no language matched, so the token is then sent with the previous
        // currentLanguage.
        registerNotificationToken()
    }

    private fun registerNotificationToken(){
        // Without a serial number no token is sent, and the change is done. The !! below relies on
        // this check.
        if(dataManager.currentRobot().robotConfig.serialNumber != null){
            // Power users send 2 and everyone else sends 1. The language goes through
            // AppConstants.UserConstants.forLanguage before it is sent.
            disposables.add(interactor.registerToken(dataManager.user().profile(),
                                                     dataManager.currentRobot().robotConfig.serialNumber!!,
                                                     dataManager.userId(),
                                                     if (dataManager.user().profile().isPowerUser == true) 2 else 1 ,
                                                     3,
                                                     AppConstants.DefaultLimits.defaultLimit,
                                                     AppConstants.UserConstants.forLanguage(dataManager.appData().prefs().currentLanguage))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe({ settingsSaved ->
                                            run {

                                            } },
                                           { error ->
                                               run {
                                                   view?.showLoadingDialog(false)
                                                   view?.showAlertEmpty()
                                                   // On failure the loading dialog is closed and the
                                                   // empty state is shown before the error is logged.
                                                   Logger.instance.e("notificationInsertToken -> onError()", error.toString());
                                               }
                                           },
                                           {
                                               // Completion closes the loading dialog and shows the
                                               // success dialog.
                                               view?.showLoadingDialog(false)
                                               view?.clearAlerts()
                                           }

                ))

        } else {
            view?.showLoadingDialog(false)
            view?.clearAlerts()
        }
    }

    override fun loadLanguages() {
        val languages = dataManager.appData().languages()
        // An empty list shows the error and leaves instead of showing an empty list.
        if(languages.isEmpty()){
            view?.showAlertEmpty()
        } else {
            view?.showAlertList(languages)
        }
    }


}
