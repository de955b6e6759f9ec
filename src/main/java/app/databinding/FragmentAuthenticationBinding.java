/*
 * Binds the authentication screen: a nested toolbar sub-binding, an info text, email and password
 * edit texts, an error text, a login button and two forgot-password text views. The inflate
 * overloads create the layout and call bind, which resolves the toolbar first and then the seven
 * other children in order, building the toolbar binding from its found view. Any lookup that fails
 * jumps to a single throw that names the id left in id, so a returned binding has all eight fields
 * set.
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

/** Holds the views of fragment_authentication.xml, looked up once. */
public final class FragmentAuthenticationBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Nested binding for the toolbar child, built by AuthenticationToolbarBinding.bind rather than
     * stored as a plain view.
     */
    public final AuthenticationToolbarBinding toolbar;
    public final TextView lvAuthenticationInfo;
    public final EditText etAuthenticationEmail;
    public final EditText etAuthenticationPassword;
    public final TextView tvAuthenticationError;
    public final Button btnAuthenticationLogin;
    public final TextView btnAuthenticationForgot;
    public final TextView layoutAuthenticationForgot;

    /**
     * Private, so instances come only from bind once all eight children have been found.
     */
    private FragmentAuthenticationBinding(LinearLayout rootView, AuthenticationToolbarBinding toolbar, TextView lvAuthenticationInfo, EditText etAuthenticationEmail, EditText etAuthenticationPassword, TextView tvAuthenticationError, Button btnAuthenticationLogin, TextView btnAuthenticationForgot, TextView layoutAuthenticationForgot) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.lvAuthenticationInfo = lvAuthenticationInfo;
        this.etAuthenticationEmail = etAuthenticationEmail;
        this.etAuthenticationPassword = etAuthenticationPassword;
        this.tvAuthenticationError = tvAuthenticationError;
        this.btnAuthenticationLogin = btnAuthenticationLogin;
        this.btnAuthenticationForgot = btnAuthenticationForgot;
        this.layoutAuthenticationForgot = layoutAuthenticationForgot;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentAuthenticationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attach false returns the new root instead of the parent, which bind needs;
     * adding afterwards gives the same attached result and requires parent to be non-null when
     * attachToParent is true.
     */
    public static FragmentAuthenticationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_authentication, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentAuthenticationBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.toolbar;
            // Named toolbar_ so the local toolbar below can hold the nested binding built from it.
            View toolbar_ = ViewBindings.findChildViewById(rootView, id);
            if (toolbar_ == null) {
                break missingId;
            }
            AuthenticationToolbarBinding toolbar = AuthenticationToolbarBinding.bind(toolbar_);
            // If the nested bind yields null, id still holds R.id.toolbar, so the report blames
            // the toolbar view even though it was found.
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.lvAuthenticationInfo;
            TextView lvAuthenticationInfo = ViewBindings.findChildViewById(rootView, id);
            if (lvAuthenticationInfo == null) {
                break missingId;
            }
            id = R.id.etAuthenticationEmail;
            EditText etAuthenticationEmail = ViewBindings.findChildViewById(rootView, id);
            if (etAuthenticationEmail == null) {
                break missingId;
            }
            id = R.id.etAuthenticationPassword;
            EditText etAuthenticationPassword = ViewBindings.findChildViewById(rootView, id);
            if (etAuthenticationPassword == null) {
                break missingId;
            }
            // bind only requires this error text to exist; it does not look at its visibility or
            // its text.
            id = R.id.tvAuthenticationError;
            TextView tvAuthenticationError = ViewBindings.findChildViewById(rootView, id);
            if (tvAuthenticationError == null) {
                break missingId;
            }
            id = R.id.btnAuthenticationLogin;
            Button btnAuthenticationLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnAuthenticationLogin == null) {
                break missingId;
            }
            id = R.id.btnAuthenticationForgot;
            TextView btnAuthenticationForgot = ViewBindings.findChildViewById(rootView, id);
            if (btnAuthenticationForgot == null) {
                break missingId;
            }
            id = R.id.layoutAuthenticationForgot;
            TextView layoutAuthenticationForgot = ViewBindings.findChildViewById(rootView, id);
            if (layoutAuthenticationForgot == null) {
                break missingId;
            }
            return new FragmentAuthenticationBinding((LinearLayout) rootView, toolbar, lvAuthenticationInfo, etAuthenticationEmail, etAuthenticationPassword, tvAuthenticationError, btnAuthenticationLogin, btnAuthenticationForgot, layoutAuthenticationForgot);
        }
        // Example: a layout whose password field is missing passes the toolbar, info and email
        // checks, then breaks with id set to R.id.etAuthenticationPassword, whose full resource
        // name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
