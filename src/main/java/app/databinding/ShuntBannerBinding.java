/*
 * Binds the seven id-tagged views of the shunt_banner layout to typed final fields under a
 * LinearLayout root. The fields are a container, two FrameLayouts each with an ImageView, and a
 * title and description. Both inflate overloads lead to bind, which checks the ids in declaration
 * order and builds the binding only when all seven are found. The first absent id ends the chain
 * and becomes the subject of the exception.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of shunt_banner.xml, looked up once. */
public final class ShuntBannerBinding implements ViewBinding {
    /**
     * The LinearLayout handed to bind, returned by getRoot; shuntBannerContainer is a separate
     * descendant found by id, not this root.
     */
    private final LinearLayout rootView;

    /**
     * Every field is non-null after construction, since bind never calls the constructor with a
     * missing view.
     */
    public final LinearLayout shuntBannerContainer;
    public final FrameLayout shuntBannerIconFrame;
    public final ImageView shuntBannerLockIcon;
    public final FrameLayout shuntBannerImageFrame;
    public final ImageView shuntBannerBackgroundImage;
    public final TextView shuntBannerTitle;
    public final TextView shuntBannerDescription;

    private ShuntBannerBinding(LinearLayout rootView, LinearLayout shuntBannerContainer, FrameLayout shuntBannerIconFrame, ImageView shuntBannerLockIcon, FrameLayout shuntBannerImageFrame, ImageView shuntBannerBackgroundImage, TextView shuntBannerTitle, TextView shuntBannerDescription) {
        this.rootView = rootView;
        this.shuntBannerContainer = shuntBannerContainer;
        this.shuntBannerIconFrame = shuntBannerIconFrame;
        this.shuntBannerLockIcon = shuntBannerLockIcon;
        this.shuntBannerImageFrame = shuntBannerImageFrame;
        this.shuntBannerBackgroundImage = shuntBannerBackgroundImage;
        this.shuntBannerTitle = shuntBannerTitle;
        this.shuntBannerDescription = shuntBannerDescription;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Null parent and no attach, so the caller gets a detached root and must add it to a view tree
     * itself.
     */
    public static ShuntBannerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always asked not to attach; attaching is done only by addView when
     * attachToParent is true, which throws NullPointerException if parent is null.
     */
    public static ShuntBannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.shunt_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups go from the container through the frames and images to the texts, so when several
     * are absent the error names the earliest in this order.
     */
    public static ShuntBannerBinding bind(View rootView) {
        int id;
        // Example: if only shuntBannerTitle is missing, five lookups succeed, id becomes
        // R.id.shuntBannerTitle, the break skips the description lookup and the return, and
        // control goes to the error path.
        missingId: {
            id = R.id.shuntBannerContainer;
            LinearLayout shuntBannerContainer = ViewBindings.findChildViewById(rootView, id);
            if (shuntBannerContainer == null) {
                break missingId;
            }
            id = R.id.shuntBannerIconFrame;
            FrameLayout shuntBannerIconFrame = ViewBindings.findChildViewById(rootView, id);
            if (shuntBannerIconFrame == null) {
                break missingId;
            }
            id = R.id.shuntBannerLockIcon;
            ImageView shuntBannerLockIcon = ViewBindings.findChildViewById(rootView, id);
            if (shuntBannerLockIcon == null) {
                break missingId;
            }
            id = R.id.shuntBannerImageFrame;
            FrameLayout shuntBannerImageFrame = ViewBindings.findChildViewById(rootView, id);
            if (shuntBannerImageFrame == null) {
                break missingId;
            }
            id = R.id.shuntBannerBackgroundImage;
            ImageView shuntBannerBackgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (shuntBannerBackgroundImage == null) {
                break missingId;
            }
            id = R.id.shuntBannerTitle;
            TextView shuntBannerTitle = ViewBindings.findChildViewById(rootView, id);
            if (shuntBannerTitle == null) {
                break missingId;
            }
            id = R.id.shuntBannerDescription;
            TextView shuntBannerDescription = ViewBindings.findChildViewById(rootView, id);
            if (shuntBannerDescription == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root is not a LinearLayout; that check
            // comes only after all seven lookups have passed.
            return new ShuntBannerBinding((LinearLayout) rootView, shuntBannerContainer, shuntBannerIconFrame, shuntBannerLockIcon, shuntBannerImageFrame, shuntBannerBackgroundImage, shuntBannerTitle, shuntBannerDescription);
        }
        // Names the failing view by its resource name, taken from the id that was current at the
        // break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
