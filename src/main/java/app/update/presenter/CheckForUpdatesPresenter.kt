/*
 * Runs one server check per attach or retry and turns its answer into navigation. A codeId of 0
 * opens the update-available screen, any other code opens the no-updates screen, and a failure
 * shows the server-error dialog. Only one check is live at a time, and cancel and release dispose
 * it.
 */
package app.update.presenter

import android.os.Bundle
import app.noupdates.NoUpdatesFragment
import com.selrotro.selrotro.features.main.softwareupdate.versionupdate.updateavailable.UpdateAvailableFragment
import data.DataManager
import io.reactivex.disposables.Disposable
import repository.LinkToFileRepository
import javax.inject.Inject

interface CheckForUpdatesView {
    fun showServerErrorDialog()
    fun openFragment(fragmentClass: Class<*>, bundle: Bundle?)
}

/** Asks the server whether newer software is ready for the robot: codeId 0 offers it, any other answer shows there is none. */
class CheckForUpdatesPresenter @Inject constructor(dataManager: DataManager) {
    private val repository = LinkToFileRepository(dataManager)
    private var view: CheckForUpdatesView? = null
    private var check: Disposable? = null

    fun attachView(view: CheckForUpdatesView) {
        this.view = view
        onRetry()
    }

    fun onRetry() {
        // Disposing the previous check first keeps two answers from both opening a screen.
        check?.dispose()
        check = repository.fetchLinkToFile({
            view?.openFragment(if (it.codeId == 0) UpdateAvailableFragment::class.java else NoUpdatesFragment::class.java, null)
        }, { view?.showServerErrorDialog() })
    }

    fun onCancel() {
        check?.dispose()
    }

    fun release() {
        check?.dispose()
        // Cleared after disposing, so any callback still arriving finds no view and does nothing.
        view = null
    }
}
