package com.selrotro.selrotro.features.main.mainActivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.features.base.BaseFragment
import app.databinding.MainFragmentBinding

/**
 * A fragment showing the app version label.
 *
 * The version label dynamically appends a suffix based on the current environment:
 * - Test: "T"
 * - Stage: "S"
 * - Dev: "D"
 * - Prod: none
 */
class MainFragment : BaseFragment() {
  lateinit var binding: MainFragmentBinding

  /**
   * Called to have the fragment instantiate its user interface view.
   *
   * @param inflater The LayoutInflater object used to inflate views in the fragment.
   * @param container Optional container for the fragment's UI.
   * @param savedInstanceState Previously saved state if available.
   * @return The root view of the inflated layout.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    // This inflates without a parent container and returns the binding root as the fragment's
    // view.
    binding = MainFragmentBinding.inflate(inflater)
    return binding.root
  }

  /**
   * Called immediately after onCreateView has returned.
   * Sets up initial data bindings, such as the app version label with environment suffix.
   *
   * @param view The View returned by onCreateView.
   * @param savedInstanceState Previously saved state if available.
   */
  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)

    // This `when` is an expression with no else branch, so it must list every Environment value. A
    // new environment will not compile until it gets a suffix here.
    val suffix =
      when (AppConstants.environment) {
        AppConstants.ConfigAccess.Environment.TEST -> "T"
        AppConstants.ConfigAccess.Environment.STAGE -> "S"
        AppConstants.ConfigAccess.Environment.DEV -> "D"
        AppConstants.ConfigAccess.Environment.PROD -> ""
      }

    // The version number is a literal. For example, STAGE shows "V3.5.3S" and PROD shows "V3.5.3".
    binding.versionText.text = "V3.5.3$suffix"
  }
}
