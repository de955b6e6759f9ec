/*
 * Drives a setup step where the user first picks one of two communication types and then, in a
 * dialog of saved robots, chooses a robot, swipes one away or types a new name. Each user action
 * becomes a RobotPickerEvent sent to the view model. The view model's state flow is collected back
 * into handleState, which swaps dialogs or navigates the host SetupActivity. Dialogs share the
 * alertDialog slot: most new dialogs dismiss whatever is stored there before storing themselves,
 * so a state change replaces the visible picker dialog.
 */
package app.iot.robotpicker

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.preventDoubleClick
import com.selrotro.selrotro.extensions.showInfoDialog
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.base.SupportViewModelFactory
import com.selrotro.selrotro.features.setup.SetupActivity
import com.selrotro.selrotro.features.setup.SetupScreen
import app.databinding.CommunicationTypeDialogBinding
import app.databinding.RobotPickerDialogBinding
import app.iot.robotpicker.viewmodel.RobotPickerViewModel
import app.ui.connectionicons.DialogConfig
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.regex.Pattern
import javax.inject.Inject

/**
 * The robot picker screen.
 */
class RobotPickerFragment : BaseFragment() {
    @Inject
    lateinit var viewModelFactory: SupportViewModelFactory

    /**
     * Created through the injected factory, so viewModelFactory must be injected before viewModel
     * is first read, which happens when observeState runs in onViewCreated.
     */
    private val viewModel: RobotPickerViewModel by viewModels { viewModelFactory }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_communication_type, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Collection starts before the type dialog is shown, so state the view model emits after a
        // type click reaches handleState.
        observeState()
        showCommunicationTypeDialog()
    }

    private fun handleState(state: RobotPickerState) {
        // Loaded and updated robot lists are handled the same way: the whole saved robots dialog
        // is rebuilt with a new adapter rather than updated in place.
        when (state) {
            is RobotPickerState.SavedRobotsLoaded -> showSavedRobots(state.robots)
            is RobotPickerState.SavedRobotsUpdated -> showSavedRobots(state.robots)
            RobotPickerState.NavigateToSetup -> navigateToRobotSetup()
            RobotPickerState.FinishSetup -> finishSetupFlow()
            RobotPickerState.ShowLoading -> showLoadingDialog(true)
            RobotPickerState.HideLoading -> showLoadingDialog(false)
            is RobotPickerState.RemoveRobotPrompt -> showRemoveRobotDialog(state.name)
        }
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs while the view lifecycle is at least CREATED and stops once the view
            // is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.state.collect { handleState(it) }
            }
        }
    }

    private fun showFullWidthDialog(
        builder: AlertDialog.Builder,
        context: Context,
    ): AlertDialog {
        // Attributes are copied from the window that show() created and written back afterwards.
        // dimAmount 0 leaves the screen behind undimmed. On a 1080 px wide display the width
        // becomes 864 px, while the height wraps the content.
        val dialog = builder.show()
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val attributes = android.view.WindowManager.LayoutParams()
        attributes.copyFrom(dialog.window?.attributes)
        attributes.dimAmount = 0f
        val displayMetrics = context.resources.displayMetrics
        val width = (displayMetrics.widthPixels * 0.8).toInt()
        val height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.width = width
        attributes.height = height
        dialog.window?.attributes = attributes
        return dialog
    }

    private fun showCommunicationTypeDialog(): AlertDialog? {
        alertDialog?.dismiss()
        // Returns null without showing anything when the fragment is not attached to an activity.
        val context = activity ?: return null
        val binding = CommunicationTypeDialogBinding.inflate(layoutInflater)
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(binding.root)
        val dialog = showFullWidthDialog(builder, context)
        // Both options send their event and dismiss the dialog; which state follows is left to the
        // view model.
        binding.firstTypeOption.setOnClickListener { onFirstTypeClick(dialog, it) }
        binding.secondTypeOption.setOnClickListener { onSecondTypeClick(dialog, it) }
        alertDialog = dialog
        return dialog
    }

    private fun onFirstTypeClick(dialog: AlertDialog, view: View) {
        view.preventDoubleClick()
        viewModel.send(RobotPickerEvent.FirstType)
        dialog.dismiss()
    }

    private fun onSecondTypeClick(dialog: AlertDialog, view: View) {
        view.preventDoubleClick()
        viewModel.send(RobotPickerEvent.SecondType)
        dialog.dismiss()
    }

    private fun showSavedRobots(savedIotRobots: List<String>): AlertDialog? {
        alertDialog?.dismiss()
        val context = activity ?: return null
        val binding = RobotPickerDialogBinding.inflate(layoutInflater)
        val builder = AlertDialog.Builder(requireContext())
        // The swipe callback and the adapter receive the same list, so a swiped row position
        // indexes the same name the adapter bound there.
        val swipeHandler = SwipeDeleteCallback(savedIotRobots) { viewModel.send(RobotPickerEvent.RobotSwiped(it)) }
        ItemTouchHelper(swipeHandler).attachToRecyclerView(binding.savedRobotsList)
        builder.setView(binding.root)
        val dialog = showFullWidthDialog(builder, context)
        binding.savedRobotsList.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(this.context, LinearLayoutManager.VERTICAL))
            adapter = SavedRobotsAdapter(savedIotRobots) { viewModel.send(RobotPickerEvent.RobotChosen(it)) }
        }
        // Typed names reach the view model only through validateRobotName, and only if valid, in
        // upper case.
        binding.submitButton.setOnClickListener { onSubmitClick(binding, it) }
        alertDialog = dialog
        return dialog
    }

    private fun onSubmitClick(binding: RobotPickerDialogBinding, view: View) {
        val robotName = binding.robotNameInput.text.toString()
        validateRobotName(robotName) { viewModel.send(RobotPickerEvent.SubmitName(it)) }
    }

    private fun showRemoveRobotDialog(name: String): AlertDialog {
        alertDialog?.dismiss()

        val config =
            DialogConfig(
                title = StringResolver.resolve(requireActivity(), com.selrotro.selrotro.R.string.title_remove_robot_error_txt),
                message =
                    StringResolver.resolveWithArg(
                        requireActivity(),
                        com.selrotro.selrotro.R.string.message_remove_robot_error_txt,
                        name,
                    ),
                positiveButton = StringResolver.resolve(requireActivity(), com.selrotro.selrotro.R.string.button_remove_robot_txt),
                dismissButton = StringResolver.resolve(requireActivity(), com.selrotro.selrotro.R.string.button_rename_robot_txt),
            )

        // The positive button chooses the named robot anyway. The dismiss button sends SecondType,
        // the same event as the type dialog's second option.
        val dialog =
            showInfoDialog(
                requireActivity(),
                config,
                { viewModel.send(RobotPickerEvent.RobotChosen(name)) },
                { viewModel.send(RobotPickerEvent.SecondType) },
            )

        alertDialog = dialog
        return dialog
    }

    /**
     * Requires a SetupActivity host; a missing or different activity makes the cast throw.
     */
    private fun navigateToRobotSetup() {
        (activity as SetupActivity).showFragment(SetupScreen::class.java)
    }

    private fun validateRobotName(
        robotName: String,
        function: (String) -> Unit,
    ) {
        // The patterns are matched against the name as typed, while the callback receives the
        // upper-cased copy. RT123456789 matches the first pattern (RT plus nine digits).
        // Ta12bC12345 matches the second and is passed on as TA12BC12345.
        val upperName = robotName.uppercase(Locale.ROOT)
        val robotMatcherPattern1 = Pattern.compile("(RT|RK)[0-9]{9,10}")
        val robotMatcherPattern2 = Pattern.compile("[TtKk][a-zA-Z][0-9]{2}[0-9a-zA-Z][a-zA-Z][0-9]{5}")
        if (robotName.isNotEmpty() && (
                robotMatcherPattern1.matcher(robotName).matches() ||
                    robotMatcherPattern2.matcher(robotName).matches()
            )
        ) {
            function(upperName)
        } else {
            // An invalid name leaves the picker dialog open and shows the error dialog over it.
            showInvalidNameDialog()
        }
    }

    private fun finishSetupFlow() {
        // Dismissing first keeps the picker dialog from outliving the screen change.
        alertDialog?.dismiss()
        (activity as SetupActivity).navigateToNextScreen(true)
    }

    private fun showInvalidNameDialog() {
        val context = activity ?: return
        val builder =
            DialogConfig(
                title = StringResolver.resolve(context, com.selrotro.selrotro.R.string.title_invalid_name_txt),
                message = StringResolver.resolve(context, com.selrotro.selrotro.R.string.message_invalid_name_txt),
                positiveButton = StringResolver.resolve(context, com.selrotro.selrotro.R.string.got_it),
            )
        // After the next line, alertDialog returns this dialog, so the button dismisses the
        // dialog itself.
        val previous = alertDialog
        val dialog =
            showOptionDialogDefault(context, builder) {
                alertDialog?.dismiss()
                // Putting the picker dialog back in the slot lets the next state-driven dismiss
                // close the dialog that stayed open underneath.
                alertDialog = previous
            }
        alertDialog = dialog
    }
}
