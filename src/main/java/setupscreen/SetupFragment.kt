/*
 * Collects a user name in an Android fragment, passes it to an injected presenter, and shows the
 * presenter's results as error dialogs, a new-user prompt or a move to the next screen. The
 * presenter is attached once the view exists and detached when the view is destroyed.
 */
package setupscreen

import setupcontract.SetupPresenter
import setupcontract.SetupView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.SetupBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.extensions.hideKeyboardForActivity
import com.selrotro.selrotro.extensions.showOptionDialog
import com.selrotro.selrotro.extensions.showResourceDialog
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.setup.SetupActivity
import com.selrotro.selrotro.data.local.StringResolver
import app.ui.connectionicons.DialogConfig
import javax.inject.Inject

class SetupFragment : BaseFragment(), SetupView, View.OnClickListener {

    @Inject
    lateinit var presenter: SetupPresenter
    /**
     * Assigned in onCreateView, so it must not be read before the view is inflated.
     */
    lateinit var binding: SetupBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SetupBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached after inflation, so presenter calls to this view can reach the binding.
        presenter.attachView(this)
        binding.submitButton.setOnClickListener(this)
        binding.newUserButton.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun showSetupError() {
        activity?.let { activity -> showResourceDialog(activity, R.string.Error_Connecting_To_Server) }
    }

    override fun showLoadError() {
        activity?.let { activity -> showResourceDialog(activity, R.string.Error_Logging_In) }
    }

    override fun showNewUserDialog() {
        // Closes any dialog already held in alertDialog, so repeated calls do not stack prompts.
        alertDialog?.dismiss()
        activity?.let {
            // The left button only closes the prompt. The right button selects "New User" and then
            // finishes setup here, without waiting for any further presenter call.
            alertDialog = it.showOptionDialog(DialogConfig(
                title = StringResolver.getString(it, R.string.Welcome_To_Selrotro),
                message = StringResolver.getString(it, R.string.New_User),
                positiveButton = StringResolver.getString(it, R.string.Login),
                negativeButton = StringResolver.getString(it, R.string.Cancel),
            ), onLeft = {
                    alertDialog?.dismiss()
                }, onRight = {
                    presenter.selectUser("New User")
                    onSetupComplete()
                })
        }
    }
    override fun onClick(view: View) {
        when (view.id) {
            // Trimming means input such as " bob " is submitted as "bob". Blank input becomes an
            // empty string and is still submitted.
            R.id.submit_button -> presenter.submitUser(binding.userInput.text.toString().trim())
            // The new-user button submits the fixed "New User" name
            R.id.new_user_button -> presenter.submitUser("New User")
        }
    }

    override fun onSetupComplete() {
        // Hides the keyboard before routing. The host must be SetupActivity for the cast below to
        // succeed.
        activity?.hideKeyboardForActivity()
        (activity as SetupActivity).routeToNextScreen()
    }
}
