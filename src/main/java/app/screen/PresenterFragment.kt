/*
 * Ties a ScreenPresenter to a fragment that shows a ScreenBinding layout and acts as its
 * ScreenView. The presenter attaches once the view exists and detaches when the view is torn down,
 * so attachment follows the view's lifetime rather than the fragment's.
 */
package app.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ScreenBinding
import app.presenter.ScreenPresenter
import app.presenter.ScreenView
import com.selrotro.selrotro.features.base.BaseFragment
import javax.inject.Inject

class PresenterFragment : BaseFragment(), ScreenView {
    companion object {
    }

    /**
     * Must be injected before onViewCreated, where it is first used.
     */
    @Inject
    lateinit var presenter: ScreenPresenter

    lateinit var binding: ScreenBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScreenBinding.inflate(inflater)

        return binding.root
    }

    override fun onDestroyView() {
        // The presenter is detached before the base onDestroyView runs, not after it.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This happens after the base call, when binding is already set by onCreateView.
        presenter.attachView(this)
    }
}
