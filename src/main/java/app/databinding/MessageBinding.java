/*
 * Inflates or wraps the message layout and resolves its seven child views in one pass, so callers
 * reach them through final fields instead of repeated lookups. Both inflate overloads end in bind,
 * which builds the instance only when every view is found and otherwise throws a
 * NullPointerException naming the first id it could not find. The root must be a LinearLayout
 * because bind casts it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.selrotro.selrotro.R;

/** Holds the views of message.xml, looked up once. */
public final class MessageBinding implements ViewBinding {
    /**
     * Kept private; getRoot returns it typed as LinearLayout, so callers can use layout-specific
     * methods without a cast.
     */
    private final LinearLayout rootView;

    public final ImageView topImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final LottieAnimationView animationView;
    public final ImageView image;
    public final Button positiveButton;
    public final Button negativeButton;

    private MessageBinding(LinearLayout rootView, ImageView topImage, TextView titleText, TextView subtitleText, LottieAnimationView animationView, ImageView image, Button positiveButton, Button negativeButton) {
        this.rootView = rootView;
        this.topImage = topImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.animationView = animationView;
        this.image = image;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the view is left unattached and the root's layout_ attributes get
     * no parent-generated LayoutParams.
     */
    public static MessageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates against parent but never lets the inflater attach, so the root gets
        // LayoutParams from parent while attaching happens below only on request; attachToParent
        // true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MessageBinding bind(View rootView) {
        // Holds the id being looked up; after a break it still names the missing view for the
        // error message.
        int id;
        missingId: {
            id = R.id.topImage;
            // Lookups run in declaration order and the first null breaks out, so with titleText
            // missing, id is R.id.titleText and the later views are never searched.
            ImageView topImage = ViewBindings.findChildViewById(rootView, id);
            if (topImage == null) {
                break missingId;
            }
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.animationView;
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = R.id.positiveButton;
            Button positiveButton = ViewBindings.findChildViewById(rootView, id);
            if (positiveButton == null) {
                break missingId;
            }
            id = R.id.negativeButton;
            Button negativeButton = ViewBindings.findChildViewById(rootView, id);
            if (negativeButton == null) {
                break missingId;
            }
            // Reached only when all seven lookups succeeded; a root that is not a LinearLayout
            // fails here with ClassCastException.
            return new MessageBinding((LinearLayout) rootView, topImage, titleText, subtitleText, animationView, image, positiveButton, negativeButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
