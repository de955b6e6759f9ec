/*
 * Binds a FrameLayout root whose single required child, with id content, is handed to
 * ErrorContentBinding.bind, so the icon and message are reached through content. Only bind is
 * offered; the root must already exist.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of error_view.xml: a message row that shows under an invalid field. */
public final class ErrorViewBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final ErrorContentBinding content;

    private ErrorViewBinding(FrameLayout rootView, ErrorContentBinding content) {
        this.rootView = rootView;
        this.content = content;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ErrorViewBinding bind(View rootView) {
        // A missing content child throws here; a content child lacking its icon or message throws
        // from ErrorContentBinding.bind, which also needs content to be a LinearLayout.
        View content = ViewBindings.findChildViewById(rootView, R.id.content);
        if (content == null) {
            String missingId = rootView.getResources().getResourceName(R.id.content);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ErrorViewBinding((FrameLayout) rootView, ErrorContentBinding.bind(content));
    }
}
