/*
 * Binds the ots_part_schedule_header layout, a LinearLayout root with a title text view and a
 * primary action button. inflate builds the tree and passes its root to bind. bind finds both
 * children by id, or throws a NullPointerException naming the missing one. The class name differs
 * from the layout's file name, so the layout id to inflate is ots_part_schedule_header.
 */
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

/** Holds the views of ots_part_schedule_header.xml, looked up once. */
public final class ScheduleHeaderBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView title;
    public final Button primaryAction;

    private ScheduleHeaderBinding(LinearLayout rootView, TextView title, Button primaryAction) {
        this.rootView = rootView;
        this.title = title;
        this.primaryAction = primaryAction;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ScheduleHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. The inflater does not attach, so bind
     * gets the header root rather than the parent.
     */
    public static ScheduleHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ots_part_schedule_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScheduleHeaderBinding bind(View rootView) {
        int id;
        // id is assigned before each search, so on a break it names whichever of the two children
        // was absent.
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.primaryAction;
            Button primaryAction = ViewBindings.findChildViewById(rootView, id);
            if (primaryAction == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root is not a FrameLayout-free
            // LinearLayout, that is, if it is not a LinearLayout.
            return new ScheduleHeaderBinding((LinearLayout) rootView, title, primaryAction);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
