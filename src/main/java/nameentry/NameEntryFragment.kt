/*
 * Shows an e-mail field whose button checks the trimmed text against Android's e-mail address
 * pattern. A match is stored on the user's contact through the injected DataManager, and the host
 * SetupActivity then moves on to its next screen. Anything else leaves the entry in place and
 * saves nothing.
 */
package nameentry

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.NameEntryBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.setup.SetupActivity
import data.DataManager
import javax.inject.Inject

/** Asks for the contact e-mail address that the account lacks, then setup goes on. */
class NameEntryFragment : BaseFragment() {

    @Inject
    lateinit var dataManager: DataManager

    lateinit var binding: NameEntryBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NameEntryBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.continueButton.setOnClickListener {
            val email = binding.emailInput.text.toString().trim()
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                dataManager.user().contact().setEmail(email)
                (activity as SetupActivity).routeToNextScreen()
            } else {
                // The error shows on the field itself, and no route change happens.
                binding.emailInput.error = getString(R.string.invalid_email)
            }
        }
    }
}
