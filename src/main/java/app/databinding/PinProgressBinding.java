/*
 * Wraps an inflated progress layout with a container, a progress label and a button, exposing them
 * as fields. The inflate overloads load the layout and defer to bind. bind finds the three
 * children in a fixed order and throws with the resource name of the first missing one. Setting
 * text, visibility or click handling is left to callers.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of pin_progress.xml, looked up once. */
public final class PinProgressBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final LinearLayout container;
    public final TextView progressText;
    public final Button button;

    /**
     * Private, so every instance has passed bind's checks and holds non-null views.
     */
    private PinProgressBinding(FrameLayout rootView, LinearLayout container, TextView progressText, Button button) {
        this.rootView = rootView;
        this.container = container;
        this.progressText = progressText;
        this.button = button;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static PinProgressBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only supplies layout parameters during inflation. With attachToParent true,
     * addView runs on it, so a null parent throws a NullPointerException.
     */
    public static PinProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pin_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PinProgressBinding bind(View rootView) {
        int id;
        // id is updated before each search. A break leaves it naming the view that could not be
        // found. If progressText were absent, the button lookup would be skipped and
        // progressText's resource name would appear in the message.
        missingId: {
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.progressText;
            TextView progressText = ViewBindings.findChildViewById(rootView, id);
            if (progressText == null) {
                break missingId;
            }
            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            // Reached only after all three lookups succeed. The cast requires the inflated root to
            // be a FrameLayout.
            return new PinProgressBinding((FrameLayout) rootView, container, progressText, button);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
