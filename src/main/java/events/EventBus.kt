package events

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

/**
 * The app's one event bus: events posted anywhere reach every observer of their class until the
 * observer's owner unregisters it.
 */
object EventBus {

    private val events: Subject<Any> = PublishSubject.create<Any>().toSerialized()
    private val stops: Subject<Pair<Any, Class<*>>> = PublishSubject.create<Pair<Any, Class<*>>>().toSerialized()
    private val registered = HashMap<Pair<Any, Class<*>>, Disposable>()

    fun post(event: Any) = events.onNext(event)

    fun <T : Any> observe(owner: Any, eventClass: Class<T>): Observable<T> =
        events.ofType(eventClass).takeUntil(stops.filter { it.first === owner && it.second == eventClass })

    /** Runs [onEvent] on the main thread for each event of the class until [unregister]. */
    fun <T : Any> register(owner: Any, eventClass: Class<T>, onEvent: (T) -> Unit = {}) {
        unregister(owner, eventClass)
        registered[owner to eventClass] =
            observe(owner, eventClass).observeOn(AndroidSchedulers.mainThread()).subscribe({ onEvent(it) }, { it.printStackTrace() })
    }

    /** [register], handing back the subscription. */
    fun <T : Any> subscribe(owner: Any, eventClass: Class<T>, onEvent: (T) -> Unit): Disposable {
        register(owner, eventClass, onEvent)
        return registered.getValue(owner to eventClass)
    }

    fun isRegistered(owner: Any, eventClass: Class<*>): Boolean = registered.containsKey(owner to eventClass)

    fun unregister(owner: Any, eventClass: Class<*>) {
        registered.remove(owner to eventClass)?.dispose()
        stops.onNext(owner to eventClass)
    }

    /** Runs [block] on the main thread after the delay. */
    fun runAfterDelay(owner: Any, delay: Long, unit: TimeUnit, block: () -> Unit): Disposable =
        Observable.timer(delay, unit).observeOn(AndroidSchedulers.mainThread()).subscribe({ block() }, { it.printStackTrace() })
}
