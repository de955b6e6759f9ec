/*
 * Shows a screen saying that no updates are available, together with the app version, reads both
 * texts out for accessibility and keeps the display on while the view exists. The injected
 * presenter supplies the version suffix and is attached once the view is set up. It is released in
 * onDestroyView before the keep-screen-on flag is cleared.
 */
package app.noupdates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.databinding.NoUpdatesBinding
import app.noupdatescontract.NoUpdatesPresenter
import app.noupdatescontract.NoUpdatesView
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.trackEvent
import com.selrotro.selrotro.features.base.BaseFragment
import javax.inject.Inject

class NoUpdatesFragment : BaseFragment(), NoUpdatesView {

    @Inject
    lateinit var mPresenter: NoUpdatesPresenter

    lateinit var binding: NoUpdatesBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NoUpdatesBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.noUp.text = activity?.let { StringResolver.getString(it, R.string.lbl_no_Updates) }
        // The label and the presenter's version text are joined with nothing between them, so any
        // separator has to be part of the string resource.
        binding.version.text = activity?.let { StringResolver.getString(it, R.string.lbl_app_version) } + mPresenter.getVersionText()
        binding.btnOk.setOnClickListener { onOkClicked(it) }
        // The announcement reads back the texts set just above, so what is spoken matches what is
        // shown.
        val accessString = "${binding.noUp.text} ${binding.version.text}"
        view.announceForAccessibility(accessString)
        // This flag stays set until onDestroyView clears it, so the screen stays awake only while
        // this view exists.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mPresenter.attachView(this)
    }

    override fun onDestroyView() {
        mPresenter.onDestroy()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroyView()
    }

    private fun onOkClicked(view: View) {
        firebaseAnalytics.trackEvent("noUpdates_OkClicked", screenName, getString(R.string.no_updates_ok_clicked))
        // Popping the back stack closes this screen and returns to the entry below it.
        parentFragmentManager.popBackStack()
    }

}
