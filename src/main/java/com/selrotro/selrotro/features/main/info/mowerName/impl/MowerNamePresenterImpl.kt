/*
 * Sends the name change for the selected serial on the io scheduler and handles the answer on the
 * main thread. Saving and deleting share rename: a zero or absent errorCode stores the name in the
 * current robot's config, saves the robots, shows the name and navigates back. Only the latest
 * request is kept, and detachView disposes it.
 */
package com.selrotro.selrotro.features.main.info.mowerName.impl

import com.selrotro.selrotro.data.model.request.ChangeNameRequest
import data.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import mowername.MowerNamePresenter
import mowername.MowerNameView
import javax.inject.Inject

/** Renames the selected mower on the server, or deletes its name, and keeps the name the server took. */
class MowerNamePresenterImpl @Inject constructor(private val dataManager: DataManager) : MowerNamePresenter {
    private var view: MowerNameView? = null
    private var request: Disposable? = null
    /**
     * Only ever set to empty, so deleteMower always sends an empty name, which clears it on the
     * server.
     */
    private var pendingName = ""

    override fun attachView(view: MowerNameView) {
        this.view = view
        view.trackScreenView()
    }

    override fun detachView() {
        request?.dispose()
        view = null
    }

    override fun robotName(): String = dataManager.currentRobot().robotConfig.customName.orEmpty()

    override fun saveName(name: String) = rename(name) { view?.onSaveFailed() }

    /** The delete that follows sends an empty name. */
    override fun resetName() {
        pendingName = ""
    }

    override fun deleteMower() = rename(pendingName) { view?.showDeleteDialog() }

    private fun rename(name: String, onFailed: () -> Unit) {
        request = dataManager.api().changeName(dataManager.user().profile().token.orEmpty(), ChangeNameRequest(dataManager.selectedSerial(), name))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.hideLoading()
                // On a server error, an empty name runs the caller's onFailed, while a non-empty
                // name shows the exit dialog instead; the ?: Unit makes both branches return Unit.
                if (it.errorCode ?: 0 != 0) return@subscribe if (name.isEmpty()) onFailed() else view?.showExitDialog() ?: Unit
                dataManager.currentRobot().robotConfig.customName = name
                dataManager.saveRobots()
                view?.setMowerName(name)
                view?.navigateBack()
            }, {
                view?.hideLoading()
                // A failed call always takes the caller's failure path, for a save as for a
                // delete.
                onFailed()
            })
    }
}
