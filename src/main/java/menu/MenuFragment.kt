/*
 * Hosts the app's side menu as a fragment. It shows a RecyclerView of menu items and a logout
 * button, and acts as the view of a MenuPresenter that is attached in onViewCreated and detached
 * in onDestroyView. Network-state callbacks rebuild the list's adapter, while connection and
 * stand-by callbacks update the adapter already in place. Item clicks move to other screens
 * through MainActivity and log analytics events. Logout asks for confirmation in a dialog, then
 * clears the session and restarts setup.
 */
package menu

import analytics.AnalyticsEventLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.MenuBinding
import app.settings.AppSettingsFragment
import notifications.NotificationsFragment
import app.ui.alert.AlertView
import app.ui.alert.MenuPresenter
import app.ui.connectionicons.DialogConfig
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.showOptionDialog
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.contactUs.ContactUsFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.features.main.profile.ProfileFragment
import menu.adapter.MenuAdapter
import menu.events.MenuEvents
import javax.inject.Inject

class MenuFragment : BaseFragment(), AlertView, View.OnClickListener {

    @Inject
    lateinit var presenter: MenuPresenter

    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger

    /**
     * Set in onCreateView; because it is lateinit, any callback that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MenuBinding

    override fun onNetworkStateChanged(
            hasNotInternetConnection: Boolean,
            connectionState: Int
    ) {
        // The popup appears only when the connection is lost, but the list below is rebuilt in
        // both cases.
        if (hasNotInternetConnection) {
            (requireActivity() as? MainActivity)?.showNoInternetPopup()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        // Each network change replaces the adapter with a new one. Its items are built with the
        // stand-by flag false; onStandByModeChanged later swaps them on this same adapter.
        binding.recyclerView.adapter = MenuAdapter(
                requireContext(),
                connectionState,
                presenter.buildMenuItems(false),
                isSyncing(),
                isBusy(),
                isConnected(),
                true,
                object : MenuAdapter.MenuItemListener {
                    // Item ids are string resource ids. Any id not listed falls to the empty else
                    // branch and is ignored.
                    override fun onItemClick(itemId: Int) = when (itemId) {
                        R.string.app_menu_profile -> {
                            (activity as MainActivity).navigateTo(ProfileFragment::class.java, false)
                            analyticsEventLogger.logEvent(MenuEvents.ProfileClick)
                        }

                        R.string.app_menu_alerts -> {
                            (activity as MainActivity).navigateTo(NotificationsFragment::class.java, false)
                            analyticsEventLogger.logEvent(MenuEvents.AlertsClick)
                        }

                        R.string.menu_item_help -> {
                            (activity as MainActivity).navigateTo(ContactUsFragment::class.java, false)
                            analyticsEventLogger.logEvent(MenuEvents.ContactClick)
                        }

                        // The country name is looked up through an extension in
                        // AppConstants.CountryNames scope. The literal "default country" is used
                        // when the presenter returns a null code. Unlike the other branches, this
                        // one logs no analytics event.
                        R.string.btn_menu_item_faqs -> {
                            // click on FAQ button
                            val countryName: String =
                                with(AppConstants.CountryNames) { requireActivity().getCountryName(presenter.getCountryCode() ?: "default country") }
                            (activity as MainActivity).showWebView(countryName, 130)
                        }

                        R.string.app_menu_settings -> {
                            (activity as MainActivity).navigateTo(AppSettingsFragment::class.java, false)
                            analyticsEventLogger.logEvent(MenuEvents.SettingsClick)
                        }

                        else -> {
                        }
                    }
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MenuBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Detaching here pairs with attachView in onViewCreated, so the presenter is released before
     * the view hierarchy is torn down.
     */
    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    /**
     * Both casts assume onNetworkStateChanged has already installed a MenuAdapter. With a null
     * adapter the unchecked cast throws.
     */
    override fun refreshMenuItems(connectionState: Int) {
        (binding.recyclerView.adapter as MenuAdapter).setConnectionState(connectionState)
        (binding.recyclerView.adapter as MenuAdapter).setConnected(isConnected())
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun dismissMenu() {
        (activity as? MainActivity)?.hideMenu()
    }

    override fun onEmptyCallback() {
    }

    /** The menu shows no alert of its own: of the alert's part only the dismissal applies. */
    override fun setLevel(alertLevel: Int) {}

    override fun showAlert(show: Boolean, alertCode: Int) {}

    override fun setCancelable(cancelable: Boolean) {}

    /**
     * Alert dismissal closes the whole menu. It does nothing when the host activity is not a
     * MainActivity.
     */
    override fun onDismiss() = dismissMenu()

    override fun showRetry() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before start(), so any callbacks the presenter fires while starting
        // reach this fragment.
        presenter.attachView(this)
        presenter.start()

        binding.logoutButton.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only the logout button is handled; clicks from any other view are ignored.
        if (v?.id == R.id.logout_button) {
            activity?.let {
                alertDialog = showOptionDialog(
                    it,
                    DialogConfig(
                        message = StringResolver.getString(
                            it,
                            R.string.dialog_logout
                        ),
                        positiveButton = StringResolver.getString(
                            it,
                            R.string.dialog_cancel
                        ),
                        negativeButton = StringResolver.getString(
                            it,
                            R.string.btn_yes
                        ),
                        title = StringResolver.getString(
                            it,
                            R.string.btn_menu_item_logout
                        )
                    ),
                    {
                        (binding.recyclerView.adapter as MenuAdapter).setBusy(
                            false
                        )
                        // In order, this callback clears the adapter's busy flag, closes the
                        // dialog, logs out and records the event. It then clears the session and
                        // reloads initial data before MainActivity resets into setup.
                        alertDialog?.dismiss()
                        presenter.logout()
                        analyticsEventLogger.logEvent(MenuEvents.LogoutClick)
                        presenter.clearSession()
                        loadInitialData()
                        (it as MainActivity).resetAndOpenSetup()
                    },
                    {
                        // The other callback only closes the dialog and changes nothing else.
                        alertDialog?.dismiss()
                    }
                )
            }
        }
    }

    /**
     * Unlike onNetworkStateChanged, this keeps the existing adapter and only replaces its items,
     * so an adapter must already be set.
     */
    override fun onStandByModeChanged(isFirstStandByMode: Boolean) {
        (binding.recyclerView.adapter as MenuAdapter).setMenuItems(
            presenter.buildMenuItems(
                isFirstStandByMode
            )
        )
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }
}
