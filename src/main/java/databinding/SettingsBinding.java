/*
 * Gives typed access to an inflated settings layout whose root is a LinearLayout holding a banner
 * and a list. Both inflate overloads inflate the layout unattached, add it to the parent
 * themselves when asked, and pass the root to bind. bind finds each required child by ID in a
 * fixed order, then either builds the binding or throws a NullPointerException naming the first ID
 * it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.ShuntBanner;

/** Holds the views of lawn_security.xml, looked up once. */
public final class SettingsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ShuntBanner shuntBanner;
    public final RecyclerView recyclerView;

    private SettingsBinding(LinearLayout rootView, ShuntBanner shuntBanner, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.shuntBanner = shuntBanner;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets matching layout parameters; attaching happens
        // below, so bind always receives the layout's own root. With attachToParent true, parent
        // must not be null.
        View root = inflater.inflate(R.layout.lawn_security, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.shuntBanner;
            ShuntBanner shuntBanner = ViewBindings.findChildViewById(rootView, id);
            if (shuntBanner == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            return new SettingsBinding((LinearLayout) rootView, shuntBanner, recyclerView);
        }
        // id still holds the ID whose lookup failed, so the message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
