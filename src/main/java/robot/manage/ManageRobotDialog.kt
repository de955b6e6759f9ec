/*
 * Shows a dialog that lists the saved robots from DataManager and lets the user switch to one,
 * remove one, or start adding a new one through MainPresenter. onCreateDialog inflates the
 * binding, wires the two buttons, fills the robots list from dataManager.robots() and hands it to
 * a RobotListAdapter, whose rows call back through ManageRobotListener. The robots list is shared
 * state: loadRobots appends to it, setupRecyclerView sorts it in place, and removal edits it by
 * position, so it must be cleared before a reload. The connected flag, fed by ConnectionLiveData,
 * gates removal, the add button and the add path of the no-robot dialog, and clearState runs on
 * both dismiss and cancel.
 */
package robot.manage

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.cyveto.MainPresenter
import app.databinding.ManageRobotBinding
import app.ui.connectionicons.DialogConfig
import app.ui.theme.ConnectionLiveData
import app.ui.theme.Logger
import app.ui.theme.RobotSerialParser
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.RobotListItem
import com.selrotro.selrotro.extensions.logDebug
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.extensions.setBackgroundDim
import com.selrotro.selrotro.extensions.showConfirmDialog
import com.selrotro.selrotro.extensions.showInfoDialog
import com.selrotro.selrotro.features.App
import data.DataManager
import javax.inject.Inject

class ManageRobotDialog : DialogFragment(), View.OnClickListener, ManageRobotListener {
    @Inject lateinit var dataManager: DataManager

    /**
     * Set only by newInstance, and every presenter call is null-safe, so a dialog built with the
     * no-arg constructor runs but reaches no presenter.
     */
    private var presenter: MainPresenter? = null
    lateinit var binding : ManageRobotBinding
    private var adapter: RobotListAdapter? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Rebuilt from dataManager on each load and passed to each new RobotListAdapter; the positions
     * that row callbacks report index into this list.
     */
    val robots = mutableListOf<RobotListItem>()
    /**
     * Assumed true until ConnectionLiveData first emits, so adding and removing are allowed before
     * the first update.
     */
    private var connected : Boolean

    init {
        App.appComponent().inject(this)
        connected = true;
    }

    private fun onDoneClicked() {
        // An empty list offers to add a robot instead of closing the dialog.
        if (robots.isEmpty()) {
            showNoRobotDialog()
            return
        }
        
        // With a robot already on the network, Done only calls dismiss(). With none, a single saved
        // robot is switched to directly. With several, the user is asked to pick one.
        if (dataManager.robotNetwork().isConnected) {
            dismiss()
        } else if (robots.size == 1) {
            onItemClick(0, robots[0])
        } else {
            showMultipleRobotsDialog()
        }
    }

    /**
     * Runs from both onDismiss and onCancel, so the presenter hears onManageRobotsClosed on either
     * path.
     */
    private fun clearState() {
        robots.clear()
        adapter = null
        presenter?.onManageRobotsClosed()
    }

    private fun observeConnectionState() {
        // Observes with the fragment as lifecycle owner, so updates stop once the fragment is
        // destroyed.
        ConnectionLiveData(requireContext()).observe(this) {
            connected = it
        }
    }

    private fun setupRecyclerView() {

        // compareByDescending on a Boolean puts true first and sortWith is stable, so the selected
        // robot moves to the top and the rest keep load order: [A, B(selected), C] becomes [B, A,
        // C].
        if (robots.size > 1) {
            robots.sortWith(compareByDescending<RobotListItem> { it.isSelected })
        }
        
        // A fresh adapter is built on every call instead of notifying the previous one.
        adapter = RobotListAdapter(robots, this)
        binding.recyclerview.adapter = adapter
    }

    private fun loadRobots() {
        // A row counts as selected only when its serial matches this one and the robot network is
        // connected.
        val currentRobot = dataManager.currentRobot().robotConfig.serialNumber
        logEvent("we have the current robot: $currentRobot and the list of robots: " + dataManager.robots()?.size)
        logEvent("the current robot is connected, and the rest are ${dataManager.robots()?.values?.firstOrNull()?.robotConfig?.serialNumber}")
        dataManager.robots()?.entries?.forEach { entry ->
            entry.value?.let { robotListEntry ->
                val robotConfig = robotListEntry.robotConfig
                // A serial the parser cannot read gives an empty model.
                val model = RobotSerialParser.parseModel(robotConfig.serialNumber) ?: ""
                if (model == "RK") {
                    robotConfig.isRks
                }
                // Only a row with a model gets its name in parentheses, e.g. model RK and name
                // Kitchen show the subtitle (Kitchen), while an empty model leaves it as Kitchen.
                val robotName = robotConfig.customName.let { name -> if (model.isNotEmpty()) "($name)" else name }
                val isSelected = currentRobot == robotConfig.serialNumber && dataManager.robotNetwork().isConnected
                val robotId = robotListEntry.connectionCredentials.robotId
                // Stricter than isSelected: it also needs isReady, so a selected robot on a
                // network that is not ready shows no radio mark.
                val isConnected = isSelected && dataManager.robotNetwork().isReady
                val isIotRobot = robotConfig.isIotRobot
                logDebug("ManageRobotDialog", "robot: $robotListEntry and is connected to device: $isSelected")

                // The fourth argument is true for every row built here.
                val robotListItem = RobotListItem(model, robotName ?: "", robotId, true, isConnected, isSelected, isIotRobot)
                robots.add(robotListItem)
                logEvent("added robot: $robotListItem")
            }
        }
        if (robots.isNotEmpty()) {
            binding.emptyMessage.visibility = View.GONE
            // With five or more saved robots the add button is disabled, and it is enabled again
            // once the list holds fewer than five.
            binding.btnAddRobot.isEnabled = robots.size < 5
        } else {
            // An empty list shows the message and always allows adding.
            binding.emptyMessage.visibility = View.VISIBLE
            binding.btnAddRobot.isEnabled = true
        }
    }

    private fun setupClickListeners() {
        binding.btnAddRobot.setOnClickListener(this)
        binding.btnPositive.setOnClickListener(this)
    }


    private fun showMultipleRobotsDialog() {
        // List destructuring unpacks the strings by position, so the order must stay title,
        // message, button text.
        val (title, message, okText) = listOf(
            StringResolver.getString(requireActivity(), R.string.multirobot_dialog_title),
            StringResolver.getString(requireActivity(), R.string.multirobot_dialog_content),
            StringResolver.getString(requireActivity(), R.string.ok)
        )
        
        val dialogConfig = DialogConfig(title, message, okText, isCancelable = true)
        alertDialog = requireActivity().showInfoDialog(dialogConfig, {
            alertDialog?.dismiss()
        })
    }

    private fun showRemoveDialog() {
        val (title, message, okText) = listOf(
            StringResolver.getString(requireActivity(), R.string.remove_robot_dialog_title),
            StringResolver.getString(requireActivity(), R.string.remove_robot_dialog_content),
            StringResolver.getString(requireActivity(), R.string.ok)
        )
        
        val dialogConfig = DialogConfig(title, message, okText, isCancelable = true)
        alertDialog = requireActivity().showInfoDialog(dialogConfig, {
            alertDialog?.dismiss()
            // After a failed removal, the first row is redrawn.
            adapter?.notifyItemChanged(0)
        })
    }

    private fun showNoRobotDialog() {
        val (title, message, okText) = listOf(
            StringResolver.getString(requireActivity(), R.string.addrobot_dialog_title),
            StringResolver.getString(requireActivity(), R.string.addrobot_dialog_content),
            StringResolver.getString(requireActivity(), R.string.ok)
        )
        
        val dialogConfig = DialogConfig(title, message, okText, isCancelable = true)
        alertDialog = requireActivity().showInfoDialog(dialogConfig, {
            alertDialog?.dismiss()
            // Adding needs a connection; without one, the disconnected notice replaces this dialog
            // and this dialog stays open.
            if (!connected) {
                showDisconnectedMessage()
            } else {
                dismiss()
                presenter?.onAddRobot()
            }
        })
    }

    private fun showDisconnectedMessage() {
        val (title, message, okText) = listOf(
            StringResolver.getString(requireActivity(), R.string.disconnected_dialog_title),
            StringResolver.getString(requireActivity(), R.string.disconnected_dialog_message),
            StringResolver.getString(requireActivity(), R.string.ok)
        )
        
        val dialogConfig = DialogConfig(title, message, okText, isCancelable = true)
        alertDialog = requireActivity().showInfoDialog(dialogConfig, {
            alertDialog?.dismiss()
        })
    }

    private fun showCannotRemoveDialog() {
        val (title, message, okText) = listOf(
            StringResolver.getString(requireActivity(), R.string.cannot_remove_title),
            StringResolver.getString(requireActivity(), R.string.cannot_remove_content),
            StringResolver.getString(requireActivity(), R.string.ok)
        )
        
        val dialogConfig = DialogConfig(title, message, okText, isCancelable = true)
        alertDialog = requireActivity().showInfoDialog(dialogConfig, {
            alertDialog?.dismiss()
        })
    }

    /**
     * Null until the dialog has been created.
     */
    val isDialogShowing: Boolean?
        get() = dialog?.isShowing

    /**
     * Needs binding, so it can only run after onCreateDialog; clearing first stops loadRobots from
     * appending duplicates.
     */
    fun reloadRobots() {
        robots.clear()
        loadRobots()
        setupRecyclerView()
    }

    // ManageRobotListener implementation
    override fun onItemClick(position: Int, robot: RobotListItem) {
        Logger.instance.log("ManageRobotDialog", "onItemClick() called with: position = $position, robot = $robot")
        // A tap on the connected robot does nothing, and a robotId with no saved config also does
        // nothing.
        if (!robot.isConnected) {
            val robotConfig = dataManager.robots()?.get(robot.robotId)?.robotConfig // Get robotConfig using key
            robotConfig?.let {
                presenter?.prepareRobotSwitch()
                presenter?.switchRobot(it)
                dismiss()
            }
        }
    }

    override fun onRemoveRobot(position: Int, robot: RobotListItem) {

        // Removal is refused while disconnected, before any confirmation is shown.
        if (!connected) {
            showCannotRemoveDialog()
            return
        }
        
        val (title, message, okText, cancelText) = listOf(
            StringResolver.getString(requireActivity(), R.string.remove_robot_title),
            StringResolver.getFormattedString(requireActivity(), R.string.remove_robot_message, robot.robotId, robot.name),
            StringResolver.getString(requireActivity(), R.string.ok),
            StringResolver.getString(requireActivity(), R.string.cancel)
        )
        
        val dialogConfig = DialogConfig(title, message, okText, cancelText, true)
        alertDialog = requireActivity().showConfirmDialog(dialogConfig, {
            // The result arrives through the callback, and only a success changes the local list.
            presenter?.removeRobot(robot.robotId) { isSuccessfullyRemoved ->
                if (isSuccessfullyRemoved) {
                    logEvent("MultiRobot: robot removed successfully")
                    // position is the row's bindingAdapterPosition read at tap time; the adapter
                    // is then rebuilt from the shortened list rather than told about a single
                    // removal.
                    robots.removeAt(position)
                    // Re-applies the five-robot limit, so going from 5 robots to 4 enables adding
                    // again.
                    binding.btnAddRobot.isEnabled = robots.size < 5
                    adapter = RobotListAdapter(robots, this)
                    binding.recyclerview.adapter = adapter
                    if (robots.isEmpty()) {
                        binding.emptyMessage.visibility = View.VISIBLE
                    }
                    alertDialog?.dismiss()
                } else {
                    // On failure the confirm dialog closes and the error dialog takes over
                    // alertDialog.
                    alertDialog?.dismiss()
                    showRemoveDialog()
                }
            }
        }, { 
            alertDialog?.dismiss()
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated first because every setup step below reads binding.
        binding = ManageRobotBinding.inflate(layoutInflater, null, false)
        // A back press or an outside tap does not close it; it closes through Done, add, or a
        // robot switch.
        isCancelable = false
        
        return androidx.appcompat.app.AlertDialog.Builder(requireActivity())
            .setView(binding.root)
            .create()
            .also { dialog ->
                dialog.setBackgroundDim()
                setupClickListeners()
                loadRobots()
                setupRecyclerView()
                observeConnectionState()
            }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog);
        clearState()
    }

    override fun onClick(view: View?) {
        when (view) {
            binding.btnAddRobot -> {
                if (!connected) {
                    showDisconnectedMessage()
                    return
                }
                
                // The dialog closes first, and the add flow below starts whether or not a robot
                // was connected.
                dismiss()
                if(dataManager.robotNetwork().isConnected) {
                    // A connected robot is disconnected and the presenter's robot state is reset,
                    // with the adding flag set before the disconnect.
                    presenter?.setAddingRobot(true)
                    dataManager.robotNetwork().connectionManager().disconnect()
                    presenter?.onRobotDisconnected()
                    presenter?.resetRobotState()
                } else {
                    logEvent("MultiRobot: no robot connected")
                }
                presenter?.onAddRobot()
            }
            binding.btnPositive -> {
                onDoneClicked()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog);
        clearState()
    }

    companion object {
        /**
         * The only place that sets presenter.
         */
        fun newInstance(mainPresenter: MainPresenter): ManageRobotDialog {
            return ManageRobotDialog().also {
                it.presenter = mainPresenter
            }
        }
    }
}
