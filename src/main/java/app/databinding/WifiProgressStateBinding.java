/*
 * Binds the wifi_progress_state layout, giving typed fields for a message text and a Lottie
 * animation view. Either inflate overload passes the new tree to bind. bind looks up messageText
 * and then progressView, and throws a NullPointerException naming whichever is missing first; if
 * both are absent, the message names messageText.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.selrotro.selrotro.R;

/** Holds the views of wifi_progress_state.xml, looked up once. */
public final class WifiProgressStateBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView messageText;
    /**
     * Typed as LottieAnimationView, so the lookup in bind casts to that class and the layout must
     * declare it for this id.
     */
    public final LottieAnimationView progressView;

    private WifiProgressStateBinding(LinearLayout rootView, TextView messageText, LottieAnimationView progressView) {
        this.rootView = rootView;
        this.messageText = messageText;
        this.progressView = progressView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiProgressStateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiProgressStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView rather than by the inflater, which keeps the returned root
        // the layout's own view; a null parent with attachToParent true cannot be attached.
        View root = inflater.inflate(R.layout.wifi_progress_state, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiProgressStateBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = R.id.progressView;
            LottieAnimationView progressView = ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }
            return new WifiProgressStateBinding((LinearLayout) rootView, messageText, progressView);
        }
        // getResourceName renders the id as package:type/entry for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
