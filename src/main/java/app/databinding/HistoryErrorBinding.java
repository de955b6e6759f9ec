/*
 * Binds the history_error layout, a LinearLayout root with an indicator view and an error text;
 * inflate always ends in bind, which checks both ids in order and throws naming whichever is
 * missing first.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of history_error.xml, looked up once. */
public final class HistoryErrorBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Typed only as View, so any view class under the indicator id satisfies bind; only its
     * absence makes bind fail.
     */
    public final View indicator;
    public final TextView errorText;

    private HistoryErrorBinding(LinearLayout rootView, View indicator, TextView errorText) {
        this.rootView = rootView;
        this.indicator = indicator;
        this.errorText = errorText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static HistoryErrorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HistoryErrorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind gets the layout root; when attachToParent is true the root
        // is added afterwards, which needs a non-null parent.
        View root = inflater.inflate(R.layout.history_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be this layout's LinearLayout root; indicator is checked before errorText, so
     * if both are missing the error names indicator.
     */
    public static HistoryErrorBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.indicator;
            View indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }
            id = R.id.errorText;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            // Both lookups succeeded; the cast to LinearLayout throws if the root is another type.
            return new HistoryErrorBinding((LinearLayout) rootView, indicator, errorText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
