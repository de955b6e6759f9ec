/*
 * Inflates or wraps the support_web layout and keeps its one WebView child with the FrameLayout
 * root. bind throws NullPointerException naming the ID when that WebView is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of support_web.xml, looked up once. */
public final class SupportWebBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final WebView webview;

    private SupportWebBinding(FrameLayout rootView, WebView webview) {
        this.rootView = rootView;
        this.webview = webview;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static SupportWebBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated against the parent without attaching, then added by addView only when
     * attachToParent is true, which needs a non-null parent.
     */
    public static SupportWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.support_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SupportWebBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.webview;
            // findChildViewById returns a generic type that is cast on assignment, so a view under
            // the webview ID that is not a WebView fails here with ClassCastException.
            WebView webview = ViewBindings.findChildViewById(rootView, id);
            if (webview == null) {
                break missingId;
            }
            // Reached only after the WebView is found. A root that is not a FrameLayout fails the
            // cast with ClassCastException.
            return new SupportWebBinding((FrameLayout) rootView, webview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
