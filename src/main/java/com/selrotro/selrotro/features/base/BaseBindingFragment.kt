package com.selrotro.selrotro.features.base

import androidx.viewbinding.ViewBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseBindingFragment<Binding : ViewBinding> : BaseFragment() {

    /**
     * Set in onCreateView; reading it earlier throws.
     */
    lateinit var binding: Binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createBinding(inflater, container)
        return binding.root
    }

    /**
     * Subclasses inflate their binding here; its root becomes the view.
     */
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): Binding

}
