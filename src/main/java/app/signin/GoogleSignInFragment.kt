/*
 * Sign-in screen with two kinds of route. The sign-up and sign-in buttons are passed to the
 * presenter, which sends navigation back through openSignUp and openLogin. The Google flow is run
 * by the fragment itself. onViewCreated builds the Google client, attaches the presenter and wires
 * the listeners. The Google button starts the sign-in activity, and its result comes back through
 * onActivityResult into handleSignInResult. On success the presenter is told and a toast shows the
 * account email; on failure a toast is shown and the status code is logged.
 */
package app.signin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import app.databinding.GoogleSignInBinding
import app.ui.theme.Logger
import app.ui.theme.ProductThemeResolver

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.selrotro.selrotro.R
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.setup.SetupActivity
import com.selrotro.selrotro.features.setup.login.LoginFragment
import com.selrotro.selrotro.features.setup.signup.SignupFragment

import signincontract.SignInPresenter
import signincontract.SignInView

import javax.inject.Inject

class GoogleSignInFragment : BaseFragment(),
    SignInView,
    View.OnClickListener {

    @Inject
    lateinit var presenter: SignInPresenter

    lateinit var binding: GoogleSignInBinding

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // This must run after onCreateView because it uses the binding. It must also run before
        // any tap reaches launchGoogleSignIn, which needs the client to be set.
        setupGoogleSignIn()

        presenter.attachView(this)

        activity
        // The title id is passed through ProductThemeResolver before lookup, so the string shown
        // can come from a different resource than sign_in_title.
        binding.titleText.text = getString(ProductThemeResolver.resolveBrandResource(R.string.sign_in_title))
        binding.signUpButton.setOnClickListener(this)
        binding.signInButton.setOnClickListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = GoogleSignInBinding.inflate(inflater)
        return binding.root
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each button only notifies the presenter. Any navigation comes back through
            // openSignUp or openLogin.
            R.id.signInButton -> presenter.onSignInClicked()
            R.id.signUpButton -> presenter.onSignUpClicked()
        }
    }

    override fun openSignUp() {
        // The host must be a SetupActivity, or the cast throws.
        val activity = activity as SetupActivity
        activity.showFragment(SignupFragment::class.java)
    }

    override fun openLogin() {
        val activity = activity as SetupActivity
        activity.showFragment(LoginFragment::class.java)
    }

    private lateinit var mGoogleSignInClient: GoogleSignInClient

    private fun setupGoogleSignIn() {

        mGoogleSignInClient =
            GoogleSignIn.getClient(
                requireActivity(),
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().build()
            )

        binding.googleSignInButton.setOnClickListener {
            launchGoogleSignIn(it)
        }
    }

    private fun launchGoogleSignIn(view: View) {
        // This request code must match the one tested in onActivityResult, or the result is
        // ignored.
        startActivityForResult(mGoogleSignInClient.signInIntent, 1111)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1111) {
            // Turns the returned intent into a Task for handleSignInResult. resultCode is not
            // looked at.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }


    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult rethrows a failed sign-in as ApiException, which sends control to the
            // catch block.
            val account = completedTask.getResult(ApiException::class.java)
            // Signed in successfully.

            presenter.onGoogleSignInSuccess()


            activity?.let {

                Toast.makeText(
                    it,
                    "connected successfully " + account.email + " ~~~ just for demonstrate"
                    , Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: ApiException) {
            activity?.let {
                Toast.makeText(
                    it,
                    "failed"
                    , Toast.LENGTH_SHORT
                ).show()
            }

            // Only the numeric status code is logged, tagged with this class's name.
            Logger.LoggerInstance.logError(
                GoogleSignInFragment::class.java.name,
                "signInResult:failed code=" + e.statusCode
            )
        }
    }

    companion object

}
