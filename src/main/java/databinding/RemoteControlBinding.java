/*
 * Wraps the remote control layout without any presence checks. Both inflate methods cast the
 * inflated root to ConstraintLayout and pass it to the constructor, which finds six views directly
 * with findViewById. Unlike the bind-based classes alongside it, a missing ID leaves a null field
 * instead of throwing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.selrotro.selrotro.R;
import io.github.controlwear.virtual.joystick.android.JoystickView;

/** Holds the views of remote_control.xml, looked up once; its root is the layout the side switch re-arranges. */
public final class RemoteControlBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout fragmentJoystickLayout;
    public final ImageView fragmentJoystickHome;
    public final JoystickView fragmentJoystickJoystickView;
    public final ImageView fragmentJoystickSwitchSide;
    public final ImageView fragmentJoystickButtonLock;
    public final ImageView fragmentJoystickButtonBlade;
    public final ProgressBar fragmentJoystickProgressBar;

    private RemoteControlBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        // Aliases the root itself, so this field and getRoot return the same object.
        this.fragmentJoystickLayout = rootView;
        // findViewById returns null when the ID is absent. Callers must check these fields,
        // because this class verifies none of them.
        this.fragmentJoystickHome = rootView.findViewById(R.id.fragment_joystick_home);
        this.fragmentJoystickJoystickView = rootView.findViewById(R.id.fragment_joystick_joystick_view);
        this.fragmentJoystickSwitchSide = rootView.findViewById(R.id.fragment_joystick_switch_side);
        this.fragmentJoystickButtonLock = rootView.findViewById(R.id.fragment_joystick_button_lock);
        this.fragmentJoystickButtonBlade = rootView.findViewById(R.id.fragment_joystick_button_blade);
        this.fragmentJoystickProgressBar = rootView.findViewById(R.id.fragment_joystick_progress_bar);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static RemoteControlBinding inflate(LayoutInflater inflater) {
        // Skips the three-argument overload and casts directly. A layout root other than
        // ConstraintLayout throws ClassCastException.
        return new RemoteControlBinding((ConstraintLayout) inflater.inflate(R.layout.remote_control, null, false));
    }

    public static RemoteControlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attachment is deferred to addView, so parent only supplies layout parameters. A null
        // parent with attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.remote_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new RemoteControlBinding((ConstraintLayout) root);
    }
}
