/*
 * Inflates or wraps the number picker layout, whose root is a FrameLayout holding a NumberPicker
 * and a ProgressBar, and exposes both as final fields; bind throws a NullPointerException naming
 * the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of number_picker.xml, looked up once. */
public final class NumberPickerBinding implements ViewBinding {
    /**
     * A FrameLayout rather than a LinearLayout; bind casts to it, so a root of another type fails
     * with ClassCastException.
     */
    private final FrameLayout rootView;

    public final NumberPicker numberPicker;
    public final ProgressBar overlay;

    private NumberPickerBinding(FrameLayout rootView, NumberPicker numberPicker, ProgressBar overlay) {
        this.rootView = rootView;
        this.numberPicker = numberPicker;
        this.overlay = overlay;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static NumberPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NumberPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.number_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NumberPickerBinding bind(View rootView) {
        int id;
        // If numberPicker is missing, the break leaves id as R.id.numberPicker and overlay is not
        // searched; if only overlay is missing, R.id.overlay is reported.
        missingId: {
            id = R.id.numberPicker;
            NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
            if (numberPicker == null) {
                break missingId;
            }
            id = R.id.overlay;
            ProgressBar overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }
            // Both views were found, so both fields are non-null.
            return new NumberPickerBinding((FrameLayout) rootView, numberPicker, overlay);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
