/*
 * Shows the first setup screen, whose continue button moves SetupActivity on to LoginFragment. The
 * fragment sets itself as the button's click listener in onViewCreated and picks the action by
 * view id.
 */
package setup.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.SetupStartBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.base.BaseView
import com.selrotro.selrotro.features.setup.SetupActivity
import com.selrotro.selrotro.features.setup.login.LoginFragment
import setup.start.presenter.SetupStartPresenter
import javax.inject.Inject

/**
 * Fragment for the setup start
 */
class SetupStartFragment : BaseFragment(), BaseView, View.OnClickListener {

    @Inject
    lateinit var presenter: SetupStartPresenter

    lateinit var binding: SetupStartBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = SetupStartBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment itself is the listener, so clicks are routed through onClick below.
        binding.buttonContinue.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Only the continue button is handled; if the host is not a SetupActivity, the click does
        // nothing.
        if (v.id == R.id.buttonContinue) {
            (requireActivity() as? SetupActivity)?.showFragment(LoginFragment::class.java, true)
        }
    }
}
