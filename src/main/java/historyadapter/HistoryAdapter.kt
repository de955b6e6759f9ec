/*
 * Renders each ProductOperation as a row: operations whose isSuccess is true get a compact layout,
 * all others an expandable one that shows an error text looked up by resource name. Both holder
 * types format day, date and time from the same instant, using formatters built once in the
 * constructor from the given pattern and locale. At most one expandable row is open at a time:
 * expandedHolder and expanded record it, a header tap collapses it before opening another, and
 * rebinding a holder clears the record if it pointed there. The listener hears about every header
 * tap and gets a scroll request when the last row finishes expanding.
 */
package historyadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.response.ProductOperation
import com.selrotro.selrotro.extensions.dpToPx
import com.selrotro.selrotro.extensions.formatCalendarDate
import com.selrotro.selrotro.extensions.getStringByName
import com.selrotro.selrotro.extensions.loadDrawable
import com.selrotro.selrotro.extensions.toMillis
import com.selrotro.selrotro.features.base.BaseViewHolder
import app.databinding.ExpandableItemBinding
import app.databinding.ItemHistoryBinding
import net.cachapa.expandablelayout.ExpandableLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * hourFormat equal to 12 selects the 12-hour pattern and any other value the 24-hour one;
 * operationType picks the error-string prefix.
 */
class HistoryAdapter(private val context: Context?, private val hourFormat: Int, dateFormat: String, private val operationType: Byte,
                     private val operations: List<ProductOperation>, locale: Locale,
                     private val listener: OperationClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The holder whose section is open; compared by identity in bind so a recycled holder stops
     * claiming the open state.
     */
    private var expandedHolder: ExpandableViewHolder? = null
    /**
     * Assigned together with expandedHolder in every place it changes.
     */
    private var expanded: Boolean = false
    private var dateFormatter: SimpleDateFormat = SimpleDateFormat(dateFormat, locale)
    /**
     * The pattern is the hour_12 string resource read through the context.
     */
    private var hour12Formatter: SimpleDateFormat = SimpleDateFormat(context?.let {
        StringResolver.getString(it, R.string.hour_12)
    }, locale)
    private var hour24Formatter: SimpleDateFormat = SimpleDateFormat(context?.let {
        StringResolver.getString(it, R.string.hour_24)
    }, locale)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // View type 1 comes from getItemViewType for successful operations; any other value builds
        // an expandable holder.
        return (if (viewType == ITEM_COMPACT) {
            val itemBinding = ItemHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SimpleViewHolder(itemBinding)
        } else {
            val binding = ExpandableItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ExpandableViewHolder(binding)
        })
    }

    override fun getItemCount() = operations.size

    override fun getItemViewType(position: Int): Int {
        // A null isSuccess counts as failure, so that row gets the expandable layout.
        return if (operations[position].isSuccess == true) ITEM_COMPACT else ITEM_EXPANDABLE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder((holder as BaseViewHolder), position)
    }

    /**
     * Each holder reads its own operation during bind.
     */
    fun bindHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class SimpleViewHolder(private val binding: ItemHistoryBinding) : BaseViewHolder(binding.root) {

        override fun bind(position: Int) {
            // Reads adapterPosition rather than the bind parameter.
            val operation = operations[adapterPosition]
            // One instant drives the calendar day label, the date text and the time text.
            val dateMillis = operation.productOperationDate.toMillis()
            val calendar = Calendar.getInstance().also {
                it.timeInMillis = dateMillis
            }
            binding.statusIcon.setImageDrawable(context?.let { it.loadDrawable(R.drawable.status_clock_icn_positive) })
            binding.dayText.text = calendar.formatCalendarDate(context)
            binding.dateText.text = dateFormatter.format(dateMillis)
            // For example, hourFormat 12 uses hour12Formatter, while 24 or any other value falls
            // to hour24Formatter.
            if (hourFormat == 12) {
                binding.timeText.text = hour12Formatter.format(dateMillis)
            } else {
                binding.timeText.text = hour24Formatter.format(dateMillis)
            }
            // For example, workingTime 35 gives "35 " followed by the minutes string.
            val workingTimeText = operation.workingTime.toString() + " " + context?.let {
                StringResolver.getString(it, R.string.common_minutes)
            }
            binding.durationText.text = workingTimeText
        }

    }

    inner class ExpandableViewHolder(private val binding: ExpandableItemBinding) : BaseViewHolder(binding.root) {

        override fun bind(position: Int) {
            // Holders are recycled, so bind first resets all state a previous row left behind: the
            // open record, arrow animation and rotation, and expansion.
            binding.errorLayout.indicator.visibility = View.GONE
            // This holder now shows another row, so an open record pointing at it is dropped.
            if (expandedHolder === this) {
                expandedHolder = null
                expanded = false
            }
            binding.arrow.animate().cancel()
            binding.arrow.rotation = 0f
            if (binding.expandableLayout.isExpanded) {
                // Collapsed without animation so the newly bound row starts closed.
                binding.expandableLayout.collapse(false)
            }
            binding.statusIcon.setImageDrawable(context?.let { it.loadDrawable(R.drawable.status_clock_icn_negative) })
            binding.arrow.visibility = View.VISIBLE
            (binding.errorLayout.errorText.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = 0
                marginStart = 20.dpToPx()
            }.also {
                binding.errorLayout.errorText.layoutParams = it
            }
            val operation = operations[adapterPosition]
            val dateMillis = operation.productOperationDate.toMillis()
            val calendar = Calendar.getInstance().also {
                it.timeInMillis = dateMillis
            }
            binding.dayText.text = calendar.formatCalendarDate(context)
            binding.dateText.text = dateFormatter.format(dateMillis)
            if (hourFormat == 12) {
                binding.timeText.text = hour12Formatter.format(dateMillis)
            } else {
                binding.timeText.text = hour24Formatter.format(dateMillis)
            }

            val workingTimeText = operation.workingTime.toString() + " " + context?.let {
                StringResolver.getString(it, R.string.common_minutes)
            }
            binding.durationText.text = workingTimeText
            // Resource name from type and first error code: operationType 4 with code 12 gives
            // "ofr_rk_12", any other type gives "ofr_rt_12".
            val errorText = "ofr_${if (operationType == 4.toByte()) "rk" else "rt"}_${operation.errors?.firstOrNull()?.errorCode}"
            context?.also {
                binding.errorLayout.errorText.text = errorText.getStringByName(it)
            }
            // The click listener is replaced on each bind, and the callback reads adapterPosition
            // at tap time.
            binding.header.setOnClickListener { expandStateText ->
                listener.onDetailsOpened(adapterPosition)
                if (!binding.expandableLayout.isExpanded) {
                    // Collapses the previously open holder with animation and turns its arrow back
                    // before this one opens.
                    if (expanded) { // Collapse previous
                        expandedHolder?.binding?.also {
                            it.expandableLayout.collapse(true)
                            it.arrow.animate().rotationBy(-180f).start()
                        }
                    }
                    expandedHolder = this
                    expanded = true
                    binding.expandableLayout.expand(true)
                    binding.arrow.animate().rotationBy(180f).start()
                    // Scroll is requested only once the last row reaches EXPANDED, so its opened
                    // content can be brought into view.
                    binding.expandableLayout.setOnExpansionUpdateListener { _, state ->
                        if (state == ExpandableLayout.State.EXPANDED && adapterPosition == operations.size - 1) {
                            listener.scrollToPosition(adapterPosition)
                        }
                    }
                } else {
                    // Closing this row clears the record, so the next open elsewhere has nothing
                    // to collapse.
                    expanded = false
                    expandedHolder = null
                    binding.expandableLayout.collapse(true)
                    binding.arrow.animate().rotationBy(-180f).start()
                }
            }
        }
    }

    /**
     * Implemented by the host: scrollToPosition is asked when the last row finishes expanding,
     * onDetailsOpened on each header tap.
     */
    interface OperationClickListener {
        fun scrollToPosition(position: Int)
        fun onDetailsOpened(position: Int)
    }

    companion object {
        /**
         * Compact type for successful operations, matching getItemViewType.
         */
        private const val ITEM_COMPACT = 1
        private const val ITEM_EXPANDABLE = 0
    }
}
