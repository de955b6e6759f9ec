package com.selrotro.selrotro.features.main.geofence.impl

import android.view.View
import com.selrotro.selrotro.data.model.request.GeofenceUpdateServerRequest
import com.selrotro.selrotro.data.model.response.ErrorCodeResponse
import app.ui.theme.Logger
import io.reactivex.functions.Consumer

/** What was last sent to the robot. */
class SentSettings(private var on: Boolean, private var size: Int) {
    val enabled get() = on
    val radius get() = size
    fun setEnabled(enabled: Boolean) { on = enabled }
    fun setRadius(radius: Int) { size = radius }
}

/** Logs a failed stream of the geofence presenter. */
open class GeofenceErrorLogger(private val stream: String) : Consumer<Throwable> {
    override fun accept(error: Throwable) = Logger.instance.e("GeofencePresenter", "$stream: $error")
}

object EventErrorHandler : GeofenceErrorLogger("events")
object DataErrorHandler : GeofenceErrorLogger("connection")
object PollErrorHandler : GeofenceErrorLogger("poll")
object SliderReleaseErrorHandler : GeofenceErrorLogger("down arrow")
object SliderStartErrorHandler : GeofenceErrorLogger("up arrow")

/** While the up arrow is held, the radius goes up a step each tick. */
class SliderStartHandler(private val button: View?, private val presenter: GeofencePresenter) : Consumer<Long> {
    override fun accept(tick: Long) {
        if (button?.isPressed == true) presenter.increaseRadius()
    }
}

/** While the down arrow is held, the radius goes down a step each tick. */
class SliderReleaseHandler(private val button: View?, private val presenter: GeofencePresenter) : Consumer<Long> {
    override fun accept(tick: Long) {
        if (button?.isPressed == true) presenter.decreaseRadius()
    }
}

class UpdateSuccessHandler(private val presenter: GeofencePresenter, private val request: GeofenceUpdateServerRequest) : Consumer<ErrorCodeResponse> {
    override fun accept(response: ErrorCodeResponse) = Logger.instance.log("GeofencePresenter", "server has the geofence: $request")
}

class UpdateErrorHandler(private val presenter: GeofencePresenter, private val request: GeofenceUpdateServerRequest) : Consumer<Throwable> {
    override fun accept(error: Throwable) = Logger.instance.e("GeofencePresenter", "server update failed: $error")
}
