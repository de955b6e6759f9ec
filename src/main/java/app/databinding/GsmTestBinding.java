/*
 * Binds the gsm_test layout to typed final fields: a LinearLayout root holding an inner
 * LinearLayout, a title, a message, a progress bar and two buttons. Instances come from inflate,
 * which always forwards to bind, or from bind on a view inflated elsewhere. bind looks the six
 * children up one after another and stops at the first absence, reporting it by resource name.
 * Because of that, a returned instance never has a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of gsm_test.xml, looked up once. */
public final class GsmTestBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * An inner LinearLayout separate from the root; it must be a descendant carrying its own id,
     * since the root itself is never matched by the lookup.
     */
    public final LinearLayout gsmTestBackground;
    public final TextView gsmTestTitle;
    public final TextView gsmTestMessage;
    /**
     * Typed as ProgressBar, so a view of another class under this id makes bind throw
     * ClassCastException rather than the missing-view error.
     */
    public final ProgressBar gsmTestProgress;
    public final Button gsmTestOkBtn;
    public final Button gsmTestCancelBtn;

    private GsmTestBinding(LinearLayout rootView, LinearLayout gsmTestBackground, TextView gsmTestTitle, TextView gsmTestMessage, ProgressBar gsmTestProgress, Button gsmTestOkBtn, Button gsmTestCancelBtn) {
        this.rootView = rootView;
        this.gsmTestBackground = gsmTestBackground;
        this.gsmTestTitle = gsmTestTitle;
        this.gsmTestMessage = gsmTestMessage;
        this.gsmTestProgress = gsmTestProgress;
        this.gsmTestOkBtn = gsmTestOkBtn;
        this.gsmTestCancelBtn = gsmTestCancelBtn;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static GsmTestBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Use this overload with attachToParent false to get correct layout params from the parent
     * without adding the root to it.
     */
    public static GsmTestBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the return value as the layout root; attaching
        // is done by hand below, and a null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.gsm_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be this layout's LinearLayout root; lookups run in field order, so the first
     * missing id in that order is the one reported.
     */
    public static GsmTestBinding bind(View rootView) {
        // Tracks the id being looked up, so the failure path can name it after the break.
        int id;
        // Every null check breaks out of this block, skipping the return and falling through to
        // the throw.
        missingId: {
            id = R.id.gsmTestBackground;
            LinearLayout gsmTestBackground = ViewBindings.findChildViewById(rootView, id);
            if (gsmTestBackground == null) {
                break missingId;
            }
            id = R.id.gsmTestTitle;
            TextView gsmTestTitle = ViewBindings.findChildViewById(rootView, id);
            if (gsmTestTitle == null) {
                break missingId;
            }
            id = R.id.gsmTestMessage;
            TextView gsmTestMessage = ViewBindings.findChildViewById(rootView, id);
            if (gsmTestMessage == null) {
                break missingId;
            }
            id = R.id.gsmTestProgress;
            ProgressBar gsmTestProgress = ViewBindings.findChildViewById(rootView, id);
            if (gsmTestProgress == null) {
                break missingId;
            }
            id = R.id.gsmTestOkBtn;
            Button gsmTestOkBtn = ViewBindings.findChildViewById(rootView, id);
            if (gsmTestOkBtn == null) {
                break missingId;
            }
            id = R.id.gsmTestCancelBtn;
            Button gsmTestCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (gsmTestCancelBtn == null) {
                break missingId;
            }
            // All six views were found; the root is cast to LinearLayout without a check.
            return new GsmTestBinding((LinearLayout) rootView, gsmTestBackground, gsmTestTitle, gsmTestMessage, gsmTestProgress, gsmTestOkBtn, gsmTestCancelBtn);
        }
        // If, say, only gsmTestOkBtn is missing, the first four lookups pass and id is left at
        // R.id.gsmTestOkBtn, so the cancel button is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
