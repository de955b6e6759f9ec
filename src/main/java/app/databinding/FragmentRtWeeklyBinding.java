/*
 * Builds a typed holder for the fragment_rt_weekly layout: a LinearLayout root plus seven child
 * views stored in final fields. Both inflate overloads create the view tree and always pass it to
 * bind. bind resolves each child by id in a fixed order and returns a fully filled instance, or
 * throws naming the first id it could not find. The private constructor only stores what bind
 * found, so callers read fields instead of searching the tree again.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.CustomSwitchManageZones;

/** Holds the views of fragment_rt_weekly.xml, looked up once. */
public final class FragmentRtWeeklyBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot; it is the same view handed to bind, cast to
     * LinearLayout.
     */
    private final LinearLayout rootView;

    public final ImageView ivBack;
    /**
     * Declared with the app's own switch type, so if the view under this id is some other class,
     * the assignment in bind throws ClassCastException rather than the missing-view error.
     */
    public final CustomSwitchManageZones switchRtWeekly;
    public final LinearLayout clRtWorkingHours;
    public final TextView tvRtWorkingHours;
    public final TextView tvRtWeeklyDuration;
    public final ImageButton ibRtWeeklyRestore;
    public final RecyclerView rvRtWeeklyDays;

    private FragmentRtWeeklyBinding(LinearLayout rootView, ImageView ivBack, CustomSwitchManageZones switchRtWeekly, LinearLayout clRtWorkingHours, TextView tvRtWorkingHours, TextView tvRtWeeklyDuration, ImageButton ibRtWeeklyRestore, RecyclerView rvRtWeeklyDays) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.switchRtWeekly = switchRtWeekly;
        this.clRtWorkingHours = clRtWorkingHours;
        this.tvRtWorkingHours = tvRtWorkingHours;
        this.tvRtWeeklyDuration = tvRtWeeklyDuration;
        this.ibRtWeeklyRestore = ibRtWeeklyRestore;
        this.rvRtWeeklyDays = rvRtWeeklyDays;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has no container to build layout params from, so the root's
     * layout_ attributes go unused and nothing is attached.
     */
    public static FragmentRtWeeklyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentRtWeeklyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so the returned view is the layout root itself; if the
        // parent were attached during inflation, inflate would return the parent and bind would
        // search the wrong tree.
        View root = inflater.inflate(R.layout.fragment_rt_weekly, parent, false);
        // parent must be non-null whenever attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout with all seven ids among its descendants; findChildViewById
     * searches only below the root, so the root's own id is never matched.
     */
    public static FragmentRtWeeklyBinding bind(View rootView) {
        // Reassigned before every lookup so that, after an early break, it still holds the id that
        // failed.
        int id;
        // A labeled block stands in for nested ifs: any null lookup jumps past the return straight
        // to the error path.
        missingId: {
            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.switchRtWeekly;
            CustomSwitchManageZones switchRtWeekly = ViewBindings.findChildViewById(rootView, id);
            if (switchRtWeekly == null) {
                break missingId;
            }
            id = R.id.clRtWorkingHours;
            LinearLayout clRtWorkingHours = ViewBindings.findChildViewById(rootView, id);
            if (clRtWorkingHours == null) {
                break missingId;
            }
            id = R.id.tvRtWorkingHours;
            TextView tvRtWorkingHours = ViewBindings.findChildViewById(rootView, id);
            if (tvRtWorkingHours == null) {
                break missingId;
            }
            id = R.id.tvRtWeeklyDuration;
            TextView tvRtWeeklyDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvRtWeeklyDuration == null) {
                break missingId;
            }
            id = R.id.ibRtWeeklyRestore;
            ImageButton ibRtWeeklyRestore = ViewBindings.findChildViewById(rootView, id);
            if (ibRtWeeklyRestore == null) {
                break missingId;
            }
            id = R.id.rvRtWeeklyDays;
            RecyclerView rvRtWeeklyDays = ViewBindings.findChildViewById(rootView, id);
            if (rvRtWeeklyDays == null) {
                break missingId;
            }
            // Reached only when all seven lookups succeeded; the unchecked cast throws if the root
            // is not a LinearLayout.
            return new FragmentRtWeeklyBinding((LinearLayout) rootView, ivBack, switchRtWeekly, clRtWorkingHours, tvRtWorkingHours, tvRtWeeklyDuration, ibRtWeeklyRestore, rvRtWeeklyDays);
        }
        // For example, if ivBack is found but switchRtWeekly is not, id still equals
        // R.id.switchRtWeekly here, and its full resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
