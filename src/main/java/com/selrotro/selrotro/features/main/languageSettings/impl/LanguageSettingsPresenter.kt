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
import s6.a_2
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
    lateinit var disposables: a_2


    override fun disableInternet() {
        dataManager.appState().connectionState().update(ConnectionState.Kind.Internet, ConnectionState.Status.Off)
    }


    override fun getCurrentLanguage() : String {
        return dataManager.appState().settings().currentLanguage
    }
    override fun attachView(v : AlertListView){
        view = v
        // Every attach replaces the a_2 instance with a fresh one.
        disposables = a_2()
    }

    override fun selectLanguage(id: String, companyName: String, displayResolution: String) {
        // Hidden again only in the error and completion handlers of the token call in
        // registerNotificationToken.
        view?.showLoadingDialog(true)

        // If no language has this id, nothing is saved and the locale stays unchanged.
        for(lang in dataManager.appState().languages()){
            if(lang.id == id){

                // Save our selected language for our settings
                dataManager.appState().settings().saveLanguage(lang)

                // Save our selected language ID to the settings
                dataManager.appState().settings().saveLanguageId(id)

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
        // Without a serial number no token is sent. The !! below relies on this check.
        if(dataManager.appState().robot().robotConfig.serialNumber != null){
            // Power users send 2 and everyone else sends 1. The language goes through
            // AppConstants.UserConstants.forLanguage before it is sent.
            disposables.b(interactor.registerToken(dataManager.accountHolder().account(),
                                                     dataManager.appState().robot().robotConfig.serialNumber!!,
                                                     dataManager.appState().userId(),
                                                     if (dataManager.appState().user().isPowerUser == true) 2 else 1 ,
                                                     3,
                                                     AppConstants.DefaultLimits.instance.defaultLimit,
                                                     AppConstants.UserConstants.forLanguage(dataManager.appState().settings().currentLanguage))
                                .D(AndroidSchedulers.mainThread())
                                .O(Schedulers.b())
                                .L({ settingsSaved ->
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
                                               // Completion resets the view the same way as an
                                               // error, but logs nothing.
                                               view?.showLoadingDialog(false)
                                               view?.showAlertEmpty()
                                           }

                ))

        }
    }

    override fun loadLanguages() {
        val languages = dataManager.appState().languages()
        // An empty list clears the view instead of showing an empty list.
        if(languages.isEmpty()){
            view?.clearAlerts()
        } else {
            view?.showAlertList(languages)
        }
    }


}
