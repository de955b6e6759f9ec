/*
 * Inflates or wraps the update_available layout and keeps a message TextView, a Space, a Button
 * and a nested ArcMenuLeftPartBinding built from one child view. bind finds all four children in
 * order and throws NullPointerException with the first missing ID. It binds the nested part only
 * after that.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of update_available.xml, looked up once. */
public final class UpdateAvailableBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView updateMessage;
    /**
     * Holds a binding object, not a View. Its input is the child found under the
     * viewMenuArcLeftPart ID.
     */
    public final ArcMenuLeftPartBinding viewMenuArcLeftPart;
    public final Space fuaSpacer;
    public final Button btnRetry;

    private UpdateAvailableBinding(ConstraintLayout rootView, TextView updateMessage, ArcMenuLeftPartBinding viewMenuArcLeftPart, Space fuaSpacer, Button btnRetry) {
        this.rootView = rootView;
        this.updateMessage = updateMessage;
        this.viewMenuArcLeftPart = viewMenuArcLeftPart;
        this.fuaSpacer = fuaSpacer;
        this.btnRetry = btnRetry;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static UpdateAvailableBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static UpdateAvailableBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent lends layout params to the root without being attached by the inflater. With
        // attachToParent true, the parent must be non-null for addView.
        View root = inflater.inflate(R.layout.update_available, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UpdateAvailableBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.updateMessage;
            TextView updateMessage = ViewBindings.findChildViewById(rootView, id);
            if (updateMessage == null) {
                break missingId;
            }
            id = R.id.viewMenuArcLeftPart;
            // Fetched as a plain View because it is handed on to ArcMenuLeftPartBinding.bind
            // instead of being stored directly.
            View viewMenuArcLeftPart = ViewBindings.findChildViewById(rootView, id);
            if (viewMenuArcLeftPart == null) {
                break missingId;
            }
            id = R.id.fuaSpacer;
            Space fuaSpacer = ViewBindings.findChildViewById(rootView, id);
            if (fuaSpacer == null) {
                break missingId;
            }
            id = R.id.btnRetry;
            Button btnRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnRetry == null) {
                break missingId;
            }
            // ArcMenuLeftPartBinding.bind runs as a constructor argument, after fuaSpacer and
            // btnRetry have been checked. A missing spacer or button is therefore reported before
            // the nested part is bound.
            return new UpdateAvailableBinding((ConstraintLayout) rootView, updateMessage, ArcMenuLeftPartBinding.bind(viewMenuArcLeftPart), fuaSpacer, btnRetry);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
