/*
 * Shows a list of password requirements in a RecyclerView, one row per requirement, and styles
 * each row by whether that requirement is met. The adapter inflates a row binding for each new
 * view holder and binds the item at the given position. The inner holder uses the adapter's
 * context to resolve the met or unmet colour.
 */
package app.passwordrules

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PasswordRequirementItemBinding
import com.selrotro.selrotro.R

class RequirementAdapter(
    val context: Context,
    private val data: List<PasswordRequirement>
) :
    RecyclerView.Adapter<RequirementAdapter.RequirementViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequirementViewHolder {
        // Passing the parent with attachToRoot false lets the row root get layout params from the
        // RecyclerView without being added to it, since the RecyclerView attaches rows itself.
        val binding = PasswordRequirementItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return RequirementViewHolder(binding)
    }

    override fun onBindViewHolder(view: RequirementViewHolder, position: Int) {
        view.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Declared inner so bind can read the adapter's context for ContextCompat.getColor.
     */
    inner class RequirementViewHolder(
        private val binding: PasswordRequirementItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Both branches set the colour and the icon, so a recycled row never keeps the styling of
         * the item it showed before.
         */
        fun bind(passwordRequirement: PasswordRequirement) {
            binding.requirementText.text = passwordRequirement.text
            // Met requirements and unmet ones get different text colours and icons
            if (passwordRequirement.met) {
                binding.requirementText.setTextColor(ContextCompat.getColor(context, R.color.requirement_met))
                binding.requirementIcon.setImageResource(R.drawable.ic_requirement_met)
            } else {
                binding.requirementText.setTextColor(ContextCompat.getColor(context, R.color.requirement_unmet))
                binding.requirementIcon.setImageResource(R.drawable.ic_requirement_unmet)
            }
        }
    }
}
