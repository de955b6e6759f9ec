/*
 * Binds the settings list layout, a LinearLayout root with one required RecyclerView. inflate
 * creates the view tree and bind finds the list once.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of app_settings.xml, looked up once. */
public final class AppSettingsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final RecyclerView recyclerView;

    private AppSettingsBinding(LinearLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AppSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AppSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding afterwards returns the layout's own root. Passing
        // true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.app_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppSettingsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.recyclerView;
            // Searched among the root's descendants, and a missing list jumps to the error below.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The root cast throws if the layout root is not a LinearLayout.
            return new AppSettingsBinding((LinearLayout) rootView, recyclerView);
        }
        // Resolves the failing id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
