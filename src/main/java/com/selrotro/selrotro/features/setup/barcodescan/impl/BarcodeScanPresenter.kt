/*
 * Turns scanned barcode text into a server product lookup and a locally stored, server-registered
 * robot record, and reports progress and errors to an attached ProductView. onAttach stores the
 * view, creates notificationDisposables and subscribes to ErrorEvent. onAttach must run before any
 * method that adds to that lateinit container. Scanned text is filtered and matched against two
 * serial patterns, then requestProductBySerial chains checkSerial, getProduct and saveRobot on the
 * io scheduler and delivers results on the main thread. scheduleConnect later reads the serial
 * stored by that request, and onDestroy disposes both subscription holders and drops the view.
 */
package com.selrotro.selrotro.features.setup.barcodescan.impl

import android.os.Handler
import android.os.Looper
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.model.response.ProductResponse
import com.selrotro.selrotro.data.model.robotmodel.MowerRecord
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.response.ApiResponseBase
import com.selrotro.selrotro.extensions.DateExtensions
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import events.ErrorEvent
import events.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern
import javax.inject.Inject
import app.ui.theme.Logger
import app.product.BarcodeScanContract
import app.product.ProductInteractor
import app.product.ProductView
import retrofit2.HttpException

/**
 * The view is held only between onAttach and onDestroy, so every callback reaches it through a
 * null check.
 */
class BarcodeScanPresenter @Inject constructor(
    private val interactor: ProductInteractor,
    private val dataManager: DataManager
) :
    BarcodeScanContract {
    /**
     * Holds only the latest outer checkSerial call; the nested getProduct and saveRobot calls go
     * into notificationDisposables instead.
     */
    private var subscription: Disposable? = null
    private var view: ProductView? = null
    /**
     * Set to -1 until refreshBarcodeView first navigates back, and after that to a
     * System.currentTimeMillis value.
     */
    private var lastRefreshTime: Long = -1
    override fun onDestroy() {
        subscription?.dispose()
        // Once a CompositeDisposable is disposed, RxJava disposes anything added to it later at
        // once, so nested calls that finish after this point are cancelled.
        notificationDisposables.dispose()
        view = null
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            view?.hasProductSelected()
        }
    }

    override fun onBarcodeScanned(barcodeText: String) {
        // Keeps only ASCII letters, digits, '^' and '*', so "RT-123 456 789" becomes
        // "RT123456789".
        val barcode = barcodeText.replace("[^a-zA-Z0-9^\\*]".toRegex(), "")

        // matches() needs the whole string to fit: "RT123456789" (RT plus nine digits) passes the
        // long pattern and "TA12BC12345" passes the short one.
        if (!longSerialPattern.matcher(barcode).matches() && !shortSerialPattern.matcher(barcode)
                .matches()
        ) {
            refreshBarcodeView()
        } else {
            // Loading is switched off only on the getProduct success path; error paths show a
            // message or content instead.
            view?.setLoading(true)
            requestProductBySerial(barcode)
        }
    }

    override fun onScanError() {
        view?.showRetryButton()
    }

    override fun onAttach(v: ProductView) {
        view = v
        // Each attach replaces the container, so the view and the container always come from the
        // same onAttach call.
        notificationDisposables = CompositeDisposable()
        v.hasProductSelected()
        notificationDisposables.add(
            EventBus
                .observe(this, ErrorEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { errorEvent: ErrorEvent? ->
                        if (errorEvent != null && errorEvent.errorCode != null && errorEvent.errorMessage != null)
                            // The captured parameter v is used here, not the view field, so errors
                            // reach the view from this attach until onDestroy disposes the
                            // subscription; events missing a code or a message are dropped.
                            v.showErrorMessage(
                                errorEvent.errorCode,
                                errorEvent.errorMessage
                            )
                    },
                    { it.printStackTrace() }
                )
        )
    }

    /**
     * Removal requests are only started here; local user, session and robot data are cleared right
     * away without waiting for them.
     */
    override fun clearRobotsAndSession() {
        if (dataManager.robots() != null) {
            for (mowerRecord in dataManager.robots()!!.values) {
                notificationDisposables.add(
                    interactor
                        .removeRobot(
                            dataManager.api(),
                            mowerRecord?.robotConfig?.serialNumber!!,
                            dataManager.userId()
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { },
                            { it.printStackTrace() }
                        )
                )
            }
        }
        // The token is nulled before clearUser and clearSession, and the current robot is replaced
        // by a fresh MowerRecord.
        dataManager.user().profile().token = null
        dataManager.user().clearUser()
        dataManager.clearSession()
        dataManager.setCurrentRobot(MowerRecord())
        Logger.LoggerInstance.d("MultiRobot: clearing the robots list - clearTokenAndInfo")
        if (dataManager.robots() != null) {
            // The map is cleared in place and then persisted, so saveRobots writes an empty robot
            // list.
            dataManager.robots()!!.clear()
        }
        dataManager.saveRobots()
        dataManager.setSelectedSerial("")
        dataManager.setSelectedSerial("")
    }

    /**
     * Uses the same filter as onBarcodeScanned, but invalid text navigates back on every call,
     * with no throttle and no retry button.
     */
    override fun onBarcodeRead(barcodeText: String) {
        val barcode = barcodeText.replace("[^a-zA-Z0-9^\\*]".toRegex(), "")
        if (!longSerialPattern.matcher(barcode).matches() && !shortSerialPattern.matcher(barcode)
                .matches()
        ) {
            view?.navigateBack()
        } else {
            view?.setLoading(true)
            requestProductBySerial(barcode)
        }
    }

    override fun scheduleConnect() {
        // Only a thread with a Looper gets the delayed connect; otherwise the call does nothing.
        val looper = Looper.myLooper()
        if (looper != null) {
            val handler = Handler(looper)
            handler.postDelayed({
                Logger.LoggerInstance.d("trying to connect to robot $mSerial")
                view?.hideKeyboard()
                // This needs mSerial to be set and a record stored under that exact string.
                // Otherwise the lateinit read or the !! throws when the post runs, one second
                // later. The post is not disposed by onDestroy.
                view?.connectToRobot(
                    dataManager.robots()?.get(mSerial)
                        ?.robotConfig!!
                )
            }, 1000)
        }
    }

    // Navigates back at most once every 10 seconds, the retry button is shown every time
    private fun refreshBarcodeView() {
        // Example: with lastRefreshTime 1000, a call at 12000 navigates back because 11000 <
        // 12000, while a call at 9000 only shows the retry button.
        if (lastRefreshTime == -1L || lastRefreshTime + 10000 < System.currentTimeMillis()) {
            view?.navigateBack()
            lastRefreshTime = System.currentTimeMillis()
        }
        view?.showRetryButton()
    }

    fun requestProductBySerial(serial: String) {
        // The check runs on the current robot's config with the normalized serial, but the raw
        // filtered serial is what gets stored and sent. Unsupported serials skip the network and
        // go straight to continueSetup.
        if (dataManager.currentRobot().robotConfig.isSupportedByApp3(DateExtensions.normalizeSerial(serial))) {
            this.mSerial = serial
            subscription = interactor.checkSerial(
                dataManager.api(),
                dataManager.user().profile().token!!, serial
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { apiResponseBase: ApiResponseBase? ->
                        if (apiResponseBase?.errorCode == null) {
                            notificationDisposables.add(interactor.getProduct(
                                dataManager.remote().iotApi(),
                                dataManager.user().profile().token!!, serial
                            ).observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(
                                    { productResponse: ProductResponse ->
                                        if (productResponse.errorCode != null) {
                                            // Leaves loading on and stops the chain; no record is
                                            // stored.
                                            view?.showErrorMessage(productResponse.errorCode!!.toInt(), "error")
                                            return@subscribe
                                        }
                                        val product = productResponse.product

                                        if (view != null)
                                            view!!.setLoading(false)

                                        // Without a model description nothing is stored and the
                                        // view gets no further call after loading is turned off.
                                        if (product?.modelDescription != null) {
                                            dataManager.currentRobot().robotConfig = product
                                            if (dataManager.robotSettings() == null) {
                                                // Both maps are replaced together, so any robots
                                                // already stored are dropped whenever settings are
                                                // missing.
                                                dataManager.setRobotSettings(HashMap())
                                                dataManager.setRobots(HashMap())
                                            }
                                            // specialModel is set from the type of each scanned
                                            // product.
                                            specialModel = product.type == 5.toByte() || product.type == 4.toByte()

                                            // Looks the record up by the product's serial number,
                                            // which may differ from the scanned string in mSerial.
                                            val mowerRecord = if (dataManager
                                                    .robots() != null
                                            ) dataManager
                                                .robots()!![product.serialNumber!!] else null

                                            // A record is created only when none exists, so an
                                            // existing record keeps its connection credentials.
                                            if (mowerRecord == null) {
                                                val newMowerRecord = MowerRecord()
                                                val serialNumber = product.serialNumber
                                                Logger.LoggerInstance.d("MultiRobot: adding robot with item = $product and serial number = $serialNumber to the robots list")
                                                newMowerRecord.connectionCredentials.setSerialNumber(product.serialNumber!!)
                                                newMowerRecord.robotConfig = product
                                                if (dataManager.robots() != null) {
                                                    dataManager.robots()!!
                                                        .put(product.serialNumber!!, newMowerRecord)
                                                }
                                            }
                                            // Applies the product to whichever record is now
                                            // stored, so new and existing records both get the
                                            // latest config.
                                            dataManager.robots()?.get(product.serialNumber)?.robotConfig =
                                                product
                                            dataManager.setSelectedSerial(product.serialNumber!!)
                                            // The server save is fire and forget: navigation below
                                            // does not wait for it, and a failure is only printed.
                                            // The flag passes 2 for power users and 1 otherwise.
                                            notificationDisposables.add(
                                                interactor
                                                    .saveRobot(
                                                        dataManager.api(),
                                                        product.serialNumber!!,
                                                        dataManager.userId(),
                                                        if (dataManager.user().profile().isPowerUser == true) 2 else 1,
                                                        3,
                                                        AppConstants.DefaultLimits.defaultLimit,
                                                        AppConstants.toServerValue(dataManager.unitsSetting())
                                                    )
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribeOn(Schedulers.io())
                                                    .subscribe(
                                                        { },
                                                        { it.printStackTrace() }
                                                    )
                                            )

                                            // Models flagged special refresh the view instead of
                                            // continuing setup.
                                            if (!specialModel)
                                                view?.continueSetup(dataManager.user().profile().isPowerUser == true)
                                            else
                                                view?.refresh()
                                        }
                                    },
                                    { throwable: Throwable ->
                                        if (throwable is HttpException)
                                            // HTTP errors show their status code; any other
                                            // failure just shows content.
                                            view?.showErrorMessage(throwable.code(), throwable.message())
                                        else
                                            view?.showContent()
                                        throwable.printStackTrace()
                                    }
                                ))
                        } else {
                            // The server error is shown while loading stays on.
                            view?.showErrorMessage(
                                apiResponseBase.errorCode!!,
                                apiResponseBase.message.errorMessage
                            )
                        }
                    }
                ) { throwable: Throwable ->
                    try {
                        if (view != null)
                            // A non-HTTP throwable, such as an IOException, fails the cast, and
                            // the catch shows content instead.
                            view!!.showErrorMessage(
                                (throwable as HttpException).code(),
                                (throwable as HttpException).message()
                            )
                    } catch (e: Exception) {
                        if (view != null)
                            view!!.showContent()
                    }
                    Logger.LoggerInstance.d("~~~~~[PRODUCT_RESPONSE_ERROR]~~~~~~~~" + throwable.localizedMessage)
                    Logger.LoggerInstance.d("~~~~~[PRODUCT_RESPONSE_ERROR]~~~~~~~~" + throwable.message)
                    Logger.LoggerInstance.d("~~~~~[PRODUCT_RESPONSE_ERROR]~~~~~~~~" + throwable.cause)
                    throwable.printStackTrace()
                }
        } else {
            view?.continueSetup(dataManager.user().profile().isPowerUser == true)
        }
    }

    /**
     * Written only on the supported-serial branch and read by scheduleConnect.
     */
    private lateinit var mSerial: String
    private var specialModel: Boolean = false
    /**
     * Case-sensitive: only upper-case RT or RK followed by nine or ten digits matches.
     */
    private val longSerialPattern: Pattern = Pattern.compile("(RT|RK)[0-9]{9,10}")
    /**
     * Eleven characters; the first letter is T or K in either case.
     */
    private val shortSerialPattern: Pattern =
        Pattern.compile("[TtKk][a-zA-Z][0-9]{2}[0-9a-zA-Z][a-zA-Z][0-9]{5}")
    /**
     * Narrower forms of the two patterns above, limited to the RT and T prefixes.
     */
    private val rtSerialPattern: Pattern = Pattern.compile("(RT)[0-9]{9,10}")
    private val tSerialPattern: Pattern =
        Pattern.compile("[Tt][a-zA-Z][0-9]{2}[0-9a-zA-Z][a-zA-Z][0-9]{5}")
    /**
     * Created in onAttach; any use before that throws UninitializedPropertyAccessException.
     */
    lateinit var notificationDisposables: CompositeDisposable


}
