/*
 * Binds the eleven id-tagged descendant views of the sensor_setting_child layout to typed final
 * fields, so callers can reach them without repeated lookups. Callers either inflate the layout
 * through one of the two inflate overloads, both of which end in bind, or pass an already inflated
 * root straight to bind. bind looks up each id in a fixed order and builds an instance only when
 * every view is present. Otherwise it throws, naming the first id it could not find. An instance
 * holds no other state, and its fields never change after construction.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of sensor_setting_child.xml, looked up once. */
public final class SensorSettingChildBinding implements ViewBinding {
    /**
     * The view that bind was given, cast to LinearLayout. getRoot returns it, and every public
     * field below is found inside it.
     */
    private final LinearLayout rootView;

    /**
     * Each public field is a descendant of rootView, located by its own id in bind. None is null
     * once construction succeeds, because bind throws before reaching the constructor if any
     * lookup fails.
     */
    public final LinearLayout container;
    public final TextView optionA;
    public final TextView optionB;
    public final TextView optionC;
    public final TextView description;
    public final LinearLayout sensitivityContainer;
    public final TextView sensitivityBackground;
    public final LinearLayout sensitivityGroup;
    public final TextView rainOptionOne;
    public final TextView rainOptionTwo;
    public final TextView rainOptionThree;

    /**
     * Private, so instances come only from bind, which has already rejected every null argument.
     */
    private SensorSettingChildBinding(LinearLayout rootView, LinearLayout container, TextView optionA, TextView optionB, TextView optionC, TextView description, LinearLayout sensitivityContainer, TextView sensitivityBackground, LinearLayout sensitivityGroup, TextView rainOptionOne, TextView rainOptionTwo, TextView rainOptionThree) {
        this.rootView = rootView;
        this.container = container;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.description = description;
        this.sensitivityContainer = sensitivityContainer;
        this.sensitivityBackground = sensitivityBackground;
        this.sensitivityGroup = sensitivityGroup;
        this.rainOptionOne = rainOptionOne;
        this.rainOptionTwo = rainOptionTwo;
        this.rainOptionThree = rainOptionThree;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the inflated root gets no layout params from a container and is not
     * attached; the caller must place getRoot into a view tree itself.
     */
    public static SensorSettingChildBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, even when attachToParent is true; parent only
     * supplies layout params here, and attaching is done by the explicit addView. Passing true
     * with a null parent throws NullPointerException at addView.
     */
    public static SensorSettingChildBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sensor_setting_child, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing id throws while root is already a child of
        // parent.
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout, or the cast in the final return throws ClassCastException
     * after all eleven lookups have passed.
     */
    public static SensorSettingChildBinding bind(View rootView) {
        // Always holds the id of the most recent lookup, so after a break it names exactly the
        // view that was not found.
        int id;
        // Any failed lookup breaks out of this labeled block to the error path; reaching the
        // return means all eleven views exist. Example: if optionB is missing, container and
        // optionA succeed, id becomes R.id.optionB, the break fires, and the message names that
        // resource.
        missingId: {
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.optionA;
            TextView optionA = ViewBindings.findChildViewById(rootView, id);
            if (optionA == null) {
                break missingId;
            }
            id = R.id.optionB;
            TextView optionB = ViewBindings.findChildViewById(rootView, id);
            if (optionB == null) {
                break missingId;
            }
            id = R.id.optionC;
            TextView optionC = ViewBindings.findChildViewById(rootView, id);
            if (optionC == null) {
                break missingId;
            }
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = R.id.sensitivityContainer;
            LinearLayout sensitivityContainer = ViewBindings.findChildViewById(rootView, id);
            if (sensitivityContainer == null) {
                break missingId;
            }
            id = R.id.sensitivityBackground;
            TextView sensitivityBackground = ViewBindings.findChildViewById(rootView, id);
            if (sensitivityBackground == null) {
                break missingId;
            }
            id = R.id.sensitivityGroup;
            LinearLayout sensitivityGroup = ViewBindings.findChildViewById(rootView, id);
            if (sensitivityGroup == null) {
                break missingId;
            }
            id = R.id.rainOptionOne;
            TextView rainOptionOne = ViewBindings.findChildViewById(rootView, id);
            if (rainOptionOne == null) {
                break missingId;
            }
            id = R.id.rainOptionTwo;
            TextView rainOptionTwo = ViewBindings.findChildViewById(rootView, id);
            if (rainOptionTwo == null) {
                break missingId;
            }
            id = R.id.rainOptionThree;
            TextView rainOptionThree = ViewBindings.findChildViewById(rootView, id);
            if (rainOptionThree == null) {
                break missingId;
            }
            return new SensorSettingChildBinding((LinearLayout) rootView, container, optionA, optionB, optionC, description, sensitivityContainer, sensitivityBackground, sensitivityGroup, rainOptionOne, rainOptionTwo, rainOptionThree);
        }
        // Turns the numeric id into its full resource name, so the message is readable rather than
        // a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
