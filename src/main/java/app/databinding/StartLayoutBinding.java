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

/** Holds the views of start_layout.xml, looked up once. */
public final class StartLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView startDescription;
    public final Button startButton;

    private StartLayoutBinding(LinearLayout rootView, TextView startDescription, Button startButton) {
        this.rootView = rootView;
        this.startDescription = startDescription;
        this.startButton = startButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static StartLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static StartLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.start_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static StartLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.startDescription;
            TextView startDescription = ViewBindings.findChildViewById(rootView, id);
            if (startDescription == null) {
                break missingId;
            }
            id = R.id.startButton;
            Button startButton = ViewBindings.findChildViewById(rootView, id);
            if (startButton == null) {
                break missingId;
            }
            return new StartLayoutBinding((LinearLayout) rootView, startDescription, startButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
