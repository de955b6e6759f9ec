/*
 * Wraps the cyveto layout: a LinearLayout root with a TextView, a RecyclerView and a Button.
 * inflate builds the tree and calls bind. bind finds statusText, robotList and retryButton in that
 * order and throws a NullPointerException naming the first that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of cyveto.xml, looked up once. */
public final class CyveToBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView statusText;
    /**
     * Only the RecyclerView itself is bound; adapters and item views are outside this binding.
     */
    public final RecyclerView robotList;
    public final Button retryButton;

    private CyveToBinding(LinearLayout rootView, TextView statusText, RecyclerView robotList, Button retryButton) {
        this.rootView = rootView;
        this.statusText = statusText;
        this.robotList = robotList;
        this.retryButton = retryButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CyveToBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null parent is fine when attachToParent is false. When it is true, addView needs the
     * parent, and the binding still wraps the inflated root, not the parent.
     */
    public static CyveToBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cyveto, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each failed lookup leaves the labelled block with id naming that view. The constructor runs
     * only when all three are found.
     */
    public static CyveToBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            id = R.id.robotList;
            // The generic lookup casts to RecyclerView; a different view type under this id throws
            // ClassCastException.
            RecyclerView robotList = ViewBindings.findChildViewById(rootView, id);
            if (robotList == null) {
                break missingId;
            }
            id = R.id.retryButton;
            Button retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }
            // The cast requires the root to be a LinearLayout.
            return new CyveToBinding((LinearLayout) rootView, statusText, robotList, retryButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
