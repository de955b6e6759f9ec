/*
 * Wraps an inflated layout with a title label and a RecyclerView list, exposing both as fields.
 * The inflate overloads load the layout and defer to bind. bind finds the title and then the list,
 * and throws with the resource name of the first one missing. Only the lookup happens here: no
 * adapter or layout manager is attached to the list.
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

/** Holds the views of password_requirements.xml, looked up once. */
public final class PasswordRequirementsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView requirementsTitle;
    /**
     * Found and stored as is. Callers must attach an adapter and layout manager before it shows
     * any rows.
     */
    public final RecyclerView requirementsList;

    private PasswordRequirementsBinding(LinearLayout rootView, TextView requirementsTitle, RecyclerView requirementsList) {
        this.rootView = rootView;
        this.requirementsTitle = requirementsTitle;
        this.requirementsList = requirementsList;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PasswordRequirementsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Because attaching is done through addView after inflation, passing attachToParent true with
     * a null parent throws a NullPointerException.
     */
    public static PasswordRequirementsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.password_requirements, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PasswordRequirementsBinding bind(View rootView) {
        int id;
        // The title is searched before the list, so if both are missing, only requirementsTitle is
        // named in the exception.
        missingId: {
            id = R.id.requirementsTitle;
            TextView requirementsTitle = ViewBindings.findChildViewById(rootView, id);
            if (requirementsTitle == null) {
                break missingId;
            }
            id = R.id.requirementsList;
            RecyclerView requirementsList = ViewBindings.findChildViewById(rootView, id);
            if (requirementsList == null) {
                break missingId;
            }
            // Reached only when both lookups succeed. The cast requires the inflated root to be a
            // LinearLayout.
            return new PasswordRequirementsBinding((LinearLayout) rootView, requirementsTitle, requirementsList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
