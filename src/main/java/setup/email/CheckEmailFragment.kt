/*
 * Shows the email-check step of setup: it turns off back-press on SetupActivity, fills the screen
 * texts from string resources and lets the presenter add email addresses to the list. When a
 * MembershipVerifiedEvent arrives, it moves setup on to the start screen. The presenter is
 * attached last in onViewCreated and detached in onDestroyView. The event subscription lasts until
 * onDestroy, so it can outlive a single view. Moves go through SetupActivity: to
 * SetupStartFragment after verification, or to GoogleSignInFragment when the presenter calls
 * release.
 */
package setup.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.CheckEmailBinding
import app.signin.GoogleSignInFragment
import app.ui.mowschedule.CheckEmailPresenter
import app.ui.mowschedule.CheckEmailView
import app.ui.theme.Logger
import app.ui.theme.ProductThemeResolver
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.setup.SetupActivity
import events.EventBus
import events.MembershipVerifiedEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import setup.start.SetupStartFragment
import javax.inject.Inject

/**
 * Fragment used for the email check
 */
class CheckEmailFragment : BaseFragment(), CheckEmailView {

    /**
     * Must be injected before onViewCreated, which calls onAttach on it.
     */
    @Inject
    lateinit var presenter: CheckEmailPresenter

    /**
     * Kept across view recreation and disposed only in onDestroy.
     */
    private var disposable: Disposable? = null

    lateinit var binding: CheckEmailBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = CheckEmailBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaching before super stops the presenter from calling appendEmail after this view is
        // gone.
        presenter.detach()
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        (activity as? SetupActivity)?.setBackPressEnabled(false)

        // The title goes through the brand resource mapping first; the other texts use their
        // string resources directly.
        binding.titleText.text = activity?.let {
            StringResolver.lookup(
                it, ProductThemeResolver.resolveBrandResource(R.string.check_email_title)
            )
        }
        binding.messageText.text =
            activity?.let { StringResolver.lookup(it, R.string.check_email_message) }
        binding.infoText.text =
            activity?.let { StringResolver.lookup(it, R.string.check_email_info) }
        binding.emailsText.text = activity?.let {
            StringResolver.lookup(
                it, R.string.check_email_emails_message
            )
        }

        // Leave this screen once the membership is verified
        disposable?.dispose()
        // The old subscription is disposed just above, so a recreated view never leaves two
        // subscribers that would each open the start screen.
        disposable = EventBus.observe(this, MembershipVerifiedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                openStartScreen()
            }, {
                // Errors are only logged; an error ends the subscription, so later events no
                // longer navigate.
                Logger.error(tag, it.toString())
            })

        // Attached last so any appendEmail call finds the binding and the base emails message
        // already set.
        presenter.onAttach(this)
    }

    override fun release() {
        (requireActivity() as? SetupActivity)?.showFragment(GoogleSignInFragment::class.java, true)
    }


    override fun appendEmail(email: String) {
        binding.emailsText.text = binding.emailsText.text.toString() + "\n" + email
    }

    fun openStartScreen() {
        (requireActivity() as? SetupActivity)?.showFragment(SetupStartFragment::class.java, true)
    }
}
