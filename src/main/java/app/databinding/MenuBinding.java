/*
 * Binds the side_menu layout: a RecyclerView and a logout button under a LinearLayout root. bind
 * resolves the list first, then the button, and throws naming whichever id is missing first.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of side_menu.xml, looked up once. */
public final class MenuBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final RecyclerView recyclerView;
    /**
     * Backed by the id logout_button, not logoutButton, so that is the id the layout must declare.
     */
    public final Button logoutButton;

    private MenuBinding(LinearLayout rootView, RecyclerView recyclerView, Button logoutButton) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.logoutButton = logoutButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MenuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The class name differs from its layout; it inflates side_menu, so changes to that layout
        // affect this binding.
        View root = inflater.inflate(R.layout.side_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MenuBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.logout_button;
            Button logoutButton = ViewBindings.findChildViewById(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }
            // Both lookups found views; the cast requires side_menu's root to be a LinearLayout.
            return new MenuBinding((LinearLayout) rootView, recyclerView, logoutButton);
        }
        // Example: without the button the message names logout_button, the underscored form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
