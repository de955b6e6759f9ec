/*
 * Holds typed references to the views of the list_item layout and builds them from an inflated or
 * existing root. The inflate overloads inflate without attaching, optionally add the root to the
 * parent, then hand it to bind. bind looks up each required child by id in a fixed order: label,
 * icon, thumbnail, title, badge, subtitle. The first one not found stops the lookup and raises a
 * NullPointerException that names that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.CustomImageView;
import com.selrotro.selrotro.widgets.LabelView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemBinding implements ViewBinding {
    /**
     * The same object as container; getRoot returns it.
     */
    private final ConstraintLayout rootView;

    public final LabelView label;

    /**
     * Not looked up by id: bind casts the root itself to ConstraintLayout.
     */
    public final ConstraintLayout container;

    public final CustomImageView icon;

    public final CustomImageView thumbnail;

    public final LabelView title;

    public final CustomImageView badge;

    public final LabelView subtitle;

    private ListItemBinding(ConstraintLayout rootView, LabelView label, ConstraintLayout container,
            CustomImageView icon, CustomImageView thumbnail, LabelView title, CustomImageView badge,
            LabelView subtitle) {
        this.rootView = rootView;
        this.label = label;
        this.container = container;
        this.icon = icon;
        this.thumbnail = thumbnail;
        this.title = title;
        this.badge = badge;
        this.subtitle = subtitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the inflated root is not attached and gets no layout
     * params from a parent.
     */
    public static ListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attach set to false, and adds the root below if asked, so the
        // binding is built from the layout's own root and not from the parent.
        View root = inflater.inflate(R.layout.list_item, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListItemBinding bind(View rootView) {
        // Holds the id of the latest lookup, so after a break it names exactly the view that was
        // missing.
        int id;
        // Any break out of this labeled block skips the constructor and goes to the error at the
        // end.
        missingId: {
            id = R.id.label;
            LabelView label = (LabelView) ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails here with a ClassCastException, not with
            // the missing-view error.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.icon;
            CustomImageView icon = (CustomImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.thumbnail;
            CustomImageView thumbnail = (CustomImageView) ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = R.id.title;
            LabelView title = (LabelView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.badge;
            CustomImageView badge = (CustomImageView) ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            id = R.id.subtitle;
            LabelView subtitle = (LabelView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // All six children were found, so every public field of the binding is non-null.
            return new ListItemBinding((ConstraintLayout) rootView, label, container, icon, thumbnail, title, badge, subtitle);
        }
        // getResourceName gives the full resource name, so a missing title, for example, is
        // reported by its name and not by its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
