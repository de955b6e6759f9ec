/*
 * Binds the requirements layout, a LinearLayout with a title text view and a RecyclerView. inflate
 * builds the tree and hands its root to bind. bind finds both children by id and throws with the
 * missing id's resource name if either is absent. The RecyclerView is returned exactly as
 * inflated, since no adapter or layout manager is set in this class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of requirements.xml, looked up once. */
public final class RequirementsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView title;
    /**
     * Returned as found. Anything the list shows must be configured by the caller through this
     * field.
     */
    public final RecyclerView requirementsList;

    private RequirementsBinding(LinearLayout rootView, TextView title, RecyclerView requirementsList) {
        this.rootView = rootView;
        this.title = title;
        this.requirementsList = requirementsList;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RequirementsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. The inflater does not attach, so bind
     * gets the layout root.
     */
    public static RequirementsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.requirements, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RequirementsBinding bind(View rootView) {
        int id;
        // Because id is set before each search, a break leaves the missing id available for the
        // exception message.
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.requirementsList;
            RecyclerView requirementsList = ViewBindings.findChildViewById(rootView, id);
            if (requirementsList == null) {
                break missingId;
            }
            // Throws ClassCastException if the supplied root is not a LinearLayout.
            return new RequirementsBinding((LinearLayout) rootView, title, requirementsList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
