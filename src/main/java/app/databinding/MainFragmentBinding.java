/*
 * Binds main_fragment_layout, a LinearLayout root with one required TextView, into a binding with
 * a single field for that view. inflate creates the views and bind resolves versionText or throws.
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

/** Holds the views of main_fragment_layout.xml, looked up once. */
public final class MainFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView versionText;

    /**
     * Private: instances come only from bind, which supplies a non-null versionText.
     */
    private MainFragmentBinding(LinearLayout rootView, TextView versionText) {
        this.rootView = rootView;
        this.versionText = versionText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MainFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params; attaching is decided by attachToParent below.
        View root = inflater.inflate(R.layout.main_fragment_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainFragmentBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.versionText;
            TextView versionText = ViewBindings.findChildViewById(rootView, id);
            if (versionText == null) {
                break missingId;
            }
            // The cast needs the layout's root to be a LinearLayout.
            return new MainFragmentBinding((LinearLayout) rootView, versionText);
        }
        // id is only ever R.id.versionText here, so this names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
