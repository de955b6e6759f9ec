/*
 * Wraps the inflated confirm_picker layout: its root LinearLayout, a confirm Button, and an
 * included number picker section exposed as its own NumberPickerContainerBinding rather than as a
 * plain view. inflate creates the tree and passes it to bind, which resolves the children by id
 * once and throws naming the first one not found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.databinding.NumberPickerContainerBinding;
import com.selrotro.selrotro.R;

/** Holds the views of confirm_picker.xml, looked up once. */
public final class ConfirmPickerBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * A nested binding, not a view; its root is the view found under R.id.numberPickerContainer.
     */
    public final NumberPickerContainerBinding numberPickerContainer;
    public final Button confirmButton;

    private ConfirmPickerBinding(LinearLayout rootView, NumberPickerContainerBinding numberPickerContainer, Button confirmButton) {
        this.rootView = rootView;
        this.numberPickerContainer = numberPickerContainer;
        this.confirmButton = confirmButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ConfirmPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ConfirmPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.confirm_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConfirmPickerBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.numberPickerContainer;
            View numberPickerContainerView = ViewBindings.findChildViewById(rootView, id);
            if (numberPickerContainerView == null) {
                break missingId;
            }
            // The nested bind runs on the found view before the confirm button is looked up, so it
            // happens even when confirmButton turns out to be missing.
            NumberPickerContainerBinding numberPickerContainer = NumberPickerContainerBinding.bind(numberPickerContainerView);
            id = R.id.confirmButton;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            return new ConfirmPickerBinding((LinearLayout) rootView, numberPickerContainer, confirmButton);
        }
        // id still holds whichever of the two ids failed, and getResourceName turns it into a
        // readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
