package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of choice_buttons.xml, looked up once. */
public final class ChoiceButtonsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button autoButton;
    public final Button manualButton;

    private ChoiceButtonsBinding(LinearLayout rootView, Button autoButton, Button manualButton) {
        this.rootView = rootView;
        this.autoButton = autoButton;
        this.manualButton = manualButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ChoiceButtonsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChoiceButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.choice_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChoiceButtonsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.autoButton;
            Button autoButton = ViewBindings.findChildViewById(rootView, id);
            if (autoButton == null) {
                break missingId;
            }
            id = R.id.manualButton;
            Button manualButton = ViewBindings.findChildViewById(rootView, id);
            if (manualButton == null) {
                break missingId;
            }
            return new ChoiceButtonsBinding((LinearLayout) rootView, autoButton, manualButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
