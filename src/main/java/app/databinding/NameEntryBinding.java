/*
 * Inflates or wraps the name entry layout and exposes its text input and continue button. bind
 * looks up the input first, then the button, throws a NullPointerException naming the first id
 * missing, and casts the root to LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of name_entry.xml, looked up once. */
public final class NameEntryBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final EditText emailInput;
    public final Button continueButton;

    private NameEntryBinding(LinearLayout rootView, EditText emailInput, Button continueButton) {
        this.rootView = rootView;
        this.emailInput = emailInput;
        this.continueButton = continueButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static NameEntryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true the root is added by addView after inflation; passing true with a
     * null parent throws there.
     */
    public static NameEntryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.name_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NameEntryBinding bind(View rootView) {
        int id;
        // A break leaves id on the failed lookup, so a missing button reports R.id.continueButton,
        // while a missing input stops the search before the button is looked up.
        missingId: {
            id = R.id.emailInput;
            EditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }
            id = R.id.continueButton;
            Button continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }
            return new NameEntryBinding((LinearLayout) rootView, emailInput, continueButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
