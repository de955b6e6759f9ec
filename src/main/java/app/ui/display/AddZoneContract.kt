/*
 * Declares what the starting-points screen asks of its presenter: attaching and releasing, loading
 * zones and saving them, per-zone changes to activation, enabled state, distance and schedule, and
 * reads of robot model, lawn area and units. The nested interface is what the presenter calls
 * back.
 */
package app.ui.display

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.selrotro.selrotro.data.constant.AppConstants.OperatingZone

/** The starting-points screen's presenter (AddZonePresenter) and view (AddZoneFragment). */
interface AddZoneContract {
    /**
     * Takes Any, so the compiler does not check what kind of view is passed.
     */
    fun attachView(view: Any)
    fun release()
    fun loadZonesAndNavigate()
    fun getLengthUnit(): Int
    fun getRobotModelId(): Int
    fun getLawnAreaId(): Int?
    fun isLawnTractor(): Boolean
    fun refreshTelemetryView()
    fun setLawnAreaId(value: Int)
    fun selectZone(operatingZone: OperatingZone)
    fun setActiveZone(operatingZone: OperatingZone)
    fun setZoneStateEnabled(enabled: Boolean, operatingZone: OperatingZone)
    fun clearZoneFromSchedule(operatingZone: OperatingZone)
    fun setDistanceFromText(distanceString: String, operatingZone: OperatingZone, unit: Int)
    fun startAnimation(animationStringByType: String, view: View)
    fun applyZoneActivation(active: Boolean, operatingZone: OperatingZone)
    fun resetZone(operatingZone: OperatingZone)
    fun markDistanceChanged()
    fun getRobotType(): Byte
    fun getLanguage(): String?
    fun onDestroyView()
    fun getUnitLabel(): String
    fun saveZones()

    /**
     * Uses its full package path because the plain name DisplayView here would mean this nested
     * interface itself, which cannot be its own supertype.
     */
    interface DisplayView : app.ui.display.DisplayView {
        fun setupViews()
        fun dismissStartingPointDialog()
        fun showAnimationDialog(animationView: LottieAnimationView, v: View)
    }
}
