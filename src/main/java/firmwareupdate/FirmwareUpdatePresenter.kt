package firmwareupdate

/** The PIN set/reset screen's presenter. */
interface FirmwareUpdatePresenter {
    fun attach(viewAny: Any?)

    fun submitPin(pinValue: Int)

    fun isValidPin(pinValue: String?): Boolean
}
