/*
 * Shows a robot's position and its geofence on a Google map, and lets the user change the fence's
 * radius and base point. A presenter pushes GeofenceSettings and messages in through the
 * GeofenceContract callbacks, and this fragment turns them into a marker, a circle, camera moves,
 * enabled or dimmed controls and dialogs. Arrow, switch, share and dialog actions go back to the
 * presenter. The map comes asynchronously through onMapReady, so every map call goes through the
 * nullable googleMap and does nothing until then. The marker, circle, markerDrawn flag and
 * displayed radius are shared state. onDestroyView clears them so a recreated view starts fresh.
 */
package geofence

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnLongClickListener
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import events.EventBus
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.disableView
import com.selrotro.selrotro.extensions.enableView
import com.selrotro.selrotro.extensions.isFeatureEnabled
import com.selrotro.selrotro.extensions.isValidLocation
import com.selrotro.selrotro.extensions.logAnalyticsEvent
import com.selrotro.selrotro.extensions.showInfoDialog
import com.selrotro.selrotro.extensions.showOptionDialog
import com.selrotro.selrotro.extensions.showShortSnackbarDefault
import com.selrotro.selrotro.extensions.formatDate
import com.selrotro.selrotro.extensions.toLatLng
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment
import com.selrotro.selrotro.features.main.geofence.contracts.GeofenceContract
import com.selrotro.selrotro.features.main.geofence.contracts.GeofenceError
import com.selrotro.selrotro.features.main.geofence.contracts.GeofencePresenterContract
import com.selrotro.selrotro.features.main.geofence.contracts.GeofenceRobotState
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import databinding.WeeklyProgram
import events.RequestEvent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlin.math.ln
import kotlin.math.max
import app.ui.theme.Logger
import app.ui.connectionicons.DialogConfig
import connectionicons.ConnectionError
import settings.GeofenceSettings
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

/**
 * The fragment is its own click, long-click and map-ready listener, so bindListeners and
 * getMapAsync pass this.
 */
class GeofenceFragment : BaseFragment(), GeofenceContract, OnClickListener, OnLongClickListener, OnMapReadyCallback {

    /**
     * The presenter must be injected before onViewCreated, which attaches this view to it.
     * onDestroyView disposes its subscriptions.
     */
    @Inject
    lateinit var presenter: GeofencePresenterContract

    /**
     * The circle and marker are replaced, never moved between maps, by drawRadiusCircle and
     * updateBaseMarker. Both are nulled when the view is destroyed. updateGeofenceFence treats a
     * null marker as a request for a full redraw.
     */
    private var circle: Circle? = null
    private var marker: Marker? = null

    /**
     * This is null before onMapReady and after onDestroyView. Each use is a safe call, so map work
     * is skipped while it is null.
     */
    private var googleMap: GoogleMap? = null

    /**
     * This holds the radius as shown in the label (scaled for feet), not the raw metres. It is
     * null until setRadiusLabel first runs, and it is what the arrow handlers send to the
     * presenter.
     */
    private var radius: Int? = null
    lateinit var binding: WeeklyProgram

    /**
     * This is assigned only in drawRadiusCircle, just before its first read there.
     */
    private lateinit var circleOptions: CircleOptions

    /**
     * showBaseOnMap sets this to true only when a map was present. While it is false,
     * applySettingsState redraws the marker, circle and camera on every settings update.
     */
    private var markerDrawn = false

    /**
     * The drawable is rasterised at its intrinsic size into an ARGB_8888 bitmap, because
     * BitmapDescriptorFactory takes a bitmap. The bounds must be set first, since a drawable draws
     * into its bounds. The non-null assertion throws if the resource cannot be loaded.
     */
    private fun createMarkerIcon(context: Context, avdIconRes: Int): BitmapDescriptor {
        val drawable = ContextCompat.getDrawable(context, avdIconRes)!!
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        val bitmap =
            Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

        drawable.draw(Canvas(bitmap))

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * The layout is inflated without a parent, and the binding is kept so that every later method
     * can reach views through it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WeeklyProgram.inflate(inflater, null, false).apply {
            binding = this
        }.root

    /**
     * Clearing the map references and markerDrawn makes a recreated view draw its marker and
     * circle again, instead of touching objects that belonged to the destroyed map.
     */
    override fun onDestroyView() {
        presenter.disposeSubscriptions()
        binding.mapView.onDestroy()
        googleMap = null
        marker = null
        circle = null
        markerDrawn = false
        super.onDestroyView()
    }

    /**
     * MapView needs each host lifecycle call forwarded to it. These overrides pass on resume,
     * pause, start, stop, low memory and saved state.
     */
    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding.mapView.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.mapView.onSaveInstanceState(outState)
    }

    /**
     * applySettingsState runs first and may swap the map for the error overlay. The base-point and
     * radius controls are then recomputed from the same settings, and the outside mode is applied
     * last.
     */
    override fun showGeofenceFence(settings: GeofenceSettings) {
        showLoadingDialog(false)
        binding.geofenceSwitch.isChecked = settings.isEnabled()

        applySettingsState(settings)
        updateBasePointControls(settings)
        updateRadiusControls(settings)
        applyGeofenceMode(settings.isOutside())
    }

    override fun refreshGeofence() {
        radiusEditing = true
    }

    /**
     * A valid robot location passes false as setShareEnabled's disable flag, which enables
     * sharing. If the unavailable overlay is showing and the location becomes valid, the map is
     * restored and the base is drawn. With an existing marker and refreshMap false, only the
     * marker moves. Otherwise the marker is rebuilt and both control groups are recomputed.
     */
    override fun updateGeofenceFence(settings: GeofenceSettings, refreshMap: Boolean) {
        Logger.d("Setting map updating robot location")

        val isCharging = settings.robotLocation().isValidLocation()
        setShareEnabled(!isCharging)

        if (isCharging && binding.rlGeofenceMapUnavailable.visibility == View.VISIBLE) {
            setErrorVisible(true)
            showBaseOnMap(settings)
            setGeofenceVisible(true)
        }

        // The let block yields Unit, which is not null, so the run branch runs only when marker is
        // null or refreshMap is true.
        marker?.takeIf { !refreshMap }?.let {
            it.position = settings.robotLocation().toLatLng()
        } ?: run {
            updateBaseMarker(settings.robotLocation(), settings.isOutside())
            updateBasePointControls(settings)
            updateRadiusControls(settings)
        }

        showLastUpdated(settings.robotLocation().time)
    }

    /**
     * A circle is drawn only when none exists yet and a base point is known. An existing circle is
     * left as it is.
     */
    override fun removeGeofenceFence(settings: GeofenceSettings) {
        if (circle == null && settings.basePoint() != null) {
            drawRadiusCircle(settings.basePoint()!!, settings.radius())
            updateRadiusControls(settings)
        }
    }


    /**
     * Only an existing circle is recentred. The camera still animates to the new position, at a
     * zoom taken from the radius: 500 m gives about 13.9.
     */
    override fun moveGeofenceCenter(position: LatLng, radiusMeters: Int) {
        circle?.center = position

        googleMap?.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(
                    position,
                    radiusToZoom(radiusMeters.toDouble())
                )
            )
        )
    }


    override fun handleGeofenceIntent(sharingIntent: Intent) {
        startActivity(
            Intent.createChooser(sharingIntent, "Share with:")
        )
    }

    /**
     * true disables the base-point row by passing 0.5f to disableView, and false re-enables all
     * three views.
     */
    override fun setGeofenceAlarm(disable: Boolean) {
        if (disable) {
            binding.basePoint.disableView(0.5f)
            binding.basePointDes.disableView(0.5f)
            binding.resetBaseButton.disableView(0.5f)
        } else {
            binding.basePoint.enableView()
            binding.basePointDes.enableView()
            binding.resetBaseButton.enableView()
        }
    }

    override fun setGeofenceMode(arrow: AppConstants.Direction, disable: Boolean) {
        // Any direction other than UP selects the down arrow.
        val button = if (arrow == AppConstants.Direction.UP) binding.upArrow else binding.downArrow

        if (disable) {
            button.disableView(0.5f)
        } else {
            button.enableView()
        }
    }

    /**
     * radiusEditing is set to the inverse of the mode. The hint is hidden only in geofence mode,
     * and is otherwise left as it is.
     */
    private fun applyGeofenceMode(isGeofence: Boolean) {
        radiusEditing = !isGeofence
        if (isGeofence) {
            binding.geofenceHint.hideHint()
        }
    }


    /**
     * Disabling dims both arrows directly. Enabling does not touch the arrows:
     * presenter.updateDirectionButtons decides their state.
     */
    override fun setGeofenceEnabled(disable: Boolean) {
        if (disable) {
            binding.geofenceRadiusTitle.disableView(0.5f)
            binding.geofenceRadiusDes.disableView(0.5f)
            binding.meterLabel.disableView(0.5f)
            binding.upArrow.disableView(0.5f)
            binding.downArrow.disableView(0.5f)
        } else {
            binding.geofenceRadiusTitle.enableView()
            binding.geofenceRadiusDes.enableView()
            binding.meterLabel.enableView()
            presenter.updateDirectionButtons()
        }
    }

    override fun setGeofenceVisible(activated: Boolean) {
        // Before onMapReady delivers the map this does nothing, so visibility set during early presenter
        // callbacks is not applied.
        if (this.googleMap == null) {
            return
        }
        // Sharing follows the map's state: an active map enables the share button, and a dimmed
        // map disables it.
        binding.mapView.alpha = if (activated) 1.0f else 0.5f
        binding.mapView.isEnabled = activated
        setShareEnabled(!activated)
    }

    /**
     * The parameter is a string resource passed straight to the snackbar.
     */
    override fun setGeofenceRadius(error: Int) {
        activity?.showShortSnackbarDefault(error, true)
    }

    override fun setGeofenceStatus(isOn: Boolean, radius: Int) {
        // For example, on with a shown radius of 30 logs "User Changed Settings - isOn: true,
        // radius: 30".
        val message = "User Changed Settings - isOn: $isOn, radius: $radius"

        firebaseAnalytics.logAnalyticsEvent(
            "GeofenceSettings", GeofenceFragment::class.java.simpleName,
            message
        )
    }

    /**
     * The result is false while the fragment has no context.
     */
    override fun isGeofenceActive(): Boolean = context?.let { isFeatureEnabled(it) } == true

    /**
     * The camera zooms without recentring. 1000 m gives a zoom of about 12.9, and the circle, if
     * there is one, is resized.
     */
    override fun setGeofenceZoom(meters: Int) {
        val radius = meters.toDouble()
        Logger.d("Setting map radius to $meters")
        circle?.radius = radius
        googleMap?.animateCamera(CameraUpdateFactory.zoomTo(radiusToZoom(radius)))
    }

    override fun showGeofenceList(errorMessage: GeofenceError) {
        // Any earlier dialog is dismissed so that only one shows at a time. Nothing is shown while
        // the fragment is detached.
        alertDialog?.dismiss()

        activity?.let { context ->
            val title: String
            val description: String

            // The when covers every GeofenceError value, so title and description are always
            // assigned before use.
            when (errorMessage) {
                GeofenceError.NO_INTERNET -> {
                    title = StringResolver.getString(context, R.string.geofence_no_internet_title)
                    description = StringResolver.getString(context, R.string.geofence_no_internet_text)
                }

                GeofenceError.GENERAL_ERROR -> {
                    title = StringResolver.getString(context, R.string.geofence_general_error_title)
                    description = StringResolver.getString(context, R.string.geofence_general_error_text)
                }

                GeofenceError.VALUE_NOT_APPROVED -> {
                    title = StringResolver.getString(context, R.string.geofence_not_approved_title)
                    description = StringResolver.getString(context, R.string.geofence_not_approved_text)
                }
            }

            alertDialog = context.showInfoDialog(DialogConfig(
                title = title,
                message = description,
                positiveButton = StringResolver.getString(context, R.string.ok)
            ), onPositiveAction = { alertDialog?.dismiss() })
        }
    }

    override fun showGeofenceError(errorMessage: GeofenceRobotState) {
        // This follows the same one-dialog pattern as showGeofenceList, with texts chosen by the
        // robot state.
        alertDialog?.dismiss()

        activity?.let { context ->
            val title: String
            val description: String

            when (errorMessage) {
                GeofenceRobotState.ROBOT_IN_OPERATION -> {
                    title = StringResolver.getString(context, R.string.geofence_operating_title)
                    description = StringResolver.getString(context, R.string.geofence_operating_text)
                }

                GeofenceRobotState.ROBOT_IN_BASE -> {
                    title = StringResolver.getString(context, R.string.geofence_in_base_title)
                    description = StringResolver.getString(context, R.string.geofence_in_base_text)
                }

                GeofenceRobotState.ROBOT_OBTAINING_LOCATION -> {
                    title = StringResolver.getString(context, R.string.geofence_locating_title)
                    description = StringResolver.getString(context, R.string.geofence_locating_text)
                }
            }

            alertDialog = context.showInfoDialog(DialogConfig(
                title = title,
                message = description,
                positiveButton = StringResolver.getString(context, R.string.ok)
            ), onPositiveAction = { alertDialog?.dismiss() })
        }
    }

    override fun showGeofenceCount(radiusMeters: Int) {
        // setRadiusLabel also stores the scaled radius used by the arrows.
        setRadiusLabel(radiusMeters)
    }

    override fun showGeofenceHint() {
        binding.geofenceHint.showHint()
    }

    /**
     * Confirming the dialog clears the back stack and opens the dashboard. The cast requires the
     * host activity to be a MainActivity and throws otherwise.
     */
    override fun clearGeofenceFences() {
        activity?.let {
            alertDialog = it.showInfoDialog(
                DialogConfig(
                    title = StringResolver.getString(it, R.string.geofence_restore_failed_title),
                    message = StringResolver.getString(it, R.string.geofence_restore_failed_text),
                    positiveButton = StringResolver.getString(it, R.string.ok)
                ), onPositiveAction = {
                    alertDialog?.dismiss()
                    (it as MainActivity).openFragment(
                        DashboardFragment::class.java,
                        clearStack = true
                    )
                })
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Nothing is drawn here. Because markerDrawn is still false, the next settings update
        // through applySettingsState draws the base on this map.
        this.googleMap = googleMap
    }

    /**
     * This public flag is set by refreshGeofence, applyGeofenceMode and the im-on-it callback.
     */
    var radiusEditing = false

    /**
     * The zoom is 16 minus log2(1.5 × radius / 500) minus 1.5. 500 m gives 16 − 0.585 − 1.5 ≈
     * 13.9, and each doubling of the radius lowers the zoom by one. A radius of zero makes the
     * logarithm infinite, and moveCameraToSettings guards against that case.
     */
    private fun radiusToZoom(radiusMeters: Double) =
        (16 - ln((radiusMeters + radiusMeters / 2) / 500) / ln(2.0) - 1.5).toFloat()

    override fun onClick(view: View?) {
        when (view?.id) {
            // Both arrows send the displayed radius, which may still be null, and leave the
            // stepping to the presenter.
            R.id.geofence_up_arrow -> {
                presenter.onRadiusSliderMoved(radius)
            }

            R.id.geofence_down_arrow -> {
                presenter.onRadiusStepSet(radius)
            }

            R.id.geofence_share -> presenter.shareLocation()
            R.id.geofence_switch -> presenter.toggleGeofence()
            R.id.geofence_close -> release()
            R.id.geofence_reset_base -> presenter.saveRobotLocation()
            R.id.geofence_base_menu -> showBasePointDialog()
        }
    }

    /**
     * Returning true consumes each long click, so Android does not also deliver an onClick for the
     * same press.
     */
    override fun onLongClick(view: View?): Boolean {
        when (view?.id) {
            R.id.geofence_up_arrow -> {
                presenter.onRadiusSliderStarted(radius)
            }
            R.id.geofence_down_arrow -> {
                presenter.onRadiusSliderReleased(radius)
            }
        }
        return true
    }

    /**
     * Deleting the base needs two confirmations. The right action here opens promptBaseReset, and
     * only its right action calls presenter.deleteBasePoint.
     */
    private fun showBasePointDialog() {
        (activity)?.let { context ->
            alertDialog = context.showOptionDialog(DialogConfig(
                title        = StringResolver.getString(context, R.string.geofence_base_menu_title),
                message  = StringResolver.getString(context, R.string.geofence_base_menu_text),
                positiveButton  = StringResolver.getString(context, R.string.geofence_yes),
                negativeButton= StringResolver.getString(context, R.string.deny)
            ), onRight = {
                alertDialog?.dismiss()
                promptBaseReset()
            }, onLeft = {
                alertDialog?.dismiss()
            })
        }
    }

    /**
     * true hides the unavailable overlay and shows the map. false shows the overlay and makes the
     * map INVISIBLE, which keeps its layout space, rather than GONE.
     */
    private fun setErrorVisible(hideError: Boolean) {
        binding.rlGeofenceMapUnavailable.visibility = if (hideError) View.GONE else View.VISIBLE
        binding.mapView.visibility = if (!hideError) View.INVISIBLE else View.VISIBLE
    }


    /**
     * The flag is inverted: true disables the share button and icon.
     */
    private fun setShareEnabled(disable: Boolean) {
        if (disable) {
            binding.btnShareLocation.disableView(0.5f)
            binding.shareicon.disableView(0.5f)
        } else {
            binding.btnShareLocation.enableView()
            binding.shareicon.enableView()
        }
    }

    private fun promptBaseReset() {
        activity?.let { context ->
            alertDialog = context.showOptionDialog(
                DialogConfig(
                    title = StringResolver.getString(context, R.string.geofence_delete_base_title),
                    message = StringResolver.getString(context, R.string.geofence_delete_base_text),
                    positiveButton = StringResolver.getString(context, R.string.geofence_yes),
                    negativeButton = StringResolver.getString(context, R.string.deny)
                ),
                onRight = {
                    alertDialog?.dismiss()
                    presenter.deleteBasePoint()
                },
                onLeft = {
                    alertDialog?.dismiss()
                }
            )
        }
    }

    private fun clearNotification() {
        // Only the notification with id 0 is cancelled.
        activity?.let {
            (it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(0)
        }
    }

    private fun prepareMap() {
        // The im-on-it bar is raised above the map, and any notification is cleared when the
        // screen opens.
        binding.imOnItBar.bringToFront()
        clearNotification()
    }

    private fun bindListeners() {
        binding.upArrow.setOnClickListener(this)
        binding.upArrow.setOnLongClickListener(this)
        binding.downArrow.setOnClickListener(this)
        binding.downArrow.setOnLongClickListener(this)
        binding.btnShareLocation.setOnClickListener(this)
        binding.geofenceSwitch.setOnClickListener(this)
        binding.closeButton.setOnClickListener(this)
        binding.resetBaseButton.setOnClickListener(this)
        // The callback runs in this order: clear the notification, tell the server, post a
        // RequestEvent, mark radiusEditing, then ask the presenter to reset the geofence.
        binding.imOnItBar.setImOnItCallBack {
            clearNotification()
            presenter.sendImOnItToServer()
            EventBus.post(
                RequestEvent()
            )
            radiusEditing = true
            presenter.resetGeofence()
        }
        binding.basePointMenu.setOnClickListener(this)
    }

    private fun initMapView(savedInstanceState: Bundle?) {
        // MapView.onCreate must receive the saved state before getMapAsync. The map then arrives
        // in onMapReady.
        binding.mapView.onCreate(savedInstanceState)
        binding.mapView.getMapAsync(this)
        showLoadingDialog(false)
    }

    /**
     * The map view is created before the presenter attaches, so presenter callbacks find it
     * already initialised. The map itself may arrive later through onMapReady.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareMap()
        bindListeners()
        showLastUpdated(-1)
        initMapView(savedInstanceState)
        presenter.onViewAttached(this)
    }

    /**
     * The overlay takes the map's place, with the error's icon and text. The timestamp is hidden,
     * and setShareEnabled(true) disables sharing.
     */
    private fun showError(error: ConnectionError) {
        setErrorVisible(false)
        binding.errorIcon.setImageResource(error.icon.iconRes)
        binding.errorText.text = activity?.let { StringResolver.getString(it, error.text) }
        showLastUpdated(-1)
        setShareEnabled(true)
    }

    private fun applySettingsState(settings: GeofenceSettings) {
        // An error returns early, so no marker or circle is drawn for these settings.
        settings.error()?.let { error ->
            showError(error)
            return
        }

        // For example, a fence that is off and not outside gives false, and the map is shown
        // dimmed.
        val shouldShowMap = settings.isOutside() || settings.isEnabled()

        if (markerDrawn) {
            setGeofenceVisible(shouldShowMap)
        } else {
            setErrorVisible(true)
            showBaseOnMap(settings)
            setGeofenceVisible(shouldShowMap)
        }
    }

    private fun updateBasePointControls(settings: GeofenceSettings) {
        // The result is a disable flag. The base-point controls are enabled only when the fence is
        // on, has no error and is not outside: on, no error and inside gives false, so they are
        // enabled.
        val shouldEnableAlarm =
            !(settings.isEnabled() && settings.error() == null && !settings.isOutside())

        setGeofenceAlarm(shouldEnableAlarm)
    }

    private fun updateRadiusControls(settings: GeofenceSettings) {
        // This is also a disable flag: the radius controls are enabled only when the fence is on,
        // the radius is editable and the fence is not outside. The label is refreshed either way.
        val shouldEnableRadius =
            !(settings.isEnabled() && settings.isRadiusEditable() && !settings.isOutside())

        setGeofenceEnabled(shouldEnableRadius)
        setRadiusLabel(settings.radius(), updateRadius = true)
    }

    private fun drawRadiusCircle(basePointLocation: LatLng, meters: Int) {
        activity?.let { context ->
            val radius = meters.toDouble()
            // A zero or negative radius leaves any existing circle in place. A positive one
            // replaces it, and if no map exists the circle ends up null.
            if (radius > 0) {
                circle?.remove()
                circle = null
                circleOptions = CircleOptions().apply {
                    center(basePointLocation)
                    this.radius(radius)
                    fillColor(ContextCompat.getColor(context, R.color.geofence_circle_fill))
                    strokeWidth(0.5f)
                }
                circle = googleMap?.addCircle(circleOptions)
            }
        }
    }

    private fun updateBaseMarker(baseLocation: Location, isInOperation: Boolean) {
        // The icon is null when the fragment is detached. Google Maps then shows its default
        // marker. Without a map there is no marker, so no icon is made.
        val baseBitmap = googleMap?.let { activity }?.let { context ->
            createMarkerIcon(
                context,
                if (isInOperation) {
                    // Callers pass isOutside as isInOperation, so the outside icon marks a robot
                    // outside the fence.
                    R.drawable.geofence_marker_outside
                } else {
                    R.drawable.geofence_marker
                }
            )
        }
        // The old marker is removed before a new one is added. Without a map, marker stays null
        // and the next updateGeofenceFence takes the full redraw path.
        marker?.remove()
        val basePointLocation = baseLocation.toLatLng()
        marker = googleMap?.addMarker(MarkerOptions().apply {
            // The anchor puts the icon's horizontal centre, 90% of the way down, on the location.
            anchor(0.5f, 0.9f)
            position(basePointLocation)
            icon(baseBitmap)
        })
    }

    private fun showBaseOnMap(settings: GeofenceSettings) {
        // A call before onMapReady leaves this false, so the base is drawn again once a map
        // exists.
        markerDrawn = googleMap != null
        moveCameraToSettings(settings)
        updateBaseMarker(settings.robotLocation(), settings.isOutside())
        settings.basePoint()?.let {
            drawRadiusCircle(it, settings.radius())
        }
    }

    private fun moveCameraToSettings(settings: GeofenceSettings) {
        // Without a base point, the camera centres on the robot.
        val base = settings.basePoint() ?: LatLng(settings.robotLocation().latitude, settings.robotLocation().longitude)
        var distanceFromBase = settings.basePoint()?.let {

            val testing = floatArrayOf(0f, 0f)
            // distanceBetween writes the distance in metres into element 0 of the array.
            Location.distanceBetween(
                it.latitude,
                it.longitude,
                settings.robotLocation().latitude,
                settings.robotLocation().longitude,
                testing
            )

            // The larger of radius and robot distance is used, so both fit in view. A radius of
            // 100 with the robot 600 m away uses 600, which gives a zoom of about 13.65.
            max(settings.radius().toFloat(), testing[0])
        } ?: settings.radius().toFloat()

        // the distance is turned into a zoom level, 12 when there is none
        if (distanceFromBase <= 0) distanceFromBase = 12f
        else distanceFromBase = radiusToZoom(distanceFromBase.toDouble())

        // The satellite type and zoom controls are set again on every camera move.
        googleMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE
        googleMap?.uiSettings?.isZoomControlsEnabled = true

        googleMap?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                base,
                distanceFromBase
            )
        )
    }

    private fun showLastUpdated(updateTime: Long) {
        // -1 hides the label: the view uses it before any location and when there is an error.
        if (updateTime == -1L) {
            binding.lastUpdated.visibility = View.GONE
            return
        } else {
            binding.lastUpdated.visibility = View.VISIBLE
        }

        val c = Calendar.getInstance()
        c.timeInMillis = updateTime

        // The pattern gives day of month and 24-hour time, such as "5, 14:07". requireContext
        // needs the fragment to be attached.
        val sdf = SimpleDateFormat("d, HH:mm", Locale.US)
        val suffix = c.formatDate(requireContext())
        val time = sdf.format(c.time)

        val str = activity?.let { StringResolver.getString(it, R.string.geofence_last_update) } + " $suffix $time"
        binding.lastUpdated.text = str
    }

    /**
     * The stored radius is the displayed value, not the raw metres, and onClick hands it to the
     * presenter. With the R.string.feet units, 10 becomes 30 in both the label and the radius field.
     * Both callers leave updateRadius true, so that scaling always applies for those units.
     */
    private fun setRadiusLabel(meters: Int, updateRadius: Boolean = true) {
        val units = presenter.getUnitSystem()
        val resource = if (units == R.string.feet) R.string.geofence_unit_ft else R.string.geofence_unit_m
        // A false updateRadius would leave feet unscaled.
        val scale = if (updateRadius && units == R.string.feet) 3 else 1
        radius = meters * scale
        val unitsStr = getString(resource)
        val spannable = SpannableString("$radius$unitsStr")
        // The whole label, number and unit joined with no space, is underlined.
        spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
        binding.meterLabel.text = spannable
    }

}
