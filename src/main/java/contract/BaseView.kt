package contract

/** A screen that a presenter drives and that shows its short messages. */
interface BaseView {
    fun showErrorRes(msgRes: Int)
}
