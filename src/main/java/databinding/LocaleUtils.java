/*
 * Binds the software update steps layout: a linear root holding a step indicator, a circular
 * progress bar, percentage and stage labels, a bottom icon and text, and two buttons. The inflate
 * methods produce a detached or attached root and hand it to bind. bind resolves the eight views
 * in order and throws on the first missing one, naming its resource ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.StepsView;
import com.selrotro.selrotro.widgets.circleProgress.CircleProgressBar;

/** Holds the views of software_update_steps.xml, looked up once. */
public final class LocaleUtils implements ViewBinding {
    /**
     * Returned by getRoot. bind casts its argument to LinearLayout, so any other root type fails
     * with ClassCastException.
     */
    private final LinearLayout rootView;

    public final StepsView stepsView;
    public final CircleProgressBar progressBar;
    public final TextView percentageText;
    public final TextView stageText;
    public final ImageView bottomIcon;
    public final TextView bottomText;
    public final Button cancelButton;
    public final Button sendMessageButton;

    /**
     * Only bind calls this, after confirming that all eight views exist, so no field is ever null.
     */
    private LocaleUtils(LinearLayout rootView, StepsView stepsView, CircleProgressBar progressBar, TextView percentageText, TextView stageText, ImageView bottomIcon, TextView bottomText, Button cancelButton, Button sendMessageButton) {
        this.rootView = rootView;
        this.stepsView = stepsView;
        this.progressBar = progressBar;
        this.percentageText = percentageText;
        this.stageText = stageText;
        this.bottomIcon = bottomIcon;
        this.bottomText = bottomText;
        this.cancelButton = cancelButton;
        this.sendMessageButton = sendMessageButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LocaleUtils inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching, so parent only supplies layout parameters. Passing
     * attachToParent true with a null parent throws NullPointerException at addView.
     */
    public static LocaleUtils inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.software_update_steps, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LocaleUtils bind(View rootView) {
        // Holds the ID currently being looked up, so after a break it names the view that was not
        // found.
        int id;
        missingId: {
            // Lookups follow this fixed order, so if several views are missing only the first is
            // reported, starting with stepsView.
            id = R.id.stepsView;
            StepsView stepsView = ViewBindings.findChildViewById(rootView, id);
            if (stepsView == null) {
                break missingId;
            }
            id = R.id.progressBar;
            // The variable's type decides what findChildViewById casts to. A progressBar ID on
            // some other widget class throws ClassCastException here instead of taking the break.
            CircleProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.percentageText;
            TextView percentageText = ViewBindings.findChildViewById(rootView, id);
            if (percentageText == null) {
                break missingId;
            }
            id = R.id.stageText;
            TextView stageText = ViewBindings.findChildViewById(rootView, id);
            if (stageText == null) {
                break missingId;
            }
            id = R.id.bottomIcon;
            ImageView bottomIcon = ViewBindings.findChildViewById(rootView, id);
            if (bottomIcon == null) {
                break missingId;
            }
            id = R.id.bottomText;
            TextView bottomText = ViewBindings.findChildViewById(rootView, id);
            if (bottomText == null) {
                break missingId;
            }
            id = R.id.cancelButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            id = R.id.sendMessageButton;
            Button sendMessageButton = ViewBindings.findChildViewById(rootView, id);
            if (sendMessageButton == null) {
                break missingId;
            }
            // Two Buttons and three TextViews sit among the arguments. Keep the order matched to
            // the constructor, since swapping same-typed views would still compile.
            return new LocaleUtils((LinearLayout) rootView, stepsView, progressBar, percentageText, stageText, bottomIcon, bottomText, cancelButton, sendMessageButton);
        }
        // Reached only through a break. It turns the failing ID into its full resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
