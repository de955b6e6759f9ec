/*
 * Binds zone_list to a typed field holding its RecyclerView. inflate builds the root unattached,
 * adds it to the parent only when attachToParent is true, and passes it to bind. bind requires the
 * root to be a LinearLayout and the list to be found by id; a missing list throws a
 * NullPointerException that names the id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of zone_list.xml, looked up once. */
public final class ZoneListBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final RecyclerView zoneList;

    private ZoneListBinding(LinearLayout rootView, RecyclerView zoneList) {
        this.rootView = rootView;
        this.zoneList = zoneList;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ZoneListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ZoneListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.zone_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ZoneListBinding bind(View rootView) {
        int id;
        // The break skips the return and reaches the error path with id still set to the list's
        // id, which getResourceName turns into a readable name.
        missingId: {
            id = R.id.zoneList;
            RecyclerView zoneList = ViewBindings.findChildViewById(rootView, id);
            if (zoneList == null) {
                break missingId;
            }
            return new ZoneListBinding((LinearLayout) rootView, zoneList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
