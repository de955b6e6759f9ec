/*
 * Base class for binding fragments that share one OtsViewModel held by their host activity instead
 * of each fragment.
 */
package com.selrotro.selrotro.features.main.ots

import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding as ScreenBinding
import com.selrotro.selrotro.features.base.BaseBindingFragment

abstract class BaseOtsFragment<Binding : ScreenBinding>: BaseBindingFragment<Binding>() {

    protected val viewModel: OtsViewModel by activityViewModels()
}
