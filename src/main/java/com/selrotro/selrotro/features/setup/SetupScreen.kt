package com.selrotro.selrotro.features.setup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.RobotSetupBinding
import app.product.BarcodeScanContract
import app.product.ProductView
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.model.robotmodel.Product
import com.selrotro.selrotro.extensions.hideKeyboard
import com.selrotro.selrotro.features.base.BaseFragment
import data.DataManager
import javax.inject.Inject

/** The robot setup screen: registers a robot with the account by its QR code or typed serial number. */
class SetupScreen : BaseFragment(), ProductView {

    @Inject
    lateinit var presenter: BarcodeScanContract

    @Inject
    lateinit var dataManager: DataManager

    lateinit var binding: RobotSetupBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RobotSetupBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onAttach(this)
        binding.registerButton.setOnClickListener { presenter.onBarcodeScanned(binding.serialInput.text.toString()) }
        // The phone's barcode scanner reads the QR code; the request code 2222 must match the one checked in onActivityResult.
        binding.scanButton.setOnClickListener {
            runCatching { startActivityForResult(Intent("com.google.zxing.client.android.SCAN"), 2222) }.onFailure { presenter.onScanError() }
        }
    }

    /** The scanner hands back the code it read, or nothing when the scan was cancelled. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2222) {
            val code = data?.getStringExtra("SCAN_RESULT")
            if (resultCode == Activity.RESULT_OK && code != null) presenter.onBarcodeRead(code) else presenter.onScanError()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onVisibilityChanged(true)
    }

    override fun onPause() {
        presenter.onVisibilityChanged(false)
        super.onPause()
    }

    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun setLoading(isLoading: Boolean) = showLoadingDialog(isLoading)

    override fun showContent() = showLoadingDialog(false)

    override fun setProduct(product: Product) {
        binding.messageText.text = product.modelDescription
    }

    override fun showRetryButton() {
        binding.messageText.setText(R.string.message_invalid_name_txt)
    }

    /** Types 4 and 5 are reached over Bluetooth before setup goes on. */
    override fun refresh() = presenter.scheduleConnect()

    override fun showErrorMessage(text: Int, tag: String) {
        showLoadingDialog(false)
        binding.messageText.text = tag
    }

    /** Back to an empty entry, as the scanner goes back to scanning. */
    override fun navigateBack() = binding.serialInput.setText("")

    override fun hasProductSelected(): Boolean = dataManager.selectedSerial().isNotEmpty()

    override fun hideKeyboard() = binding.serialInput.hideKeyboard()

    override fun connectToRobot(product: Product) {
        setProduct(product)
        (activity as SetupActivity).openPowerUserFlow()
    }

    override fun continueSetup(isPowerUser: Boolean) = (activity as SetupActivity).navigateToNextScreen(isPowerUser)
}
