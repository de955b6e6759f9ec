/*
 * Wraps the PIN reset layout: a close icon, a title, a prompt, four separate digit fields, an
 * error message, submit and clear buttons, and two included layouts for success and progress. bind
 * looks up all 14 children in a fixed order under a LinearLayout root. It wraps each included view
 * with its own binding right after finding it. Any missing child stops the search and raises a
 * NullPointerException naming its ID. The inflate overloads build the view tree first and then
 * rely on bind for all lookups.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of fragment_pin_code_reset.xml, looked up once. */
public final class FragmentPinCodeResetBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView closeButton;
    public final TextView title;
    /**
     * Container around the PIN entry area, held so the host can show or hide it as one unit.
     */
    public final LinearLayout pinContainer;
    public final TextView pinPrompt;
    public final LinearLayout pinFields;
    /**
     * num1 to num4 are four independent EditText fields. Moving focus between them and joining
     * their text is left to the host.
     */
    public final EditText num1;
    public final EditText num2;
    public final EditText num3;
    public final EditText num4;
    /**
     * Text view for error output; the binding sets no initial text or visibility.
     */
    public final TextView errorMessage;
    public final Button submitButton;
    public final Button clearButton;
    /**
     * Binding for the included view with ID successLayout, built by PinResultBinding.bind.
     */
    public final PinResultBinding successLayout;
    /**
     * Binding for the included view with ID progressLayout, built by PinProgressBinding.bind.
     */
    public final PinProgressBinding progressLayout;

    /**
     * Private constructor with 15 parameters. num1 to num4 share a type, so passing them in the
     * wrong order would compile and swap the digit fields.
     */
    private FragmentPinCodeResetBinding(LinearLayout rootView, ImageView closeButton, TextView title, LinearLayout pinContainer, TextView pinPrompt, LinearLayout pinFields, EditText num1, EditText num2, EditText num3, EditText num4, TextView errorMessage, Button submitButton, Button clearButton, PinResultBinding successLayout, PinProgressBinding progressLayout) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.title = title;
        this.pinContainer = pinContainer;
        this.pinPrompt = pinPrompt;
        this.pinFields = pinFields;
        this.num1 = num1;
        this.num2 = num2;
        this.num3 = num3;
        this.num4 = num4;
        this.errorMessage = errorMessage;
        this.submitButton = submitButton;
        this.clearButton = clearButton;
        this.successLayout = successLayout;
        this.progressLayout = progressLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentPinCodeResetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated unattached so the call returns its root. It is added to parent only
     * when attachToParent is true, which requires a non-null parent.
     */
    public static FragmentPinCodeResetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_pin_code_reset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentPinCodeResetBinding bind(View rootView) {
        int id;
        // Lookups follow field order, and id always names the current one. If pinFields is found
        // but num3 is not, the exception names num3, and errorMessage and everything after it are
        // never searched.
        missingId: {
            id = R.id.closeButton;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.pinContainer;
            LinearLayout pinContainer = ViewBindings.findChildViewById(rootView, id);
            if (pinContainer == null) {
                break missingId;
            }
            id = R.id.pinPrompt;
            TextView pinPrompt = ViewBindings.findChildViewById(rootView, id);
            if (pinPrompt == null) {
                break missingId;
            }
            id = R.id.pinFields;
            LinearLayout pinFields = ViewBindings.findChildViewById(rootView, id);
            if (pinFields == null) {
                break missingId;
            }
            // Each digit field is searched from the root, so it is found at any depth below it.
            id = R.id.num1;
            EditText num1 = ViewBindings.findChildViewById(rootView, id);
            if (num1 == null) {
                break missingId;
            }
            id = R.id.num2;
            EditText num2 = ViewBindings.findChildViewById(rootView, id);
            if (num2 == null) {
                break missingId;
            }
            id = R.id.num3;
            EditText num3 = ViewBindings.findChildViewById(rootView, id);
            if (num3 == null) {
                break missingId;
            }
            id = R.id.num4;
            EditText num4 = ViewBindings.findChildViewById(rootView, id);
            if (num4 == null) {
                break missingId;
            }
            id = R.id.errorMessage;
            TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
            if (errorMessage == null) {
                break missingId;
            }
            id = R.id.submitButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }
            id = R.id.clearButton;
            Button clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }
            id = R.id.successLayout;
            // Raw included view, kept separate from the binding built from it on the next step.
            View successLayout_ = ViewBindings.findChildViewById(rootView, id);
            if (successLayout_ == null) {
                break missingId;
            }
            // If PinResultBinding.bind returns null, the break leaves id at R.id.successLayout, so
            // the error still names the included view.
            PinResultBinding successLayout = PinResultBinding.bind(successLayout_);
            if (successLayout == null) {
                break missingId;
            }
            id = R.id.progressLayout;
            View progressLayout_ = ViewBindings.findChildViewById(rootView, id);
            if (progressLayout_ == null) {
                break missingId;
            }
            // Same pattern as successLayout: a null from PinProgressBinding.bind is reported under
            // the progressLayout ID.
            PinProgressBinding progressLayout = PinProgressBinding.bind(progressLayout_);
            if (progressLayout == null) {
                break missingId;
            }
            // The root must be a LinearLayout or the cast throws ClassCastException.
            return new FragmentPinCodeResetBinding((LinearLayout) rootView, closeButton, title, pinContainer, pinPrompt, pinFields, num1, num2, num3, num4, errorMessage, submitButton, clearButton, successLayout, progressLayout);
        }
        // getResourceName turns the numeric ID into its package-qualified name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
