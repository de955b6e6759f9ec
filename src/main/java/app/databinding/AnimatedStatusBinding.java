/*
 * Binds the animated status layout: a sub-zone title and subtitle, a Lottie animation, a distance
 * text and a start button, all required. Callers either inflate, which creates the tree and
 * delegates to bind, or bind an already inflated view. Both return a binding whose fields are
 * never null, or throw naming the first missing view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.selrotro.selrotro.R;

/** Holds the views of animated_status.xml, looked up once. */
public final class AnimatedStatusBinding implements ViewBinding {
    /**
     * Returned by getRoot, and all five fields sit below it.
     */
    private final LinearLayout rootView;

    public final TextView subZoneTitle;
    public final TextView subZoneSubtitle;
    public final LottieAnimationView animationView;
    public final TextView distanceText;
    public final Button startButton;

    private AnimatedStatusBinding(LinearLayout rootView, TextView subZoneTitle, TextView subZoneSubtitle, LottieAnimationView animationView, TextView distanceText, Button startButton) {
        this.rootView = rootView;
        this.subZoneTitle = subZoneTitle;
        this.subZoneSubtitle = subZoneSubtitle;
        this.animationView = animationView;
        this.distanceText = distanceText;
        this.startButton = startButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AnimatedStatusBinding inflate(LayoutInflater inflater) {
        // With no parent, layout params declared on the XML root are not applied and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    public static AnimatedStatusBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.animated_status, parent, false);
        // The root is added only after inflating, so the method can still return the inflated
        // root. Passing true with a null parent fails here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AnimatedStatusBinding bind(View rootView) {
        int id;
        // The labelled block lets each failed lookup jump to the single error path below while id
        // keeps the failing id.
        missingId: {
            id = R.id.subZoneTitle;
            TextView subZoneTitle = ViewBindings.findChildViewById(rootView, id);
            if (subZoneTitle == null) {
                break missingId;
            }
            id = R.id.subZoneSubtitle;
            TextView subZoneSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (subZoneSubtitle == null) {
                break missingId;
            }
            id = R.id.animationView;
            // If a view with this id has another class, this generic lookup throws
            // ClassCastException instead of returning null.
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }
            id = R.id.distanceText;
            TextView distanceText = ViewBindings.findChildViewById(rootView, id);
            if (distanceText == null) {
                break missingId;
            }
            id = R.id.startButton;
            Button startButton = ViewBindings.findChildViewById(rootView, id);
            if (startButton == null) {
                break missingId;
            }
            return new AnimatedStatusBinding((LinearLayout) rootView, subZoneTitle, subZoneSubtitle, animationView, distanceText, startButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
