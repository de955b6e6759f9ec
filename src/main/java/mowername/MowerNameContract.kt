/*
 * Splits the mower name screen into a view that the presenter calls and a presenter that the
 * screen calls. attachView gives the presenter the view it drives.
 */
package mowername

/** The mower name screen, as its presenter drives it. */
interface MowerNameView {
    fun applyDimming()
    fun setMowerName(mowersName: String)
    fun showLoading()
    fun hideLoading()
    fun onSaveFailed()
    fun navigateBack()
    fun showNameEditor()
    fun showDeleteDialog()
    fun showExitDialog()
    fun trackScreenView()
}

interface MowerNamePresenter {
    fun attachView(view: MowerNameView)
    fun detachView()
    fun saveName(name: String)
    fun robotName(): String
    fun resetName()
    fun deleteMower()
}
