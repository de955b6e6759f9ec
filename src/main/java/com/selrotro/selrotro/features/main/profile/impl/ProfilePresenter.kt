/*
 * Presenter for a profile screen. It validates and saves the user's full name and mower name,
 * checks a new password against five live requirement rules and submits password changes, and
 * deletes the account after first trying to remove notification tokens. attach must run before any
 * other call, because it sets the view and creates the lateinit disposables that every request
 * joins; detach disposes them and drops the view. Requests run on the io scheduler and report back
 * on the main thread. IO failures other than timeouts mark the Internet channel off and show a
 * network error. The rules list is shared by setNewPassword, isNewPasswordValid and the
 * password-change error handling.
 */
package com.selrotro.selrotro.features.main.profile.impl

import com.google.gson.Gson
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.local.ConnectionState
import com.selrotro.selrotro.data.model.dataclasses.ErrorMessage
import com.selrotro.selrotro.data.model.request.ChangeCustomerFullNameRequest
import com.selrotro.selrotro.data.model.request.ChangeCustomerPasswordRequest
import com.selrotro.selrotro.data.model.request.ChangeNameRequest
import com.selrotro.selrotro.data.model.request.SendEmailRequest
import com.selrotro.selrotro.features.App
import data.DataManager
import events.EventBus
import events.EventResponse
import events.ScreenEvent
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.inject.Inject
import app.passwordrules.PasswordRequirement
import retrofit2.HttpException
import app.ui.theme.Lists
import app.ui.theme.Logger
import app.ui.validation.ProfileInteractor
import validation.ValidationPresenter
import app.ui.validation.ValidationView

class ProfilePresenter @Inject constructor(private val interactor: ProfileInteractor, private val dataManager: DataManager) : ValidationPresenter {

    companion object

    private var view: ValidationView? = null
    lateinit private var disposables: CompositeDisposable
    /**
     * setNewPassword writes rules[0] through rules[4] by index, so this list must hold at least
     * five entries in that fixed order.
     */
    private var rules: List<PasswordRequirement> = Lists.passwordRequirements()

    fun fetchProfile() {
        // Without a token the fetch is skipped silently. The success result is ignored here.
        val token = dataManager.user().profile().token ?: return
        disposables.add(
            interactor.fetchProfileData(dataManager.api(), token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { },
                    { e ->
                        when (e) {
                            is HttpException -> {
                                e.response()?.errorBody()
                            }
                            is SocketTimeoutException -> {
                            }
                            is IOException -> {
                                // Only IO failures other than timeouts reach this branch, because
                                // the earlier SocketTimeoutException branch absorbs timeouts
                                // without any feedback.
                                setInternetOff()
                                view?.showNetworkError()
                            }
                        }
                    })
        )
    }

    /**
     * Every ScreenEvent posted for this presenter is shown as a mower-name error using the event's
     * own message. Errors on the stream go to an empty handler, and the subscription joins
     * disposables, so detach ends it.
     */
    private fun subscribeToShuntEvents() {
        val observable = EventBus.observe(this, ScreenEvent::class.java)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            observable.subscribe({ event ->
                view?.onMowerNameError(event.message, true)
            }, {})
        )
    }

    /**
     * EventResponse delivery for this presenter is switched off in detach through
     * EventBus.unregister.
     */
    private fun subscribeToEvents() {
        val observable = EventBus
            .observe(this, EventResponse::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe({ eventResponse -> handleEventResponse(eventResponse) }, {})
    }

    fun handleEventResponse(eventResponse: EventResponse) {
        Logger.d("ProfilePresenter", "Profile Request group completed ${eventResponse.groupId()} and ${eventResponse.isSuccess()}")
        // Only group 2030 has a handler. Responses with any other group id are logged above and
        // otherwise ignored.
        when (eventResponse.groupId()) {
            // shunt event group
            2030 -> {
                Logger.i(AppConstants.MessageType.EVENT, "Profile: RK SPECIFIC: groupId(shuntEvent): isSuccess = ${eventResponse.isSuccess()}: handleShuntResponse")
                notifyShuntState()
            }

            else -> {
            }
        }
    }

    private fun notifyShuntState() {
        // A shunt setting of zero or more sends the view back. A negative value leaves the screen
        // as it is.
        if (dataManager.appData().settings().rkShunt.value() >= 0) {
            view?.navigateBack()
        }
    }

    private fun sendTokenFailureEmail(serialNumber: String?) {
        Logger.d("ProfilePresenter", "sendMailToServer() called")
        // A null serial number sends nothing. The email goes to the address held in a string
        // resource, and both the success and the failure of the send are ignored.
        serialNumber?.let {
            val toEmailAddress = App.instance.getString(R.string.adminEmailAddress)
            val message = "Could not delete Notification Token for serial number ${dataManager.robots().keys.joinToString(", ")}. Please delete it manually after figuring out the failure cause"
            val subject = "Delete notification token failed"
            val request = SendEmailRequest(message, subject, toEmailAddress)
            disposables.add(
                interactor.sendEmail(dataManager.api(), serialNumber, request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { },
                        {})
            )
        }
    }

    /**
     * Needs a token and returns without feedback when there is none. The account is deleted
     * whether or not token removal succeeds. On failure, deletion starts at once, and a single
     * retry of the token removal is scheduled three seconds later. If robots() returns null,
     * removeNotificationTokens calls neither callback, so deletion never starts.
     */
    override fun deleteAccount() {
        val token = dataManager.user().profile().token ?: return
        view?.showLoadingIndicator()
        removeNotificationTokens(
            onClearTokenSuccess = {
                Logger.d("ProfilePresenter", "onClearTokenSuccess")
                deleteAccount(token)
            },
            onClearTokenFailed = {
                Logger.d("ProfilePresenter", "onClearTokenFailed. Starting 3 seconds timer.")
                disposables.add(
                    Completable.timer(3, TimeUnit.SECONDS, Schedulers.computation())
                        .subscribe {
                            // The timer is held in disposables, so a detach within the three
                            // seconds cancels this retry.
                            Logger.d("ProfilePresenter", "onClearTokenFailed. 3 seconds timer ended. removing token again.")
                            // The retry has no success action. A second failure sends the failure
                            // email, with the account token passed as its argument.
                            removeNotificationTokens(onClearTokenSuccess = {}, onClearTokenFailed = { sendTokenFailureEmail(token) })
                        }
                )
                deleteAccount(token)
            }
        )
    }

    private fun resetValidationRules() {
        // Clears every met flag on attach, so a reopened screen shows all requirements as unmet
        // until setNewPassword runs again.
        rules.forEach { it.met = false }
    }

    private fun changeMowerName(name: String) {
        // A missing token or serial number ends the call without any view update.
        val token = dataManager.user().profile().token ?: return
        val serialNumber = dataManager.currentRobot().robotConfig.serialNumber ?: return
        disposables.add(
            interactor.changeName(dataManager.api(), token, ChangeNameRequest(serialNumber, name))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ responseBase ->
                    if (responseBase.errorCode == 28) {
                        view?.hideLoadingIndicator()
                        view?.onMowerNameError(R.string.Profile_MowerNameBlankError, true)
                        return@subscribe
                    }

                    // The local name is updated and saved before the view is told, so later
                    // currentMowerName calls return the new value.
                    dataManager.currentRobot().robotConfig.customName = name
                    dataManager.saveRobots()
                    view?.onMowersNameChanged(name)
                    view?.showUpdateSuccess()
                    view?.hideLoadingIndicator()
                }, { e ->
                    view?.hideLoadingIndicator()
                    // SocketTimeoutException is a subclass of IOException, so it must be tested
                    // first in every handler here. Other IO failures mark the connection off, as
                    // in the other handlers.
                    when (e) {
                        is HttpException -> {
                            e.response()?.errorBody()
                        }
                        is SocketTimeoutException -> {
                            Logger.d("tag", e.toString())
                        }
                        is IOException -> {
                            setInternetOff()
                            view?.showNetworkError()
                        }
                        else -> {
                            Logger.d("tag", e.toString())
                        }
                    }
                })
        )
    }

    fun setInternetOff() {
        // Marks the Internet channel Off in the shared connection state held by dataManager.
        dataManager.connectionState().set(ConnectionState.Channel.Internet, ConnectionState.Status.Off)
    }

    /**
     * Order matters. The view and a fresh CompositeDisposable must exist before checkPowerUser
     * uses the view and the fetch and subscriptions join disposables. A new container is made on
     * each attach because RxJava disposes anything added to an already disposed
     * CompositeDisposable.
     */
    override fun attach(v: ValidationView) {
        this.view = v
        disposables = CompositeDisposable()
        checkPowerUser()
        fetchProfile()
        subscribeToEvents()
        subscribeToShuntEvents()
        resetValidationRules()
    }

    /**
     * After disposal, late callbacks find the view null, so their view calls do nothing.
     */
    override fun detach() {
        EventBus.unregister(this, EventResponse::class.java)
        disposables.dispose()
        view = null
    }

    override fun currentFullName(): String {
        // Both parts must be non-empty. For example, first name "Ann" with a null last name gives
        // "", while "Ann" and "Lee" give "Ann Lee".
        return if (dataManager.user().profile().firstName.isNullOrEmpty() || dataManager.user().profile().lastName.isNullOrEmpty()) {
            ""
        } else {
            "${dataManager.user().profile().firstName} ${dataManager.user().profile().lastName}"
        }
    }

    override fun currentMowerName(): String {
        return if (dataManager.currentRobot().robotConfig.customName.isNullOrEmpty()) {
            ""
        } else {
            // The preceding isNullOrEmpty check ensures a non-null value here.
            dataManager.currentRobot().robotConfig.customName!!
        }
    }

    override fun setNewPassword(text: String) {
        // The rules are 0 for length 8 to 20 inclusive, 1 for a lowercase letter, 2 for an
        // uppercase letter, 3 for an ASCII digit, and 4 for any other character, so a space counts
        // as a symbol. For example, "Abcdefg1!" (9 chars) meets all five, while "abc" meets only
        // rule 1.
        rules[0].met = text.length in 8..20
        rules[1].met = text.contains(("\\p{Ll}").toRegex())
        rules[2].met = text.contains(("\\p{Lu}").toRegex())
        rules[3].met = text.contains(("[0-9]").toRegex())
        rules[4].met = text.contains(("[^\\p{Ll}\\p{Lu}0-9]").toRegex())
        // The view is refreshed on every keystroke with the same shared list objects.
        view?.showRequirements(rules)
    }

    override fun requirements(): List<PasswordRequirement> {
        return rules
    }

    override fun isNewPasswordValid(): Boolean {
        // The result is true only after setNewPassword has set all five flags, because attach
        // resets every flag to false.
        return rules.all { it.met }
    }

    fun isValidFullName(fullName: String): Boolean {
        // Each side is a run of characters outside the listed punctuation and digits, and the two
        // runs are joined by one whitespace character. Whitespace is not excluded, so extra spaces
        // may sit in either run.
        val regex = "[^\\`|\\~|\\!|\\@|\\#|\\$|\\%|\\^|\\&|\\*|\\(|\\)|\\+|\\=|\\[|\\{|\\]|\\}|\\||\\\\|\\’|\\<|\\,|\\.|\\>|\\?|\\/|\\“”|\\;|\\:|0-9]*\\s" +
                "[^\\`|\\~|\\!|\\@|\\#|\\$|\\%|\\^|\\&|\\*|\\(|\\)|\\+|\\=|\\[|\\{|\\]|\\}|\\||\\\\|\\’|\\<|\\,|\\.|\\>|\\?|\\/|\\“”|\\;|\\:|0-9]*"
        // matches() requires the whole string to fit. "Ann Lee" passes; "Ann" fails because it has
        // no whitespace, and "Ann2 Lee" fails because of the digit.
        return Pattern.compile(regex).matcher(fullName).matches()
    }

    fun isValidMowerName(mowersName: String): Boolean {
        // Only length is checked, so any two characters, including spaces, pass.
        return mowersName.length >= 2
    }

    fun isValidPassword(password: String): Boolean {
        // A length floor of 6 applies to the current, new and verify fields alike. It is separate
        // from the rules list.
        return password.length >= 6
    }

    /**
     * Both names are validated before any request. When the full name changed, the mower rename is
     * chained inside its success handler, so the two requests never run at the same time. When
     * nothing changed, only the loading indicator is hidden.
     */
    override fun saveProfile(fullName: String, mowersName: String) {
        if (!isValidFullName(fullName)) {
            view?.hideLoadingIndicator()
            view?.onFullNameError()
            return
        } else if (!isValidMowerName(mowersName)) {
            view?.hideLoadingIndicator()
            view?.onMowerNameError(R.string.Profile_MowerNameBlankError, true)
            return
        }

        if (fullName.isNotEmpty() && fullName != currentFullName()) {
            disposables.add(
                interactor.changeFullName(
                    dataManager.api(),
                    dataManager.user().profile().token!!,
                    ChangeCustomerFullNameRequest(fullName)
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ responseBase ->
                        if (responseBase.errorCode == 29) {
                            view?.hideLoadingIndicator()
                            view?.onFullNameError()
                            return@subscribe
                        }

                        // The name is split at the first whitespace. "Ann Marie Lee" is stored as first
                        // name "Ann" and last name "Marie Lee".
                        dataManager.user().profile().firstName = fullName.substring(0, fullName.indexOfFirst { it.isWhitespace() })
                        // isValidFullName requires a whitespace character, so indexOfFirst finds
                        // one here and both substring bounds stay in range.
                        dataManager.user().profile().lastName = fullName.substring(fullName.indexOfFirst { it.isWhitespace() } + 1)
                        dataManager.user().saveProfile()

                        // The comparison runs after the name has been saved, against the stored
                        // mower name, so an unchanged mower name ends the flow with the success
                        // message.
                        if (mowersName != currentMowerName()) {
                            changeMowerName(mowersName)
                        } else {
                            view?.showUpdateSuccess()
                            view?.hideLoadingIndicator()
                        }
                    }, { e ->
                        view?.hideLoadingIndicator()
                        when (e) {
                            is HttpException -> {
                                e.response()?.errorBody()
                            }
                            is SocketTimeoutException -> {
                            }
                            is IOException -> {
                                setInternetOff()
                                view?.showNetworkError()
                            }
                        }
                    })
            )
        } else if (mowersName.isNotEmpty() && mowersName != currentMowerName()) {
            changeMowerName(mowersName)
        } else {
            view?.hideLoadingIndicator()
        }
    }

    /**
     * The checks run in order, and the first failure wins. Power users are stopped locally before
     * any length check, and each of the three length failures shows the same message. The match
     * check runs only after all three lengths pass.
     */
    override fun changePassword(currentPassword: String, newPassword: String, verifyPassword: String) {
        if (dataManager.user().profile().isPowerUser == true) {
            view?.onError(R.string.error_create_account_cannot_change_password)
            return
        } else if (!isValidPassword(currentPassword)) {
            view?.onError(R.string.current_password_length_error)
            return
        } else if (!isValidPassword(newPassword)) {
            view?.onError(R.string.current_password_length_error)
            return
        } else if (!isValidPassword(verifyPassword)) {
            view?.onError(R.string.current_password_length_error)
            return
        } else if (newPassword != verifyPassword) {
            view?.hideLoadingIndicator()
            view?.onError(R.string.password_matching_error)
            return
        }

        // With no token, no request is made and the view gets no feedback.
        dataManager.user().profile().token?.let {
            disposables.add(
                interactor.changePassword(dataManager.api(), it, ChangeCustomerPasswordRequest(currentPassword, newPassword))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        view?.hideLoadingIndicator()
                        // On success the form is cleared. No separate success message is shown
                        // here.
                        view?.clearForm()
                    },
                        { e ->
                            view?.hideLoadingIndicator()
                            when (e) {
                                is HttpException -> {
                                    // The error body is read as a string once here and then
                                    // parsed.
                                    val body = e.response()?.errorBody()?.string()

                                    // A parse exception or a body with no message both yield null,
                                    // which falls through to the else branch.
                                    val errorMessage = try {
                                        Gson().fromJson(body, ErrorMessage::class.java)?.message
                                    } catch (ex: Exception) {
                                        null
                                    }
                                    // The branches compare against exact server message texts. The
                                    // five validation keys redisplay the current rules list and do
                                    // not re-evaluate it.
                                    when (errorMessage) {
                                        "Current password is incorrect." -> {
                                            view?.onPasswordRequired()
                                            view?.onError(R.string.error_create_account_incorrect_password)
                                            return@subscribe
                                        }

                                        "Can't change power user password" -> {
                                            view?.onError(R.string.error_create_account_cannot_change_password)
                                            return@subscribe
                                        }

                                        "Password_Validation_Window_Lowercase", "Password_Validation_Window_Uppercase",
                                        "Password_Validation_Window_Length", "Password_Validation_Window_Number",
                                        "Password_Validation_Window_Symbol" -> {
                                            view?.showRequirements(rules)
                                            return@subscribe
                                        }

                                        else -> {
                                            // This branch covers unrecognized messages and a null
                                            // message.
                                            view?.onError(R.string.current_password_length_error)
                                            return@subscribe
                                        }
                                    }
                                }

                                is SocketTimeoutException -> {
                                }

                                is IOException -> {
                                    setInternetOff()
                                    view?.showNetworkError()
                                }
                            }
                        })
            )
        }
    }

    override fun updateNotificationToken(){
        // The call runs on a new plain thread that disposables do not track, so detach does not
        // stop it. A missing token is sent as an empty string, and a null client skips the send.
        Thread {
            val client = dataManager.robotNetwork().client()
            client?.sendToken( dataManager.user().profile().token ?: "")
        }.start()
    }

    fun checkPowerUser() {
        // This runs from attach after the view is set, so the dimming reaches the newly attached
        // view.
        if (dataManager.user().profile().isPowerUser == true) {
            view?.dimMowersNameContainer()
        }
    }

    /**
     * On success the user is cleared and the cleared profile is saved before onProfileDeleted, so
     * the next screen sees no stored user. Unlike the other handlers, a timeout here shows a
     * request-timeout dialog. Other IO failures mark the connection off, and all remaining errors,
     * including HTTP ones, show a power-user or a general message.
     */
    fun deleteAccount(token: String) {
        Logger.d("ProfilePresenter", "deleteAccount() called")
        disposables.add(
            interactor.deleteAccount(dataManager.api(), token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        Logger.d("ProfilePresenter", "deleteAccount() succeeded.")
                        view?.hideLoadingIndicator()
                        dataManager.user().clearUser()
                        dataManager.user().saveProfile()
                        view?.onProfileDeleted()
                    },
                    {
                        Logger.d("ProfilePresenter", "deleteAccount() failed. e = $it")
                        view?.hideLoadingIndicator()
                        when (it) {
                            is SocketTimeoutException -> {
                                view?.onPasswordError(R.string.request_timeout, R.string.request_timeout_title)
                            }
                            is IOException -> {
                                setInternetOff()
                                view?.showNetworkError()
                            }
                            else -> {
                                // Each branch below assigns both values exactly once.
                                val errorMsgResId: Int
                                val errorTitleResId: Int

                                if (dataManager.user().profile().isPowerUser == true) {
                                    errorTitleResId = R.string.demo_user
                                    errorMsgResId = R.string.error_delete_account_powerUser
                                } else {
                                    errorTitleResId = R.string.delete_account_error_title
                                    errorMsgResId = R.string.delete_account_error_message
                                }
                                view?.onPasswordError(errorMsgResId, errorTitleResId)
                            }
                        }
                    }
                )
        )
    }

    fun removeNotificationTokens(onClearTokenSuccess: () -> (Unit), onClearTokenFailed: (Throwable) -> (Unit)) {
        // A null robot map returns before any request, so neither callback is invoked.
        val mowers = dataManager.robots() ?: return
        // Empty and null serials are dropped and the rest are joined with dots. For example, "A1",
        // null and "B2" give "A1.B2".
        val serialNumbers = mowers.values.map { it?.robotConfig?.serialNumber }.filter { !it.isNullOrEmpty() }.joinToString(".")
        Logger.d("ProfilePresenter", "removeNotificationToken: serialNumbers = $serialNumbers")
        // deviceId is the serial of the first entry in the map's iteration order. It is "" when
        // the map is empty or that serial is null.
        val deviceId = if (mowers.values.isNotEmpty()) mowers.values.first()?.robotConfig?.serialNumber ?: "" else ""
        disposables.add(
            interactor.removeTokens(
                dataManager.api(),
                deviceId,
                dataManager.userId(),
                serialNumbers
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { onClearTokenSuccess() },
                    { onClearTokenFailed(it) }
                )
        )
    }
}
