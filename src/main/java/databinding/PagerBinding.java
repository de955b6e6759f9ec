/*
 * Binds the pager layout: an included toolbar with its own binding, a title and subtitle, a
 * ViewPager2 with a TabLayout, and primary and secondary buttons. The inflate methods end in bind,
 * which resolves the views in order. bind wraps the toolbar as soon as it is found and throws on
 * the first missing view, naming its resource ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import app.databinding.OtsToolbarBinding;
import com.google.android.material.tabs.TabLayout;
import com.selrotro.selrotro.R;

/** Holds the views of pager.xml, looked up once. */
public final class PagerBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Not a view itself but a nested binding over the view found under R.id.toolbar.
     */
    public final OtsToolbarBinding toolbar;
    public final TextView title;
    public final TextView subtitle;
    public final ViewPager2 pager;
    /**
     * Declared as TabLayout despite the name dots. bind casts to the declared type, so the layout
     * must place a TabLayout under this ID.
     */
    public final TabLayout dots;
    public final Button primaryButton;
    public final Button secondaryButton;

    private PagerBinding(LinearLayout rootView, OtsToolbarBinding toolbar, TextView title, TextView subtitle, ViewPager2 pager, TabLayout dots, Button primaryButton, Button secondaryButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.title = title;
        this.subtitle = subtitle;
        this.pager = pager;
        this.dots = dots;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PagerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached, then adds the root to parent only on request. parent must be non-null
     * when attachToParent is true.
     */
    public static PagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PagerBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.toolbar;
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            // Built before the remaining lookups. OtsToolbarBinding.bind therefore runs, and
            // anything it throws surfaces first, even when a later view such as title is missing.
            OtsToolbarBinding toolbar = OtsToolbarBinding.bind(toolbarView);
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
            id = R.id.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }
            id = R.id.dots;
            TabLayout dots = ViewBindings.findChildViewById(rootView, id);
            if (dots == null) {
                break missingId;
            }
            id = R.id.primaryButton;
            Button primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }
            id = R.id.secondaryButton;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }
            // Reached only when all seven views exist. primaryButton and secondaryButton share a
            // type, so their order here must match the constructor.
            return new PagerBinding((LinearLayout) rootView, toolbar, title, subtitle, pager, dots, primaryButton, secondaryButton);
        }
        // id still holds the last ID tried, which is the missing one, because every assignment
        // comes before its lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
