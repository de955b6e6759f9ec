/*
 * Backs a RecyclerView of InfoItem rows with two layouts: viewType 0 builds a status row with
 * title, value and icon, and any other viewType builds a progress row that paints its value across
 * four colored bar segments. onBindViewHolder goes through bindItem to each holder's bindData,
 * which reads details and the adapter-wide enabled flag. While enabled is true, rows other than
 * connectivity get fade(0.5f), and progress rows show their raw value over empty bars. Otherwise
 * the value is parsed and painted on the bars after layout.
 */
package app.ui.details

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemProgressBinding
import app.databinding.ItemStatusBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.extensions.dp
import com.selrotro.selrotro.extensions.fade
import com.selrotro.selrotro.extensions.show
import info.InfoFragment.InfoType
import info.InfoItem

class DetailsAdapter(
    val context: Context,
    val details: List<InfoItem>
) : RecyclerView.Adapter<DetailsAdapter.ViewHolder>() {

    private var enabled = false

    /**
     * These only set the flag and do not notify the adapter, so rows already on screen change at
     * their next bind.
     */
    fun enable() = run { enabled = true }
    fun disable() = run { enabled = false }

    /** The robot is out of reach: the rows but connectivity fade. */
    fun showUnavailable() = enable()

    fun bindItem(holder: ViewHolder, pos: Int) {
        holder.bindData(pos)
    }

    /**
     * viewType 0 gives StatusViewHolder; every other value, unknown ones included, gives
     * ProgressViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailsAdapter.ViewHolder {
        val viewHolder: DetailsAdapter.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            0 -> {
                val binding = ItemStatusBinding.inflate(inflater, parent, false)
                viewHolder = StatusViewHolder(binding)
            }
            else -> {
                // Inflated against the parent, so layout params declared on the root in XML are
                // applied here.
                val binding = ItemProgressBinding.inflate(inflater, parent, false)
                viewHolder = ProgressViewHolder(binding)
            }
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return details.size
    }

    override fun getItemViewType(position: Int): Int {
        return details[position].viewType
    }

    override fun onBindViewHolder(holder: DetailsAdapter.ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Inner so subclasses can read details, enabled and context.
     */
    abstract inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        abstract fun bindData(position: Int)
    }

//    Info section views
    internal inner class StatusViewHolder(private val binding: ItemStatusBinding) : DetailsAdapter.ViewHolder(binding.root) {
        override fun bindData(position: Int) {
            // Visibility is set in both branches because a recycled holder keeps what an earlier
            // bind left; b is hidden only for position 0.
            if (position == 0)
                binding.b.visibility = View.GONE
            else
                binding.b.visibility = View.VISIBLE

            val info = details[position]
            // Calling show() in the other case means every bind sets the row's look either way,
            // whatever the recycled holder had before.
            if (enabled && info.type != InfoType.CONNECTIVITY.type) itemView.fade(0.5f) else itemView.show()
            if (info.viewType == 0) {
                binding.e.text = info.title
                binding.d.text = info.value
                binding.c.setImageResource(info.iconRes)
            }
        }
    }

    internal inner class ProgressViewHolder(private val binding: ItemProgressBinding) : ViewHolder(binding.root) {
        private fun setProgress(item: InfoItem) {
            try {
                // value.toInt() runs before setSegmentBackgrounds, so text such as "12.5" throws
                // before any segment changes; the catch then posts a reset to empty segments and
                // shows the text without a percent sign.
                setSegmentBackgrounds(binding.c.b.width.toFloat(), item.value.toInt())
                binding.f.text = "${item.value}%"
            } catch (e: NumberFormatException) {
                itemView.post {
                    resetProgress()
                }
                binding.f.text = item.value
            }
        }

        private fun resetProgress() {
            setSegmentBackgrounds(binding.c.b.width.toFloat(), 0)
        }

        private fun clearProgress() {
            setSegmentBackgrounds(binding.c.b.width.toFloat(), 0)
        }

        private fun createGradientDrawable(
            viewW: Float,
            at: Int,
            colorRes: Int
        ): PaintDrawable {
            // The fill inside the current quarter is (at % 25) * 4 hundredths: at = 60 gives 10 *
            // 4 = 40, so angleF = 0.40, and at = 25 gives 0.
            val angle = ((at % 25) * 100 / 25).toDouble() / 100
            val angleF = angle.toFloat()
            // Color resources are read as text with getString and parsed by Color.parseColor.
            val start = context.resources.getString(colorRes)
            val end = context.resources.getString(R.color.white_half_opacity)
            var colors = intArrayOf(Color.parseColor(start),
                Color.parseColor(start),
                Color.parseColor(end))
            // Below half, the color runs from start to end over [0, angleF] and then stays at end;
            // from half up, it stays at start until angleF and fades to end by 1. With angleF = 0
            // the whole segment takes the end color.
            if (100 * angleF < 50) colors = intArrayOf(Color.parseColor(start),
                Color.parseColor(end),
                Color.parseColor(end))
            // Horizontal gradient across the segment, split at the partial fill
            val gradient = object : ShapeDrawable.ShaderFactory() {
                // The sizes passed in are ignored; the gradient always spans 0 to viewW, the
                // measured width of binding.c.b.
                override fun resize(width: Int, height: Int): Shader {
                    return LinearGradient(
                        0f, 0f, viewW, 0f,
                        colors, floatArrayOf(0f, angleF, 1f),
                        Shader.TileMode.CLAMP
                    )
                }
            }
            return PaintDrawable().apply {
                shape = RectShape()
                setCornerRadius(4.dp.toFloat())
                shaderFactory = gradient
            }
        }

        /**
         * drawableRes is passed to ContextCompat.getColor, so it takes a color resource; a missing
         * progress_background drawable throws at the !! operator.
         */
        private fun createTintedIcon(drawableRes: Int): Drawable {
            return AppCompatResources.getDrawable(context, R.drawable.progress_background)!!.let { drawable ->

                val wrapped = DrawableCompat.wrap(drawable)
                val color = ContextCompat.getColor(context, drawableRes)
                DrawableCompat.setTint(wrapped, color)
                wrapped
            }
        }

        /**
         * All four segments are reset to the half-opacity tint first, so a recycled holder drops
         * its earlier fill. Segments b, c, d and e stand for 0-24, 25-49, 50-74 and 75-99. Earlier
         * segments become solid, the value's own segment gets a gradient, and later ones keep the
         * tint. For 60: b is sky, c is turquoise, d is a mint gradient at 0.40 and e stays tinted.
         * A value of 100 fills all four; above 100 no branch matches and all stay tinted.
         */
        private fun setSegmentBackgrounds(
            width: Float,
            value: Int
        ) {

            // Color segments
            binding.c.b.background = createTintedIcon(R.color.white_half_opacity)
            binding.c.c.background = createTintedIcon(R.color.white_half_opacity)
            binding.c.d.background = createTintedIcon(R.color.white_half_opacity)
            binding.c.e.background = createTintedIcon(R.color.white_half_opacity)


            when {
                value < 25 -> {
                    val gradientDrawable = createGradientDrawable(width, value, R.color.sky)
                    binding.c.b.background = gradientDrawable
                }
                value < 50 -> {
                    binding.c.b.background = createTintedIcon(R.color.sky)
                    val gradientDrawable = createGradientDrawable(width, value, R.color.turquoise)
                    binding.c.c.background = gradientDrawable
                }
                value < 75 -> {
                    binding.c.b.background = createTintedIcon(R.color.sky)
                    binding.c.c.background = createTintedIcon(R.color.turquoise)
                    val gradientDrawable = createGradientDrawable(width, value, R.color.mint)
                    binding.c.d.background = gradientDrawable
                }
                value < 100 -> {
                    binding.c.b.background = createTintedIcon(R.color.sky)
                    binding.c.c.background = createTintedIcon(R.color.turquoise)
                    binding.c.d.background = createTintedIcon(R.color.mint)
                    val gradientDrawable = createGradientDrawable(width, value, R.color.lemonGreen)
                    binding.c.e.background = gradientDrawable
                }
                value == 100 -> {
                    binding.c.b.background = createTintedIcon(R.color.sky)
                    binding.c.c.background = createTintedIcon(R.color.turquoise)
                    binding.c.d.background = createTintedIcon(R.color.mint)
                    binding.c.e.background = createTintedIcon(R.color.lemonGreen)
                }
            }
        }

        override fun bindData(position: Int) {
            val item = details[position]
            if (enabled && item.type != InfoType.CONNECTIVITY.type) itemView.fade(0.5f) else itemView.show()

            binding.e.text = item.title
            binding.d.setImageResource(item.iconRes)

            // When not enabled, values of 100 or more are written back to the shared InfoItem as
            // "100"; non-numbers count as 0 and are left as they are. Drawing is posted so
            // binding.c.b.width is read after bind, when the view may not yet be measured and its
            // width can still be 0.
            if (!enabled) {
                if ((item.value.toIntOrNull() ?: 0) >= 100) item.value = "100"
                itemView.post {
                    setProgress(item)
                }
            } else {
                // When enabled, the bars are emptied and the value is shown as given, without a
                // percent sign.
                itemView.post {
                    clearProgress()
                }
                binding.f.text = item.value
            }
        }
    }
}
