package com.selrotro.selrotro.features.setup

import com.selrotro.selrotro.features.base.BaseFragment

/** The robot setup screen. */
class SetupScreen : BaseFragment()
