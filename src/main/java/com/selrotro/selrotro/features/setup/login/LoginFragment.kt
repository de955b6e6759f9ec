package com.selrotro.selrotro.features.setup.login

import com.selrotro.selrotro.features.base.BaseFragment

/** The e-mail sign-in screen. */
class LoginFragment : BaseFragment()
