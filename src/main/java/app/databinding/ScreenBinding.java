/*
 * Binds screen, a layout whose root is a FrameLayout and which exposes no child views. inflate
 * builds the tree and passes its root to bind. bind only casts that root, so unlike the other
 * bindings here it has no missing-id path.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of screen.xml, looked up once. */
public final class ScreenBinding implements ViewBinding {
    private final FrameLayout rootView;


    private ScreenBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent requires a non-null parent. The inflater does not attach, so the
     * returned view is the FrameLayout root.
     */
    public static ScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScreenBinding bind(View rootView) {
        // No lookups are made. The only failure is a ClassCastException when the root is not a
        // FrameLayout.
        return new ScreenBinding((FrameLayout) rootView);
    }
}
