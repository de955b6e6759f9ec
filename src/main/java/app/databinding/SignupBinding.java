/*
 * Binds the views of the signup layout, rooted in a ScrollView, to typed final fields. These are
 * text and input fields, two TextInputLayouts, a CardView used as the submit control, and a plain
 * View for the country picker. Four included sections are found as plain views and then wrapped by
 * ErrorViewBinding.bind or RequirementsBinding.bind. Only a parent-less inflate is offered, and it
 * goes straight to bind. bind checks all fourteen ids in a fixed order and throws on the first
 * missing one; the nested bind calls run only after every lookup in this layout has passed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputLayout;
import com.selrotro.selrotro.R;

/** Holds the views of signup.xml, looked up once. */
public final class SignupBinding implements ViewBinding {
    /**
     * The root is a ScrollView, so getRoot returns that type and bind's cast fails with
     * ClassCastException for any other root.
     */
    private final ScrollView rootView;

    public final TextView title;
    public final EditText fullNameField;
    public final EditText emailField;
    public final EditText passwordField;
    public final EditText confirmPasswordField;
    public final EditText countryField;
    public final TextInputLayout passwordLayout;
    public final TextInputLayout confirmPasswordLayout;
    /**
     * A CardView, not a Button, so click handling and appearance go through CardView and View
     * methods.
     */
    public final CardView submitButton;
    /**
     * Typed as plain View, so code that needs a more specific widget must cast it.
     */
    public final View countryPickerButton;
    /**
     * These four fields hold nested bindings built from included views, not the views themselves;
     * the wrapped views are reached through each binding.
     */
    public final ErrorViewBinding fullNameError;
    public final ErrorViewBinding emailError;
    public final ErrorViewBinding confirmError;
    public final RequirementsBinding requirements;

    /**
     * Private; instances come only from bind, after every lookup and nested bind has returned.
     */
    private SignupBinding(ScrollView rootView, TextView title, EditText fullNameField, EditText emailField, EditText passwordField, EditText confirmPasswordField, EditText countryField, TextInputLayout passwordLayout, TextInputLayout confirmPasswordLayout, CardView submitButton, View countryPickerButton, ErrorViewBinding fullNameError, ErrorViewBinding emailError, ErrorViewBinding confirmError, RequirementsBinding requirements) {
        this.rootView = rootView;
        this.title = title;
        this.fullNameField = fullNameField;
        this.emailField = emailField;
        this.passwordField = passwordField;
        this.confirmPasswordField = confirmPasswordField;
        this.countryField = countryField;
        this.passwordLayout = passwordLayout;
        this.confirmPasswordLayout = confirmPasswordLayout;
        this.submitButton = submitButton;
        this.countryPickerButton = countryPickerButton;
        this.fullNameError = fullNameError;
        this.emailError = emailError;
        this.confirmError = confirmError;
        this.requirements = requirements;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * The only inflate offered: it always passes a null parent and never attaches, so the root has
     * no container layout params and the caller must add it to a view tree itself.
     */
    public static SignupBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.signup, null, false));
    }

    /**
     * rootView must be a ScrollView containing all fourteen ids; lookups run from title to
     * requirements, so when several are absent the error names the earliest in this order.
     */
    public static SignupBinding bind(View rootView) {
        int id;
        // Example: if countryField is missing, the first five lookups succeed, id becomes
        // R.id.countryField, and the break skips every later lookup, including the included
        // sections.
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.fullNameField;
            EditText fullNameField = ViewBindings.findChildViewById(rootView, id);
            if (fullNameField == null) {
                break missingId;
            }
            id = R.id.emailField;
            EditText emailField = ViewBindings.findChildViewById(rootView, id);
            if (emailField == null) {
                break missingId;
            }
            id = R.id.passwordField;
            EditText passwordField = ViewBindings.findChildViewById(rootView, id);
            if (passwordField == null) {
                break missingId;
            }
            id = R.id.confirmPasswordField;
            EditText confirmPasswordField = ViewBindings.findChildViewById(rootView, id);
            if (confirmPasswordField == null) {
                break missingId;
            }
            id = R.id.countryField;
            EditText countryField = ViewBindings.findChildViewById(rootView, id);
            if (countryField == null) {
                break missingId;
            }
            id = R.id.passwordLayout;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }
            id = R.id.confirmPasswordLayout;
            TextInputLayout confirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
            if (confirmPasswordLayout == null) {
                break missingId;
            }
            id = R.id.submitButton;
            CardView submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }
            id = R.id.countryPickerButton;
            View countryPickerButton = ViewBindings.findChildViewById(rootView, id);
            if (countryPickerButton == null) {
                break missingId;
            }
            // Fetched as a plain View because it is wrapped by ErrorViewBinding.bind in the
            // return, not stored directly; emailError and confirmError follow the same pattern.
            id = R.id.fullNameError;
            View fullNameErrorView = ViewBindings.findChildViewById(rootView, id);
            if (fullNameErrorView == null) {
                break missingId;
            }
            id = R.id.emailError;
            View emailErrorView = ViewBindings.findChildViewById(rootView, id);
            if (emailErrorView == null) {
                break missingId;
            }
            id = R.id.confirmError;
            View confirmErrorView = ViewBindings.findChildViewById(rootView, id);
            if (confirmErrorView == null) {
                break missingId;
            }
            // Found as a plain View and later wrapped by RequirementsBinding.bind.
            id = R.id.requirements;
            View requirementsView = ViewBindings.findChildViewById(rootView, id);
            if (requirementsView == null) {
                break missingId;
            }
            // The nested bind calls run as constructor arguments, after all fourteen lookups
            // succeed. If one of them throws, no SignupBinding is built, and its exception, not
            // the one below, reaches the caller.
            return new SignupBinding((ScrollView) rootView, title, fullNameField, emailField, passwordField, confirmPasswordField, countryField, passwordLayout, confirmPasswordLayout, submitButton, countryPickerButton, ErrorViewBinding.bind(fullNameErrorView), ErrorViewBinding.bind(emailErrorView), ErrorViewBinding.bind(confirmErrorView), RequirementsBinding.bind(requirementsView));
        }
        // id holds the constant from the lookup that failed, so the message names that view by its
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
