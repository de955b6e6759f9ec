/*
 * Turns the fragment_start layout into a typed holder for its title text and card view; inflate
 * always delegates to bind, which checks both children in order and throws naming the first one
 * that is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of fragment_start.xml, looked up once. */
public final class FragmentStartBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView startTitle;
    public final CardView startCard;

    private FragmentStartBinding(LinearLayout rootView, TextView startTitle, CardView startCard) {
        this.rootView = rootView;
        this.startTitle = startTitle;
        this.startCard = startCard;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentStartBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentStartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passes false so the returned view is the layout root itself; attaching happens below
        // only on request, and then parent must not be null.
        View root = inflater.inflate(R.layout.fragment_start, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentStartBinding bind(View rootView) {
        // Holds the most recently tried id, which becomes the one reported if the block is left
        // early.
        int id;
        missingId: {
            id = R.id.startTitle;
            TextView startTitle = ViewBindings.findChildViewById(rootView, id);
            if (startTitle == null) {
                break missingId;
            }
            // The card is looked up under the id b6 rather than an id matching the field name, so
            // a missing card is reported under b6.
            id = R.id.b6;
            CardView startCard = ViewBindings.findChildViewById(rootView, id);
            if (startCard == null) {
                break missingId;
            }
            // The root is cast without a check, so a root that is not a LinearLayout throws
            // ClassCastException here instead of producing a binding.
            return new FragmentStartBinding((LinearLayout) rootView, startTitle, startCard);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
