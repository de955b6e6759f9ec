/*
 * Robolectric tests of the learn-distance flow. Each test sets the RobotStandIn as the robot
 * network's link, starts QuasaTecActivity with the same extras the main screen uses, and then
 * steps through the flow's fragments in R.id.main_fragment. step() waits for a given fragment and
 * dialog() waits for a dialog fragment by its tag, and both read the activity field, so start()
 * has to run first. Checks then read back what the app sent: sub-zone areas and distances, whether
 * the robot is learning the starting point, and the data manager's flow flag. Link loss, an
 * undocked robot, rotation and back navigation are covered as well.
 */
package com.selrotro.selrotro.features.main.quasaTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import app.dialog.ModalDialogFragment;
import app.quasatec.AreaZoneFragment;
import app.quasatec.AutoDistanceFragment;
import app.quasatec.ManualDistanceFragment;
import app.quasatec.QuasaTecIntroFragment;
import app.quasatec.QuasaTecResultFragment;
import app.quasatec.QuasaTecTipsFragment;
import app.quasatec.QuasaTecZoneFragment;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.App;
import com.selrotro.selrotro.features.main.quasaTec.model.QuasaTecDialogFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.RobotStandIn;

/** The learn-distance flow, started as the main screen starts it, with the robot stand-in behind the robot link. */
public class QuasaTecFlowTest extends AppTestBase {

    /**
     * JUnit builds a new test instance for each test method, so each test starts with its own
     * robot. Tests configure it before start() so that the app's first queries see that state.
     */
    private final RobotStandIn robot = new RobotStandIn();
    private QuasaTecActivity activity;
    /**
     * The controller is kept so that a test can recreate the activity, as a rotation does.
     */
    private ActivityController<QuasaTecActivity> controller;

    /** The main screen's intent: sub-zone 2 (operating zone 4), areas up to id 5. */
    private QuasaTecActivity start(boolean fromDashboard) {
        // The link is set before the activity is built, so the activity's first requests reach
        // this robot.
        App.appComponent().dataManager().robotNetwork().setLink(robot);
        Intent intent = new Intent(app, QuasaTecActivity.class).putExtra("ZONE_MAXIMAL_AREA", 5).putExtra("NEW_ZONE_ID", 4)
            .putExtra("IS_FROM_DASHBOARD", fromDashboard).putExtra("IS_ROBOT_RKS", true);
        // setup() takes the activity through create, start and resume, so the first step is
        // already running.
        controller = Robolectric.buildActivity(QuasaTecActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    private <T extends Fragment> T step(Class<T> type) {
        return waitForScreen(activity, R.id.main_fragment, type);
    }

    /**
     * Polls the fragment manager until the tag maps to a fragment of the wanted type, then looks
     * it up again to return it.
     */
    private <T extends DialogFragment> T dialog(String tag, Class<T> type) {
        waitUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentByTag(tag)));
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /**
     * Opens the flow the usual way, not from the dashboard, and waits past the intro for the area
     * picker.
     */
    private AreaZoneFragment area() {
        start(false);
        return step(AreaZoneFragment.class);
    }

    /**
     * Fires the keyboard's Done action on the field, so the typed distance is submitted without
     * any button.
     */
    private void type(String distance) {
        ManualDistanceFragment manual = step(ManualDistanceFragment.class);
        manual.getBinding().fakeEt.setText(distance);
        manual.getBinding().fakeEt.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void theIntroShowsWhileTheRobotIsCheckedThenTheAreaPickerOffersTheAllowedAreas() {
        AreaZoneFragment area = area();
        // The intro is the first fragment in the manager's list and is still held there after the
        // area picker opens.
        QuasaTecIntroFragment intro = (QuasaTecIntroFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(intro.getBinding().description.getText().toString().contains("sub-zone 2"));
        assertEquals("Sub-zone 2", area.getBinding().subZoneTitle.getText().toString());
        // The picker's highest value is the ZONE_MAXIMAL_AREA extra, which is 5.
        assertEquals(5, area.getBinding().numberPickerContainer.numberPicker.getMaxValue());
        assertEquals("0-100 m²", area.getBinding().numberPickerContainer.numberPicker.getDisplayedValues()[0]);
    }

    @Test
    public void aTypedDistanceIsConfirmedAndKeptByTheRobot() {
        AreaZoneFragment area = area();
        // NumberPicker.setValue does not call the change listener, so the view model is also told
        // about the selection directly.
        area.getBinding().numberPickerContainer.numberPicker.setValue(3);
        area.getViewModel().onSubZoneSelected(3);
        area.getBinding().choiceButtons.manualButton.performClick();
        type("12");
        QuasaTecZoneFragment confirm = step(QuasaTecZoneFragment.class);
        // The chosen area reaches the robot before the confirmation step, while the distance is
        // still unsent.
        assertEquals(3, (int) robot.getSubZoneAreas().get(2));
        confirm.getBinding().buttons.primaryButton.performClick();
        step(QuasaTecResultFragment.class);
        // The distance is sent only after the confirmation's primary button.
        assertEquals(12, (int) robot.getSubZoneDistances().get(2));
    }

    @Test
    public void aDistanceOutOfRangeLeadsToTheTipsWhichOfferTheRobotsMeasuring() {
        area().getBinding().choiceButtons.manualButton.performClick();
        // A distance of 2 is out of range, so the flow shows tips and stores nothing.
        type("2");
        QuasaTecTipsFragment tips = step(QuasaTecTipsFragment.class);
        assertTrue(robot.getSubZoneDistances().isEmpty());
        tips.getBinding().buttons.primaryButton.performClick();
        step(AutoDistanceFragment.class);
    }

    @Test
    public void theRobotMeasuresTheDistanceAlongTheWire() {
        // The robot will report this wire distance when asked to measure.
        robot.setWireDistance(20);
        area().getBinding().choiceButtons.autoButton.performClick();
        AutoDistanceFragment auto = step(AutoDistanceFragment.class);
        assertEquals("0 m", auto.getBinding().distanceText.getText().toString());
        auto.getBinding().startButton.performClick();
        // The start button stays disabled while the measurement runs.
        assertFalse(auto.getBinding().startButton.isEnabled());
        step(QuasaTecZoneFragment.class);
        // The measuring screen's text shows the result, and it can still be read after the flow
        // has moved on.
        assertEquals("20 m", auto.getBinding().distanceText.getText().toString());
    }

    @Test
    public void aLostLinkWhileMeasuringShowsTheModalUntilTheRobotAnswersAgain() {
        robot.setWireDistance(25);
        area().getBinding().choiceButtons.autoButton.performClick();
        step(AutoDistanceFragment.class).getBinding().startButton.performClick();
        // Leaving the station shows the measurement is under way before the link is cut.
        waitUntil(() -> !robot.getDocked());
        robot.setInReach(false);
        ModalDialogFragment modal = dialog("BleDisconnectionDialog", ModalDialogFragment.class);
        assertTrue(modal.getDialog().isShowing());
        robot.setInReach(true);
        step(QuasaTecZoneFragment.class);
        // After the robot answers again, the flow goes on and the modal is removed.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("BleDisconnectionDialog") == null);
    }

    @Test
    public void loadingShowsWhileTheRobotIsAskedAndALostLinkShowsTheModalUntilItAnswers() {
        robot.setInReach(false);
        start(false);
        // Only a dialog of exactly the Dialog class counts here, so dialogs of other classes are
        // skipped. get() throws if no such dialog was shown.
        Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == Dialog.class).findFirst().get();
        assertTrue(loading.isShowing());
        dialog("BleDisconnectionDialog", ModalDialogFragment.class);
        robot.setInReach(true);
        step(AreaZoneFragment.class);
        // Once the robot answers, the loading dialog is dismissed.
        assertFalse(loading.isShowing());
    }

    @Test
    public void theRobotDrivesOffToLearnTheStartingPointOnceTheUserAllowsIt() {
        robot.setWireDistance(10);
        area().getBinding().choiceButtons.autoButton.performClick();
        step(AutoDistanceFragment.class).getBinding().startButton.performClick();
        step(QuasaTecZoneFragment.class).getBinding().buttons.primaryButton.performClick();
        step(QuasaTecResultFragment.class).getBinding().startLayout.startButton.performClick();
        assertEquals("The robot leaves its station to learn the starting point and the Bluetooth connection ends.", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // Allowing the drive ends the flow: the robot learns the starting point, keeps distance 10
        // for entry 2, and the data manager's flow flag is cleared.
        waitUntil(() -> activity.isFinishing());
        assertTrue(robot.getLearningStartPoint());
        assertEquals(10, (int) robot.getSubZoneDistances().get(2));
        assertFalse(App.appComponent().dataManager().isQuasaTecActive());
    }

    @Test
    public void aRobotOutsideItsStationIsAskedForThenTheFlowGoesOn() {
        // A robot that is out of its station at start makes the flow ask for it.
        robot.setDocked(false);
        start(false);
        QuasaTecDialogFragment manage = dialog("ManageRobotDialog", QuasaTecDialogFragment.class);
        assertEquals("Place the robot in its station", manage.binding.titleText.getText().toString());
        // The robot is docked before the positive button, so the check that follows passes.
        robot.setDocked(true);
        manage.binding.positiveButton.performClick();
        step(AreaZoneFragment.class);
    }

    @Test
    public void theAskForTheStationWorksAfterARotation() {
        robot.setDocked(false);
        start(false);
        dialog("ManageRobotDialog", QuasaTecDialogFragment.class);
        // The field takes the recreated activity so that step() and dialog() look in its fragment
        // manager, where the tagged dialog has to appear again.
        activity = controller.recreate().get();
        robot.setDocked(true);
        dialog("ManageRobotDialog", QuasaTecDialogFragment.class).binding.positiveButton.performClick();
        step(AreaZoneFragment.class);
        // The dialog is gone once the flow has moved past it.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ManageRobotDialog") == null);
    }

    @Test
    public void aDistanceTheRobotMeasuredIsConfirmedFromTheDashboardAndNoAsksForItAgain() {
        robot.setWireDistance(1);
        // The robot is sent command 1502 directly, with no values and a callback that ignores the
        // answer, and the test waits until it leaves its station. This gives it a measured
        // distance before the flow starts from the dashboard.
        robot.send(1502, java.util.Collections.emptyMap(), (code, values) -> kotlin.Unit.INSTANCE);
        waitUntil(() -> !robot.getDocked());
        start(true);
        // Started from the dashboard, the flow opens at the confirmation, and No leads to typing
        // the distance instead.
        step(QuasaTecZoneFragment.class).getBinding().buttons.secondaryButton.performClick();
        step(ManualDistanceFragment.class);
    }

    @Test
    public void backAfterNoOnTheConfirmationSkipsIt() {
        area().getBinding().choiceButtons.manualButton.performClick();
        type("12");
        step(QuasaTecZoneFragment.class).getBinding().buttons.secondaryButton.performClick();
        step(ManualDistanceFragment.class);
        // Back from the typed distance after No returns to the area picker, not to the
        // confirmation.
        activity.getOnBackPressedDispatcher().onBackPressed();
        step(AreaZoneFragment.class);
    }

    @Test
    public void backGoesToTheStepBeforeAndEndsTheFlowFromTheFirst() {
        area().getBinding().choiceButtons.manualButton.performClick();
        step(ManualDistanceFragment.class);
        activity.getOnBackPressedDispatcher().onBackPressed();
        step(AreaZoneFragment.class);
        // Back on the first step ends the flow.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitUntil(() -> activity.isFinishing());
    }

    @Test
    public void cancellingTheStartingPointEndsTheFlow() {
        area().getBinding().choiceButtons.manualButton.performClick();
        type("30");
        step(QuasaTecZoneFragment.class).getBinding().buttons.primaryButton.performClick();
        // The result screen's secondary button ends the flow without the robot learning the
        // starting point.
        step(QuasaTecResultFragment.class).getBinding().buttons.secondaryButton.performClick();
        waitUntil(() -> activity.isFinishing());
        assertFalse(robot.getLearningStartPoint());
    }
}
