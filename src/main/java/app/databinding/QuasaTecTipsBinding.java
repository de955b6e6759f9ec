/*
 * Binds quasa_tec_tips, a LinearLayout with a title, an image, a description and an included
 * button group. inflate builds the tree and passes it to bind. bind finds the three plain views by
 * id and then the included view, whose own children are bound by OtsButtonsBinding. A missing id
 * among these four is reported through its resource name in a NullPointerException.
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

/** Holds the views of quasa_tec_tips.xml, looked up once. */
public final class QuasaTecTipsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView title;
    public final ImageView image;
    public final TextView description;
    /**
     * Nested binding for the included layout, built from the view found under R.id.buttons rather
     * than from this layout's root.
     */
    public final OtsButtonsBinding buttons;

    private QuasaTecTipsBinding(LinearLayout rootView, TextView title, ImageView image, TextView description, OtsButtonsBinding buttons) {
        this.rootView = rootView;
        this.title = title;
        this.image = image;
        this.description = description;
        this.buttons = buttons;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static QuasaTecTipsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Requires a non-null parent when attachToParent is true. The inflater never attaches, so bind
     * always receives the layout's own root.
     */
    public static QuasaTecTipsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quasa_tec_tips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static QuasaTecTipsBinding bind(View rootView) {
        int id;
        // Setting id before each search means the label's break leaves the missing id in place for
        // the message below.
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = R.id.buttons;
            // The included layout is first found as a plain View, because only its root id is
            // visible from this layout.
            View buttonsView = ViewBindings.findChildViewById(rootView, id);
            if (buttonsView == null) {
                break missingId;
            }
            // Delegates lookup of the included children to OtsButtonsBinding.bind. Whatever that
            // method does on a missing child happens there, after the four checks in this method
            // have passed.
            OtsButtonsBinding buttons = OtsButtonsBinding.bind(buttonsView);
            return new QuasaTecTipsBinding((LinearLayout) rootView, title, image, description, buttons);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
