/*
 * Binds the single Button of the setup_start layout, found under id buttonContinue, to a typed
 * field next to its LinearLayout root. Both inflate overloads end in bind, which throws naming the
 * id if the button is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of setup_start.xml, looked up once. */
public final class SetupStartBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button buttonContinue;

    private SetupStartBinding(LinearLayout rootView, Button buttonContinue) {
        this.rootView = rootView;
        this.buttonContinue = buttonContinue;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SetupStartBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches on its own; addView runs only for a true flag and then requires a
     * non-null parent.
     */
    public static SetupStartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.setup_start, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With a single lookup, the only failures are a missing buttonContinue, which gives a
     * NullPointerException naming it, or a root that is not a LinearLayout, which gives a
     * ClassCastException.
     */
    public static SetupStartBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.buttonContinue;
            Button buttonContinue = ViewBindings.findChildViewById(rootView, id);
            if (buttonContinue == null) {
                break missingId;
            }
            return new SetupStartBinding((LinearLayout) rootView, buttonContinue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
