/*
 * Wraps an inflated row layout that pairs an icon with a text label, exposing both as fields for
 * whoever fills the row. The inflate overloads load the layout and defer to bind. bind looks up
 * the icon first, then the text, and throws naming the first ID it cannot find. Nothing here sets
 * the icon or the text.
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

/** Holds the views of password_requirement_item.xml, looked up once. */
public final class PasswordRequirementItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView requirementIcon;
    public final TextView requirementText;

    /**
     * Private, so every instance comes from bind with both child views already found.
     */
    private PasswordRequirementItemBinding(LinearLayout rootView, ImageView requirementIcon, TextView requirementText) {
        this.rootView = rootView;
        this.requirementIcon = requirementIcon;
        this.requirementText = requirementText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PasswordRequirementItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent supplies layout parameters during inflation. Attaching is a separate addView
     * call, so attachToParent true needs a non-null parent.
     */
    public static PasswordRequirementItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.password_requirement_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PasswordRequirementItemBinding bind(View rootView) {
        int id;
        // id is set before each lookup so that a break leaves the failing ID in it. If
        // requirementIcon is absent, the text view is never searched and only the icon's ID
        // appears in the message.
        missingId: {
            id = R.id.requirementIcon;
            ImageView requirementIcon = ViewBindings.findChildViewById(rootView, id);
            if (requirementIcon == null) {
                break missingId;
            }
            id = R.id.requirementText;
            TextView requirementText = ViewBindings.findChildViewById(rootView, id);
            if (requirementText == null) {
                break missingId;
            }
            // The cast requires the inflated root to be a LinearLayout. Any other root type throws
            // a ClassCastException here.
            return new PasswordRequirementItemBinding((LinearLayout) rootView, requirementIcon, requirementText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
