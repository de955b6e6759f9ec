package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of number_picker_container.xml, looked up once. */
public final class NumberPickerContainerBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView pickerLabel;
    public final NumberPicker numberPicker;

    private NumberPickerContainerBinding(LinearLayout rootView, TextView pickerLabel, NumberPicker numberPicker) {
        this.rootView = rootView;
        this.pickerLabel = pickerLabel;
        this.numberPicker = numberPicker;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static NumberPickerContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NumberPickerContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.number_picker_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NumberPickerContainerBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.pickerLabel;
            TextView pickerLabel = ViewBindings.findChildViewById(rootView, id);
            if (pickerLabel == null) {
                break missingId;
            }
            id = R.id.numberPicker;
            NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
            if (numberPicker == null) {
                break missingId;
            }
            return new NumberPickerContainerBinding((LinearLayout) rootView, pickerLabel, numberPicker);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
