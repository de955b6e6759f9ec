package nameentry

import com.selrotro.selrotro.features.base.BaseFragment

/** The contact e-mail entry screen. */
class NameEntryFragment : BaseFragment()
