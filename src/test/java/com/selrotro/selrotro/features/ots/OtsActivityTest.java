/*
 * Runs OtsActivity, the one-time setup, under Robolectric, with a robot linked into the app's
 * robot network before each test. Tests start the activity through start(), then move through the
 * PagerFragment pages by pressing its primary button and waiting for the current item index.
 * Single screens such as messages, confirmations, pickers and sub-zone setup replace the pager in
 * main_fragment along the way. Robot conditions (reach, docking, wire signal, station distance and
 * power) are changed mid-flow to drive the setup into its problem screens and dialogs. Results are
 * checked on the robot's values, on the view model and on prefs.
 */
package com.selrotro.selrotro.features.ots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.NumberPicker;
import android.widget.TextView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import app.ots.ui.AnimatedStatusFragment;
import app.ots.ui.ConfirmationFragment;
import app.ots.ui.DistanceInputFragment;
import app.ots.ui.LearnStartFragment;
import app.ots.ui.ModeSelectionFragment;
import app.ots.ui.ReadyFragment;
import app.ots.ui.SubZoneSetupFragment;
import app.ui.base.ActionButtonFragment;
import app.ui.base.ConfirmPickerFragment;
import app.ui.base.MessageFragment;
import app.ui.base.OptionsFragment;
import app.ui.base.OptionsFragment2;
import app.ui.base.PagerFragment;
import app.ui.base.SingleButtonFragment;
import app.ui.base.TimeScheduleFragment;
import app.ui.base.WelcomeFragment;
import app.ui.fragments.LawnTypeFragment;
import app.ui.fragments.SettingsFragment;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.App;
import com.selrotro.selrotro.features.main.ots.OtsActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import standin.RobotStandIn;

/** The one-time setup as MainActivity starts it, against the robot stand-in. */
public class OtsActivityTest extends AppTestBase {
    private final RobotStandIn robot = new RobotStandIn();
    private OtsActivity ots;
    private ActivityController<OtsActivity> controller;
    private PagerFragment pager;

    @Before
    public void putRobot() {
        // Runs before any test calls start(), so the activity talks to this robot from its first
        // exchange.
        App.appComponent().dataManager().robotNetwork().setLink(robot);
    }

    private void start() {
        // setup() takes the activity through create, start and resume; the controller is kept so a
        // test can recreate it.
        controller = Robolectric.buildActivity(OtsActivity.class, new Intent(app, OtsActivity.class)).setup();
        ots = controller.get();
    }

    private Fragment top() {
        return screen(ots, R.id.main_fragment);
    }

    private <T extends Fragment> T waitForTop(Class<T> type) {
        return waitForScreen(ots, R.id.main_fragment, type);
    }

    private String text(Fragment screen, int id) {
        // The view must be a TextView or a subclass of it, and requireView throws if the screen
        // has no view yet.
        return ((TextView) screen.requireView().findViewById(id)).getText().toString();
    }

    private void click(Fragment screen, int id) {
        screen.requireView().findViewById(id).performClick();
    }

    /**
     * Reads pager again on every call, because other screens take main_fragment in between and the
     * pager shown afterwards may be a different instance.
     */
    private void page(int index) {
        pager = waitForTop(PagerFragment.class);
        waitUntil(() -> pager.binding.pager.getCurrentItem() == index);
    }

    /** From the first page through the wire test and docking to the lawn's area. */
    private void toAreaPage() {
        // Pages 0 to 2 each move on with the primary button. After page 2, a single-button screen
        // must be dismissed before page 3, the area page, shows.
        start();
        page(0);
        pager.binding.primaryButton.performClick();
        page(1);
        pager.binding.primaryButton.performClick();
        page(2);
        pager.binding.primaryButton.performClick();
        click(waitForTop(SingleButtonFragment.class), R.id.button);
        page(3);
    }

    private DialogFragment dialog(String tag) {
        // Idles the main looper first so that pending fragment transactions, such as a dialog
        // being shown or dismissed, are applied before the lookup. Returns null when no fragment
        // has the tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (DialogFragment) ots.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String message() {
        return text(waitForTop(MessageFragment.class), R.id.titleText);
    }

    @Test
    public void aWelcomeShowsUntilTheRobotAnswersAndALostLinkShowsTheModal() {
        // While the robot is out of reach, the welcome screen and a loading dialog show and the
        // disconnection dialog appears within 8 s. Once the robot is back in reach, that dialog
        // must go, page 0 reads Welcome and the loading dialog closes.
        robot.setInReach(false);
        start();
        assertTrue(top() instanceof WelcomeFragment);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitUntil(() -> dialog("BleDisconnectionDialog") != null, 8);
        robot.setInReach(true);
        waitUntil(() -> dialog("BleDisconnectionDialog") == null, 8);
        page(0);
        assertEquals("Welcome", pager.binding.title.getText().toString());
        assertFalse(loading.isShowing());
    }

    @Test
    public void aRobotNoticeShowsUntilAllowed() {
        // Confirming the robot's notice must clear it both on the robot and in the view model's
        // alert dialog value.
        robot.setNotice("The blades were changed");
        start();
        assertEquals("The blades were changed", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> robot.getNotice() == null);
        assertNull(ots.getViewModel().getAlertDialog().getValue());
    }

    @Test
    public void aRobotOutsideItsStationIsAskedInFirst() {
        // The robot is docked before the dialog's positive button is pressed, so the check it runs
        // passes and the setup moves on to page 0.
        robot.setDocked(false);
        start();
        waitUntil(() -> dialog("ManageRobotDialog") != null);
        DialogFragment placeInBase = dialog("ManageRobotDialog");
        assertEquals("Place the robot in its station", ((TextView) placeInBase.getDialog().findViewById(R.id.titleText)).getText().toString());
        robot.setDocked(true);
        placeInBase.getDialog().findViewById(R.id.positiveButton).performClick();
        page(0);
        assertNull(dialog("ManageRobotDialog"));
    }

    @Test
    public void theAskForTheStationWorksAfterARotation() {
        robot.setDocked(false);
        start();
        waitUntil(() -> dialog("ManageRobotDialog") != null);
        // recreate returns a new activity instance, so ots is reassigned; the dialog must be shown
        // again on that instance and its button must still work.
        ots = controller.recreate().get();
        waitUntil(() -> dialog("ManageRobotDialog") != null);
        robot.setDocked(true);
        dialog("ManageRobotDialog").getDialog().findViewById(R.id.positiveButton).performClick();
        page(0);
        assertNull(dialog("ManageRobotDialog"));
    }

    @Test
    public void theWireTestWaitsOverItsPageThenDockingLeadsToTheArea() {
        toAreaPage();
        assertTrue(robot.getDocked());
        assertEquals("Lawn area", pager.binding.title.getText().toString());
    }

    @Test
    public void theWireTestCanBeGivenUp() {
        start();
        page(0);
        pager.binding.primaryButton.performClick();
        page(1);
        // With the robot out of reach during the wire test, an action-button screen appears, and
        // its button returns to page 1.
        robot.setInReach(false);
        pager.binding.primaryButton.performClick();
        click(waitForTop(ActionButtonFragment.class), R.id.button);
        page(1);
    }

    @Test
    public void eachRobotProblemShowsItsMessage() {
        // A wire signal of 30 gives the adjusting message. With the signal at 100 but stop
        // pressed, a retry gives the stopped message, and the negative button then returns to page
        // 1.
        robot.setWireSignal(30);
        start();
        page(0);
        pager.binding.primaryButton.performClick();
        page(1);
        pager.binding.primaryButton.performClick();
        assertEquals("The wire needs adjusting", message());
        robot.setWireSignal(100);
        robot.setStopPressed(true);
        click(top(), R.id.positiveButton);
        waitUntil(() -> message().equals("The wire test stopped"));
        robot.setStopPressed(false);
        click(top(), R.id.negativeButton);
        page(1);
        pager.binding.primaryButton.performClick();
        page(2);
        // A station distance of 20 cm is too close. At 200 cm with the station unpowered, a retry
        // reports the lost connection, and confirming that opens the station dialog; with power
        // back, the flow reaches page 3.
        robot.setStationDistanceCm(20);
        pager.binding.primaryButton.performClick();
        assertEquals("Too close to the station", message());
        robot.setStationDistanceCm(200);
        robot.setStationPowered(false);
        click(top(), R.id.positiveButton);
        waitUntil(() -> message().equals("The robot lost its connection"));
        click(top(), R.id.positiveButton);
        waitUntil(() -> dialog("ManageRobotDialog") != null);
        robot.setStationPowered(true);
        dialog("ManageRobotDialog").getDialog().findViewById(R.id.positiveButton).performClick();
        click(waitForTop(SingleButtonFragment.class), R.id.button);
        page(3);
    }

    /** The largest area asks for sub-zones: two of them, the first set by hand. */
    private DistanceInputFragment toDistanceInput() {
        toAreaPage();
        assertEquals(View.GONE, pager.binding.secondaryButton.getVisibility());
        NumberPicker area = pager.requireView().findViewById(R.id.numberPicker);
        // NumberPicker.setValue does not call the change listener, so the listener is invoked by
        // hand with value 4. Only after that does the secondary button become visible.
        area.setValue(4);
        ((ShadowNumberPicker) Shadow.extract(area)).getOnValueChangeListener().onValueChange(area, 0, 4);
        waitUntil(() -> pager.binding.secondaryButton.getVisibility() == View.VISIBLE);
        pager.binding.secondaryButton.performClick();
        NumberPicker count = waitForTop(ConfirmPickerFragment.class).requireView().findViewById(R.id.numberPicker);
        // Confirming the count picker at value 1 opens setup for sub-zone 1, where the manual path
        // leads to distance input.
        count.setValue(1);
        click(top(), R.id.confirmButton);
        SubZoneSetupFragment setup = waitForTop(SubZoneSetupFragment.class);
        assertEquals("Sub-zone 1", text(setup, R.id.subZoneTitle));
        click(setup, R.id.manualButton);
        click(waitForTop(ModeSelectionFragment.class), R.id.secondaryButton);
        return waitForTop(DistanceInputFragment.class);
    }

    private void typeDistance(DistanceInputFragment input, String distance) {
        // The text goes into fakeEt, and the IME Done action is sent before the action button is
        // clicked, so the value is committed as the keyboard would commit it.
        input.binding.fakeEt.setText(distance);
        input.binding.fakeEt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(input, R.id.actionButton);
    }

    @Test
    public void aDistanceBeyondTheWireIsRefused() {
        // 400 is refused. 130 is refused too once loading has ended, so nothing reaches the
        // robot's sub-zone distances and the input screen stays on top.
        DistanceInputFragment input = toDistanceInput();
        typeDistance(input, "400");
        waitUntil(() -> Boolean.FALSE.equals(ots.getViewModel().getDistanceValid().getValue()));
        typeDistance(input, "130");
        waitUntil(() -> Boolean.FALSE.equals(ots.getViewModel().getDistanceValid().getValue()) && !ots.getViewModel().getInLoadingState().getValue());
        assertTrue(robot.getSubZoneDistances().isEmpty());
        assertTrue(top() instanceof DistanceInputFragment);
    }

    @Test
    public void subZonesGetATypedOrALearnedStartingPoint() {
        // The typed 25 must be stored on the robot under sub-zone 1, and the confirmation must
        // name the manual method.
        typeDistance(toDistanceInput(), "25");
        ConfirmationFragment confirmation = waitForTop(ConfirmationFragment.class);
        assertEquals(Integer.valueOf(25), robot.getSubZoneDistances().get(1));
        assertEquals("Sub-zone 1 set manually", text(confirmation, R.id.title));
        click(confirmation, R.id.secondaryButton);
        click(waitForTop(ModeSelectionFragment.class), R.id.primaryButton);
        // Learning starts while the robot is out of reach, so the ready screen shows. Back in
        // reach, the status screen must reach 10 m before start and confirm move on to sub-zone 2,
        // whose action button leads to the options screen.
        robot.setInReach(false);
        click(waitForTop(LearnStartFragment.class), R.id.secondaryButton);
        assertEquals("Ready for sub-zone 1", text(waitForTop(ReadyFragment.class), R.id.title));
        robot.setInReach(true);
        AnimatedStatusFragment status = waitForTop(AnimatedStatusFragment.class);
        waitUntil(() -> "10 m".equals(text(status, R.id.distanceText)));
        click(status, R.id.startButton);
        click(waitForTop(ConfirmationFragment.class), R.id.primaryButton);
        waitUntil(() -> top() instanceof SubZoneSetupFragment && "Sub-zone 2".equals(text(top(), R.id.subZoneTitle)));
        click(top(), R.id.actionButton);
        waitForTop(OptionsFragment2.class);
    }

    @Test
    public void theLastPagesChooseTheLawnAndTheScheduleAndTheSetupEnds() {
        // On page 4 the tapped lawn card must become disabled, and on page 5 the settings row must
        // show Manual schedule.
        robot.setHasWifi(true);
        toAreaPage();
        pager.binding.primaryButton.performClick();
        page(4);
        LawnTypeFragment lawn = (LawnTypeFragment) pager.getChildFragmentManager().findFragmentByTag("f4");
        lawn.binding.mainPlusCard.getRoot().performClick();
        waitUntil(() -> !lawn.binding.mainPlusCard.getRoot().isEnabled());
        pager.binding.primaryButton.performClick();
        page(5);
        SettingsFragment settings = (SettingsFragment) pager.getChildFragmentManager().findFragmentByTag("f5");
        settings.binding.settingsRow.performClick();
        waitUntil(() -> "Manual schedule".equals(settings.binding.statusText.getText().toString()));
        pager.binding.primaryButton.performClick();
        OptionsFragment2 options = waitForTop(OptionsFragment2.class);
        assertEquals("Set the hours the robot works.", text(options, R.id.descriptionText));
        click(options, R.id.actionButton);
        TimeScheduleFragment schedule = waitForTop(TimeScheduleFragment.class);
        // Tapping Tuesday removes day 2, so the robot's schedule days read 1, 3, 4, 5, 6, 7.
        click(schedule, R.id.tuesdayTv);
        click(schedule, R.id.primaryAction);
        OptionsFragment last = waitForTop(OptionsFragment.class);
        assertEquals(java.util.Arrays.asList(1, 3, 4, 5, 6, 7), robot.getOtsSchedule().get("days"));
        // The last button must finish the activity, set the otsMapping preference and start
        // WifiActivity.
        click(last, R.id.firstButton);
        waitUntil(() -> ots.isFinishing());
        assertTrue(prefs().getBoolean("otsMapping", false));
        assertEquals("com.selrotro.selrotro.features.main.wifi.WifiActivity",
            shadowOf(ots).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesToThePreviousPageAndFromTheFirstEndsTheSetup() {
        // Back from page 1 returns to page 0; the toolbar's back button on page 0 finishes the
        // setup.
        start();
        page(0);
        pager.binding.primaryButton.performClick();
        page(1);
        ots.onBackPressed();
        page(0);
        pager.binding.toolbar.backButton.performClick();
        waitUntil(() -> ots.isFinishing());
    }
}
