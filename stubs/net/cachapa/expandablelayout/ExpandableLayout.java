/* ExpandableLayout (no registry serves it): a layout that shows its content when expanded and hides it when collapsed. Called members only. */
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {
    public interface State {
        int COLLAPSED = 0;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public boolean isExpanded() {
        return getVisibility() == View.VISIBLE;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void expand() {
        expand(true);
    }

    /**
     * The animate flag is ignored here: the layout shows at once and the listener gets only
     * fraction 1, where the library animates through intermediate fractions.
     */
    public void expand(boolean animate) {
        setVisibility(View.VISIBLE);
        if (listener != null) listener.onExpansionUpdate(1f, State.EXPANDED);
    }

    public void collapse() {
        collapse(true);
    }

    public void collapse(boolean animate) {
        setVisibility(View.GONE);
        if (listener != null) listener.onExpansionUpdate(0f, State.COLLAPSED);
    }
}
