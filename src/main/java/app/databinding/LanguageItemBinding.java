/*
 * Binds the language_item layout, a LinearLayout holding one RadioButton and one TextView, into a
 * binding with a field for each. bind is the single place the ids are resolved; inflate only
 * creates the views and hands the root to it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of language_item.xml, looked up once. */
public final class LanguageItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The view under this id has to be a RadioButton; a different view type fails the typed lookup
     * with ClassCastException.
     */
    public final RadioButton radioButton;
    public final TextView languageName;

    private LanguageItemBinding(LinearLayout rootView, RadioButton radioButton, TextView languageName) {
        this.rootView = rootView;
        this.radioButton = radioButton;
        this.languageName = languageName;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LanguageItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LanguageItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params here; attaching, when requested, is done
        // by addView below and needs a non-null parent.
        View root = inflater.inflate(R.layout.language_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LanguageItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.radioButton;
            RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
            if (radioButton == null) {
                break missingId;
            }
            id = R.id.languageName;
            TextView languageName = ViewBindings.findChildViewById(rootView, id);
            if (languageName == null) {
                break missingId;
            }
            return new LanguageItemBinding((LinearLayout) rootView, radioButton, languageName);
        }
        // If radioButton is missing, languageName is never looked up and the message names
        // radioButton.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
