package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of confirmation.xml, looked up once. */
public final class ConfirmationBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView title;
    public final TextView description;
    public final TextView subDescription;
    public final TwoButtonsBinding buttons;

    private ConfirmationBinding(LinearLayout rootView, TextView title, TextView description, TextView subDescription, TwoButtonsBinding buttons) {
        this.rootView = rootView;
        this.title = title;
        this.description = description;
        this.subDescription = subDescription;
        this.buttons = buttons;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ConfirmationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ConfirmationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConfirmationBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = R.id.subDescription;
            TextView subDescription = ViewBindings.findChildViewById(rootView, id);
            if (subDescription == null) {
                break missingId;
            }
            id = R.id.buttons;
            View buttonsView = ViewBindings.findChildViewById(rootView, id);
            if (buttonsView == null) {
                break missingId;
            }
            TwoButtonsBinding buttons = TwoButtonsBinding.bind(buttonsView);
            return new ConfirmationBinding((LinearLayout) rootView, title, description, subDescription, buttons);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
