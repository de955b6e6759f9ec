/*
 * Wraps the create_account layout: a LinearLayout root with two Material TextInputLayout and
 * TextInputEditText pairs plus a Button. bind looks up each layout before its input field and the
 * button last. It returns a binding only when all five are present; otherwise it throws a
 * NullPointerException naming the first missing id. The inflate methods only build the tree and
 * route it through bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selrotro.selrotro.R;

/** Holds the views of create_account.xml, looked up once. */
public final class CreateAccountBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Material wrapper around passwordInput. It and the edit text are separate views and separate
     * lookups, and both must be present.
     */
    public final TextInputLayout passwordLayout;
    public final TextInputEditText passwordInput;
    public final TextInputLayout confirmPasswordLayout;
    public final TextInputEditText confirmPasswordInput;
    /**
     * Looked up by the snake_case id reset_password_button, while the other fields share their
     * ids' names; an error for it names reset_password_button.
     */
    public final Button resetPasswordButton;

    private CreateAccountBinding(LinearLayout rootView, TextInputLayout passwordLayout, TextInputEditText passwordInput, TextInputLayout confirmPasswordLayout, TextInputEditText confirmPasswordInput, Button resetPasswordButton) {
        this.rootView = rootView;
        this.passwordLayout = passwordLayout;
        this.passwordInput = passwordInput;
        this.confirmPasswordLayout = confirmPasswordLayout;
        this.confirmPasswordInput = confirmPasswordInput;
        this.resetPasswordButton = resetPasswordButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CreateAccountBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is passed to the inflater with attach false, so the returned view is the inflated
     * root. The root is then added by hand when requested, which needs a non-null parent.
     */
    public static CreateAccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.create_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The order of lookups is the order errors are reported in: if both passwordLayout and the
     * button are absent, only passwordLayout is named.
     */
    public static CreateAccountBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.passwordLayout;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }
            id = R.id.passwordInput;
            // The generic lookup casts to TextInputEditText, so a plain EditText with this id
            // throws ClassCastException instead of taking the missing-id path.
            TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }
            id = R.id.confirmPasswordLayout;
            TextInputLayout confirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
            if (confirmPasswordLayout == null) {
                break missingId;
            }
            id = R.id.confirmPasswordInput;
            TextInputEditText confirmPasswordInput = ViewBindings.findChildViewById(rootView, id);
            if (confirmPasswordInput == null) {
                break missingId;
            }
            id = R.id.reset_password_button;
            Button resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (resetPasswordButton == null) {
                break missingId;
            }
            // All five views were found; the cast requires a LinearLayout root.
            return new CreateAccountBinding((LinearLayout) rootView, passwordLayout, passwordInput, confirmPasswordLayout, confirmPasswordInput, resetPasswordButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
