/*
 * Binds the wifi_skip_row layout: a text and a button under a LinearLayout root. The inflate
 * overloads build the tree and call bind. bind looks up skipText before skipButton and throws a
 * NullPointerException naming the first id not found, so when both are missing the message names
 * skipText.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of wifi_skip_row.xml, looked up once. */
public final class WifiSkipRowBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The final public fields are set once in the private constructor, so each binding stays tied
     * to the views found during bind.
     */
    public final TextView skipText;
    public final Button skipButton;

    private WifiSkipRowBinding(LinearLayout rootView, TextView skipText, Button skipButton) {
        this.rootView = rootView;
        this.skipText = skipText;
        this.skipButton = skipButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiSkipRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiSkipRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is left to addView below, so the returned root is the row itself; parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.wifi_skip_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiSkipRowBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.skipText;
            TextView skipText = ViewBindings.findChildViewById(rootView, id);
            if (skipText == null) {
                break missingId;
            }
            id = R.id.skipButton;
            Button skipButton = ViewBindings.findChildViewById(rootView, id);
            if (skipButton == null) {
                break missingId;
            }
            return new WifiSkipRowBinding((LinearLayout) rootView, skipText, skipButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
