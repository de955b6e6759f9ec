/*
 * Loads a robot's operation history and shows it in a RoutePlannerView as a newest-first list of
 * at most 20 entries, one per date. attachView stores the view, starts a network request for the
 * history, subscribes to EventBus responses and then refreshes from the local store. Both the
 * network result and the LAST_OPERATIONS event go through onLastOperationsReceived, which merges
 * into the shared operations list. Each list that is shown is saved together with the robot's
 * serial number. detach disposes the request and unregisters from the bus, so it must follow
 * attachView.
 */
package com.selrotro.selrotro.features.main.history.impl

import data.DataManager
import cache.HistoryCache
import events.EventBus
import events.EventResponse
import app.ui.routeplanner.HistoryInteractor
import history.HistoryMvpPresenter
import app.ui.routeplanner.RoutePlannerView
import app.ui.theme.Logger
import com.selrotro.selrotro.data.model.response.ProductOperation
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.response.Get100KHistoryResponse
import com.selrotro.selrotro.extensions.formatMonth
import com.selrotro.selrotro.extensions.toProductOperation
import com.selrotro.selrotro.extensions.saveLastOperations
import com.selrotro.selrotro.extensions.currentDate
import com.selrotro.selrotro.extensions.refreshState
import com.selrotro.selrotro.extensions.elapsedSince
import com.selrotro.selrotro.features.base.BaseFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.doAsync
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

class HistoryPresenter @Inject
constructor(
  private val interactor: HistoryInteractor,
  private val dataManager: DataManager
) : HistoryMvpPresenter {
  private val TAG = "HistoryPresenter"

  private val historyCache = HistoryCache(dataManager)
  // Holds the list on screen. refresh replaces it, the first received batch replaces it, and later
  // batches are merged into it by mergeOperations, which changes this list in place.
  private var operations: MutableList<ProductOperation> = ArrayList()
  private var robotType: Byte = dataManager.currentRobot().robotConfig.type
  private var view: RoutePlannerView? = null
  // Set in attachView and read with !! in detach, so detach assumes an earlier attachView.
  private var lastSyncDate: Date? = null
  private var disposable: Disposable? = null

  override fun detach() {
    view?.let {
      val now = currentDate()
      it.showRouteError(now.elapsedSince(lastSyncDate!!))
    }

    // Stops a pending history request, whose callbacks would otherwise still call the view
    // captured at request time.
    if (disposable != null) disposable!!.dispose()
    EventBus.unregister(this, EventResponse::class.java)
    view = null
  }

  override fun getRobotType(): Byte = dataManager.currentRobot().robotConfig.type

  // A non-empty list is shown and saved, while an empty one resets the planner instead.
  private fun showOperations() {
    if (operations.size > 0) {
      view?.hideRoutePanel()

      view?.showRouteSegment(
        operations,
        dataManager.hourFormat(),
        dataManager.unitsSetting()
      )

      saveOperations(operations)
    } else {
      view?.resetRoutePlanner()
    }
  }

  // Without a pending refresh or force, the stored list is reused only if it was saved for the
  // current robot's serial number, and otherwise an empty list is shown. In the other case the
  // pending flag is cleared and the cache sync runs on a background thread, showing nothing here.
  override fun refresh(force: Boolean) {
    val state = dataManager.refreshState()

    if (!state.isRefreshPending() && !force) {
      val serialNumber = dataManager.currentRobot().robotConfig.serialNumber
      if (dataManager.history().getSerialNumber() == serialNumber) {
        operations = dataManager.history().getOperations() ?: ArrayList()
      } else {
        operations = ArrayList()
      }

      showOperations()
      updateTimestamp()
    } else {
      state.setRefreshPending(false)
      doAsync { historyCache.sync() }
    }
  }

  private fun handleShuntStatus() {
    if (dataManager.robotNetwork().shunt >= 0) {
      view?.refreshRoute()
    }
  }

  // The first batch is only de-duplicated, and later batches are merged with what is already held.
  // The first entry's date, the newest after a merge, is stored as the last operation date.
  private fun onLastOperationsReceived(productOperations: MutableList<ProductOperation>) {
    if (operations.isEmpty())
      operations = productOperations.distinctByDate()
    else
      operations = mergeOperations(operations, productOperations)

    val history = dataManager.history()
    history.setLastOperationDate(operations.firstOrNull()?.productOperationDate.toString())

    if (dataManager.robotNetwork().isBusy) {
      dataManager.currentRobot().robotConfig.type
    }

    showOperations()
    updateTimestamp()
  }

  override fun attach(view: Any?) {
    attachView(view as RoutePlannerView)
  }

  override fun getDateFormat(): String = dataManager.history().getDateFormat() ?: "dd/MM/yyyy"

  fun onEvent(eventResponse: EventResponse) {
    Logger.d(
      "Response result",
      "Info Request group completed ${eventResponse.groupId()} and ${eventResponse.isSuccess()}"
    )
    // Group 2030 only triggers the shunt check. For LAST_OPERATIONS, a null stored list makes !!
    // throw, and the subscriber in subscribeToEvents catches that.
    when (eventResponse.groupId()) {
      HistoryCache.LAST_OPERATIONS -> this.onLastOperationsReceived(dataManager.history().lastOperations!!)
      2030 -> handleShuntStatus()
    }
  }

  fun attachView(v: RoutePlannerView) {
    // The view is set before loadHistory because showRobotPrompt reaches it through the field.
    this.view = v
    lastSyncDate = currentDate()
    loadHistory(v)
    subscribeToEvents()
    refresh()
  }

  /**
   * Requests the operation history from the cloud when the network is available.
   */
  private fun loadHistory(view: RoutePlannerView) {
    if (dataManager.isOnline()) {
      view.clearRouteOverlay()
      // Without a serial number or a user token no request is made, and the prompt path runs
      // instead.
      if (dataManager.currentRobot().robotConfig.serialNumber == null ||
          dataManager.user().profile().token == null
      ) {
        view.expandRoutePanel()
        showRobotPrompt()
        return
      }

      // The request runs on the IO scheduler and delivers on the main thread. It is kept in
      // disposable so detach can cancel it.
      disposable = interactor
          .getHistory(
              dataManager.remote().iotApi(),
              dataManager.user().profile().token!!,
              dataManager.currentRobot().robotConfig.serialNumber!!
          )
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              Consumer<Get100KHistoryResponse> { response ->
                Logger.d(
                    TAG,
                    "HISTORY: Success getting last operation and the size is ${
                    response.operationHistory?.size
                    }"
                )
                view.expandRoutePanel()

                response.operationHistory?.let { list ->
                  if (list.isNotEmpty()) {
                    val productOperations = list.map { it.toProductOperation() }
                    // The mapped operations are saved before they are merged into the shown list.
                    dataManager.saveLastOperations(productOperations)
                    this@HistoryPresenter.onLastOperationsReceived(productOperations as MutableList<ProductOperation>)
                  }
                }
              },
              Consumer<Throwable> {
                view.expandRoutePanel()
                showRobotPrompt()
              }
          )
    }
  }

  private fun showRobotPrompt() {
    robotType = getRobotType()
    // Centers on the route only for robot types 4 and 5, and only when the history prompt is
    // enabled.
    if ((robotType.toInt() == 4 || robotType.toInt() == 5) && dataManager.history().isPromptEnabled()) {
      view?.centerOnRoute()
    }
  }

  /**
   * Adds the new operations to the existing list, then sorts it and keeps one page of operations with distinct dates.
   * @param operationsList1 Existing list that the new operations are added to
   * @param operationsList2 New operations
   */
  private fun mergeOperations(
    operationsList1: MutableList<ProductOperation>,
    operationsList2: MutableList<ProductOperation>
  ): MutableList<ProductOperation> {
    var operationsList2 = operationsList2
    // For example, with 20 held and 30 new distinct entries, the first 21 new ones are appended,
    // giving 41. The 41 are sorted newest first, de-duplicated again and cut to 20.
    operationsList2 = operationsList2.distinctByDate()
    operationsList1.addAll(operationsList2.subList(
        0, Math.min(operationsList2.size, 21)
    ))

    if (operationsList1.size > 1) {
      // The dates are compared in string order, so newest first holds only if the date strings
      // sort chronologically.
      operationsList1.sortWith(compareByDescending { it.productOperationDate })
    }
    return operationsList1.distinctByDate().limitToPage()
  }

  // Returns a subList view of the receiver rather than a separate copy.
  private fun MutableList<ProductOperation>.limitToPage(): MutableList<ProductOperation> =
    subList(0, Math.min(this.size, 20))

  // Keeps the first operation for each date, comparing only the first 19 characters of the date.
  private fun MutableList<ProductOperation>.distinctByDate(): MutableList<ProductOperation> {
    val seen = HashSet<String?>()
    // HashSet.add returns false for a key already seen, so only the first entry for each key
    // passes the filter. Two dates that differ only after character 19 count as one, and all null
    // dates share one key.
    return this.filterTo(ArrayList()) {
      seen.add(
          truncate(19, it.productOperationDate)
      )
    }.toMutableList()
  }

  private fun truncate(length: Int, input: String?): String? {
    // Strings no longer than length, and null, come back unchanged.
    return if (input != null && input.length > length)
      input.substring(0, length)
    else
      input
  }

  private fun saveOperations(operations: MutableList<ProductOperation>) {
    dataManager.history().saveOperations(operations)
    // The serial number saved here is what refresh compares with the current robot before reusing
    // the stored list.
    dataManager.history().setSerialNumber(dataManager.currentRobot().robotConfig.serialNumber)
  }

  private fun subscribeToEvents() {
    EventBus
        .observe(this, EventResponse::class.java)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer<EventResponse> {
          // Catching here keeps the subscription alive, because an exception thrown out of onNext
          // would end the event stream.
          try {
            this.onEvent(it)
          } catch (e: Exception) {
            Logger.d(TAG, "Event handling error: ${e.message}")
          }
        }, Consumer<Throwable> { e -> Logger.d(TAG, "Event stream error: ${e.message}") })
  }

  private fun updateTimestamp() {
    // An hour format of 12 gives 12-hour time with an AM/PM marker, and any other value gives
    // 24-hour time. The month is formatted separately and placed in front.
    val timeFormat = if (dataManager.hourFormat() == 12) "dd, yyyy hh:mm a" else "dd, yyyy HH:mm"
    val sdf = SimpleDateFormat(timeFormat)
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = System.currentTimeMillis()
    // The update time is stored in milliseconds, apart from the label that is shown.
    dataManager.history().setLastHistoryUpdate(calendar.timeInMillis)
    val dateString = sdf.format(calendar.time)
    val barLabel = "${formatMonth(
            calendar, (view as BaseFragment).requireContext()
    )} $dateString"
    view?.showRouteName(barLabel)
  }
}
