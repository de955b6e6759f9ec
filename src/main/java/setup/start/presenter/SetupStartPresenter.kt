package setup.start.presenter

import javax.inject.Inject

/** The setup start screen's presenter: the screen only moves on to sign-in. */
class SetupStartPresenter @Inject constructor()
