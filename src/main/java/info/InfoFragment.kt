/*
 * Renders a robot status screen made of a details list, a map with a home marker, message and
 * error banners, and share and edit controls. The injected presenter is attached in onViewCreated
 * and drives the screen through the RobotStatusView callbacks. showRobotSignal builds the
 * `details` rows and the adapter. The other callbacks then find rows by their InfoType string,
 * mutate them in place and notify the adapter by index, so showRobotSignal has to run before any
 * of them touch `details`. MapView lifecycle calls are forwarded from the fragment, and the map is
 * created in onViewCreated.
 */
package info

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import events.AnalyticsEvents
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.DailyProgram
import com.selrotro.selrotro.extensions.dim
import com.selrotro.selrotro.extensions.formatDate
import com.selrotro.selrotro.extensions.formatDateTime
import com.selrotro.selrotro.extensions.isLocationValid
import com.selrotro.selrotro.extensions.show
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.extensions.toLatLng
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.info.mowerName.MowerNameFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import connectionicons.ConnectionError
import app.ui.connectionicons.ConnectionIcon
import app.ui.connectionicons.DialogConfig
import app.databinding.FragmentInfoBinding
import app.ui.details.DetailsAdapter
import events.ActivationEvent
import events.AppSettingsEvent
import events.ConnectionEvent
import events.DeviceEvent
import events.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.theme.Logger
import app.ui.robotstatus.InfoContract
import app.ui.robotstatus.RobotStatusView
import analytics.AnalyticsEventLogger
import versioninfo.VersionInfoFragment
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * The Disposable returned by subscribe in subscribeToRobotEvents is not kept, and this suppression
 * silences the lint check for that.
 */
@SuppressLint("CheckResult")
class InfoFragment : BaseFragment(), RobotStatusView, View.OnClickListener, OnMapReadyCallback {
    companion object {
        fun newInstance(): InfoFragment = InfoFragment()
    }

    /**
     * Filled by injectDependencies in onCreate, so it is usable from onCreateView onward.
     */
    @Inject
    lateinit var presenter: InfoContract

    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger
    /**
     * Assigned in onCreateView. Reading it earlier throws, as with any lateinit.
     */
    lateinit var binding: FragmentInfoBinding

    /**
     * The single home marker. updateMarker removes the previous marker before adding a new one, so
     * this field never holds more than the latest marker.
     */
    private var mapMarker: Marker? = null
    /**
     * Rows backing the details list. Their list indices are the adapter positions passed to
     * notifyItemChanged, so a row's position is fixed once showRobotSignal builds the list.
     */
    private lateinit var details: MutableList<InfoItem>

    /**
     * Null until onMapReady. Camera and marker calls go through ?. and do nothing before then, and
     * onActivationChanged returns early.
     */
    private var googleMap: GoogleMap? = null
    /**
     * When true, showRobotLocation only forwards the activation state instead of redrawing the
     * map, camera and marker.
     */
    private var mapActivated = false

    /**
     * Rows are located by comparing InfoItem.type with these strings, never by position, because
     * which rows exist depends on presenter flags.
     */
    enum class InfoType(val type: String) {
        CONNECTIVITY("Connectivity"),
        BATTERY("Battery"),
        MOWED_AREA("MowedArea"),
        MOWING_REMAINING_TIME("MowingRemainingTime"),
        NEXT_DEPART("NextDepart"),
        NEXT_ZONE_POINT("NextZonePoint"),
        MOWER_HEIGHT("MowerHeight")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view is created, so presenter and analyticsEventLogger are ready for
        // onViewCreated and the click handlers.
        injectDependencies()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without the container, so the layout is not attached to a parent here.
        binding = FragmentInfoBinding.inflate(inflater)
        return binding.root
    }

    override fun onResume() {
        // The presenter is resumed and the bus listeners are registered on every resume, before
        // the MapView resumes.
        presenter.onResume()
        registerEventListeners()
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onPause() {
        // The MapView pauses before super.onPause, mirroring onResume.
        binding.mapView.onPause()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cleared by the first presenter callback that calls showLoadingDialog(false), such as
        // showRobotMowing, showRobotBattery, showRobotDisconnected or clearRobotAlerts.
        showLoadingDialog(true)

        // The title and data are set before the presenter is attached, so the first presenter
        // callbacks arrive with the title already in place.
        updateTitle()
        refreshData()

        presenter.attachView(this)

        // MapView.onCreate must receive the saved state before getMapAsync. The map then arrives
        // later in onMapReady.
        binding.mapView.onCreate(savedInstanceState)
        binding.mapView.getMapAsync(this)
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }

    /**
     * With batteryLevel 80 this gives "80% " followed by the charging text when charging, and
     * "80%" otherwise.
     */
    private fun getBatteryText(): String {
        return if (presenter.isBatteryCharging()) {
            "${presenter.batteryLevel}% ${StringResolver.resolve(requireActivity(), R.string.text_charging)}"
        } else {
            "${presenter.batteryLevel}%"
        }
    }

    /**
     * The presenter returns a triple. When its second part, a Calendar, is null, the first part is
     * a string resource shown as is. Otherwise the text is the formatted date, a space, and the
     * time formatted with the pattern from the third part's resource.
     */
    private fun getNextDepartText(): String {
        val partTime = presenter.getNextDepartInfo()
        return if (partTime.second != null) {
            val date = (partTime.second as Calendar).formatDate(requireContext())
            // The pattern is applied in the default locale.
            val sdf = SimpleDateFormat(getString(partTime.third))
            "$date ${sdf.format((partTime.second as Calendar).timeInMillis)}"
        } else {
            getString(partTime.first)
        }
    }

    /**
     * A result of -1 or below means there is no duration. Otherwise 1530 minutes gives hours 25,
     * days 1, hours 1 after the modulo and min 30, producing "1 day, 1 hour, 30 minutes". Zero
     * days and zero hours are omitted, but minutes are always printed, so 60 gives "1 hour, 0
     * minutes".
     */
    private fun getMowingRemainingText(): String {
        val minutesRemaining = presenter.getMowingRemainingMinutes()
        return if (minutesRemaining > -1) {
            val sr = StringResolver
            var hours = minutesRemaining / 60
            val days = hours / 24
            hours %= 24
            val min = minutesRemaining % 60
            StringBuilder().apply {
                append(if (days == 0) "" else if (days == 1) "$days ${sr.resolve(requireActivity(), R.string.text_duration_day)}, " else "$days ${sr.resolve(requireActivity(), R.string.text_duration_days)}, ")
                append(if (hours == 0) "" else if (hours == 1) "$hours ${sr.resolve(requireActivity(), R.string.text_duration_hour)}, " else "$hours ${sr.resolve(requireActivity(), R.string.text_duration_hours)}, ")
                append(if (min == 1) "$min ${sr.resolve(requireActivity(), R.string.text_duration_minute)}" else "$min ${sr.resolve(requireActivity(), R.string.text_duration_minutes)}")
            }.toString()
        } else {
            // -2 means the mowing scheduler is off
            if (minutesRemaining == -2) {
                getString(R.string.info_remaining_mowing_scheduler_off)
            } else {
                // Any negative value other than -2 falls back to the generic not-available text.
                getString(R.string.info_not_available_time)
            }
        }
    }

    /**
     * Shows the map-unavailable panel with the error's icon and text, resets the last-update line
     * to the label alone, and dims the share controls.
     */
    private fun showError(error: ConnectionError) {
        setMapUnavailableHidden(false)
        binding.errorIcon.setImageResource(error.icon.iconRes)
        binding.errorText.setText(error.text)
        setLastUpdateTime(-1)
        setShareButtonsDisabled(true)
    }

    /**
     * "Disabled" here means dimmed to half with dim(0.5f). show() restores the views.
     */
    private fun setShareButtonsDisabled(disabled: Boolean) {
        if (disabled) {
            binding.sharebtninfo.dim(0.5f)
            binding.shareiconinfo.dim(0.5f)
        } else {
            binding.sharebtninfo.show()
            binding.shareiconinfo.show()
        }
    }

    /**
     * hidden=true removes the panel and shows the map. hidden=false shows the panel and makes the
     * map INVISIBLE, which keeps the MapView laid out instead of removing it.
     */
    private fun setMapUnavailableHidden(hidden: Boolean) {
        binding.rlInfoMapUnavailable.visibility = if (hidden) View.GONE else View.VISIBLE
        binding.mapView.visibility = if (hidden) View.VISIBLE else View.INVISIBLE
    }

    private fun setupDetailsList() {
        binding.detailsList.layoutManager = LinearLayoutManager(context)
        (binding.detailsList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.detailsList.adapter = DetailsAdapter(requireContext(), details)
    }

    /**
     * Called only when the presenter reports the info as not editable. Each AppSettingsEvent,
     * delivered on the main thread, shows the edit icon once the presenter reports it editable
     * again.
     */
    private fun subscribeToRobotEvents() {
        EventBus
            .observe(this, AppSettingsEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (presenter.isEditable()) {
                    binding.ivEditInfo.show()
                }
            }
        (activity as MainActivity).refreshNavigation()
    }

    override fun onStop() {
        super.onStop()
        binding.mapView.onStop()
    }

    /** The presenter's bus subscription, connection listener and timers end with the screen. */
    override fun onDestroyView() {
        presenter.onDestroy()
        // The MapView is destroyed while the view still exists, before super.onDestroyView.
        binding.mapView.onDestroy()
        super.onDestroyView()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // presenter.onMapReady is only invoked once googleMap is set, so presenter work that needs
        // the map can start from here.
        presenter.onMapReady()
    }

    /**
     * Switches to satellite imagery, enables the my-location button and jumps without animation to
     * zoom 12 centered on the location.
     */
    private fun updateCameraPosition(location: Location) {
        val latLng: LatLng = location.toLatLng()
        googleMap?.let { mMap ->
            mMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
            mMap.uiSettings.isMyLocationButtonEnabled = true
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f))
        }
    }

    /**
     * The icon is rebuilt from ic_home on every call. The anchor (0.5, 0.9) puts the geographic
     * point near the bottom center of the icon. If the map is not ready, mapMarker becomes null.
     */
    private fun updateMarker(markerLocation: Location) {
        val bmpDescriptor: BitmapDescriptor? = activity?.let {
            createMarkerIcon(it, R.drawable.ic_home)
        }
        mapMarker?.remove()
        mapMarker = googleMap?.addMarker(
            MarkerOptions()
                .anchor(0.5f, 0.9f)
                .position(markerLocation.toLatLng())
                .icon(bmpDescriptor)
        )
    }

    /**
     * Rasterizes a vector drawable at its intrinsic size into an ARGB_8888 bitmap. The !! throws
     * if the resource cannot be loaded, and Bitmap.createBitmap throws if either intrinsic
     * dimension is zero or negative.
     */
    private fun createMarkerIcon(context: Context, vectorResId: Int): BitmapDescriptor {
        val vectorDrawable = ContextCompat.getDrawable(context, vectorResId)
        vectorDrawable!!.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)
        val bitmap = Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        vectorDrawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Runs on every onResume for the connection, device and settings event types.
     */
    private fun registerEventListeners() {
        EventBus.register(this, ConnectionEvent::class.java)
        EventBus.register(this, DeviceEvent::class.java)
        EventBus.register(this, AppSettingsEvent::class.java)
    }

    /**
     * A timestamp of -1 is the sentinel for "no time" and shows only the last-update label.
     * Otherwise the text is the label, the formatDateTime output, and a "d, HH:mm" US-locale
     * suffix. A time on the 5th at 14:07 ends in "5, 14:07".
     */
    private fun setLastUpdateTime(timestamp: Long) {
        if (timestamp == -1L) {
            binding.updatedText.text = activity?.let { StringResolver.resolve(it, R.string.text_last_update) }
        } else {
            val cal: Calendar = Calendar.getInstance()
            cal.timeInMillis = timestamp
            val sdf: DateFormat = SimpleDateFormat("d, HH:mm", Locale.US)
            val time: String = cal.formatDateTime(requireContext())
            val strDate: String = sdf.format(cal.time)
            binding.updatedText.text = activity?.let {
                StringResolver.resolve(
                    it,
                    R.string.text_last_updated
                )
            } + " " + time + " " + strDate
        }
    }

    private fun updateTitle() {
        binding.titleText.text = getRobotName()
    }

    /**
     * The safe cast means nothing happens when the host activity is not a MainActivity.
     */
    override fun refreshRobotStatus() {
        (activity as? MainActivity)?.returnToHome()
    }

    /**
     * Only overwrites the next-zone-point row when the schedule is disabled, using the presenter's
     * resource for that case.
     */
    private fun refreshNextZonePoint() {
        for (i in details.indices) {
            val item = details[i]
            if (item.type == InfoType.NEXT_ZONE_POINT.type) {
                if (!presenter.isScheduleEnabled()) {
                    item.value = StringResolver.resolve(requireActivity(), presenter.getNextZonePointRes())
                    binding.detailsList.adapter?.notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * showMessage runs first and shows the banners for a non-empty message. When syncing and busy,
     * the banner and icon are forced visible and the action click goes to onClick. The icon is
     * hidden only when there is no message and that syncing-and-busy condition does not hold.
     */
    private fun refreshInfoMessage() {
        val message = presenter.getInfoMessage()
        showMessage(message)
        if (isSyncing() && isBusy()) {
            binding.messageBanner.visibility = View.VISIBLE
            binding.messageIcon.visibility = View.VISIBLE
            binding.messageAction.setOnClickListener(this@InfoFragment)
        }
        if (message.isNullOrEmpty() && (!isSyncing() || !isBusy())) {
            binding.messageIcon.visibility = View.GONE
        }
    }

    /**
     * Does nothing until the map exists. Otherwise it broadcasts the state on the EventBus and
     * dims the share controls when inactive.
     */
    private fun onActivationChanged(active: Boolean) {
        if (googleMap == null) return
        EventBus.post(ActivationEvent(active))
        setShareButtonsDisabled(!active)
    }

    override fun handleRobotIntent(sharingIntent: Intent) {
        // The chooser title is a fixed, non-localized string.
        startActivity(Intent.createChooser(sharingIntent, "Share with:"))
    }

    override fun currentRobotModel(): DailyProgram {
        return getRobotModel()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.nav_item2 -> {
                // The analytics event is logged before MowerNameFragment is opened, and false is
                // passed as the openFragment flag for that screen only.
                analyticsEventLogger.logEvent(AnalyticsEvents.Type.EDIT_MOWER_NAME)
                (activity as MainActivity).openFragment(MowerNameFragment::class.java, false)
            }

            R.id.iv_back -> {
                (activity as MainActivity).onBackPressed()
            }

            R.id.nav_item5 -> {
                (activity as MainActivity).openFragment(VersionInfoFragment::class.java)
            }

            R.id.iv_edit_info -> presenter.openLocationSettings(true)

            R.id.action_edit_btn, R.id.action_edit_btn_icon -> {
                presenter.onEditClicked()
            }
        }
    }

    /**
     * Clears the loading dialog. When scheduling is enabled, it blanks the remaining-time and
     * next-zone-point rows to not available. It then replaces any open dialog with an undock
     * prompt, dismissing the previous one first so only one is shown.
     */
    override fun showRobotBattery() {
        showLoadingDialog(false)
        if (presenter.isScheduleEnabled()) {
            val changedItems = details.withIndex().filter { it.value.type == InfoType.MOWING_REMAINING_TIME.type || it.value.type == InfoType.NEXT_ZONE_POINT.type }
            changedItems.forEach { (index, item) ->
                item.value = getString(R.string.info_not_available)
                binding.detailsList.adapter?.notifyItemChanged(index)
            }
        }

        alertDialog?.dismiss()
        activity?.let { ctx ->
            alertDialog = ctx.showOptionDialogDefault(
                DialogConfig(
                    title = StringResolver.resolve(ctx, R.string.title_docks),
                    message = StringResolver.resolve(ctx, R.string.text_please_undock_mower),
                    positiveButton = StringResolver.resolve(ctx, R.string.dialog_ok)
                ),
                onPositiveAction = { alertDialog?.dismiss() }
            )
        }
    }

    override fun showRobotError() {
        binding.errorBanner.visibility = View.GONE
    }

    /**
     * An invalid location shows the no-GPS error and stops. Past that check the location is valid,
     * so onActivationChanged receives true on the mapActivated path.
     */
    override fun showRobotLocation(marker: Location) {
        val error: ConnectionError? = if (!marker.isLocationValid()) {
            ConnectionError(R.string.no_gps_connection, ConnectionIcon.staellite)
        } else {
            null
        }

        if (error != null) {
            showError(error)
            return
        }

        val bActive = marker.isLocationValid()
        if (mapActivated) {
            onActivationChanged(bActive)
            return
        }

        // First display: the map replaces the panel, the camera is centered, the marker is placed
        // and the timestamp is shown.
        setMapUnavailableHidden(true)
        updateCameraPosition(marker)
        updateMarker(marker)
        setLastUpdateTime(marker.time)
    }

    /**
     * Share controls follow location validity. A valid fix while the unavailable panel is showing
     * restores the map through showRobotLocation. Afterwards the existing marker is moved in
     * place, or one is created, and the time is updated even for an invalid location.
     */
    override fun updateRobotLocation(marker: Location) {
        Logger.d("InfoFragment updating robot location")

        val locationValid: Boolean = marker.isLocationValid()

        setShareButtonsDisabled(!locationValid)

        if (locationValid && binding.rlInfoMapUnavailable.visibility == View.VISIBLE) {
            setMapUnavailableHidden(true)
            showRobotLocation(marker)
            setShareButtonsDisabled(false)
        }

        if (mapMarker == null) {
            updateMarker(marker)
        } else {
            mapMarker?.position = marker.toLatLng()
        }

        setLastUpdateTime(marker.time)
    }

    override fun showRobotHome() {
        binding.homeView.visibility = View.VISIBLE
    }

    /**
     * Wires the click listeners and content descriptions, then rebuilds `details` in a fixed
     * order. That order is connectivity, battery if present, mowed area and remaining time when
     * scheduling is enabled, next depart, next zone point if present, and mower height if present.
     * Each call creates a new list and adapter.
     */
    override fun showRobotSignal() {
        binding.ivEditInfo.setOnClickListener(this)
        binding.ivEditInfo.contentDescription = activity?.let {
            StringResolver.resolve(it, R.string.iv_edit_info)
        }
        binding.ivBack.setOnClickListener(this)
        binding.ivBack.contentDescription = activity?.let {
            StringResolver.resolve(it, R.string.back_arrow_icon)
        }
        binding.sharebtninfo.setOnClickListener(this)
        binding.shareiconinfo.setOnClickListener(this)
        binding.navItem2.setOnClickListener(this)
        binding.navItem5.setOnClickListener(this)
        if (!presenter.isEditable()) {
            binding.ivEditInfo.dim(0.5f)
            subscribeToRobotEvents()
        }

        // Holds the label resource for the next-zone-point row. Both schedule branches overwrite
        // the initial 0.
        var i = 0
        val requireActivityResolve = requireActivity()
        details =
            mutableListOf(
                InfoItem(
                    InfoType.CONNECTIVITY.type,
                    0,
                    StringResolver.resolve(requireActivityResolve, R.string.text_connectivity),
                    "",
                    R.drawable.ic_satellite
                )
            )
        if (presenter.hasBatteryInfo()) {
            details.add(
                InfoItem(
                    InfoType.BATTERY.type,
                    0,
                    StringResolver.resolve(requireActivityResolve, R.string.text_battery),
                    "",
                    R.drawable.ic_battery
                )
            )
        }
        if (presenter.isScheduleEnabled()) {
            details.add(
                InfoItem(
                    InfoType.MOWED_AREA.type,
                    1,
                    StringResolver.resolve(requireActivityResolve, R.string.text_mowed_area),
                    "0",
                    R.drawable.ic_garden
                )
            )
            details.add(
                InfoItem(
                    InfoType.MOWING_REMAINING_TIME.type,
                    0,
                    StringResolver.resolve(requireActivityResolve, R.string.text_mowing_remaining_time),
                    "",
                    R.drawable.ic_timer
                )
            )
            i = R.string.text_next_zone_point
        } else {
            i = R.string.text_no_next_zone_point
        }
        details.add(
            InfoItem(
                InfoType.NEXT_DEPART.type,
                0,
                StringResolver.resolve(requireActivityResolve, R.string.text_next_depart),
                "",
                R.drawable.ic_clock
            )
        )
        if (presenter.hasNextZonePoint()) {
            details.add(
                InfoItem(
                    InfoType.NEXT_ZONE_POINT.type,
                    0,
                    StringResolver.resolve(requireActivityResolve, i),
                    "",
                    R.drawable.ic_mark
                )
            )
        }
        if (presenter.hasMowerHeight()) {
            details.add(
                InfoItem(
                    InfoType.MOWER_HEIGHT.type,
                    0,
                    StringResolver.resolve(requireActivityResolve, R.string.text_mower_height),
                    "",
                    R.drawable.ic_mower_height
                )
            )
        }

        setupDetailsList()
    }

    /**
     * showRobotOffline runs first and notifies rows individually. The loop then overwrites
     * connectivity with the USB label and also sets battery, mowed area, depart and zone rows,
     * leaving remaining time and mower height unchanged. The adapter is then disabled, fully
     * refreshed, and the loading dialog is cleared. The cast throws if showRobotSignal has not
     * created the adapter.
     */
    override fun clearRobotAlerts() {
        showRobotOffline()
        details.forEachIndexed { index, item ->
            when (item.type) {
                InfoType.CONNECTIVITY.type -> {
                    item.value = StringResolver.resolve(requireActivity(), R.string.text_usb)
                }

                InfoType.BATTERY.type -> {
                    item.value = getBatteryText()
                }

                InfoType.MOWED_AREA.type -> {
                    item.value = "0"
                }

                InfoType.NEXT_DEPART.type -> {
                    item.value = getNextDepartText()
                }

                InfoType.NEXT_ZONE_POINT.type -> {
                    if (!presenter.isScheduleEnabled()) {
                        item.value =
                            StringResolver.resolve(requireActivity(), presenter.getNextZonePointRes())
                        binding.detailsList.adapter?.notifyItemChanged(index)
                    }
                }
            }
        }
        (binding.detailsList.adapter as DetailsAdapter).disable()
        binding.detailsList.adapter?.apply {
            notifyDataSetChanged()
        }

        showLoadingDialog(false)
    }

    override fun isRobotCharging(): Boolean {
        return presenter.isCharging
    }

    /**
     * Refreshes battery, depart time, next zone point and the info message in that order, each
     * notifying only its own rows.
     */
    override fun showRobotOffline() {
        refreshBatteryItems()
        refreshDepartTime()
        refreshNextZonePoint()
        refreshInfoMessage()
    }

    /**
     * A null or empty message leaves the banner visibility unchanged. A non-empty one shows both
     * the message and error banners.
     */
    fun showMessage(message: String?) {
        if (!message.isNullOrEmpty()) {
            binding.messageBanner.visibility = View.VISIBLE
            binding.errorBanner.visibility = View.VISIBLE
            binding.messageText.text = message
        }
    }

    /**
     * Updates only the mowed area, remaining time, mower height and, when scheduling is disabled,
     * next zone point. Height is truncated by toInt, so 4.7 becomes "4" followed by the unit.
     */
    override fun showRobotMowing() {
        showLoadingDialog(false)
        details.forEachIndexed { index, item ->
            when (item.type) {
                InfoType.MOWED_AREA.type -> {
                    item.value = presenter.getMowedArea().toString()
                    binding.detailsList.adapter?.notifyItemChanged(index)
                }
                InfoType.MOWING_REMAINING_TIME.type -> {
                    item.value = getMowingRemainingText()
                    binding.detailsList.adapter?.notifyItemChanged(index)
                }
                InfoType.NEXT_ZONE_POINT.type -> {
                    if (!presenter.isScheduleEnabled()) {
                        item.value = StringResolver.resolve(requireActivity(), presenter.getNextZonePointRes())
                        binding.detailsList.adapter?.notifyItemChanged(index)
                    }
                }
                InfoType.MOWER_HEIGHT.type -> {
                    val unit = getString(presenter.getUnitString())
                    item.value = "${presenter.getMowerHeight().toInt()} $unit"
                    binding.detailsList.adapter?.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Hides the message banner and marks connectivity as disconnected. Battery, mowed area and
     * zone rows become not available, remaining time and depart get the time variant, and mower
     * height keeps its value. The adapter is then switched to its unavailable state and fully
     * redrawn.
     */
    override fun showRobotDisconnected() {
        showLoadingDialog(false)
        binding.messageBanner.visibility = View.GONE
        for (item in details) {
            when (item.type) {
                InfoType.CONNECTIVITY.type -> {
                    item.value = StringResolver.resolve(requireActivity(), R.string.text_disconnected)
                }

                InfoType.BATTERY.type, InfoType.MOWED_AREA.type, InfoType.NEXT_ZONE_POINT.type -> {
                    item.value = getString(R.string.info_not_available)
                }

                InfoType.MOWING_REMAINING_TIME.type, InfoType.NEXT_DEPART.type -> {
                    item.value = StringResolver.resolve(requireActivity(), R.string.info_not_available_time)
                }
            }
        }
        val adapter = binding.detailsList.adapter as DetailsAdapter
        adapter.showUnavailable()
        adapter.notifyDataSetChanged()
    }

    /**
     * Rewrites every battery row with the current battery text and notifies its position.
     */
    fun refreshBatteryItems() {
        val changedItems = details.withIndex().filter { it.value.type == InfoType.BATTERY.type }
        changedItems.forEach { (index, item) ->
            item.value = getBatteryText()
            binding.detailsList.adapter?.notifyItemChanged(index)
        }
    }

    /**
     * Rewrites every next-depart row through getNextDepartText and notifies its position.
     */
    fun refreshDepartTime() {
        val changedItems = details.withIndex().filter { it.value.type == InfoType.NEXT_DEPART.type }
        changedItems.forEach { (index, item) ->
            item.value = getNextDepartText()
            binding.detailsList.adapter?.notifyItemChanged(index)
        }
    }
}
