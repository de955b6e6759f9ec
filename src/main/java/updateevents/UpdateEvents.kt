/*
 * Plain event classes that carry only what their step needs, such as a step name, a retry action
 * or progress flags.
 */
package updateevents

/** The update steps' events, posted on events.EventBus. */
class StepChangedEvent(val name: String)

class RebootEvent

class CompleteUpdateEvent

class ResetSettingsEvent

class RestoreSettingsEvent

class StepIdleEvent

class ShowRetryEvent(val action: () -> Unit)

class UpdateProgressEvent(val showDownloadProgress: Boolean, val hasToShowWarning: Boolean, val warningCode: Int)
