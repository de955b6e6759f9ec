package cyveto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.CyveToBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.setup.SetupActivity
import com.selrotro.selrotro.features.setup.bleconnection.impl.BleConnectionPresenter
import app.syrenix.adapter.PoweredUserAdapter
import events.CommandEvent
import events.EventBus
import model.MapData
import views.ConnectedMapView
import javax.inject.Inject

/**
 * The power user's robot pairing screen: searches the robots in reach over Bluetooth, lists them,
 * and connects to the one tapped.
 */
class CyveToFragment : BaseFragment(), ConnectedMapView, PoweredUserAdapter.MidBurningListener, PoweredUserAdapter.ConnectionListener {

    @Inject
    lateinit var presenter: BleConnectionPresenter

    var binding: CyveToBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        CyveToBinding.inflate(inflater).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.retryButton?.setOnClickListener { resetMap() }
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        presenter.detachView()
        binding = null
        super.onDestroyView()
    }

    override fun startMapping() {
        binding?.statusText?.setText(R.string.searching_robots)
    }

    override fun stopMapping() {
        binding?.statusText?.text = ""
    }

    /** The search ran out with no robot found. */
    override fun showScanResults() {
        binding?.statusText?.setText(R.string.no_robot_found)
    }

    @Suppress("UNCHECKED_CAST")
    override fun showMapPoints(mapData: MapData, pointList: ArrayList<*>) {
        (pointList as ArrayList<MapData>).add(mapData)
        binding?.robotList?.adapter = PoweredUserAdapter(requireActivity(), ArrayList(pointList), this, this)
    }

    override fun onConnectionRequested() {
        binding?.robotList?.visibility = View.GONE
    }

    override fun onUserSelected(userSelected: String) {
        binding?.statusText?.text = getString(R.string.connecting_to, userSelected)
    }

    override fun clearMap() = startMapping()

    /** The robot answered and is ready: setup is done. */
    override fun onMapReady() = (activity as SetupActivity).navigateToNextScreen(true)

    override fun setMapEnabled(enabled: Boolean) {
        if (enabled) onMapReady()
    }

    /** A new search starts with an empty list. */
    override fun showMapError() {
        startMapping()
        binding?.robotList?.visibility = View.VISIBLE
        binding?.robotList?.adapter = PoweredUserAdapter(requireActivity(), emptyList(), this, this)
    }

    override fun resetMap() {
        EventBus.unregister(presenter, CommandEvent::class.java)
        presenter.subscribeServiceEvents()
    }

    override fun isMapReady() = binding != null

    override fun isMappingActive() = isAdded

    override fun isSearching() = true
}
