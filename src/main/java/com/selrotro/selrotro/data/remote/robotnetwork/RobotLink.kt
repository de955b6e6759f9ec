package com.selrotro.selrotro.data.remote.robotnetwork

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context

/** The radio link to the robots: finds the robots in reach by their name and address. */
interface RobotLink {
    fun startScan(onFound: (address: String, name: String) -> Unit)

    fun stopScan()

    /** Connects to the robot at the address; [onState] gets what the robot tells of itself. */
    fun connect(address: String, onState: (RobotState) -> Unit)

    /** Sends [command] with its [values] to the connected robot; [onAnswer] gets the robot's answer: a response code and its values. */
    fun send(command: Int, values: Map<String, Any?> = emptyMap(), onAnswer: (code: Int, values: Map<String, Any?>) -> Unit = { _, _ -> })
}

/** What a robot tells of itself once connected. */
class RobotState(val serialNumber: String, val type: Int, val name: String, val customName: String?, val battery: Int)

/** The phone's Bluetooth LE scanner. */
class BleRobotLink(private val context: Context) : RobotLink {
    private var callback: ScanCallback? = null
    private var connection: BluetoothGatt? = null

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

    /** Opens the GATT connection; the robot's state exchange over it is not part of this project yet. */
    @SuppressLint("MissingPermission")
    override fun connect(address: String, onState: (RobotState) -> Unit) {
        val device = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter?.getRemoteDevice(address) ?: return
        connection?.let { it.disconnect(); it.close() }
        connection = device.connectGatt(context, false, object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                if (newState == android.bluetooth.BluetoothProfile.STATE_CONNECTED) gatt.discoverServices()
            }
        })
    }

    /** The command exchange over GATT is not part of this project yet: nothing is sent. */
    override fun send(command: Int, values: Map<String, Any?>, onAnswer: (code: Int, values: Map<String, Any?>) -> Unit) {}
}
