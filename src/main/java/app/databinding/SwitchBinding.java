package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of switch_view.xml, looked up once. */
public final class SwitchBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final View switchBackground;
    public final View offView;
    public final View onView;
    public final ImageView switchThumb;

    private SwitchBinding(FrameLayout rootView, View switchBackground, View offView, View onView, ImageView switchThumb) {
        this.rootView = rootView;
        this.switchBackground = switchBackground;
        this.offView = offView;
        this.onView = onView;
        this.switchThumb = switchThumb;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static SwitchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SwitchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.switch_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SwitchBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.switchBackground;
            View switchBackground = ViewBindings.findChildViewById(rootView, id);
            if (switchBackground == null) {
                break missingId;
            }
            id = R.id.offView;
            View offView = ViewBindings.findChildViewById(rootView, id);
            if (offView == null) {
                break missingId;
            }
            id = R.id.onView;
            View onView = ViewBindings.findChildViewById(rootView, id);
            if (onView == null) {
                break missingId;
            }
            id = R.id.switchThumb;
            ImageView switchThumb = ViewBindings.findChildViewById(rootView, id);
            if (switchThumb == null) {
                break missingId;
            }
            return new SwitchBinding((FrameLayout) rootView, switchBackground, offView, onView, switchThumb);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
