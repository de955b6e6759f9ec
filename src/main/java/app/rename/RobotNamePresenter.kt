/*
 * Drives the robot rename screen: it validates or defaults a name, sends it to the backend through
 * the interactor on an IO thread, and reports the outcome to a bound StatusView on the main
 * thread. bindView attaches the view and detachView clears it. Every callback goes through the
 * nullable view, so results that arrive after detach touch nothing. A successful rename writes the
 * robot's customName and saves the robot list through DataManager.
 */
package app.rename

import app.ui.status.FoundRobotInteractor
import app.ui.status.FoundRobotPresenter
import app.ui.status.StatusView
import data.DataManager
import com.selrotro.selrotro.data.model.request.ChangeNameRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject
import retrofit2.HttpException

class RobotNamePresenter
@Inject
constructor(
        private val interactor: FoundRobotInteractor,
        private val dataManager: DataManager
) : FoundRobotPresenter {

    private var view: StatusView? = null
    // Holds the subscription from the latest sendRename call; each call replaces it, and
    // detachView disposes whichever one is stored.
    private var disposable: Disposable? = null

    override fun bindView(view: StatusView) {
        this.view = view
    }

    override fun detachView() {
        disposable?.dispose()
        view = null
    }

    override fun renameRobot(name: String) {
        view?.showLoadingDialog(true)
        // Names shorter than two characters are rejected: "A" shows the offline state, while "Al"
        // is sent. The loading dialog is shown first, so the rejection path has to hide it again.
        if (isValidName(name)) {
            sendRename(name)
        } else {
            // remove loading view after validation
            view?.showLoadingDialog(false)
            view?.showOffline()
        }
    }

    override fun resetName(name: String) {
        val robotName = defaultName(name)
        view?.setStatusText(robotName)
        // Sets the name in memory only; the robot list is saved only in sendRename's success
        // branch.
        dataManager.currentRobot().robotConfig.customName = robotName
    }

    override fun showRobotType() {
        view?.setStatusCode(dataManager.currentRobot().robotConfig.type)
    }

    override fun saveName(name: String) {
        val robotName = defaultName(name)
        // There is no length check here. An empty name is replaced by the advertised name and sent
        // even if it is shorter than two characters, and customName is set before any response
        // arrives.
        sendRename(robotName)
        dataManager.currentRobot().robotConfig.customName = robotName
    }

    private fun sendRename(mowersName: String) {
        try {
            // subscribeOn puts the request on the IO scheduler, and observeOn delivers both
            // callbacks on the main thread, so the view can be updated directly.
            disposable = this.interactor.changeName(
                            this.dataManager.api(),
                            this.dataManager.user().profile().token!!,
                            ChangeNameRequest(
                                    this.dataManager.selectedSerial(),
                                    mowersName
                            )
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { response ->
                                // error code 28: the robot was not found
                                if (response.errorCode != null && response.errorCode == 28) {
                                    view?.showLoadingDialog(false)
                                    view?.showPending()
                                } else {
                                    view?.setStatusText(mowersName)
                                    this.dataManager.currentRobot().robotConfig.customName = mowersName
                                    this.dataManager.saveRobots()
                                    view?.showLoadingDialog(false)
                                    view?.onRefresh()
                                }
                            },
                            { throwable ->
                                // remove loading view
                                view?.showLoadingDialog(false)
                                // HttpException and SocketTimeoutException only hide the loader.
                                // SocketTimeoutException is itself an IOException, so it has to be
                                // excluded here, before the IOException test below.
                                if (throwable !is HttpException && throwable !is SocketTimeoutException) {
                                    if (throwable is IOException) {
                                        view?.showOnline()
                                    } else {
                                        view?.showPending()
                                    }
                                }
                            }
                    )
        } catch (e: Exception) {
            // Catches failures that happen while the request is being built, such as a null token
            // making the !! throw, before any subscription exists.
            e.printStackTrace()
            view?.onRefresh()
            // remove loading view
            view?.showLoadingDialog(false)
        }
    }

    // An empty name (skipped) keeps the name the robot advertises.
    private fun defaultName(name: String): String {
        return name.ifEmpty { dataManager.currentRobot().connectionCredentials.robotName.orEmpty() }
    }

    fun isValidName(mowersName: String): Boolean {
        return mowersName.length >= 2
    }
}
