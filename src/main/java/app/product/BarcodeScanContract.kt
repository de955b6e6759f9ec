package app.product

/** Registers a robot from its scanned or typed serial number. */
interface BarcodeScanContract {
    fun onAttach(v: ProductView)
    fun onDestroy()
    fun onVisibilityChanged(visible: Boolean)
    fun onBarcodeScanned(barcodeText: String)
    fun onBarcodeRead(barcodeText: String)
    fun onScanError()
    fun scheduleConnect()
    fun clearRobotsAndSession()
}
