/*
 * Binds the zone layout: a LinearLayout root with twenty-one views referenced by id. These are
 * three ConstraintLayout containers, twelve LabelView fields, a GradientLabelView, a switch, an
 * image view and three plain View fields. The inflate overloads build the tree and pass it to
 * bind, which looks every id up in declaration order and stops at the first missing one, throwing
 * a NullPointerException with its resource name. Lookups search all descendants of the root, so
 * every view is stored as a flat field and no nested binding class is used.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.CustomImageView;
import com.selrotro.selrotro.widgets.CustomSwitchManageZones;
import com.selrotro.selrotro.widgets.GradientLabelView;
import com.selrotro.selrotro.widgets.LabelView;

/** Holds the views of zone.xml, looked up once. */
public final class ZoneBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Typed as ConstraintLayout, so a layout that declares a different class for this id fails in
     * bind with ClassCastException; the same holds for clEnableZone and
     * islandsStartingEnterPointContainer.
     */
    public final ConstraintLayout clZone;
    public final GradientLabelView fragmentZoneItemPoint;
    public final ConstraintLayout clEnableZone;
    /**
     * Declared with the app's CustomSwitchManageZones type; the lookup in bind casts to it, so the
     * layout must use that class for addZoneToggleEnable.
     */
    public final CustomSwitchManageZones addZoneToggleEnable;
    public final LabelView sizeTextTv;
    public final LabelView sizeTextEt;
    public final LabelView islandsTextTv;
    public final LabelView islandsEt;
    /**
     * line4, line5 and line6 are bound as plain View, so any view class satisfies their lookup,
     * though each id must still exist.
     */
    public final View line4;
    public final LabelView nearWireTv;
    public final LabelView nearWireEt;
    public final View line5;
    public final LabelView smartMowTv;
    public final LabelView smartMowEt;
    public final View line6;
    public final LabelView islandsStartingPointTv;
    public final ConstraintLayout islandsStartingEnterPointContainer;
    public final LabelView islandsStartingEnterPoint;
    public final LabelView islandsStartingEnterPointUnit;
    public final LabelView fragmentZoneRemoveText;
    /**
     * fragmentZoneRemovePoint is the last id looked up in bind, so it is checked only after all
     * twenty other ids are found.
     */
    public final CustomImageView fragmentZoneRemovePoint;

    /**
     * Only bind calls this private constructor, after every argument has been found. The arguments
     * must stay in the same order as the fields, because many neighbouring parameters share the
     * LabelView type and a swapped pair would still compile.
     */
    private ZoneBinding(LinearLayout rootView, ConstraintLayout clZone, GradientLabelView fragmentZoneItemPoint, ConstraintLayout clEnableZone, CustomSwitchManageZones addZoneToggleEnable, LabelView sizeTextTv, LabelView sizeTextEt, LabelView islandsTextTv, LabelView islandsEt, View line4, LabelView nearWireTv, LabelView nearWireEt, View line5, LabelView smartMowTv, LabelView smartMowEt, View line6, LabelView islandsStartingPointTv, ConstraintLayout islandsStartingEnterPointContainer, LabelView islandsStartingEnterPoint, LabelView islandsStartingEnterPointUnit, LabelView fragmentZoneRemoveText, CustomImageView fragmentZoneRemovePoint) {
        this.rootView = rootView;
        this.clZone = clZone;
        this.fragmentZoneItemPoint = fragmentZoneItemPoint;
        this.clEnableZone = clEnableZone;
        this.addZoneToggleEnable = addZoneToggleEnable;
        this.sizeTextTv = sizeTextTv;
        this.sizeTextEt = sizeTextEt;
        this.islandsTextTv = islandsTextTv;
        this.islandsEt = islandsEt;
        this.line4 = line4;
        this.nearWireTv = nearWireTv;
        this.nearWireEt = nearWireEt;
        this.line5 = line5;
        this.smartMowTv = smartMowTv;
        this.smartMowEt = smartMowEt;
        this.line6 = line6;
        this.islandsStartingPointTv = islandsStartingPointTv;
        this.islandsStartingEnterPointContainer = islandsStartingEnterPointContainer;
        this.islandsStartingEnterPoint = islandsStartingEnterPoint;
        this.islandsStartingEnterPointUnit = islandsStartingEnterPointUnit;
        this.fragmentZoneRemoveText = fragmentZoneRemoveText;
        this.fragmentZoneRemovePoint = fragmentZoneRemovePoint;
    }

    /**
     * Returns the LinearLayout passed to the constructor on every call, typed more narrowly than
     * the View return of the ViewBinding interface.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Returns a detached tree with no parent layout params; the caller must add getRoot() to a
     * container itself.
     */
    public static ZoneBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ZoneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and attaches by addView when asked, so the method
        // always returns the layout's own root; a null parent with attachToParent true cannot be
        // attached.
        View root = inflater.inflate(R.layout.zone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ZoneBinding bind(View rootView) {
        int id;
        // id is reassigned before each of the twenty-one lookups, so a break carries the id of the
        // view that failed; this order decides which id is named when several are missing.
        missingId: {
            id = R.id.clZone;
            ConstraintLayout clZone = ViewBindings.findChildViewById(rootView, id);
            if (clZone == null) {
                break missingId;
            }
            id = R.id.fragmentZoneItemPoint;
            GradientLabelView fragmentZoneItemPoint = ViewBindings.findChildViewById(rootView, id);
            if (fragmentZoneItemPoint == null) {
                break missingId;
            }
            id = R.id.clEnableZone;
            ConstraintLayout clEnableZone = ViewBindings.findChildViewById(rootView, id);
            if (clEnableZone == null) {
                break missingId;
            }
            id = R.id.addZoneToggleEnable;
            CustomSwitchManageZones addZoneToggleEnable = ViewBindings.findChildViewById(rootView, id);
            if (addZoneToggleEnable == null) {
                break missingId;
            }
            id = R.id.sizeTextTv;
            LabelView sizeTextTv = ViewBindings.findChildViewById(rootView, id);
            if (sizeTextTv == null) {
                break missingId;
            }
            id = R.id.sizeTextEt;
            LabelView sizeTextEt = ViewBindings.findChildViewById(rootView, id);
            if (sizeTextEt == null) {
                break missingId;
            }
            id = R.id.islandsTextTv;
            LabelView islandsTextTv = ViewBindings.findChildViewById(rootView, id);
            if (islandsTextTv == null) {
                break missingId;
            }
            id = R.id.islandsEt;
            LabelView islandsEt = ViewBindings.findChildViewById(rootView, id);
            if (islandsEt == null) {
                break missingId;
            }
            // A plain View type accepts whatever class the layout gives line4.
            id = R.id.line4;
            View line4 = ViewBindings.findChildViewById(rootView, id);
            if (line4 == null) {
                break missingId;
            }
            id = R.id.nearWireTv;
            LabelView nearWireTv = ViewBindings.findChildViewById(rootView, id);
            if (nearWireTv == null) {
                break missingId;
            }
            id = R.id.nearWireEt;
            LabelView nearWireEt = ViewBindings.findChildViewById(rootView, id);
            if (nearWireEt == null) {
                break missingId;
            }
            id = R.id.line5;
            View line5 = ViewBindings.findChildViewById(rootView, id);
            if (line5 == null) {
                break missingId;
            }
            id = R.id.smartMowTv;
            LabelView smartMowTv = ViewBindings.findChildViewById(rootView, id);
            if (smartMowTv == null) {
                break missingId;
            }
            id = R.id.smartMowEt;
            LabelView smartMowEt = ViewBindings.findChildViewById(rootView, id);
            if (smartMowEt == null) {
                break missingId;
            }
            id = R.id.line6;
            View line6 = ViewBindings.findChildViewById(rootView, id);
            if (line6 == null) {
                break missingId;
            }
            // If only islandsStartingPointTv is absent, the fifteen lookups before it succeed and
            // the exception names islandsStartingPointTv.
            id = R.id.islandsStartingPointTv;
            LabelView islandsStartingPointTv = ViewBindings.findChildViewById(rootView, id);
            if (islandsStartingPointTv == null) {
                break missingId;
            }
            // The container is bound on its own; the two views that follow are still searched from
            // rootView, not from inside this container.
            id = R.id.islandsStartingEnterPointContainer;
            ConstraintLayout islandsStartingEnterPointContainer = ViewBindings.findChildViewById(rootView, id);
            if (islandsStartingEnterPointContainer == null) {
                break missingId;
            }
            id = R.id.islandsStartingEnterPoint;
            LabelView islandsStartingEnterPoint = ViewBindings.findChildViewById(rootView, id);
            if (islandsStartingEnterPoint == null) {
                break missingId;
            }
            id = R.id.islandsStartingEnterPointUnit;
            LabelView islandsStartingEnterPointUnit = ViewBindings.findChildViewById(rootView, id);
            if (islandsStartingEnterPointUnit == null) {
                break missingId;
            }
            id = R.id.fragmentZoneRemoveText;
            LabelView fragmentZoneRemoveText = ViewBindings.findChildViewById(rootView, id);
            if (fragmentZoneRemoveText == null) {
                break missingId;
            }
            id = R.id.fragmentZoneRemovePoint;
            CustomImageView fragmentZoneRemovePoint = ViewBindings.findChildViewById(rootView, id);
            if (fragmentZoneRemovePoint == null) {
                break missingId;
            }
            // The cast needs the zone layout's root to be a LinearLayout; otherwise bind throws
            // ClassCastException even after all lookups succeed.
            return new ZoneBinding((LinearLayout) rootView, clZone, fragmentZoneItemPoint, clEnableZone, addZoneToggleEnable, sizeTextTv, sizeTextEt, islandsTextTv, islandsEt, line4, nearWireTv, nearWireEt, line5, smartMowTv, smartMowEt, line6, islandsStartingPointTv, islandsStartingEnterPointContainer, islandsStartingEnterPoint, islandsStartingEnterPointUnit, fragmentZoneRemoveText, fragmentZoneRemovePoint);
        }
        // getResourceName yields the id's package:type/entry name, which concat appends to the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
