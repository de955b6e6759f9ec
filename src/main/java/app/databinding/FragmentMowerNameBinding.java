/*
 * Wraps the mower-name editing layout: two container rows, back, cancel and save buttons, a name
 * input field and a delete label, all under a LinearLayout root. bind searches for the seven
 * children in order and constructs the instance only if every one is found. If any is missing, it
 * throws with that view's resource name. Both inflate overloads create the view tree and then call
 * bind, so every instance has passed the same checks.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of fragment_mower_name.xml, looked up once. */
public final class FragmentMowerNameBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout clMowerNameTop;
    /**
     * Declared as Button even though its ID is ivBack, so the layout must keep a Button, or a
     * subclass, under that ID.
     */
    public final Button ivBack;
    /**
     * The name input field; any text handling or validation is left to the host.
     */
    public final EditText etMowerNameValue;
    public final Button btnCancel;
    public final Button btnSave;
    public final LinearLayout clMowerNameBottom;
    /**
     * A TextView rather than a Button, so click handling, if any, is attached to it directly by
     * the host.
     */
    public final TextView deleteLabel;

    /**
     * Private constructor; callers obtain instances only through bind or inflate.
     */
    private FragmentMowerNameBinding(LinearLayout rootView, LinearLayout clMowerNameTop, Button ivBack, EditText etMowerNameValue, Button btnCancel, Button btnSave, LinearLayout clMowerNameBottom, TextView deleteLabel) {
        this.rootView = rootView;
        this.clMowerNameTop = clMowerNameTop;
        this.ivBack = ivBack;
        this.etMowerNameValue = etMowerNameValue;
        this.btnCancel = btnCancel;
        this.btnSave = btnSave;
        this.clMowerNameBottom = clMowerNameBottom;
        this.deleteLabel = deleteLabel;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentMowerNameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot false returns the layout root rather than parent. addView then attaches it only
     * when attachToParent is true, so parent cannot be null in that case.
     */
    public static FragmentMowerNameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_mower_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMowerNameBinding bind(View rootView) {
        int id;
        // id is reassigned before each search, so after a break it identifies the missing view. If
        // clMowerNameTop, ivBack and etMowerNameValue are found but btnCancel is not, the
        // exception names btnCancel and the remaining three are never searched.
        missingId: {
            id = R.id.clMowerNameTop;
            LinearLayout clMowerNameTop = ViewBindings.findChildViewById(rootView, id);
            if (clMowerNameTop == null) {
                break missingId;
            }
            id = R.id.ivBack;
            Button ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.etMowerNameValue;
            // The assignment casts to EditText, so a different view type under this ID throws
            // ClassCastException instead of reaching the null check.
            EditText etMowerNameValue = ViewBindings.findChildViewById(rootView, id);
            if (etMowerNameValue == null) {
                break missingId;
            }
            id = R.id.btnCancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }
            id = R.id.btnSave;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }
            id = R.id.clMowerNameBottom;
            LinearLayout clMowerNameBottom = ViewBindings.findChildViewById(rootView, id);
            if (clMowerNameBottom == null) {
                break missingId;
            }
            id = R.id.deleteLabel;
            TextView deleteLabel = ViewBindings.findChildViewById(rootView, id);
            if (deleteLabel == null) {
                break missingId;
            }
            // The root itself is cast to LinearLayout, which fails if the layout's top element is
            // another type.
            return new FragmentMowerNameBinding((LinearLayout) rootView, clMowerNameTop, ivBack, etMowerNameValue, btnCancel, btnSave, clMowerNameBottom, deleteLabel);
        }
        // getResourceName turns the numeric ID into a name such as one ending in id/btnSave, which
        // the message then includes.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
