package contract

import com.selrotro.selrotro.R
import data.DataManager
import javax.inject.Inject

interface SoftwareUpdateView {
    /** 1 when the update finished, 0 when it was cancelled. */
    fun getStatus(): Int

    fun setTitleAndDescription(title: Int, description: Int)
}

/** The end of a software update: done or cancelled. */
class SoftwareUpdatePresenter @Inject constructor(private val dataManager: DataManager) {
    fun attachView(view: SoftwareUpdateView) {
        if (view.getStatus() == 1) view.setTitleAndDescription(R.string.update_done_title, R.string.update_done_description)
        else view.setTitleAndDescription(R.string.update_cancelled_title, R.string.update_cancelled_description)
    }

    /** The user has seen that the update finished: it is no longer offered for resuming. */
    fun confirmCompletion() = dataManager.local().preferences().setUpdateFinished(false)
}
