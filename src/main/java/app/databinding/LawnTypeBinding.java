/*
 * Binds the lawn_type layout, whose two children with ids mainCard and mainPlusCard are wrapped in
 * their own LawnTypeCardBinding objects. bind finds each card view under the root and passes it to
 * LawnTypeCardBinding.bind, so the inner views are resolved per card and the two cards can reuse
 * the same inner ids without clashing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of lawn_type.xml, looked up once. */
public final class LawnTypeBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LawnTypeCardBinding mainCard;
    public final LawnTypeCardBinding mainPlusCard;

    private LawnTypeBinding(LinearLayout rootView, LawnTypeCardBinding mainCard, LawnTypeCardBinding mainPlusCard) {
        this.rootView = rootView;
        this.mainCard = mainCard;
        this.mainPlusCard = mainPlusCard;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LawnTypeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LawnTypeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.lawn_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LawnTypeBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.mainCard;
            View mainCardView = ViewBindings.findChildViewById(rootView, id);
            if (mainCardView == null) {
                break missingId;
            }
            // Runs before mainPlusCard is looked up; a card missing an inner view throws from the
            // card's own bind, with that inner id in the message, and the outer check below is
            // never reached.
            LawnTypeCardBinding mainCard = LawnTypeCardBinding.bind(mainCardView);
            id = R.id.mainPlusCard;
            View mainPlusCardView = ViewBindings.findChildViewById(rootView, id);
            if (mainPlusCardView == null) {
                break missingId;
            }
            LawnTypeCardBinding mainPlusCard = LawnTypeCardBinding.bind(mainPlusCardView);
            return new LawnTypeBinding((LinearLayout) rootView, mainCard, mainPlusCard);
        }
        // Reports only a missing card view itself; faults inside a card come from
        // LawnTypeCardBinding.bind.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
