/*
 * Shows a fixed notice screen with a title, a message and an image, and opens the dashboard when
 * its OK button is pressed. The screen is kept on while the view exists: the flag is added in
 * onViewCreated and cleared in onDestroyView. The same teardown also disposes the click
 * subscription and detaches the presenter. The presenter can call release to show a short
 * snackbar.
 */
package welnovan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import brickedrobot.BrickedRobotPresenter
import brickedrobot.BrickedRobotView
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.trackEvent
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.Disposable
import com.selrotro.selrotro.extensions.showShortSnackbar
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import app.databinding.NoUpdatesBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class BrickedRobotFragment : BaseFragment(), BrickedRobotView {

    @Inject
    lateinit var mPresenter: BrickedRobotPresenter

    lateinit var binding: NoUpdatesBinding

    /**
     * Holds the OK-button subscription created in onViewCreated so that onDestroyView can dispose
     * it.
     */
    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NoUpdatesBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Teardown undoes what onViewCreated set up: the presenter is detached, clicks are disposed
     * and keep-screen-on is cleared, all before the base class destroys the view.
     */
    override fun onDestroyView() {
        mPresenter.detachView()
        disposable?.dispose()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val act = requireActivity()
        binding.title.text = StringResolver.getString(act, R.string.important_notice)
        binding.message.text = StringResolver.getString(act, R.string.no_robot_err_msg)
        binding.image.setImageDrawable(ResourcesCompat.getDrawable(act.resources, R.drawable.empty_state, act.theme))
        // throttleFirst lets the first click through and drops the rest for 400 ms. Taps at 0 ms
        // and 250 ms open the dashboard once, while a tap at 450 ms passes again.
        disposable = RxView.clicks(binding.okButton)
            .throttleFirst(400, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                firebaseAnalytics.trackEvent("welnoVan_OkClicked", tag2, getString(R.string.robot_bricked_ok))
                (act as MainActivity).openFragment(DashboardFragment::class.java, true)
            }
        act.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Attached last, after the view's content and click handling are set up.
        mPresenter.attachView(this)
    }

    override fun release() {
        activity?.showShortSnackbar(R.string.view_robot)
    }
}
