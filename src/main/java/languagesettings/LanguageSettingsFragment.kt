/*
 * Shows a list of languages that the presenter loads, and lets the user switch language after a
 * yes/no confirmation. Once the view exists, the fragment attaches itself to the presenter and
 * asks for the list. The presenter answers through showAlertList, showAlertEmpty or clearAlerts. A
 * confirmed choice is logged, then passed to the presenter with the language id, the company name
 * string and the activity's density bucket. Whether the items are enabled follows the value of
 * ConnectionLiveData.
 */
package languagesettings

import app.language.LanguageAdapter as LanguagesAdapter
import app.ui.alertlist.AlertListView
import alertlist.AlertListPresenter
import analytics.AnalyticsEventLogger
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.Languages
import com.selrotro.selrotro.extensions.getDensityBucket
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.extensions.showShortSnackbarDefault
import com.selrotro.selrotro.extensions.showChoiceDialog
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import app.ui.connectionicons.DialogConfig
import app.databinding.LanguagesBinding
import events.AnalyticsEvents
import javax.inject.Inject
import app.ui.theme.ConnectionLiveData

class LanguageSettingsFragment : BaseFragment(), AlertListView {

    /**
     * Set in onCreateView; every later method reads views through it, so none of them may run
     * before inflation.
     */
    lateinit var binding: LanguagesBinding

    @Inject
    lateinit var presenter: AlertListPresenter

    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LanguagesBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before loadLanguages so that the presenter's callbacks to this view have a
        // target.
        presenter.attachView(this)
        presenter.loadLanguages()
        observeAdapterToggle()
    }

    // Enables or disables the language items whenever the observed state changes
    private fun observeAdapterToggle() {
        // Without an attached activity, no observer is registered.
        val activity = activity ?: return

        val connectionLiveData = ConnectionLiveData(activity)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so binding
        // is not touched after that.
        connectionLiveData.observe(viewLifecycleOwner) { isConnected ->
            val isOnline = isConnected
            val adapter = binding.recyclerView.adapter as LanguagesAdapter
            adapter.setAllEnabled(isOnline)
        }
    }

    /**
     * Each call rebuilds the layout manager, the animator and the adapter, replacing any earlier
     * list; the adapter also receives the presenter's current language.
     */
    override fun showAlertList(list: ArrayList<Languages>) {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            adapter = LanguagesAdapter(context, list, presenter.getCurrentLanguage(), object : LanguagesAdapter.LanguageSelectListener {
                override fun onLanguageSelected(language: Languages) {
                    val activity = activity ?: return
                    // Declared before the call so that the button lambdas, which run later, can
                    // dismiss the dialog that showChoiceDialog returns.
                    var dialog: AlertDialog? = null
                    // The body joins the option text and the language name with one space. On yes,
                    // the selection is logged first and then sent to the presenter, and the !!
                    // operator requires the language id to be non-null.
                    dialog = activity.showChoiceDialog(
                        DialogConfig(
                            StringResolver.getString(activity, R.string.language_confirm_hdr),
                            StringResolver.getString(activity, R.string.settings_language_option) + " " + (language.name),
                            StringResolver.getString(activity, R.string.yes_2),
                            StringResolver.getString(activity, R.string.no_2)
                        ),
                        onPositiveAction = {
                            dialog?.dismiss()
                            analyticsEventLogger.logEvent(AnalyticsEvents.LanguageSelected(language.name ?: ""))
                            presenter.selectLanguage(
                                language.id!!,
                                getString(R.string.company_name), (activity as MainActivity).getDensityBucket()
                            )
                        },
                        onNegativeAction = { dialog?.dismiss() }
                    )
                }

            })
        }
    }

    /**
     * Called when the presenter has no list to show: a short snackbar appears, and the screen is
     * left through the activity's back handling.
     */
    override fun showAlertEmpty() {
        activity?.showShortSnackbarDefault(R.string.error_correctly_retry, false)
        (activity as MainActivity).onBackPressed()
    }

    /**
     * Shows a single-button notice. Acknowledging it dismisses the dialog, asks the presenter to
     * disable internet and then navigates back, in that order.
     */
    override fun clearAlerts() {
        val activity = activity ?: return
        var dialog: AlertDialog? = null
        dialog = activity.showOptionDialogDefault(
            DialogConfig(
                StringResolver.getString(activity, R.string.important_notice),
                StringResolver.getString(activity, R.string.language_success_hdr),
                StringResolver.getString(activity, R.string.yes_2)
            ),
            onPositiveAction = {
                dialog?.dismiss()
                presenter.disableInternet()
                (activity as MainActivity).onBackPressed()
            }
        )
    }
}
