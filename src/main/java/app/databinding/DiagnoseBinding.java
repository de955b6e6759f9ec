/*
 * Wraps the diagnose layout: a LinearLayout root with an included top bar plus nine more views.
 * bind resolves the top bar first, passing the found view to DiagnoseTopBarBinding.bind, and then
 * looks up the image, text views and groups in declaration order. The first id not found is
 * reported by resource name in a NullPointerException, so a returned binding holds non-null
 * references for all ten fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of diagnose.xml, looked up once. */
public final class DiagnoseBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Nested binding built from the included top bar view; its children are reached through it.
     */
    public final DiagnoseTopBarBinding topBar;
    public final ImageView diagnoseImage;
    public final TextView statusText;
    /**
     * Typed as TextView, so the view with this id must be a TextView or the lookup's cast throws.
     */
    public final TextView loadingViewsGroup;
    public final LinearLayout valueViewsGroup;
    public final TextView leftLabel;
    public final TextView leftValueContent;
    public final TextView rightLabel;
    public final TextView rightValueContent;
    /**
     * Declared as a plain View, so any view type with this id is accepted.
     */
    public final View testingViewsGroup;

    private DiagnoseBinding(LinearLayout rootView, DiagnoseTopBarBinding topBar, ImageView diagnoseImage, TextView statusText, TextView loadingViewsGroup, LinearLayout valueViewsGroup, TextView leftLabel, TextView leftValueContent, TextView rightLabel, TextView rightValueContent, View testingViewsGroup) {
        this.rootView = rootView;
        this.topBar = topBar;
        this.diagnoseImage = diagnoseImage;
        this.statusText = statusText;
        this.loadingViewsGroup = loadingViewsGroup;
        this.valueViewsGroup = valueViewsGroup;
        this.leftLabel = leftLabel;
        this.leftValueContent = leftValueContent;
        this.rightLabel = rightLabel;
        this.rightValueContent = rightValueContent;
        this.testingViewsGroup = testingViewsGroup;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DiagnoseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is passed to the inflater only for layout params. The explicit addView attaches the
     * root, which needs a non-null parent when attachToParent is true.
     */
    public static DiagnoseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.diagnose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DiagnoseBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.topBar;
            // The top bar is looked up before anything else. A missing top bar is therefore
            // reported even if other views are also absent.
            View topBar_ = ViewBindings.findChildViewById(rootView, id);
            if (topBar_ == null) { break missingId; }
            // Runs the top bar's own lookups now, before any other view in this layout is
            // searched.
            DiagnoseTopBarBinding topBar = DiagnoseTopBarBinding.bind(topBar_);
            if (topBar == null) {
                break missingId;
            }
            id = R.id.diagnoseImage;
            ImageView diagnoseImage = ViewBindings.findChildViewById(rootView, id);
            if (diagnoseImage == null) {
                break missingId;
            }
            id = R.id.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            id = R.id.loadingViewsGroup;
            TextView loadingViewsGroup = ViewBindings.findChildViewById(rootView, id);
            if (loadingViewsGroup == null) {
                break missingId;
            }
            id = R.id.valueViewsGroup;
            LinearLayout valueViewsGroup = ViewBindings.findChildViewById(rootView, id);
            if (valueViewsGroup == null) {
                break missingId;
            }
            id = R.id.leftLabel;
            TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
            if (leftLabel == null) {
                break missingId;
            }
            id = R.id.leftValueContent;
            TextView leftValueContent = ViewBindings.findChildViewById(rootView, id);
            if (leftValueContent == null) {
                break missingId;
            }
            id = R.id.rightLabel;
            TextView rightLabel = ViewBindings.findChildViewById(rootView, id);
            if (rightLabel == null) {
                break missingId;
            }
            id = R.id.rightValueContent;
            TextView rightValueContent = ViewBindings.findChildViewById(rootView, id);
            if (rightValueContent == null) {
                break missingId;
            }
            id = R.id.testingViewsGroup;
            // Any view type satisfies this lookup because the target type is View.
            View testingViewsGroup = ViewBindings.findChildViewById(rootView, id);
            if (testingViewsGroup == null) {
                break missingId;
            }
            // Reached only after all ten lookups succeed; the cast requires a LinearLayout root.
            return new DiagnoseBinding((LinearLayout) rootView, topBar, diagnoseImage, statusText, loadingViewsGroup, valueViewsGroup, leftLabel, leftValueContent, rightLabel, rightValueContent, testingViewsGroup);
        }
        // id holds the last lookup tried. For example, R.id.rightLabel if every view before it was
        // found but rightLabel was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
