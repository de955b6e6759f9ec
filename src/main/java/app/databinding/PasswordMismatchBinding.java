/*
 * Wraps an inflated layout whose single required child is an included error row, exposed as a
 * nested binding. The inflate overloads load the layout and defer to bind. bind finds the row's
 * view and hands it to ErrorRowBinding.bind, storing the result.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of password_mismatch.xml, looked up once. */
public final class PasswordMismatchBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * A nested binding built in bind from the view found under R.id.errorRow, not a plain view
     * reference.
     */
    public final ErrorRowBinding errorRow;

    private PasswordMismatchBinding(LinearLayout rootView, ErrorRowBinding errorRow) {
        this.rootView = rootView;
        this.errorRow = errorRow;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PasswordMismatchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true with a null parent throws a NullPointerException at addView, because
     * attaching happens here rather than in the inflater.
     */
    public static PasswordMismatchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.password_mismatch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PasswordMismatchBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.errorRow;
            View errorRow = ViewBindings.findChildViewById(rootView, id);
            if (errorRow == null) {
                break missingId;
            }
            // ErrorRowBinding.bind runs inside the labelled block. An exception it throws
            // propagates directly instead of going through the missing-ID handler below.
            return new PasswordMismatchBinding((LinearLayout) rootView, ErrorRowBinding.bind(errorRow));
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
