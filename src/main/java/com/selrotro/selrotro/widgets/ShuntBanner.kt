/*
 * Renders a lock banner for a ShuntModel in one of three looks: temporary (yellow), permanent
 * (red), or permanent with isRKS set, which adds a lock icon and a background image. bindModel
 * maps the model's kind to a ShuntType, then either hides the extra views or shows and fills them.
 * It also sets the container background and both texts. The banner can be rebound, so the TEMP and
 * PERMANENT branches each set the background, both texts and the visibility of the extra views.
 */
package com.selrotro.selrotro.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ShuntBannerBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.model.robotmodel.ShuntModel
import com.selrotro.selrotro.data.model.robotmodel.ShuntType

class ShuntBanner(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    lateinit var binding: ShuntBannerBinding

    init {
        inflateBinding()
    }

    /**
     * Only kind 2 maps to TEMP; every other value, including unknown ones, is treated as
     * PERMANENT.
     */
    private fun resolveType(shuntModel: ShuntModel) = when (shuntModel.kind()) {
        2 -> ShuntType.TEMP
        else -> ShuntType.PERMANENT
    }

    /**
     * Needed before the non-RKS looks because an earlier RKS bind leaves these four views visible.
     */
    private fun hideExtras() {
        binding.shuntBannerIconFrame.visibility = View.GONE
        binding.shuntBannerLockIcon.visibility = View.GONE
        binding.shuntBannerImageFrame.visibility = View.GONE
        binding.shuntBannerBackgroundImage.visibility = View.GONE
    }

    /**
     * Sets the icon and image drawables as well as their visibility, so the RKS look does not
     * depend on the layout's defaults.
     */
    private fun showRksViews() {
        binding.shuntBannerIconFrame.visibility = View.VISIBLE
        binding.shuntBannerLockIcon.visibility = View.VISIBLE
        binding.shuntBannerLockIcon.setImageResource(R.drawable.shunt_lock_rks)
        binding.shuntBannerImageFrame.visibility = View.VISIBLE
        binding.shuntBannerBackgroundImage.visibility = View.VISIBLE
        binding.shuntBannerBackgroundImage.setImageResource(R.drawable.shunt_bg_rks)
        binding.shuntBannerContainer.setBackgroundResource(R.drawable.bg_rounded_shunt_lock_rks)
        binding.shuntBannerTitle.text = context.getString(R.string.lockedLabel)
        binding.shuntBannerDescription.text = context.getString(R.string.lockedInfoRKS)
    }

    fun inflateBinding() {
        binding = ShuntBannerBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * isRKS only matters for PERMANENT banners; a TEMP banner looks the same either way.
     */
    fun bindModel(model: ShuntModel, isRKS: Boolean) {
        val type = resolveType(model)
        when (type) {
            // The icon and image frames are hidden here, then the background and texts are set.
            ShuntType.TEMP -> {
                hideExtras()
                binding.shuntBannerContainer.setBackgroundResource(R.drawable.bg_rounded_shunt_yellow)
                binding.shuntBannerTitle.text = context.getString(R.string.lockedButTemporary)
                binding.shuntBannerDescription.text = context.getString(R.string.temporaryToolsLabel)
            }

            ShuntType.PERMANENT -> {
                if (isRKS) {
                    showRksViews()
                } else {
                    hideExtras()
                    binding.shuntBannerContainer.setBackgroundResource(R.drawable.bg_rounded_shunt_red)
                    binding.shuntBannerTitle.text = context.getString(R.string.lockedLabel)
                    binding.shuntBannerDescription.text = context.getString(R.string.lockedLabelDescription)
                }
            }

            else -> {
/* do nothing */
            }
        }
    }
}
