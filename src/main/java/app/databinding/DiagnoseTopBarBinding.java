/*
 * Wraps the top bar layout's root LinearLayout together with its title text and refresh button, so
 * callers reach them through fields instead of repeated lookups. A caller either inflates the
 * layout through one of the two inflate methods, which both end in bind, or hands an
 * already-inflated root straight to bind. bind checks both required children in a fixed order and
 * throws on the first one it cannot find, so a returned binding always has non-null fields.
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

/** Holds the views of diagnose_top_bar.xml, looked up once. */
public final class DiagnoseTopBarBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, typed as LinearLayout because bind casts the
     * root to that type.
     */
    private final LinearLayout rootView;

    public final TextView title;
    public final Button refreshButton;

    private DiagnoseTopBarBinding(LinearLayout rootView, TextView title, Button refreshButton) {
        this.rootView = rootView;
        this.title = title;
        this.refreshButton = refreshButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DiagnoseTopBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent only so the root gets its layout params, then adds it by hand when
     * asked; attachToParent set to true with a null parent fails at addView.
     */
    public static DiagnoseTopBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.diagnose_top_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DiagnoseTopBarBinding bind(View rootView) {
        int id;
        // Each lookup stores its resource id in id before searching, so a break out of this block
        // leaves id naming exactly the view that was missing.
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.refreshButton;
            Button refreshButton = ViewBindings.findChildViewById(rootView, id);
            if (refreshButton == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root passed in is not a LinearLayout.
            return new DiagnoseTopBarBinding((LinearLayout) rootView, title, refreshButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
