/*
 * Shows a list of past product operations and the dialogs around it, driven by an injected
 * presenter through the RoutePlannerView callbacks. onViewCreated binds the back buttons, attaches
 * the presenter and gives the list a linear layout manager; onDestroyView detaches it, so
 * presenter callbacks fall between those two. showRouteSegment builds a new HistoryAdapter on each
 * call, taking the date format and robot type from the presenter. Two callbacks replace the shared
 * alertDialog with a warning whose OK leaves the screen, and only the one opened by
 * resetRoutePlanner is tracked by dialogShowing so hideRoutePanel can dismiss it.
 */
package history

import analytics.AnalyticsEventLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.response.ProductOperation
import com.selrotro.selrotro.extensions.logAnalyticsEvent
import com.selrotro.selrotro.extensions.showChoiceDialog
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.extensions.toLocale
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import app.databinding.FragmentHistoryBinding
import app.ui.connectionicons.DialogConfig
import historyadapter.HistoryAdapter
import events.AnalyticsEvents
import history.HistoryMvpPresenter
import app.ui.routeplanner.RoutePlannerView
import javax.inject.Inject

class HistoryFragment : BaseFragment(), View.OnClickListener, RoutePlannerView {

    @Inject
    lateinit var presenter: HistoryMvpPresenter

    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger
    lateinit var binding: FragmentHistoryBinding
    /**
     * True only while the no-operations dialog from resetRoutePlanner is open; each of its actions
     * clears it, and hideRoutePanel reads it to decide whether to dismiss.
     */
    private var dialogShowing = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentHistoryBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        // Pairs with detach in onDestroyView, so the presenter is released when the view goes
        // away.
        presenter.attach(this)
        binding.historyList.layoutManager = LinearLayoutManager(activity)
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    /**
     * Does nothing when the host activity is not a MainActivity.
     */
    override fun refreshRoute() {
        (activity as? MainActivity)?.also {
            it.refreshRoute()
        }
    }

    override fun showRouteName(format: String) {
        binding.formatText.text = format
    }

    /**
     * Every call replaces the list's adapter with a fresh one, so no expanded row carries over
     * between calls.
     */
    override fun showRouteSegment(productOperations: List<ProductOperation>, timeZoneFormat: Int, usersLanguageId: String) {
        // Hides the loading dialog before the results are shown.
        expandRoutePanel()
        val adapter = HistoryAdapter(context, timeZoneFormat, presenter.getDateFormat(), presenter.getRobotType(), productOperations, usersLanguageId.toLocale(),
            object : HistoryAdapter.OperationClickListener {
                override fun scrollToPosition(position: Int) {
                    binding.historyList.scrollToPosition(position)
                }

                override fun onDetailsOpened(position: Int) {
                    analyticsEventLogger.logEvent(AnalyticsEvents.HistoryEventType.OPERATION_DETAILS)
                }
            })
        binding.historyList.adapter = adapter
    }

    override fun showRouteError(diff: String) {
        // Sends the given string as the value of a "TimeSpentInHistory" event for this screen;
        // nothing is shown to the user.
        logAnalyticsEvent(firebaseAnalytics, "TimeSpentInHistory", screenName, diff)
    }

    override fun expandRoutePanel() {
        showLoadingDialog(false)
    }

    override fun resetRoutePlanner() {
        logAnalyticsEvent(firebaseAnalytics, "NoHistoryAvailable", screenName, getString(R.string.history_no_available))
        // Any earlier dialog is dismissed before alertDialog is overwritten, so at most one dialog
        // is tracked.
        alertDialog?.dismiss()
        activity?.also {
            // OK dismisses the dialog and leaves the screen through the back dispatcher; the
            // negative action only clears the flag.
            alertDialog = it.showChoiceDialog(
                    DialogConfig(StringResolver.getString(it, R.string.map_warning), StringResolver.getString(it, R.string.history_no_operations), StringResolver.getString(it, R.string.common_ok)),
                    onPositiveAction = {
                        alertDialog?.dismiss()
                        dialogShowing = false
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    },
                    onNegativeAction = {
                        dialogShowing = false
                    })
            // Set only when an activity exists, after the dialog has been created.
            dialogShowing = true
        }
    }

    override fun hideRoutePanel() {
        // Only the dialog from resetRoutePlanner is dismissed here; the one from centerOnRoute
        // never sets the flag and is left open.
        if (dialogShowing) {
            alertDialog?.dismiss()
            dialogShowing = false
        }
    }

    override fun clearRouteOverlay() {
        // Passes true to showLoadingDialog, where expandRoutePanel passes false.
        showLoadingDialog(true)
    }

    override fun centerOnRoute() {
        alertDialog?.dismiss()
        activity?.also {
            // Same pattern as resetRoutePlanner but with a connect-robot message; its single
            // action leaves the screen, and dialogShowing is left unchanged.
            alertDialog = showOptionDialogDefault(
                    it, DialogConfig(StringResolver.getString(it, R.string.map_warning), StringResolver.getString(it, R.string.history_connect_robot), StringResolver.getString(it, R.string.common_ok)),
                    onPositiveAction = {
                        alertDialog?.dismiss()
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    })
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Both ids lead to the same back navigation through the host activity.
            R.id.historyEmptyBack -> {
                (activity as MainActivity).onBackPressedDispatcher.onBackPressed()
            }
            R.id.historyBack -> {
                (activity as MainActivity).onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    private fun bindClickListeners() {
        binding.backButton.setOnClickListener(this)
        binding.emptyStateBackButton.setOnClickListener(this)
    }
}
