package app.presenter

/** The presenter of a plain screen: it is handed the screen's view when shown and lets go of it after. */
interface ScreenPresenter {
    fun attachView(view: ScreenView)
    fun detachView()
}

/** The view that a [ScreenPresenter] drives. */
interface ScreenView
