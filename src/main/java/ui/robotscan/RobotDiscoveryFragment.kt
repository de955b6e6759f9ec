/*
 * Lists nearby robots in a dialog during setup and passes the chosen serial number to
 * SetupPresenter. The presenter is attached in onViewCreated and detached in onDestroyView, and it
 * drives the screen through the RobotSetupView callbacks showRobots and onSetupFinished. The host
 * must be a SetupActivity: back press is enabled while the view lives and disabled when it is
 * destroyed. Setup completion moves the activity to the presenter's next screen.
 */
package ui.robotscan

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.connections.ConnectionListAdapter
import app.databinding.RobotListBinding
import app.model.ConnectionItem
import app.ui.connectionicons.DialogConfig
import app.ui.setup.RobotSetupView
import app.ui.setup.presenter.SetupPresenter
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.showDialog
import com.selrotro.selrotro.extensions.showTitleDialog
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.setup.SetupActivity
import javax.inject.Inject

class RobotDiscoveryFragment : BaseFragment(), RobotSetupView, ConnectionListAdapter.ConnectionListener {

    @Inject
    lateinit var presenter: SetupPresenter

    private var robots = ArrayList<Any>()
    /**
     * Guards onSetupFinished so that navigation happens at most once per fragment instance, even
     * if completion is reported again.
     */
    private var finishCalled = false
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the robot list dialog, which is dismissed and replaced on each showRobots call and
     * dismissed again when setup finishes.
     */
    private var alertDialog2: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as SetupActivity).setBackPressEnabled(true)
    }

    lateinit var binding: RobotListBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RobotListBinding.inflate(inflater)
        return binding.root
    }

    override fun onConnectionSelected(sn: String) {
        presenter.selectRobot(sn)
    }

    override fun onDestroyView() {
        // The presenter is detached before the base teardown runs, pairing with attachView in
        // onViewCreated.
        presenter.detachView()
        (activity as SetupActivity).setBackPressEnabled(false)
        super.onDestroyView()
    }

    override fun onSetupFinished() {
        alertDialog2?.dismiss()
        if (!finishCalled) {
            finishCalled = true
            (activity as SetupActivity).navigateToNextScreen(presenter.nextScreen())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as SetupActivity).setBackPressEnabled(true)
        presenter.attachView(this)
    }

    override fun showRobots(
        robotsList: ArrayList<Any>,
        hasUnSupportedRobots: Pair<Boolean, String>
    ) {
        // With no activity, nothing is rebuilt, yet the notify below still runs on a recyclerView
        // kept from an earlier call.
        activity?.let { ctx ->
            alertDialog2?.dismiss()
            alertDialog2 = ctx.showTitleDialog(
                StringResolver.resolve(ctx, R.string.robots_nearby)
            )
            // Each call replaces the title dialog and points recyclerView at its list; !! throws if
            // that layout has no R.id.recyclerView.
            recyclerView = alertDialog2?.findViewById<RecyclerView>(R.id.recyclerView)!!

            // The adapter is built only when the list has none; it receives robotsList through an
            // unchecked cast to List<ConnectionItem>, with this fragment as the listener for
            // selections.
            if (recyclerView!!.adapter == null) {
                val layoutManager = LinearLayoutManager(recyclerView!!.context)
                // The divider follows the layout manager's orientation, which is vertical by
                // default for LinearLayoutManager.
                val itemDecoration = DividerItemDecoration(
                    ctx.baseContext,
                    layoutManager.orientation
                )
                recyclerView!!.apply {
                    this@apply.layoutManager = layoutManager
                    itemAnimator = DefaultItemAnimator()
                    addItemDecoration(itemDecoration)
                    @Suppress("UNCHECKED_CAST")
                    adapter = ConnectionListAdapter(ctx, robotsList as List<ConnectionItem>, this@RobotDiscoveryFragment)
                }
            }
        }

        recyclerView?.adapter?.notifyDataSetChanged()

        // Warn about found robots that are not supported
        if (hasUnSupportedRobots.first) {
            activity?.let { ctx ->
                val message = hasUnSupportedRobots.second + StringResolver.resolve(ctx, R.string.robots_not_supported)
                alertDialog = ctx.showDialog(
                    DialogConfig(
                        message,
                        message,
                        StringResolver.resolve(ctx, R.string.ok),
                        StringResolver.resolve(ctx, R.string.continue_setup)
                    ),
                    {
                        alertDialog?.dismiss()
                    },
                    {
                        presenter.onUnsupportedRobotsConfirmed()
                        alertDialog?.dismiss()
                    }
                )
            }
        }
    }


}
