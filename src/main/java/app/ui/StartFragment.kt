/*
 * Shows a start card whose look and click behaviour depend on the hosting activity. onCreateView
 * inflates the binding. onViewCreated colours the card, sets its title only under MainActivity,
 * and then makes the fragment the card's click listener. onClick opens GoogleSignInFragment under
 * SetupActivity or calls popForgotPasswordFragment under MainActivity.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.R
import app.databinding.FragmentStartBinding
import app.signin.GoogleSignInFragment
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.getColorCompat
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.features.setup.SetupActivity

class StartFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentStartBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStartBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity is null while the fragment is detached, and the colour step is then skipped.
        activity?.let {
            binding.startCard.setCardBackgroundColor(getColorCompat(it, R.color.selrotro_blue))
        }
        activity?.let {
            if (it is MainActivity) {
                binding.startTitle.text = StringResolver.getString(it, R.string.start)
            }
        }

        binding.startCard.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Only a view with the id b6 is acted on, and clicks from any other id do nothing.
        when (v.id) {
            R.id.b6 -> {
                activity?.let {
                    // Hosts other than these two activities are ignored.
                    when (it) {
                        is SetupActivity -> (activity as SetupActivity).showFragment(
                            GoogleSignInFragment::class.java, true
                        )
                        is MainActivity -> {
                            it.popForgotPasswordFragment()
                        }
                    }
                }
            }
        }
    }
}
