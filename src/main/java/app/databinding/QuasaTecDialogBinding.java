/*
 * Gives typed access to a dialog layout with a LinearLayout root holding an image, a Lottie
 * animation view, two text views and two buttons. inflate creates the tree from quasa_tec_dialog
 * and then calls bind. bind finds each child by id in declaration order and builds the binding
 * once all six are present. If any is absent, it resolves that id to its resource name and throws
 * NullPointerException, so a returned binding never has a null field.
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

/** Holds the views of quasa_tec_dialog.xml, looked up once. */
public final class QuasaTecDialogBinding implements ViewBinding {
    /**
     * Kept separately from the child fields so getRoot can return it typed as LinearLayout instead
     * of a plain View.
     */
    private final LinearLayout rootView;

    public final ImageView imageView;
    public final LottieAnimationView animationView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final Button positiveButton;
    public final Button negativeButton;

    private QuasaTecDialogBinding(LinearLayout rootView, ImageView imageView, LottieAnimationView animationView, TextView titleText, TextView subtitleText, Button positiveButton, Button negativeButton) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.animationView = animationView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is
     * attached nowhere until the caller places it.
     */
    public static QuasaTecDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent with a null parent fails at addView. The inflater is told not to
     * attach, so it returns the layout root rather than the parent, and the root is added by hand
     * afterwards.
     */
    public static QuasaTecDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quasa_tec_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static QuasaTecDialogBinding bind(View rootView) {
        int id;
        // id is reassigned before every search, so after a break it still holds the id that
        // returned null, and the code below uses it to build the error message.
        missingId: {
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = R.id.animationView;
            // findChildViewById is generic, so the declared type here fixes the cast. A view with
            // this id but of another class fails with ClassCastException instead of yielding null.
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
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
            return new QuasaTecDialogBinding((LinearLayout) rootView, imageView, animationView, titleText, subtitleText, positiveButton, negativeButton);
        }
        // getResourceName turns the numeric id into its full resource name, which keeps the
        // message readable for whichever lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
