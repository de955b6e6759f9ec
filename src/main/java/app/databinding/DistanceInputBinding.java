package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of distance_input.xml, looked up once. */
public final class DistanceInputBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final StepHeaderBinding header;
    public final TextView title;
    public final TextView subtitle;
    public final ImageView zoneImage;
    public final TextView distanceLabel;
    public final TextView distanceValue;
    public final EditText fakeEt;

    private DistanceInputBinding(LinearLayout rootView, StepHeaderBinding header, TextView title, TextView subtitle, ImageView zoneImage, TextView distanceLabel, TextView distanceValue, EditText fakeEt) {
        this.rootView = rootView;
        this.header = header;
        this.title = title;
        this.subtitle = subtitle;
        this.zoneImage = zoneImage;
        this.distanceLabel = distanceLabel;
        this.distanceValue = distanceValue;
        this.fakeEt = fakeEt;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DistanceInputBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DistanceInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.distance_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DistanceInputBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.header;
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            StepHeaderBinding header = StepHeaderBinding.bind(headerView);
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            id = R.id.zoneImage;
            ImageView zoneImage = ViewBindings.findChildViewById(rootView, id);
            if (zoneImage == null) {
                break missingId;
            }
            id = R.id.distanceLabel;
            TextView distanceLabel = ViewBindings.findChildViewById(rootView, id);
            if (distanceLabel == null) {
                break missingId;
            }
            id = R.id.distanceValue;
            TextView distanceValue = ViewBindings.findChildViewById(rootView, id);
            if (distanceValue == null) {
                break missingId;
            }
            id = R.id.fakeEt;
            EditText fakeEt = ViewBindings.findChildViewById(rootView, id);
            if (fakeEt == null) {
                break missingId;
            }
            return new DistanceInputBinding((LinearLayout) rootView, header, title, subtitle, zoneImage, distanceLabel, distanceValue, fakeEt);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
