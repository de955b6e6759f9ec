/*
 * Wraps the animation layout, a FrameLayout root holding a single required Lottie view. The view
 * is found once at bind time, so callers skip repeated findViewById calls.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.selrotro.selrotro.R;

/** Holds the views of animation.xml, looked up once. */
public final class AnimationBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final LottieAnimationView animation;

    private AnimationBinding(FrameLayout rootView, LottieAnimationView animation) {
        this.rootView = rootView;
        this.animation = animation;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static AnimationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AnimationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the returned view is this layout's root even when a parent is
        // given.
        View root = inflater.inflate(R.layout.animation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AnimationBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.animation;
            // Searches below the root only, and a missing view sends control to the error path
            // with this id.
            LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
            if (animation == null) {
                break missingId;
            }
            // Fails with ClassCastException if the layout root is not a FrameLayout.
            return new AnimationBinding((FrameLayout) rootView, animation);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
