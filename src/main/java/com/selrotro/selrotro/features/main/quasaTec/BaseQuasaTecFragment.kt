/*
 * Gives each fragment of the flow the QuasaTecViewModel scoped to its hosting activity, so every
 * step reads and changes one shared state.
 */
package com.selrotro.selrotro.features.main.quasaTec

import androidx.viewbinding.ViewBinding
import androidx.fragment.app.activityViewModels
import com.selrotro.selrotro.features.base.BaseBindingFragment

abstract class BaseQuasaTecFragment<Binding : ViewBinding> : BaseBindingFragment<Binding>() {

    // Shared with the hosting activity
    protected val viewModel: QuasaTecViewModel by activityViewModels()
}
