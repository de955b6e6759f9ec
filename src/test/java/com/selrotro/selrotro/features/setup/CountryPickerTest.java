/*
 * Checks that the sign-up screen's country button opens WheelPickerBottomSheet and that the value
 * chosen on its NumberPicker is written into the country field. The test reaches SignupFragment by
 * the same path as the account tests, finds the sheet among the activity's fragments, moves the
 * wheel to index 2 and confirms with the sheet's select button.
 */
package com.selrotro.selrotro.features.setup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.NumberPicker;
import androidx.fragment.app.Fragment;
import app.signin.GoogleSignInFragment;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.setup.signup.SignupFragment;
import com.selrotro.selrotro.widgets.WheelPickerBottomSheet;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The sign-up country picker: a wheel in a bottom sheet. */
public class CountryPickerTest extends AppTestBase {

    /**
     * Returns the first WheelPickerBottomSheet among the activity's fragments, or null while none
     * is attached.
     */
    private WheelPickerBottomSheet sheet(SetupActivity setup) {
        for (Fragment f : setup.getSupportFragmentManager().getFragments()) if (f instanceof WheelPickerBottomSheet) return (WheelPickerBottomSheet) f;
        return null;
    }

    @Test
    public void theCountryIsPickedOnTheWheel() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, new Intent(app, SetupActivity.class)).setup().get();
        waitForScreen(setup, R.id.fragment_container, GoogleSignInFragment.class);
        setup.showFragment(SignupFragment.class, false, null);
        SignupFragment signup = waitForScreen(setup, R.id.fragment_container, SignupFragment.class);
        waitUntil(() -> {
            // The button is clicked only while no sheet exists, so repeated polls do not open a
            // second one; the wait ends once the sheet is resumed and its view can be searched.
            if (sheet(setup) == null) signup.binding.countryPickerButton.performClick();
            return sheet(setup) != null && sheet(setup).isResumed();
        });
        NumberPicker wheel = sheet(setup).getView().findViewById(R.id.wheelPickerNp);
        wheel.setValue(2);
        // The expected text is read from the wheel's own displayed values at the same index, so
        // the test does not depend on the order of the country list.
        String country = wheel.getDisplayedValues()[2];
        sheet(setup).getView().findViewById(R.id.wheelPickerSelectBtn).performClick();
        assertEquals(country, signup.binding.countryField.getText().toString());
    }
}
