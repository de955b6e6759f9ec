/*
 * Wraps an inflated picker dialog layout with a custom number picker, a custom starting-point view
 * and two buttons, exposing them as typed fields. The inflate overloads load the layout and defer
 * to bind. bind looks up rkPicker, startingPointView, confirmButton and alternateButton in that
 * order. It throws with the name of the first one absent, so any instance it returns has all four
 * fields non-null.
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
import com.selrotro.selrotro.widgets.CustomNumberPicker;
import com.selrotro.selrotro.widgets.StartingPointView;

/** Holds the views of picker_dialog.xml, looked up once. */
public final class PickerDialogBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Typed by the assignment in bind. A view with this ID of another class fails there with a
     * ClassCastException rather than the missing-view exception.
     */
    public final CustomNumberPicker rkPicker;
    public final StartingPointView startingPointView;
    public final Button confirmButton;
    public final Button alternateButton;

    /**
     * Private, so instances come only from bind, after all four lookups have succeeded.
     */
    private PickerDialogBinding(LinearLayout rootView, CustomNumberPicker rkPicker, StartingPointView startingPointView, Button confirmButton, Button alternateButton) {
        this.rootView = rootView;
        this.rkPicker = rkPicker;
        this.startingPointView = startingPointView;
        this.confirmButton = confirmButton;
        this.alternateButton = alternateButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PickerDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used only for layout parameters while inflating. Attaching is a separate
     * addView call, so attachToParent true with a null parent throws a NullPointerException.
     */
    public static PickerDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.picker_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PickerDialogBinding bind(View rootView) {
        int id;
        // Each step sets id and then searches. A null result breaks out with id still naming that
        // view. If confirmButton were missing, alternateButton would not be searched, and
        // confirmButton's resource name would appear in the message.
        missingId: {
            id = R.id.rkPicker;
            CustomNumberPicker rkPicker = ViewBindings.findChildViewById(rootView, id);
            if (rkPicker == null) {
                break missingId;
            }
            id = R.id.startingPointView;
            StartingPointView startingPointView = ViewBindings.findChildViewById(rootView, id);
            if (startingPointView == null) {
                break missingId;
            }
            id = R.id.confirmButton;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            id = R.id.alternateButton;
            Button alternateButton = ViewBindings.findChildViewById(rootView, id);
            if (alternateButton == null) {
                break missingId;
            }
            // The cast assumes the inflated root is a LinearLayout.
            return new PickerDialogBinding((LinearLayout) rootView, rkPicker, startingPointView, confirmButton, alternateButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
