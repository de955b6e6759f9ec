package androidx.activity

import android.os.Build
import android.window.BackEvent
import android.window.OnBackAnimationCallback
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.annotation.DoNotInline
import androidx.annotation.MainThread
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import util.EnabledStateListener

/**
 * Class that can be used to manage invoking [OnBackPressedCallback]s.
 *
 * These callbacks may be registered via [addCallback], optionally with a [LifecycleOwner]
 * which determines the [Lifecycle] during which it should receive the callback.
 */
class OnBackPressedDispatcher @JvmOverloads constructor(private val fallbackOnBackPressed: Runnable? = null,
                                                        private val enabledChangedCallback: EnabledStateListener? = null) {

    /**
     * Below API 33 no system callback exists, and back presses arrive only through direct
     * onBackPressed calls. API 34 gets an animation callback that forwards gesture start, progress
     * and cancel, while API 33 forwards only the final invoke.
     */
    private val onBackInvokedCallback: OnBackInvokedCallback? = if (Build.VERSION.SDK_INT >= 33) {
        if (Build.VERSION.SDK_INT >= 34) {
            Api34Impl.createCallback(::dispatchBackStart, ::dispatchBackProgress,
                    ::onBackPressed, ::dispatchBackCancelled)
        } else {
            Api33Impl.createOnBackInvokedCallback(::onBackPressed)
        }
    } else {
        null
    }

    private val callbacks = ArrayDeque<OnBackPressedCallback>()

    // The callback that received the start of the current back gesture, if any.
    private var activeCallback: OnBackPressedCallback? = null

    private var backInvokedDispatcher: OnBackInvokedDispatcher? = null
    private var backInvokedCallbackRegistered = false
    private var hasEnabledCallbacks = false

    // Methods for api 33+ to add or remove the callback.
    @RequiresApi(33)
    private fun updateBackInvokedCallbackState(shouldBeRegistered: Boolean) {
        val dispatcher = backInvokedDispatcher
        val callback = onBackInvokedCallback
        // Nothing happens until both the dispatcher and the callback exist. The flag keeps
        // register and unregister from running twice in a row.
        if (dispatcher != null && callback != null) {
            if (shouldBeRegistered && !backInvokedCallbackRegistered) {
                Api33Impl.registerOnBackInvokedCallback(dispatcher, 0, callback)
                backInvokedCallbackRegistered = true
            } else if (!shouldBeRegistered && backInvokedCallbackRegistered) {
                Api33Impl.unregisterOnBackInvokedCallback(dispatcher, callback)
                backInvokedCallbackRegistered = false
            }
        }
    }

    /**
     * Add a new callback for handling back button presses.
     *
     *
     * The callbacks added most recently will receive the even first and the
     * [fallbackOnBackPressed] method passed via the constructor will be called last.
     *
     * @param onBackPressedCallback The callback to add
     * @see OnBackPressedCallback
     */
    fun addCallback(onBackPressedCallback: OnBackPressedCallback) {
        addCallbackInternal(onBackPressedCallback)
    }

    /**
     * Add a new callback to handle back button presses. The callback is active while the
     * `lifecycleOwner` is started and is dropped once its [Lifecycle] is destroyed. Nothing is
     * added if the [Lifecycle] is already destroyed.
     *
     * @param lifecycleOwner The LifecycleOwner which determines when to receive the callback
     * @param onBackPressedCallback The callback to add
     *
     * @see OnBackPressedCallback
     * @see Lifecycle
     */
    fun addCallback(lifecycleOwner: LifecycleOwner, onBackPressedCallback: OnBackPressedCallback) {
        val lifecycle = lifecycleOwner.lifecycle
        if (lifecycle.b() === Lifecycle.State.DESTROYED) {
            return
        }
        // The wrapper adds the callback to the list only once the lifecycle reaches ON_START, not
        // at this call.
        onBackPressedCallback.a(
            LifecycleCancellable(lifecycle, onBackPressedCallback)
        )
        updateEnabledState()
        onBackPressedCallback.k { updateEnabledState() }
    }

    @MainThread
    internal fun addCallbackInternal(onBackPressedCallback: OnBackPressedCallback): Cancellable {
        callbacks.add(onBackPressedCallback)
        val cancellable = RemoveCallbackCancellable(onBackPressedCallback)
        onBackPressedCallback.a(cancellable)
        updateEnabledState()
        onBackPressedCallback.k { updateEnabledState() }
        return cancellable
    }

    /**
     * Trigger a call to the currently added [callbacks][OnBackPressedCallback] in reverse order in
     * which they were added. If none is enabled, the fallback passed via the constructor is run.
     */
    fun onBackPressed() {
        // A callback that received the gesture start also receives the invoke, even if another
        // callback has become eligible since then. Otherwise the most recently added callback
        // whose g() is true wins, and with none the fallback runs. Clearing activeCallback ends
        // the gesture.
        val callback = activeCallback ?: callbacks.lastOrNull { obj: OnBackPressedCallback -> obj.g() }
        activeCallback = null
        if (callback != null) {
            callback.d()
        } else {
            fallbackOnBackPressed?.run()
        }
    }

    /** Requires API 33+ to set the instance of [OnBackInvokedDispatcher].  */
    @RequiresApi(33)
    fun setOnBackInvokedDispatcher(invoker: OnBackInvokedDispatcher) {
        backInvokedDispatcher = invoker
        // This brings the system registration in line with callbacks that were added before the
        // dispatcher was set.
        updateBackInvokedCallbackState(hasEnabledCallbacks)
    }

    // Helper methods on api 34. BackEvent is not present in lower apis.
    @RequiresApi(34)
    private fun dispatchBackStart(backEvent: BackEventCompat) {
        val callback = callbacks.lastOrNull { obj: OnBackPressedCallback -> obj.g() }
        // Pinning the chosen callback here keeps progress, invoke and cancel on the same one for
        // the whole gesture. It stays null if no callback qualifies.
        activeCallback = callback
        if (callback != null) {
            callback.f(backEvent)
        }
    }

    @RequiresApi(34)
    private fun dispatchBackProgress(backEvent: BackEventCompat) {
        val callback = activeCallback ?: callbacks.lastOrNull { obj: OnBackPressedCallback -> obj.g() }
        if (callback != null) {
            callback.e(backEvent)
        }
    }

    @RequiresApi(34)
    private fun dispatchBackCancelled() {
        val callback = activeCallback ?: callbacks.lastOrNull { obj: OnBackPressedCallback -> obj.g() }
        activeCallback = null
        if (callback != null) {
            callback.c()
        }
    }

    @MainThread
    private fun updateEnabledState() {
        val previousState = hasEnabledCallbacks
        val hasEnabledCallbacks = callbacks.any { it.g() }
        this.hasEnabledCallbacks = hasEnabledCallbacks
        // Listeners and the system registration react only to a change, so adding a second
        // callback whose g() is true notifies nothing.
        if (hasEnabledCallbacks != previousState) {
            enabledChangedCallback?.onEnabledStateChanged(hasEnabledCallbacks)
            if (Build.VERSION.SDK_INT >= 33) {
                updateBackInvokedCallbackState(hasEnabledCallbacks)
            }
        }
    }

    internal object Api33Impl {
        fun createOnBackInvokedCallback(onBackInvoked: () -> Unit): OnBackInvokedCallback {
            return OnBackInvokedCallback {
                onBackInvoked()
            }
        }

        @DoNotInline
        fun registerOnBackInvokedCallback(
            dispatcher: Any, priority: Int, callback: Any
        ) {
            (dispatcher as OnBackInvokedDispatcher).registerOnBackInvokedCallback(
                priority, callback as OnBackInvokedCallback
            )
        }

        @DoNotInline
        fun unregisterOnBackInvokedCallback(dispatcher: Any, callback: Any) {
            (dispatcher as OnBackInvokedDispatcher).unregisterOnBackInvokedCallback(
                callback as OnBackInvokedCallback
            )
        }
    }

    internal object Api34Impl {
        fun createCallback(
            onBackStarted: (BackEventCompat) -> Unit, onBackProgressed: (BackEventCompat) -> Unit,
            onBackInvoked: () -> Unit, onBackCancelled: () -> Unit
        ): OnBackInvokedCallback {
            return object : OnBackAnimationCallback {
                override fun onBackStarted(backEvent: BackEvent) {
                    onBackStarted(BackEventCompat(backEvent))
                }

                override fun onBackInvoked() {
                    onBackInvoked()
                }

                override fun onBackProgressed(backEvent: BackEvent) {
                    onBackProgressed(BackEventCompat(backEvent))
                }

                override fun onBackCancelled() {
                    onBackCancelled()
                }
            }
        }
    }

    private inner class LifecycleCancellable(
        private val lifecycle: Lifecycle,
        private val onBackPressedCallback: OnBackPressedCallback
    ) : LifecycleEventObserver, Cancellable {
        private var currentCancellable: Cancellable? = null

        init {
            lifecycle.a(this)
        }

        override fun cancel() {
            lifecycle.d(this)
            onBackPressedCallback.i(this)
            currentCancellable?.cancel()
            currentCancellable = null
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // The callback sits in the list only between ON_START and ON_STOP. Each start adds it
            // again with a fresh cancellable, and ON_DESTROY detaches this observer for good.
            if (event == Lifecycle.Event.ON_START) {
                currentCancellable = addCallbackInternal(onBackPressedCallback)
            } else if (event == Lifecycle.Event.ON_STOP) {
                currentCancellable?.cancel()
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                cancel()
            }
        }
    }

    private inner class RemoveCallbackCancellable(
        private val onBackPressedCallback: OnBackPressedCallback
    ) : Cancellable {
        override fun cancel() {
            callbacks.remove(onBackPressedCallback)
            // Removing the callback mid-gesture first cancels that gesture on it, so it never sees
            // a start without an end.
            if (activeCallback == onBackPressedCallback) {
                onBackPressedCallback.c()
                activeCallback = null
            }
            onBackPressedCallback.i(this)
            onBackPressedCallback.b()?.invoke()
            onBackPressedCallback.k(null)
        }
    }
}
