/*
 * Binds one expandable list item: a header row with a status icon, day, date, time and duration
 * texts and an arrow, an ExpandableLayout section, a nested error sub-binding, an indicator view
 * and an error text. The inflate overloads create the layout and call bind. bind looks up all
 * eleven required children in a fixed order, turns the errorLayout child into a
 * HistoryErrorBinding as soon as it is found, and throws naming the first child it cannot find.
 * The fields are final, so a binding always refers to the same views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import net.cachapa.expandablelayout.ExpandableLayout;

/** Holds the views of expandable_item.xml, looked up once. */
public final class ExpandableItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout header;
    public final ImageView statusIcon;
    public final TextView dayText;
    public final TextView dateText;
    public final TextView timeText;
    public final TextView durationText;
    public final ImageView arrow;
    /**
     * Comes from the expandablelayout library; the found child must really be of this type, or the
     * assignment in bind fails with a ClassCastException.
     */
    public final ExpandableLayout expandableLayout;
    /**
     * Nested binding, not a raw view: the errorLayout child is first found as a LinearLayout and
     * then passed to HistoryErrorBinding.bind.
     */
    public final HistoryErrorBinding errorLayout;
    /**
     * Typed as plain View, so any view type carrying the id indicator is accepted.
     */
    public final View indicator;
    public final TextView errorText;

    private ExpandableItemBinding(LinearLayout rootView, LinearLayout header, ImageView statusIcon, TextView dayText, TextView dateText, TextView timeText, TextView durationText, ImageView arrow, ExpandableLayout expandableLayout, HistoryErrorBinding errorLayout, View indicator, TextView errorText) {
        this.rootView = rootView;
        this.header = header;
        this.statusIcon = statusIcon;
        this.dayText = dayText;
        this.dateText = dateText;
        this.timeText = timeText;
        this.durationText = durationText;
        this.arrow = arrow;
        this.expandableLayout = expandableLayout;
        this.errorLayout = errorLayout;
        this.indicator = indicator;
        this.errorText = errorText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ExpandableItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent as true requires a non-null parent; the inflater itself never attaches, so
     * the view is added at most once.
     */
    public static ExpandableItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.expandable_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ExpandableItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.header;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            id = R.id.statusIcon;
            ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }
            id = R.id.dayText;
            TextView dayText = ViewBindings.findChildViewById(rootView, id);
            if (dayText == null) {
                break missingId;
            }
            id = R.id.dateText;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }
            id = R.id.timeText;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }
            id = R.id.durationText;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }
            id = R.id.arrow;
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }
            id = R.id.expandableLayout;
            ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
            if (expandableLayout == null) {
                break missingId;
            }
            id = R.id.errorLayout;
            // Looked up as a LinearLayout; if that id belongs to some other view type, the
            // assignment throws ClassCastException rather than reaching the missing-id path.
            LinearLayout errorLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (errorLayoutView == null) {
                break missingId;
            }
            HistoryErrorBinding errorLayout = HistoryErrorBinding.bind(errorLayoutView);
            id = R.id.indicator;
            View indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }
            id = R.id.errorText;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            return new ExpandableItemBinding((LinearLayout) rootView, header, statusIcon, dayText, dateText, timeText, durationText, arrow, expandableLayout, errorLayout, indicator, errorText);
        }
        // Example: with every child present except indicator, the checks pass through errorLayout
        // and break at indicator, so the message names the full resource name of R.id.indicator.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
