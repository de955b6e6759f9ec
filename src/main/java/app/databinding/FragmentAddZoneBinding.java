/*
 * Binds the add-zone screen: a ConstraintLayout container, learn-more, theme and lawn-area texts,
 * an area container, two parallel point rows and an add-point text. Each point row holds a
 * container, a checkbox, a starting-point image, a distance text, a length-metric text, a
 * quasaTecPoint text and an icon, giving twenty required views in all. The inflate overloads load
 * the layout and hand the root to bind, which looks the twenty up in declaration order and throws
 * naming the first one absent; otherwise every field is non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of fragment_add_zone.xml, looked up once. */
public final class FragmentAddZoneBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Found among the root's children, so container is a nested ConstraintLayout, not the root
     * itself, which bind casts to LinearLayout.
     */
    public final ConstraintLayout container;
    public final TextView etLearnMore;
    public final TextView tvAddTheme;
    public final LinearLayout vwContainerArea;
    public final TextView tvLawnAreaDialog;
    /**
     * Fields from here to imgIcon1 belong to the first point row; the next seven mirror them for
     * the second row with a 2 suffix, except that the first row's image is imgStartingPoint
     * without a 1.
     */
    public final LinearLayout fragmentZonePoint1Container;
    public final CheckBox checkbox1;
    public final ImageView imgStartingPoint;
    public final TextView tvDistance1;
    public final TextView tvLenghtMetric1;
    public final TextView quasaTecPoint1;
    public final ImageView imgIcon1;
    public final LinearLayout fragmentZonePoint2Container;
    public final CheckBox checkbox2;
    public final ImageView imgStartingPoint2;
    public final TextView tvDistance2;
    public final TextView tvLenghtMetric2;
    public final TextView quasaTecPoint2;
    public final ImageView imgIcon2;
    /**
     * Named with an et prefix but typed as TextView, as is etLearnMore, so both offer TextView
     * methods only.
     */
    public final TextView etAddPoint;

    /**
     * Private, so instances come only from bind, after every view has been confirmed present.
     */
    private FragmentAddZoneBinding(LinearLayout rootView, ConstraintLayout container, TextView etLearnMore, TextView tvAddTheme, LinearLayout vwContainerArea, TextView tvLawnAreaDialog, LinearLayout fragmentZonePoint1Container, CheckBox checkbox1, ImageView imgStartingPoint, TextView tvDistance1, TextView tvLenghtMetric1, TextView quasaTecPoint1, ImageView imgIcon1, LinearLayout fragmentZonePoint2Container, CheckBox checkbox2, ImageView imgStartingPoint2, TextView tvDistance2, TextView tvLenghtMetric2, TextView quasaTecPoint2, ImageView imgIcon2, TextView etAddPoint) {
        this.rootView = rootView;
        this.container = container;
        this.etLearnMore = etLearnMore;
        this.tvAddTheme = tvAddTheme;
        this.vwContainerArea = vwContainerArea;
        this.tvLawnAreaDialog = tvLawnAreaDialog;
        this.fragmentZonePoint1Container = fragmentZonePoint1Container;
        this.checkbox1 = checkbox1;
        this.imgStartingPoint = imgStartingPoint;
        this.tvDistance1 = tvDistance1;
        this.tvLenghtMetric1 = tvLenghtMetric1;
        this.quasaTecPoint1 = quasaTecPoint1;
        this.imgIcon1 = imgIcon1;
        this.fragmentZonePoint2Container = fragmentZonePoint2Container;
        this.checkbox2 = checkbox2;
        this.imgStartingPoint2 = imgStartingPoint2;
        this.tvDistance2 = tvDistance2;
        this.tvLenghtMetric2 = tvLenghtMetric2;
        this.quasaTecPoint2 = quasaTecPoint2;
        this.imgIcon2 = imgIcon2;
        this.etAddPoint = etAddPoint;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentAddZoneBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attach false returns the inflated root rather than parent, which is what bind
     * needs; the root is added afterwards only when attachToParent is true, and that path requires
     * a non-null parent.
     */
    public static FragmentAddZoneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_add_zone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentAddZoneBinding bind(View rootView) {
        int id;
        // Order matters when several views are missing: only the first failed lookup in this
        // sequence is reported, since the block is left at that point.
        missingId: {
            id = R.id.container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.etLearnMore;
            TextView etLearnMore = ViewBindings.findChildViewById(rootView, id);
            if (etLearnMore == null) {
                break missingId;
            }
            id = R.id.tvAddTheme;
            TextView tvAddTheme = ViewBindings.findChildViewById(rootView, id);
            if (tvAddTheme == null) {
                break missingId;
            }
            id = R.id.vwContainerArea;
            LinearLayout vwContainerArea = ViewBindings.findChildViewById(rootView, id);
            if (vwContainerArea == null) {
                break missingId;
            }
            id = R.id.tvLawnAreaDialog;
            TextView tvLawnAreaDialog = ViewBindings.findChildViewById(rootView, id);
            if (tvLawnAreaDialog == null) {
                break missingId;
            }
            id = R.id.fragmentZonePoint1Container;
            LinearLayout fragmentZonePoint1Container = ViewBindings.findChildViewById(rootView, id);
            if (fragmentZonePoint1Container == null) {
                break missingId;
            }
            id = R.id.checkbox1;
            CheckBox checkbox1 = ViewBindings.findChildViewById(rootView, id);
            if (checkbox1 == null) {
                break missingId;
            }
            id = R.id.imgStartingPoint;
            ImageView imgStartingPoint = ViewBindings.findChildViewById(rootView, id);
            if (imgStartingPoint == null) {
                break missingId;
            }
            id = R.id.tvDistance1;
            TextView tvDistance1 = ViewBindings.findChildViewById(rootView, id);
            if (tvDistance1 == null) {
                break missingId;
            }
            id = R.id.tvLenghtMetric1;
            TextView tvLenghtMetric1 = ViewBindings.findChildViewById(rootView, id);
            if (tvLenghtMetric1 == null) {
                break missingId;
            }
            id = R.id.quasaTecPoint1;
            TextView quasaTecPoint1 = ViewBindings.findChildViewById(rootView, id);
            if (quasaTecPoint1 == null) {
                break missingId;
            }
            id = R.id.imgIcon1;
            ImageView imgIcon1 = ViewBindings.findChildViewById(rootView, id);
            if (imgIcon1 == null) {
                break missingId;
            }
            // Each row's views have their own ids, so each row is checked separately; a layout
            // missing the second row fails here even when the first row is complete.
            id = R.id.fragmentZonePoint2Container;
            LinearLayout fragmentZonePoint2Container = ViewBindings.findChildViewById(rootView, id);
            if (fragmentZonePoint2Container == null) {
                break missingId;
            }
            id = R.id.checkbox2;
            CheckBox checkbox2 = ViewBindings.findChildViewById(rootView, id);
            if (checkbox2 == null) {
                break missingId;
            }
            id = R.id.imgStartingPoint2;
            ImageView imgStartingPoint2 = ViewBindings.findChildViewById(rootView, id);
            if (imgStartingPoint2 == null) {
                break missingId;
            }
            id = R.id.tvDistance2;
            TextView tvDistance2 = ViewBindings.findChildViewById(rootView, id);
            if (tvDistance2 == null) {
                break missingId;
            }
            id = R.id.tvLenghtMetric2;
            TextView tvLenghtMetric2 = ViewBindings.findChildViewById(rootView, id);
            if (tvLenghtMetric2 == null) {
                break missingId;
            }
            id = R.id.quasaTecPoint2;
            TextView quasaTecPoint2 = ViewBindings.findChildViewById(rootView, id);
            if (quasaTecPoint2 == null) {
                break missingId;
            }
            id = R.id.imgIcon2;
            ImageView imgIcon2 = ViewBindings.findChildViewById(rootView, id);
            if (imgIcon2 == null) {
                break missingId;
            }
            id = R.id.etAddPoint;
            TextView etAddPoint = ViewBindings.findChildViewById(rootView, id);
            if (etAddPoint == null) {
                break missingId;
            }
            // Arguments follow the constructor's parameter order exactly; since many share a type,
            // swapping two TextViews here would still compile and bind the wrong views to the
            // fields.
            return new FragmentAddZoneBinding((LinearLayout) rootView, container, etLearnMore, tvAddTheme, vwContainerArea, tvLawnAreaDialog, fragmentZonePoint1Container, checkbox1, imgStartingPoint, tvDistance1, tvLenghtMetric1, quasaTecPoint1, imgIcon1, fragmentZonePoint2Container, checkbox2, imgStartingPoint2, tvDistance2, tvLenghtMetric2, quasaTecPoint2, imgIcon2, etAddPoint);
        }
        // Example: a layout lacking only tvDistance2 passes the first fifteen checks, breaks with
        // id set to R.id.tvDistance2, and the exception message ends with that id's full resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
