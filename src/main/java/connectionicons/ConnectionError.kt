package connectionicons

import app.ui.connectionicons.ConnectionIcon

/** Why the info screen's map is unavailable: a text and its icon. */
class ConnectionError(val text: Int, val icon: ConnectionIcon)
