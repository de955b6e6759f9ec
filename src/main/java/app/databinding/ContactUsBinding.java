/*
 * Wraps the contact_us layout: a LinearLayout root exposing four Buttons, a TextView, two
 * LinearLayouts and an EditText. inflate builds the tree and delegates to bind. bind resolves all
 * eight ids in declaration order, each search running over the root's descendants. It stops at the
 * first id not found and throws a NullPointerException naming it. Otherwise it hands all eight
 * views to the private constructor.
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

/** Holds the views of contact_us.xml, looked up once. */
public final class ContactUsBinding implements ViewBinding {
    /**
     * Returned unchanged by getRoot; it is the only view here that bind takes as input rather than
     * looks up.
     */
    private final LinearLayout rootView;

    public final Button contactUsBackBtn;
    public final TextView contactUsTitleTv;
    public final LinearLayout contactUsOptionsContainer;
    public final Button contactUsHelpBtn;
    public final Button contactUsFeedbackBtn;
    public final LinearLayout tellUsMoreContainer;
    /**
     * The one editable view in this binding; the others are buttons, a text view and layouts.
     */
    public final EditText contactUsTellUsDescriptionEt;
    public final Button contactUsSendBtn;

    private ContactUsBinding(LinearLayout rootView, Button contactUsBackBtn, TextView contactUsTitleTv, LinearLayout contactUsOptionsContainer, Button contactUsHelpBtn, Button contactUsFeedbackBtn, LinearLayout tellUsMoreContainer, EditText contactUsTellUsDescriptionEt, Button contactUsSendBtn) {
        this.rootView = rootView;
        this.contactUsBackBtn = contactUsBackBtn;
        this.contactUsTitleTv = contactUsTitleTv;
        this.contactUsOptionsContainer = contactUsOptionsContainer;
        this.contactUsHelpBtn = contactUsHelpBtn;
        this.contactUsFeedbackBtn = contactUsFeedbackBtn;
        this.tellUsMoreContainer = tellUsMoreContainer;
        this.contactUsTellUsDescriptionEt = contactUsTellUsDescriptionEt;
        this.contactUsSendBtn = contactUsSendBtn;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ContactUsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent gives layout params only; attaching is done by the explicit addView, so bind
     * always gets the inflated root, never the parent.
     */
    public static ContactUsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.contact_us, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The eight lookups share one id variable and one labelled exit. Adding a view means both
     * setting id before its lookup and adding the variable to the constructor call, or the error
     * message will name the wrong view.
     */
    public static ContactUsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.contactUsBackBtn;
            Button contactUsBackBtn = ViewBindings.findChildViewById(rootView, id);
            if (contactUsBackBtn == null) {
                break missingId;
            }
            id = R.id.contactUsTitleTv;
            TextView contactUsTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (contactUsTitleTv == null) {
                break missingId;
            }
            id = R.id.contactUsOptionsContainer;
            // The containers are looked up like any other view and must be LinearLayouts, or the
            // generic cast throws ClassCastException.
            LinearLayout contactUsOptionsContainer = ViewBindings.findChildViewById(rootView, id);
            if (contactUsOptionsContainer == null) {
                break missingId;
            }
            id = R.id.contactUsHelpBtn;
            Button contactUsHelpBtn = ViewBindings.findChildViewById(rootView, id);
            if (contactUsHelpBtn == null) {
                break missingId;
            }
            id = R.id.contactUsFeedbackBtn;
            Button contactUsFeedbackBtn = ViewBindings.findChildViewById(rootView, id);
            if (contactUsFeedbackBtn == null) {
                break missingId;
            }
            id = R.id.tellUsMoreContainer;
            LinearLayout tellUsMoreContainer = ViewBindings.findChildViewById(rootView, id);
            if (tellUsMoreContainer == null) {
                break missingId;
            }
            id = R.id.contactUsTellUsDescriptionEt;
            EditText contactUsTellUsDescriptionEt = ViewBindings.findChildViewById(rootView, id);
            if (contactUsTellUsDescriptionEt == null) {
                break missingId;
            }
            id = R.id.contactUsSendBtn;
            Button contactUsSendBtn = ViewBindings.findChildViewById(rootView, id);
            if (contactUsSendBtn == null) {
                break missingId;
            }
            // Reached only when every lookup succeeded; the root must be a LinearLayout for this
            // cast.
            return new ContactUsBinding((LinearLayout) rootView, contactUsBackBtn, contactUsTitleTv, contactUsOptionsContainer, contactUsHelpBtn, contactUsFeedbackBtn, tellUsMoreContainer, contactUsTellUsDescriptionEt, contactUsSendBtn);
        }
        // For example, if the first five views were found but tellUsMoreContainer was not, id
        // holds R.id.tellUsMoreContainer here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
