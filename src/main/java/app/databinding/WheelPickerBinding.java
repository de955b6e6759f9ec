/*
 * Binds the wheel_picker layout's LinearLayout root, number picker and select button to typed
 * fields. Both inflate overloads inflate the layout and pass the root to bind. bind looks up each
 * child by id in a fixed order and throws a NullPointerException naming the first id it cannot
 * find. The constructor is private, so instances come only from bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of wheel_picker.xml, looked up once. */
public final class WheelPickerBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final NumberPicker wheelPickerNp;
    public final Button wheelPickerSelectBtn;

    private WheelPickerBinding(LinearLayout rootView, NumberPicker wheelPickerNp, Button wheelPickerSelectBtn) {
        this.rootView = rootView;
        this.wheelPickerNp = wheelPickerNp;
        this.wheelPickerSelectBtn = wheelPickerSelectBtn;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WheelPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WheelPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater take layout parameters from
        // parent without adding the view. The add happens below only when requested, and a null
        // parent with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.wheel_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WheelPickerBinding bind(View rootView) {
        int id;
        // id always holds the id tried last, so a break out of this block reports exactly the view
        // that was missing. For example, with the picker present but no select button, the message
        // names wheelPickerSelectBtn.
        missingId: {
            id = R.id.wheelPickerNp;
            NumberPicker wheelPickerNp = ViewBindings.findChildViewById(rootView, id);
            if (wheelPickerNp == null) {
                break missingId;
            }
            id = R.id.wheelPickerSelectBtn;
            Button wheelPickerSelectBtn = ViewBindings.findChildViewById(rootView, id);
            if (wheelPickerSelectBtn == null) {
                break missingId;
            }
            return new WheelPickerBinding((LinearLayout) rootView, wheelPickerNp, wheelPickerSelectBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
