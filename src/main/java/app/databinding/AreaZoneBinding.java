package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of area_zone.xml, looked up once. */
public final class AreaZoneBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final StepHeaderBinding header;
    public final TextView subZoneTitle;
    public final TextView subZoneSubtitle;
    public final NumberPickerContainerBinding numberPickerContainer;
    public final TextView distanceLabel;
    public final ChoiceButtonsBinding choiceButtons;
    public final TextView submitText;

    private AreaZoneBinding(LinearLayout rootView, StepHeaderBinding header, TextView subZoneTitle, TextView subZoneSubtitle, NumberPickerContainerBinding numberPickerContainer, TextView distanceLabel, ChoiceButtonsBinding choiceButtons, TextView submitText) {
        this.rootView = rootView;
        this.header = header;
        this.subZoneTitle = subZoneTitle;
        this.subZoneSubtitle = subZoneSubtitle;
        this.numberPickerContainer = numberPickerContainer;
        this.distanceLabel = distanceLabel;
        this.choiceButtons = choiceButtons;
        this.submitText = submitText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AreaZoneBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AreaZoneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.area_zone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AreaZoneBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.header;
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            StepHeaderBinding header = StepHeaderBinding.bind(headerView);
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
            id = R.id.numberPickerContainer;
            View numberPickerContainerView = ViewBindings.findChildViewById(rootView, id);
            if (numberPickerContainerView == null) {
                break missingId;
            }
            NumberPickerContainerBinding numberPickerContainer = NumberPickerContainerBinding.bind(numberPickerContainerView);
            id = R.id.distanceLabel;
            TextView distanceLabel = ViewBindings.findChildViewById(rootView, id);
            if (distanceLabel == null) {
                break missingId;
            }
            id = R.id.choiceButtons;
            View choiceButtonsView = ViewBindings.findChildViewById(rootView, id);
            if (choiceButtonsView == null) {
                break missingId;
            }
            ChoiceButtonsBinding choiceButtons = ChoiceButtonsBinding.bind(choiceButtonsView);
            id = R.id.submitText;
            TextView submitText = ViewBindings.findChildViewById(rootView, id);
            if (submitText == null) {
                break missingId;
            }
            return new AreaZoneBinding((LinearLayout) rootView, header, subZoneTitle, subZoneSubtitle, numberPickerContainer, distanceLabel, choiceButtons, submitText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
