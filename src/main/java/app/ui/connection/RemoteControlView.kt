package app.ui.connection

import android.view.MotionEvent

/** The remote control's presenter, as RemoteControlFragment drives it. */
interface RemoteControlView {
    fun onViewReady(view: ConnectionView)
    fun onStop()
    /** The robot takes no drive commands now (the touch controls are off). */
    fun isTelemetryActive(): Boolean
    /** Saves the joystick's side: [automatic] true for portrait, [fastLevel] true for the right side. */
    fun setSpeedAdjust(automatic: Boolean, fastLevel: Boolean)
    fun refreshControls()
    fun onReleaseAll()
    fun onJoystickMoved(x: Int, y: Int)
    fun onDriveTouch(motionEvent: MotionEvent)
    fun onRemoteTouch(motionEvent: MotionEvent)
    fun onGoHomeClick()
    /** Tells the view the saved side of the orientation ([bool] true for portrait). */
    fun onSpeedLevelChanged(bool: Boolean)
    fun setTelemetryPaused(paused: Boolean)
}
