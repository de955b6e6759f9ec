package com.selrotro.selrotro.data.remote.robotnetwork

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context

/** The radio link to the robots: finds the robots in reach by their name and address. */
interface RobotLink {
    fun startScan(onFound: (address: String, name: String) -> Unit)

    fun stopScan()
}

/** The phone's Bluetooth LE scanner. */
class BleRobotLink(private val context: Context) : RobotLink {
    private var callback: ScanCallback? = null

    private fun scanner() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter?.bluetoothLeScanner

    @SuppressLint("MissingPermission")
    override fun startScan(onFound: (address: String, name: String) -> Unit) {
        stopScan()
        callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                val name = result.scanRecord?.deviceName ?: result.device.name ?: return
                onFound(result.device.address, name)
            }
        }.also { scanner()?.startScan(it) }
    }

    @SuppressLint("MissingPermission")
    override fun stopScan() {
        callback?.let { scanner()?.stopScan(it) }
        callback = null
    }
}
