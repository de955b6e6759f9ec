package support.assistant

import android.net.Uri
import androidx.lifecycle.ViewModel
import data.DataManager
import java.util.Locale
import javax.inject.Inject

/** What the support assistant is told when it opens: the robot and the app's language. */
class SupportWebViewModel @Inject constructor(private val dataManager: DataManager) : ViewModel() {
    fun getQueryString(): String = "?serial=${Uri.encode(dataManager.selectedSerial())}&language=${Locale.getDefault().language}"
}
