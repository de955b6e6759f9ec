/*
 * Inflates or wraps the notifications layout and resolves its header, switch, progress, message,
 * list and button views into final fields in one pass. bind fails fast: the first id with no
 * matching view ends the search and is named in a NullPointerException, so a partly filled binding
 * is never returned. The root is cast to LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.CustomSwitch;

/** Holds the views of notifications.xml, looked up once. */
public final class NotificationsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView backButton;
    public final TextView btnTitle;
    public final CustomSwitch swAntiTheft;
    public final ProgressBar progress;
    public final TextView txtNoSMSErrMsg;
    /**
     * Only the RecyclerView itself is bound; no adapter or layout manager is set here.
     */
    public final RecyclerView rvNotificationSettingsList;
    public final Button btnTest;

    private NotificationsBinding(LinearLayout rootView, ImageView backButton, TextView btnTitle, CustomSwitch swAntiTheft, ProgressBar progress, TextView txtNoSMSErrMsg, RecyclerView rvNotificationSettingsList, Button btnTest) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.btnTitle = btnTitle;
        this.swAntiTheft = swAntiTheft;
        this.progress = progress;
        this.txtNoSMSErrMsg = txtNoSMSErrMsg;
        this.rvNotificationSettingsList = rvNotificationSettingsList;
        this.btnTest = btnTest;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static NotificationsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with parent for LayoutParams but adds the view only when attachToParent is true;
     * passing true with a null parent throws at addView.
     */
    public static NotificationsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.notifications, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NotificationsBinding bind(View rootView) {
        int id;
        // Each lookup sets id before searching, so on a break id names the missing view; with
        // progress absent the message names R.id.progress, and txtNoSMSErrMsg, the list and
        // btnTest are not searched.
        missingId: {
            id = R.id.backButton;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.btnTitle;
            TextView btnTitle = ViewBindings.findChildViewById(rootView, id);
            if (btnTitle == null) {
                break missingId;
            }
            id = R.id.swAntiTheft;
            // A view of another class under R.id.swAntiTheft fails with ClassCastException at this
            // assignment instead of reaching the null check.
            CustomSwitch swAntiTheft = ViewBindings.findChildViewById(rootView, id);
            if (swAntiTheft == null) {
                break missingId;
            }
            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            id = R.id.txtNoSMSErrMsg;
            TextView txtNoSMSErrMsg = ViewBindings.findChildViewById(rootView, id);
            if (txtNoSMSErrMsg == null) {
                break missingId;
            }
            id = R.id.rvNotificationSettingsList;
            RecyclerView rvNotificationSettingsList = ViewBindings.findChildViewById(rootView, id);
            if (rvNotificationSettingsList == null) {
                break missingId;
            }
            id = R.id.btnTest;
            Button btnTest = ViewBindings.findChildViewById(rootView, id);
            if (btnTest == null) {
                break missingId;
            }
            return new NotificationsBinding((LinearLayout) rootView, backButton, btnTitle, swAntiTheft, progress, txtNoSMSErrMsg, rvNotificationSettingsList, btnTest);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
