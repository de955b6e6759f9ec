/*
 * Shows a list of languages as radio-button rows, checking the row whose id equals the selected id
 * and passing taps on any other row to a LanguageSelectListener. Each holder's bind reads its item
 * by position, sets the check state, dims disabled rows and writes accessibility descriptions. The
 * adapter never moves the check mark itself, because selectedId is fixed at construction.
 * setAllEnabled edits every item in the caller's list and then rebinds all rows.
 */
package app.language

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LanguageItemBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.Languages
import com.selrotro.selrotro.extensions.getColorCompat
import com.selrotro.selrotro.extensions.dimView
import com.selrotro.selrotro.extensions.enableView

class LanguageAdapter(
    val context: Context,
    private val languagesList: ArrayList<Languages>,
    initialSelectedId: String?,
    val callBacks: LanguageSelectListener
) :
    RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    /**
     * Read-only for the adapter's lifetime, so tapping a row does not change which row is checked.
     */
    val selectedId: String? = initialSelectedId

    /**
     * Writes into the same list objects the caller passed in, then rebinds everything because any
     * row's enabled state may have changed.
     */
    fun setAllEnabled(value: Boolean) {
        this.languagesList.forEach {
            it.isEnabled = value
        }
        notifyDataSetChanged()
    }

    inner class LanguageViewHolder(
        private val binding: LanguageItemBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {


        fun bind(position: Int) {
            itemView.setOnClickListener(this)
            val model: Languages = languagesList[position]
            binding.radioButton.buttonTintList = ColorStateList.valueOf(context.getColorCompat(R.color.green_color_with_opacity))
            binding.languageName.text = model.name
            binding.radioButton.isChecked = model.id == selectedId
            // Both branches are needed because holders are recycled: a row dimmed for a disabled
            // item would otherwise stay dimmed when it is reused for an enabled one.
            if (model.isEnabled) {
                itemView.enableView()
            } else {
                itemView.dimView(0.5f)
            }
            // Screen readers announce the name with a selected or not-selected suffix, while the
            // radio button itself reads only the name.
            if (binding.radioButton.isChecked) {
                binding.languageName.contentDescription = model.name + ", " + StringResolver[context, R.string.selected]
                binding.radioButton.contentDescription = model.name
            } else {
                binding.languageName.contentDescription = model.name + ", " + StringResolver[context, R.string.not_selected]
                binding.radioButton.contentDescription = model.name
            }

        }

        override fun onClick(v: View) {
            // Uses the holder's current adapter position rather than the position it was bound
            // with.
            val clickedItem: Languages = languagesList[absoluteAdapterPosition]
            // A tap on the row that is already selected is ignored.
            if (selectedId != clickedItem.id) {
                callBacks.onLanguageSelected(clickedItem)
            }
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): LanguageViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val binding: LanguageItemBinding = LanguageItemBinding.inflate(inflater, parent, false)

        return LanguageViewHolder(binding)
    }


    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return languagesList.size
    }

    interface LanguageSelectListener {
        fun onLanguageSelected(language: Languages)
    }
}
