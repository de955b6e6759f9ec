/*
 * Gives typed access to the google_sign_in layout: a title and three buttons under a LinearLayout
 * root. Both inflate overloads end in bind, which resolves the four children in declaration order.
 * It builds the instance, or throws with the name of the first id not found. The private
 * constructor only stores the views bind found.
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

/** Holds the views of google_sign_in.xml, looked up once. */
public final class GoogleSignInBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView titleText;
    /**
     * All three buttons are required; bind fails if any one of them is missing from the layout,
     * even when the others are present.
     */
    public final Button googleSignInButton;
    public final Button signInButton;
    public final Button signUpButton;

    private GoogleSignInBinding(LinearLayout rootView, TextView titleText, Button googleSignInButton, Button signInButton, Button signUpButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.googleSignInButton = googleSignInButton;
        this.signInButton = signInButton;
        this.signUpButton = signUpButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static GoogleSignInBinding inflate(LayoutInflater inflater) {
        // Same as inflating with no parent and no attachment, so the root gets no layout params
        // from a container.
        return inflate(inflater, null, false);
    }

    public static GoogleSignInBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflated root, not the parent, is what bind receives;
        // the parent, if given, only supplies layout params.
        View root = inflater.inflate(R.layout.google_sign_in, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The passed view must be the layout's LinearLayout root; the four buttons and text are
     * searched among its descendants only.
     */
    public static GoogleSignInBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.googleSignInButton;
            Button googleSignInButton = ViewBindings.findChildViewById(rootView, id);
            if (googleSignInButton == null) {
                break missingId;
            }
            id = R.id.signInButton;
            Button signInButton = ViewBindings.findChildViewById(rootView, id);
            if (signInButton == null) {
                break missingId;
            }
            id = R.id.signUpButton;
            Button signUpButton = ViewBindings.findChildViewById(rootView, id);
            if (signUpButton == null) {
                break missingId;
            }
            // Only reached after all four lookups returned non-null, so no field of the result is
            // ever null.
            return new GoogleSignInBinding((LinearLayout) rootView, titleText, googleSignInButton, signInButton, signUpButton);
        }
        // getResourceName turns the numeric id into a package:type/name string, for example one
        // ending in id/signUpButton when that button was the first one missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
