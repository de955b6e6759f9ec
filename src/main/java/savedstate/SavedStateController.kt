package savedstate

import android.os.Bundle

import androidx.lifecycle.Lifecycle

/**
 * Ties a SavedStateRegistry to its owner's lifecycle. Attaching is allowed only while the owner is
 * still INITIALIZED, restoring only before it reaches STARTED, and saving at any time.
 */
class SavedStateController private constructor(private val owner: SavedStateOwner) {
    val savedStateRegistry = SavedStateRegistry()
    private var isAttached = false

    fun performAttach() {
        val lifecycle = owner.lifecycle
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }

        lifecycle.addObserver(StateRestarter(owner))
        savedStateRegistry.performAttach(lifecycle)
        isAttached = true
    }

    fun performRestore(savedState: Bundle?) {
        if (!isAttached) {
            // When restore is called without an earlier attach, it attaches first, so the
            // INITIALIZED check still applies.
            performAttach()
        }

        val lifecycle = owner.lifecycle
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }

        savedStateRegistry.performRestore(savedState)
    }

    fun performSave(outBundle: Bundle) {
        savedStateRegistry.performSave(outBundle)
    }

    companion object {
        @JvmStatic
        fun create(owner: SavedStateOwner): SavedStateController {
            // This factory is the only way to build one, because the constructor is private.
            return SavedStateController(owner)
        }
    }
}
