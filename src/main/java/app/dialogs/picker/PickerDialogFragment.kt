/*
 * Shows a modal number picker for a Zone's distance value and reports the user's choice back
 * through a PickerListener. create() first copies the caller's state into plain fields with
 * bindArguments and then shows the fragment. Later, onCreateDialog inflates the binding, builds
 * and shows its own AlertDialog, sizes the window, fills the picker through initPicker and wires
 * the two buttons. Each button reads the picker, calls the listener and dismisses.
 * setAnimationView, setupStartingPoint and updateSystemMode all dereference the dialog or the
 * binding, so they must not run before onCreateDialog has.
 */
package app.dialogs.picker

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import app.databinding.PickerDialogBinding
import app.ui.connectionicons.Zone
import com.airbnb.lottie.LottieAnimationView
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.Product
import com.selrotro.selrotro.extensions.metersToYards
import com.selrotro.selrotro.extensions.getColorCompat
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.widgets.CustomNumberPicker
import com.selrotro.selrotro.widgets.StartingPointView
import kotlin.math.roundToInt

class PickerDialogFragment : AppCompatDialogFragment() {

    /**
     * Friendly interface to bubble up delegate methods
     * to the caller fragment.
     */
    interface PickerListener {
        /**
         * Called from the confirm button with the picker's number; it is skipped when an existing
         * point's number was left unchanged.
         */
        fun onPickerConfirmed(value: Int, position: Int?, point: Zone?)
        fun onPickerAlternate(value: Int, position: Int?, point: Zone?)
        /**
         * Reached only through notifyResult, which is called from the starting-point save action
         * with wasCanceled = false.
         */
        fun onPickerDismissed(point: Zone?, position: Int?, wasCanceled: Boolean)
    }

    /**
     * Assigned in onCreateDialog; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PickerDialogBinding

    private lateinit var fragment: BaseFragment
    /**
     * Null means a new entry: initPicker then writes a default number, and confirm always notifies
     * the listener.
     */
    private var point: Zone? = null
    private lateinit var picker: CustomNumberPicker
    private lateinit var mListener: PickerListener
    private var productType: Byte? = null
    private var position: Int? = null
    private var systemMode: Int? = null
    private var measurementUnitSetting: String? = null
    private var batteryState: Int = 0
    /**
     * The AlertDialog built in onCreateDialog; it stays null until then and is what getDialog
     * returns.
     */
    private var dialog: AlertDialog? = null
    /**
     * The number initPicker wrote for an existing point with a positive value, or null; confirm
     * compares against it.
     */
    private var shownValue: Int? = null

    companion object {
        /**
         * Static method to create and initialize the Picker Dialog Fragment
         * instance.
         */
        fun create(
            fragment: BaseFragment,
            point: Zone?,
            fragmentManager: FragmentManager,
            product: Product,
            position: Int?,
            systemMode: Int,
            measurementUnitSetting: String,
            listener: PickerListener,
            batteryState: Int
        ): PickerDialogFragment {
            val pickerDialogFragment = PickerDialogFragment()
            pickerDialogFragment.bindArguments(
                fragment,
                point,
                product,
                position,
                systemMode,
                measurementUnitSetting,
                listener,
                batteryState
            )
            // The show transaction runs after create returns, so dialog is still null at this
            // point.
            pickerDialogFragment.show(fragmentManager, PickerDialogFragment::class.java.simpleName)
            return pickerDialogFragment
        }
    }

    private fun bindArguments(
        fragment: BaseFragment,
        point: Zone?,
        product: Product,
        position: Int?,
        systemMode: Int,
        measurementUnitSetting: String,
        listener: PickerListener,
        batteryState: Int
    ) {
        this.fragment = fragment
        this.mListener = listener
        this.position = position
        this.productType = product.type
        this.systemMode = systemMode
        this.measurementUnitSetting = measurementUnitSetting
        this.batteryState = batteryState
        // When point is null the field keeps its initial null.
        point?.let { this.point = point }
    }

    /**
     * Throws if called before onCreateDialog; does nothing if the layout has no startingPointView.
     */
    fun setAnimationView(animationView: LottieAnimationView) {
        (dialog!!.findViewById<StartingPointView>(R.id.startingPointView)?.setCustomView(animationView))
    }

    fun dismissDialog() {
        if (dialog != null) {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }
    }

    override fun getDialog() = dialog

    /**
     * Returns null rather than false while no dialog exists yet.
     */
    fun isDialogShowing() = dialog?.isShowing


    fun setupStartingPoint(){
        // The save action reports a non-canceled dismissal to the listener before closing the
        // dialog.
        dialog!!.findViewById<StartingPointView>(R.id.startingPointView)?.setupSaveAction {
            notifyResult(wasCanceled = false)
            dialog?.dismiss()
        }
    }

    private fun applySystemMode(rootView: View?, systemMode: Int) {
    }

    private fun bindClickListeners() {
        binding.confirmButton.setOnClickListener {
            onConfirmClicked(it)
        }

        binding.alternateButton.setOnClickListener {
            onAltClicked(it)
        }
    }

    /**
     * With an existing point and shownValue 5, a picker number of 5 only dismisses, while 6
     * notifies with 6; with no point every press notifies.
     */
    private fun onConfirmClicked(view: View) {
        point?.let {
            val parseInt = picker.pickerNumber.toInt()
            // Value is unchanged, just dismiss the dialog.
            if (shownValue != null && parseInt == shownValue) {
                dismiss()
            } else {
                // Positive feedback was given, and the value should be updated.  Tell the listener.
                mListener.onPickerConfirmed(picker.pickerNumber.toInt(), position, point)
                dismiss()
            }
        } ?: run {
            // Positive feedback was given, and the value should be updated.  Tell the listener.
            mListener.onPickerConfirmed(picker.pickerNumber.toInt(), position, point)
            dismiss()
        }
    }

    private fun onAltClicked(view: View) {
        // Always reports the current picker number, without comparing it to shownValue.
        mListener.onPickerAlternate(picker.pickerNumber.toInt(), position, point)
        dismiss()
    }

    private fun configureDialogWindow(dialog: AlertDialog?) {
        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog?.window?.attributes)
        // Width to 80% of screen width, height as wrap content
        context?.let {
            val displayMetrics = it.resources.displayMetrics
            val width = displayMetrics.widthPixels
            // For example, 1080 px screen width gives 864 px; without a context the width copied
            // from the window attributes is kept.
            layoutParams.width = (width * 0.8).toInt()
        }
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = layoutParams
        // Back presses and outside touches do not close the picker; only the buttons or the save
        // action do.
        isCancelable = false
    }

    private fun initPicker() {
        val view = binding.root
        val systemMode = systemMode ?: -1
        val measurementUnit: String? = measurementUnitSetting
        // True whenever the unit setting differs from the YardDefault string, including when context
        // returns null and the setting is not null; it is passed to setIsUsingMeters.
        val yardDefault = measurementUnit != context
            ?.let { StringResolver.ResourceLookup.getString(it, R.string.YardDefault) }
        applySystemMode(view, systemMode)

        // The picker must be configured and refreshed before a number is written into it below.
        picker = binding.rkPicker
        picker.setIsUsingMeters(yardDefault)
        picker.refresh()

        // RK value already exist.
        point?.let {
            val stringNumber: String
            // Throws if the zone's value is null.
            val selectedValue = point?.value!!
            val measurementUnit: String? = measurementUnitSetting

            stringNumber = if (measurementUnit == context
                    ?.let { fragment -> StringResolver.ResourceLookup.getString(fragment, R.string.YardDefault) }) {
                // The stored value is divided by 100 before conversion, and the result is floored.
                // For example, 250 becomes 2.5, which is then converted to yards.
                Math.floor(metersToYards(selectedValue.toDouble() / 100)).toInt().toString()
            } else {
                (Math.floor(selectedValue.toDouble() / 100)).roundToInt()
                    .toString()
            }

            // A value of 0 or less leaves the picker at its refreshed state and shownValue null. A
            // value such as 50 still writes "0" and sets shownValue to 0.
            if (selectedValue > 0) {
                picker.setPickerNumber(stringNumber)
                shownValue = stringNumber.toInt()
            }
        } ?: run {
            // New one, set the default value
            if (yardDefault) {
                picker.setPickerNumber("1")
            } else {
                picker.setPickerNumber("3")
            }
        }
    }

    /**
     * Helper function to notify the picker dialog listener on most dismissal cases.
     */
    private fun notifyResult(wasCanceled: Boolean) {
        mListener.onPickerDismissed(point, position, wasCanceled)
    }

    /**
     * Requires binding, so it must not be called before onCreateDialog.
     */
    fun updateSystemMode(systemMode: Int) {
        val view = binding.root
        applySystemMode(view, systemMode)
    }

    /**
     * With showsDialog off, the framework does not call onCreateDialog, which would read the unset
     * lateinit fragment and listener fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A picker recreated after rotation or process restore has none of the fields create() sets, so it closes.
        if (savedInstanceState != null) { showsDialog = false; dismiss() }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Get inflated from bindings
        val inflater = LayoutInflater.from(context)
        binding = PickerDialogBinding.inflate(inflater, null, false)

        // Without a context the button keeps the layout's own color and text.
        context?.let {
            binding.confirmButton.setTextColor(getColorCompat(it, R.color.white))
            binding.confirmButton.text = StringResolver.ResourceLookup.getString(it, R.string.Okay)
        }

        // Create the dialog
        dialog = AlertDialog.Builder(context)
            .setView(binding.root)
            .show()

        // The builder's show() has already created the window whose attributes are edited here.
        configureDialogWindow(dialog)
        initPicker()

        val binding = binding
        // The announced string is resolved through the caller fragment's context; if that context
        // is null, null is announced.
        binding.root.announceForAccessibility(
            fragment.context
                ?.let { StringResolver.ResourceLookup.getString(it, R.string.SaveStartingPoint) }
        )

        // Bind buttons click listeners
        bindClickListeners()
        // The dialog is already showing, so the framework receives a dialog that is displayed.
        return dialog as AlertDialog
    }
}
