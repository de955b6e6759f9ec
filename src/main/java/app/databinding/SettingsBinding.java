/*
 * Binds the eight id-tagged views of the settings layout to typed final fields below a
 * LinearLayout root. The fields are a title and subtitle, a row holding an icon, status text and a
 * CustomSwitch, plus a summary and a Button. Both inflate overloads end in bind, which checks the
 * ids in declaration order and builds the binding only if all are found. A missing view stops the
 * chain and throws, naming that id.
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
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.CustomSwitch;

/** Holds the views of settings.xml, looked up once. */
public final class SettingsBinding implements ViewBinding {
    /**
     * The LinearLayout passed to bind; getRoot returns it, and all eight fields are found beneath
     * it.
     */
    private final LinearLayout rootView;

    /**
     * All eight fields are non-null after construction, because bind refuses to build an instance
     * with any lookup missing.
     */
    public final TextView title;
    public final TextView subtitle;
    public final LinearLayout settingsRow;
    public final ImageView statusIcon;
    public final TextView statusText;
    public final CustomSwitch autoSwitch;
    public final TextView summary;
    public final Button resetButton;

    private SettingsBinding(LinearLayout rootView, TextView title, TextView subtitle, LinearLayout settingsRow, ImageView statusIcon, TextView statusText, CustomSwitch autoSwitch, TextView summary, Button resetButton) {
        this.rootView = rootView;
        this.title = title;
        this.subtitle = subtitle;
        this.settingsRow = settingsRow;
        this.statusIcon = statusIcon;
        this.statusText = statusText;
        this.autoSwitch = autoSwitch;
        this.summary = summary;
        this.resetButton = resetButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent, so the caller receives a detached root without container layout params.
     */
    public static SettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches; addView does, only when attachToParent is true, and it then
     * needs a non-null parent.
     */
    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run title first and resetButton last, so when several views are absent the error
     * names the earliest one in this order. The root must be a LinearLayout, or the cast throws
     * ClassCastException.
     */
    public static SettingsBinding bind(View rootView) {
        int id;
        // Example: if statusIcon and summary are both missing, the first four lookups set id in
        // turn, statusIcon fails, the break fires with id equal to R.id.statusIcon, and summary is
        // never looked up.
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            id = R.id.settingsRow;
            LinearLayout settingsRow = ViewBindings.findChildViewById(rootView, id);
            if (settingsRow == null) {
                break missingId;
            }
            id = R.id.statusIcon;
            ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }
            id = R.id.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            id = R.id.autoSwitch;
            CustomSwitch autoSwitch = ViewBindings.findChildViewById(rootView, id);
            if (autoSwitch == null) {
                break missingId;
            }
            id = R.id.summary;
            TextView summary = ViewBindings.findChildViewById(rootView, id);
            if (summary == null) {
                break missingId;
            }
            id = R.id.resetButton;
            Button resetButton = ViewBindings.findChildViewById(rootView, id);
            if (resetButton == null) {
                break missingId;
            }
            return new SettingsBinding((LinearLayout) rootView, title, subtitle, settingsRow, statusIcon, statusText, autoSwitch, summary, resetButton);
        }
        // Reads the id left by the last lookup and converts it to its resource name for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
