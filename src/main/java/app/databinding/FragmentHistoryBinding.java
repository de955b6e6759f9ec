/*
 * Wraps the history layout and keeps direct references to two back buttons, a text view and a
 * RecyclerView under a LinearLayout root. Either inflate overload ends in bind. bind requires all
 * four children and throws a NullPointerException naming the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of fragment_history.xml, looked up once. */
public final class FragmentHistoryBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Filled from the view with ID historyBack, so layout edits must keep that ID, not the field
     * name.
     */
    public final Button backButton;
    public final TextView formatText;
    /**
     * The binding sets no adapter or layout manager; the host must supply both before the list
     * shows anything.
     */
    public final RecyclerView historyList;
    /**
     * Filled from the view with ID historyEmptyBack.
     */
    public final Button emptyStateBackButton;

    private FragmentHistoryBinding(LinearLayout rootView, Button backButton, TextView formatText, RecyclerView historyList, Button emptyStateBackButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.formatText = formatText;
        this.historyList = historyList;
        this.emptyStateBackButton = emptyStateBackButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attachToRoot false returns the layout root itself, and the separate addView
     * attaches it only when asked. parent must be non-null in that case.
     */
    public static FragmentHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentHistoryBinding bind(View rootView) {
        int id;
        // Lookups run in field order and stop at the first null. If historyBack and formatText
        // exist but historyList does not, id is left as R.id.historyList and the message names
        // that ID.
        missingId: {
            id = R.id.historyBack;
            Button backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.formatText;
            TextView formatText = ViewBindings.findChildViewById(rootView, id);
            if (formatText == null) {
                break missingId;
            }
            id = R.id.historyList;
            RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
            if (historyList == null) {
                break missingId;
            }
            id = R.id.historyEmptyBack;
            Button emptyStateBackButton = ViewBindings.findChildViewById(rootView, id);
            if (emptyStateBackButton == null) {
                break missingId;
            }
            // The root must really be a LinearLayout or the cast throws ClassCastException.
            return new FragmentHistoryBinding((LinearLayout) rootView, backButton, formatText, historyList, emptyStateBackButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
