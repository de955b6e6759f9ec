/*
 * Wraps RxJava's Observable.timer; after is the same call under another name.
 */
package reactive

import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/** One tick after a delay. */
object TimerObservable {
    fun timer(delay: Long, unit: TimeUnit): Observable<Long> = Observable.timer(delay, unit)

    fun after(delay: Long, unit: TimeUnit): Observable<Long> = timer(delay, unit)
}
