/*
 * Inflates or wraps the terms layout and keeps only its LinearLayout root. No child views are
 * looked up.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of terms.xml, looked up once. */
public final class TermsBinding implements ViewBinding {
    private final LinearLayout rootView;


    private TermsBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TermsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against the parent without attaching. Passing attachToParent true needs a non-null
     * parent.
     */
    public static TermsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.terms, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With no lookups there is no missing-ID path. The only failure is a ClassCastException when
     * rootView is not a LinearLayout.
     */
    public static TermsBinding bind(View rootView) {
        return new TermsBinding((LinearLayout) rootView);
    }
}
