/*
 * Binds the login layout: a message text, two text inputs and two buttons under a LinearLayout
 * root, exposed as final fields. inflate hands the root to bind, which resolves the ids in
 * declaration order and throws on the first one it cannot find, so a returned binding has every
 * field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of login.xml, looked up once. */
public final class LoginBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView messageText;
    /**
     * Typed as EditText, so the views under emailInput and passwordInput must be EditText or a
     * subclass; the typed lookup otherwise fails with ClassCastException.
     */
    public final EditText emailInput;
    public final EditText passwordInput;
    /**
     * Button fields likewise accept only Button or its subclasses under these ids.
     */
    public final Button loginButton;
    public final Button forgotPasswordButton;

    private LoginBinding(LinearLayout rootView, TextView messageText, EditText emailInput, EditText passwordInput, Button loginButton, Button forgotPasswordButton) {
        this.rootView = rootView;
        this.messageText = messageText;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.loginButton = loginButton;
        this.forgotPasswordButton = forgotPasswordButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so the root is attached at most once, by
        // addView below.
        View root = inflater.inflate(R.layout.login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoginBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = R.id.emailInput;
            EditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }
            id = R.id.passwordInput;
            EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }
            id = R.id.loginButton;
            Button loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }
            id = R.id.forgotPasswordButton;
            Button forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordButton == null) {
                break missingId;
            }
            // All five lookups succeeded; the root must be a LinearLayout for the cast to pass.
            return new LoginBinding((LinearLayout) rootView, messageText, emailInput, passwordInput, loginButton, forgotPasswordButton);
        }
        // Example: without passwordInput the message names that id, and neither button id is
        // looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
