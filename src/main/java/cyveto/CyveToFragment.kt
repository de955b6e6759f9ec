package cyveto

import com.selrotro.selrotro.features.base.BaseFragment

/** The power user's robot pairing screen. */
class CyveToFragment : BaseFragment()
