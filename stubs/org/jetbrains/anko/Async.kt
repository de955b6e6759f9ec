/* Anko (no registry serves it): runs a block off the main thread. Called members only. */
package org.jetbrains.anko

class AnkoAsyncContext<T>(val weakRef: T)

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(this)
    Thread { context.task() }.start()
}
