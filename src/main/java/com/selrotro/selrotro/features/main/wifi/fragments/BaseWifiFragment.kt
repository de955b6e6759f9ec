/*
 * Gives its subclasses a WifiViewModel scoped to the host activity, so every screen built on it
 * reads and changes one shared instance and its state.
 */
package com.selrotro.selrotro.features.main.wifi.fragments

import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import com.selrotro.selrotro.features.base.BaseBindingFragment
import com.selrotro.selrotro.features.main.wifi.WifiViewModel

abstract class BaseWifiFragment<Binding : ViewBinding> : BaseBindingFragment<Binding>() {
    protected val viewModel by activityViewModels<WifiViewModel>()
}
