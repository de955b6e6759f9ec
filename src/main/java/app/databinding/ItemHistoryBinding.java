/*
 * Binds the item_history layout, a LinearLayout row with a status image and four text views, to
 * final fields. Calling inflate with a parent and attachToParent false gives the row the parent's
 * layout params without adding it to the parent. bind then resolves the five ids in order and
 * throws for the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of item_history.xml, looked up once. */
public final class ItemHistoryBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Assigned with a type check, so a view other than an ImageView under statusIcon throws
     * ClassCastException instead of the missing-view error.
     */
    public final ImageView statusIcon;
    public final TextView dayText;
    public final TextView dateText;
    public final TextView timeText;
    public final TextView durationText;

    private ItemHistoryBinding(LinearLayout rootView, ImageView statusIcon, TextView dayText, TextView dateText, TextView timeText, TextView durationText) {
        this.rootView = rootView;
        this.statusIcon = statusIcon;
        this.dayText = dayText;
        this.dateText = dateText;
        this.timeText = timeText;
        this.durationText = durationText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the row itself is returned and bound; with attachToParent true
        // the parent must be non-null for addView.
        View root = inflater.inflate(R.layout.item_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the row's LinearLayout root, and all five ids must lie below it rather than
     * on the root itself.
     */
    public static ItemHistoryBinding bind(View rootView) {
        // Always holds the last id tried, which is the one reported if a lookup comes back null.
        int id;
        missingId: {
            id = R.id.statusIcon;
            ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }
            id = R.id.dayText;
            TextView dayText = ViewBindings.findChildViewById(rootView, id);
            if (dayText == null) {
                break missingId;
            }
            id = R.id.dateText;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }
            id = R.id.timeText;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }
            id = R.id.durationText;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }
            // Built only after all five views were found, so none of the fields is null.
            return new ItemHistoryBinding((LinearLayout) rootView, statusIcon, dayText, dateText, timeText, durationText);
        }
        // If only dateText is absent, statusIcon and dayText succeed, id is left at R.id.dateText,
        // and the message names that id; timeText and durationText are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
