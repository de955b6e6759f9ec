/*
 * Hosts a multi-page flow in a ViewPager2 whose page changes only when the view model posts new
 * screen params, with tab dots mirroring the position. Each params update moves the pager and
 * rebinds the toolbar, title, subtitle and both buttons. A separate zone-limit observer adjusts
 * button visibility on page 3 between updates, and the scrolling flag turns button clicks off. The
 * buttons and the toolbar back button only forward to the view model's primary, secondary and
 * tertiary actions.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayoutMediator
import databinding.PagerBinding
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.logDebug
import com.selrotro.selrotro.extensions.toVisibility
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment
import com.selrotro.selrotro.features.main.ots.PagerAdapter

class PagerFragment : BaseOtsFragment<PagerBinding>() {
    companion object {}

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        PagerBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        setupClickListeners()
        observeState()
    }

    private fun setupPager() = binding.pager.run {
        val adapter = PagerAdapter(this@PagerFragment)
        // Swiping is turned off, so the page index always follows screenParams rather than the
        // user's gestures.
        isUserInputEnabled = false
        this.adapter = adapter
        // The empty configurator leaves the tabs unlabeled. attach links the tabs to the pager's
        // pages and throws if the pager has no adapter, so the adapter must be set first.
        TabLayoutMediator(binding.dots, binding.pager) { _, _ -> }.attach()
    }

    private fun setupClickListeners() = with(binding) {
        primaryButton.setOnClickListener(::onPrimaryClick)
        secondaryButton.setOnClickListener(::onSecondaryClick)
        toolbar.backButton.setOnClickListener(::onTertiaryClick)
    }

    private fun onPrimaryClick(view: View) {
        viewModel.primaryAction()
    }

    private fun onSecondaryClick(view: View) {
        viewModel.secondaryAction()
    }

    private fun onTertiaryClick(view: View) {
        viewModel.tertiaryAction()
    }


    private fun observeState() {
        viewModel.overlayVisible.observe(viewLifecycleOwner) { isVisible ->
            binding.toolbar.container.visibility = isVisible.toVisibility()
        }

        viewModel.screenParams.observe(viewLifecycleOwner) { params ->
            val limitReachedValue = viewModel.pickerState.zoneLimitReached.value
            logDebug(
                TAG,
                "observeLiveData mainScreenUiParams: mainZoneSizeReachedLimitArea = $limitReachedValue"
            )
            // The zone limit is read once per params update, with null counting as not reached.
            // Changes after that are handled by the zoneLimitReached observer further down.
            val isLimitReached = limitReachedValue ?: false
            val isLimitPage = params.pageIndex == 3
            // Example: on page 3 with the limit reached, showSkip is true and the primary button
            // is hidden, even when skipBtnVisible is false. On page 3 without the limit,
            // skipBtnVisible alone decides the secondary button.
            val showSkip = (isLimitPage && isLimitReached) || params.skipBtnVisible
            val isLast = params.pageIndex == 4

            binding.pager.setCurrentItem(params.pageIndex)
            binding.toolbar.title.text =
                params.toolbarTextRes?.toInt()?.let { StringResolver.resolve(requireActivity(), it) }
            binding.title.text =
                params.titleRes?.toInt()?.let { StringResolver.resolve(requireActivity(), it) }
            binding.subtitle.text =
                params.subtitleRes?.toInt()?.let { StringResolver.resolve(requireActivity(), it) }
            binding.primaryButton.text =
                params.positiveBtnTextRes?.toInt()?.let { StringResolver.resolve(requireActivity(), it) }
            binding.secondaryButton.text =
                params.negativeBtnTextRes?.toInt()?.let { StringResolver.resolve(requireActivity(), it) }
            binding.secondaryButton.visibility = showSkip.toVisibility(true)
            binding.primaryButton.visibility = (!isLimitPage || !isLimitReached).toVisibility(true)
            // A missing background falls back to 0, and setBackgroundResource(0) removes the
            // button's background.
            binding.secondaryButton.setBackgroundResource(
                params.negativeBtnBackgroundRes ?: 0
            )
            // flowState.onLastPage runs on every params emission while pageIndex is 4, not only
            // the first time.
            if (isLast) {
                viewModel.flowState.onLastPage()
            }
        }

        viewModel.pickerState.zoneLimitReached.observe(viewLifecycleOwner) { isReached ->
            if (binding.pager.currentItem == 3) {
                if (isReached) {
                    binding.primaryButton.visibility = View.GONE
                    binding.secondaryButton.visibility = View.VISIBLE
                } else {
                    binding.primaryButton.visibility = View.VISIBLE
                    binding.secondaryButton.visibility =
                        (viewModel.screenParams.value?.skipBtnVisible == true).toVisibility(true)
                }
            }
        }

        viewModel.scrolling.observe(viewLifecycleOwner) { isScrolling ->
            binding.primaryButton.isClickable = !isScrolling
            binding.secondaryButton.isClickable = !isScrolling
        }
    }
}
