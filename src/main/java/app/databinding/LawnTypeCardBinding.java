/*
 * Binds the ots_part_lawn_type_card layout, whose root is a CardView, to fields for its body,
 * icon, title and subtitle. Besides being inflated alone, it is bound onto existing card views by
 * LawnTypeBinding, which is why bind only needs the root view and searches from there.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of ots_part_lawn_type_card.xml, looked up once. */
public final class LawnTypeCardBinding implements ViewBinding {
    /**
     * Typed as CardView rather than LinearLayout, so getRoot returns a CardView and bind requires
     * the root to be one.
     */
    private final CardView rootView;

    public final LinearLayout body;
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;

    private LawnTypeCardBinding(CardView rootView, LinearLayout body, ImageView icon, TextView title, TextView subtitle) {
        this.rootView = rootView;
        this.body = body;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }

    public static LawnTypeCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LawnTypeCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ots_part_lawn_type_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LawnTypeCardBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.body;
            // Because the search starts at rootView, two cards on one screen each resolve their
            // own body, icon, title and subtitle even though they share these ids.
            LinearLayout body = ViewBindings.findChildViewById(rootView, id);
            if (body == null) {
                break missingId;
            }
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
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
            // The cast fails with ClassCastException if bind is given a view that is not a
            // CardView.
            return new LawnTypeCardBinding((CardView) rootView, body, icon, title, subtitle);
        }
        // Example: a card without subtitle passes three checks and the message names
        // R.id.subtitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
