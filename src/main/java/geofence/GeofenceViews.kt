package geofence

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

/** The geofence screen's hint line: how to set the radius. */
class GeofenceHint(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun showHint() {
        visibility = View.VISIBLE
    }

    override fun hideHint() {
        visibility = View.GONE
    }
}

/** The "I'm on it" bar: the user saw the geofence alarm and is dealing with it. */
class ImOnItBar(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    fun setImOnItCallBack(callback: () -> Unit) = setOnClickListener { callback() }
}
