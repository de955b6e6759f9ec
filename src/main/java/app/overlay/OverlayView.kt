/*
 * Lays a dark full-screen view over the activity's decor view and steps through a list of TourStep
 * items, letting each step's highlighter draw over that step's anchor view. show() attaches the
 * view and takes focus. The first time onDraw runs for a step, it opens the range dialog in dialog
 * mode, or otherwise a bare dialog whose touches advance the tour. currentPosition holds the
 * current step, and shownPosition records the last step that opened a dialog so redraws don't open
 * it again. dismiss(), the back key, or moving past the last step removes the overlay.
 */
package app.overlay

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Insets
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.RelativeLayout
import app.ui.connectionicons.DialogConfig
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.dp
import com.selrotro.selrotro.extensions.dpToPx
import com.selrotro.selrotro.extensions.showBareDialog
import com.selrotro.selrotro.extensions.showRangeDialog
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.widgets.CustomImageView

class OverlayView : RelativeLayout {

    /**
     * Painted over the whole canvas on every draw, before the highlighter clears its shapes out of
     * it.
     */
    private val overlayColor = Color.parseColor("#E6000000")

    /**
     * When set, onDraw calls it in place of opening the bare dialog.
     */
    private var onDismiss: (() -> Unit)? = null

    private var activity: Activity? = null

    private var appContext: Context? = null

    private var items: ArrayList<TourStep>? = null

    /**
     * Reset to 0 by dismiss and by the back key, but not by show.
     */
    private var currentPosition = 0

    /**
     * -1 means no step has opened its dialog yet; show() resets it so the first step opens one
     * again.
     */
    private var shownPosition = -1

    lateinit var closeBtn: CustomImageView

    /**
     * Usable screen size in pixels, read by the touch hit test in handleDecorTouch.
     */
    private var displayMetrics: DisplayMetrics = DisplayMetrics()

    private var finishListener: OverlayCallback? = null

    private var dialog: AlertDialog? = null

    private var usesDialog = false

    /**
     * The bare dialog and its config; touches on its window drive advanceStep.
     */
    private var dialogPair: Pair<AlertDialog?, DialogConfig>? = null

    private var dialogStyle = 0

    /**
     * The view is built on the application context; the activity is kept for its window, and
     * several paths cast it to MainActivity.
     */
    constructor(activity: Activity) : super(activity.applicationContext) {
        this.activity = activity
        this.appContext = activity.applicationContext
        setup()
    }

    /**
     * Dialog mode: when usesDialog is true, each step opens a range dialog styled by dialogStyle
     * instead of a bare touch dialog.
     */
    constructor(
        activity: Activity,
        dialog: AlertDialog?,
        usesDialog: Boolean,
        dialogStyle: Int
    ) : super(activity.applicationContext) {
        this.activity = activity
        this.dialog = dialog
        this.usesDialog = usesDialog
        this.dialogStyle = dialogStyle
        this.appContext = activity.applicationContext
        setup()
    }

    /**
     * Computes the usable display size:
     *  - API 30+: uses WindowMetrics to exclude navigation bars / cutouts
     *  - API <30:  uses the legacy Display.getMetrics
     */
    private fun computeDisplayMetrics(): DisplayMetrics {
        // If there is no activity, the result stays all zeros.
        val dm = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val act = activity ?: return dm
            val metrics = act.windowManager.maximumWindowMetrics
            // Takes the larger inset on each side, from the navigation bars and the cutout safe
            // area. For example, a bottom nav bar of 48 and a top cutout of 80 on a
            // 2400-pixel-tall bound give 2400 − 128 = 2272.
            val insets = metrics.windowInsets
                .getInsets(WindowInsets.Type.navigationBars())
                .let { nav ->
                    metrics.windowInsets.displayCutout?.let { cutout ->
                        Insets.max(
                            nav,
                            Insets.of(
                                cutout.safeInsetLeft, cutout.safeInsetTop,
                                cutout.safeInsetRight, cutout.safeInsetBottom
                            )
                        )
                    } ?: nav
                }
            val insetsWidth = insets.right + insets.left
            val insetsHeight = insets.top + insets.bottom
            val b = metrics.bounds
            dm.heightPixels = b.height() - insetsHeight
            dm.widthPixels = b.width() - insetsWidth
        } else {
            val act = activity ?: return dm
            val display: Display? = act.windowManager?.defaultDisplay
            display?.getMetrics(dm)
        }
        return dm
    }

    private fun setup() {
        displayMetrics = computeDisplayMetrics()

        // The back key, on release, resets and detaches the overlay but skips finishListener and
        // does not dismiss any dialog, unlike dismiss().
        setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                // Back key
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    currentPosition = 0
                    val root = activity?.window?.decorView as ViewGroup
                    root.removeView(this@OverlayView)
                    true
                } else false
            } else false
        }
        // Key events reach only a focused view; show() gives the overlay the focus.
        isFocusableInTouchMode = true

        // Starts empty until show() supplies the steps.
        items = arrayListOf()

        // With its own hardware layer, the CLEAR paint in onDraw erases only this view's dim
        // color, so the highlighted area shows the screen beneath.
        setLayerType(LAYER_TYPE_HARDWARE, null)

        // onDismiss is still null here because setup runs from the constructors, so only
        // usesDialog decides whether the close button exists.
        if (!usesDialog && onDismiss == null) {
            val ctx = appContext ?: return
            closeBtn = CustomImageView(ctx)
            closeBtn.setImageResource(R.drawable.close_green)
            closeBtn.setOnClickListener {
                this@OverlayView.dismiss()
            }
            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).also { lp ->
                lp.addRule(ALIGN_PARENT_TOP)
                val padding = 10.dp
                closeBtn.setPadding(padding, padding, padding, padding)
                lp.addRule(ALIGN_PARENT_END)
                val pad = 10.dpToPx
                // The toolbar height is read when setup runs. For example, a 10dp pad plus a 168px
                // toolbar plus 25dp at density 3 gives 30 + 168 + 75 = 273px.
                val mainAct = activity as MainActivity
                val topMargin = pad + mainAct.binding.toolbar.height + 25.dpToPx
                val rightMargin = 10.dpToPx
                lp.setMargins(0, topMargin, rightMargin, 0)
            }
            closeBtn.layoutParams = layoutParams
            closeBtn.width
            addView(closeBtn)
        }
    }

    /**
     * Steps are drawn from currentPosition, so callers rely on an earlier dismiss or back press
     * having reset it to 0.
     */
    fun show(items: ArrayList<TourStep>?) {
        this.items = items
        shownPosition = -1
        setWillNotDraw(false)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        isClickable = false
        when {
            // A view that already has a parent can't be added again, so it is detached first.
            this.parent != null -> {
                val v = this.activity!!
                val r = v.window.decorView as ViewGroup
                r.removeView(this)
            }
        }
        val window = (this.activity!!.window.decorView as ViewGroup)
        window.addView(this)
        // The back-key listener only receives events once the overlay has focus.
        requestFocus()
        if (items != null && items.size > 0) {
            this.invalidate()
        }
    }

    private fun onDialogDismissed(di: DialogInterface) {
        dismiss()
    }

    /**
     * Turns the touch y inside the dialog window into a screen y: screen height minus the distance
     * from the touch to the dialog's bottom. With height 2272, lp.y 0, a 400-pixel decor and
     * event.y 100, that gives 2272 − 300 = 1972.
     */
    private fun handleDecorTouch(dialogWindow: Window, view: View, event: MotionEvent): Boolean {
        val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        lp.copyFrom(dialogWindow.attributes)
        val bottomOfDialog = lp.y + dialogWindow.decorView.height
        val relativeYPosition = (displayMetrics.heightPixels) - (bottomOfDialog - event.y)
        val mainAct = activity as MainActivity
        if (relativeYPosition >= mainAct.binding.toolbar.height) {
            val marginParams = closeBtn.layoutParams as? MarginLayoutParams
            val topMargin = marginParams?.topMargin ?: 0
            (topMargin + 65).let {
                val closeBtnStart = it + 35.dpToPx
                val width =
                    (displayMetrics.widthPixels - dialogWindow.decorView.width) / 2 + event.x
                // Treats a touch near the right edge and above the close button's lower edge as
                // pressing close.
                if (closeBtnStart >= relativeYPosition && width >= displayMetrics.widthPixels - 120) {
                    dismiss()
                }
            }
        }
        // Dismisses the bare dialog and steps forward on every touch. If dismiss() already ran,
        // the overlay has no parent, so advanceStep does nothing.
        this.dialogPair?.run {
            this.first?.run {
                this.dismiss()
            }
        }
        advanceStep()
        return true
    }

    /**
     * In dialog mode the range dialog is not closed here; closing it comes back here through
     * onDialogDismissed.
     */
    fun dismiss() {
        if (!usesDialog && onDismiss == null) {
            this.dialogPair?.run {
                this.first?.run {
                    this.dismiss()
                }
            }
        }
        currentPosition = 0
        val root = activity?.window?.decorView as ViewGroup
        root.removeView(this)
        finishListener?.onFinished()
    }

    /**
     * Replaces any earlier dialog. Both buttons close it, and the second also refreshes the
     * dashboard, which is expected to be the first fragment.
     */
    private fun showDialog() {
        this.dialog?.run {
            this.dismiss()
        }
        var newDialog: AlertDialog? = null
        val data = DialogConfig(
            this.activity?.let { StringResolver[it, R.string.steps_stop] },
            this.activity?.let { StringResolver[it, R.string.steps_first_all_set_title] },
            this.activity?.let { StringResolver[it, R.string.steps_first_all_set_body] },
            this.activity?.let { StringResolver[it, R.string.close] }
        )
        this.activity?.let { act ->
            val rangeDialog = showRangeDialog(act, data, {
                this.dialog?.run {
                    this.dismiss()
                }
            }, {
                this.dialog?.run {
                    this.dismiss()
                }
                val mainAct = (activity as MainActivity)
                (mainAct.supportFragmentManager.fragments[0] as DashboardFragment).refreshData()
            }, dialogStyle)
            newDialog = rangeDialog
        }
        this.dialog = newDialog
        // Closing the range dialog for any reason ends the whole tour through dismiss().
        this.dialog?.setOnDismissListener { di ->
            onDialogDismissed(di)
        }
    }

    /**
     * Only moves while attached. Reaching the item count ends the tour; otherwise the redraw shows
     * the next step and opens its dialog.
     */
    private fun advanceStep() {
        this.activity?.run {
            if (this@OverlayView.parent != null) {
                currentPosition++
                if (currentPosition == items!!.size) {
                    dismiss()
                    return
                }
                if (currentPosition < items!!.size) {
                    this@OverlayView.invalidate()
                }
            }
        }
    }

    private fun attachTouchListener() {
        dialogPair = this.activity?.let { act ->
            showBareDialog(act)
        }
        val dialogWindow: Window = this.dialogPair?.first?.window!!
        dialogWindow.decorView.setOnTouchListener { view, event ->
            handleDecorTouch(dialogWindow, view, event)
        }
    }

    /**
     * Returns true so touches on the overlay never reach the views beneath it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)

        val action = event.action
        when (action) {

        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(this.overlayColor)
        if (items != null && items!!.size > 0 && currentPosition < items!!.size) {
            val item = items!![currentPosition]
            val targetView = item.anchorView()

            // Pen that makes the drawing
            val p = Paint()
            // CLEAR turns whatever the highlighter draws into transparent holes in the dim layer.
            p.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
            p.textSize = 60f
            p.textAlign = Paint.Align.LEFT
            p.typeface = Typeface.create("Arial", Typeface.NORMAL)
            val xy = IntArray(2)
            (targetView).getLocationInWindow(xy)
            (targetView).x
            (targetView).width
            (targetView).y
            (targetView).height
            // The dialog for a step opens only on that step's first draw, not on later redraws.
            if (shownPosition != currentPosition) {
                shownPosition = currentPosition
                if (usesDialog) {
                    showDialog()
                } else {
                    this.onDismiss?.let {
                        it()
                    } ?: attachTouchListener()
                }
            }
            // These are the anchor's coordinates relative to its parent, not its position in the
            // window.
            val xnew = targetView.x
            val ynew = targetView.y
            item.highlighter().draw(
                canvas, this.context,
                this.dialogPair, PointF(xnew, ynew), 0f, item, p
            )
        }
    }

    /**
     * The callback runs when dismiss() ends the tour.
     */
    fun setCallback(callback: OverlayCallback) {
        finishListener = callback
    }

    interface OverlayCallback {
        fun onFinished()
    }

}
