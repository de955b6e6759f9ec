package com.selrotro.selrotro.features.main.info;


import app.ui.details.DetailsAdapter;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.main.MainScreenBase;
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import info.InfoFragment;
import info.InfoItem;
import org.junit.Test;
import standin.RobotStandIn;
import com.selrotro.selrotro.features.main.info.mowerName.MowerNameFragment;
import versioninfo.VersionInfoFragment;

/** The robot's info screen, opened from the dashboard's arc menu. */
public class InfoScreenTest extends MainScreenBase {

    private String row(InfoFragment info, String type) {
        for (InfoItem item : ((DetailsAdapter) info.binding.detailsList.getAdapter()).getDetails()) {
            if (item.getType().equals(type)) return item.getValue();
        }
        return null;
    }

    @Test
    public void theModelItemShowsTheRobotsDetails() {
        RobotStandIn robot = new RobotStandIn(SERIAL);
        MainActivity main = main(robot, "");
        DashboardFragment dashboard = waitForScreen(main, R.id.main_fragment, DashboardFragment.class);
        waitUntil(() -> text(main, R.id.batteryText).equals("Battery 80%"));
        dashboard.onMenuItemSelected(R.drawable.arc_item_model); // what the arc menu's model item calls when tapped
        InfoFragment info = waitForScreen(main, R.id.main_fragment, InfoFragment.class);
        waitUntil(() -> "80% Charging".equals(row(info, "Battery")) && "Bluetooth".equals(row(info, "Connectivity")));
        robot.setBattery(64);
        waitUntil(() -> "64% Charging".equals(row(info, "Battery")), 70);
    }

    @Test
    public void theRowsOpenTheMowerNameAndVersionScreens() {
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        waitForScreen(main, R.id.main_fragment, DashboardFragment.class).onMenuItemSelected(R.drawable.arc_item_model);
        InfoFragment info = waitForScreen(main, R.id.main_fragment, InfoFragment.class);
        waitUntil(() -> info.binding.navItem2.hasOnClickListeners());
        info.binding.navItem2.performClick();
        waitForScreen(main, R.id.main_fragment, MowerNameFragment.class);
        main.getOnBackPressedDispatcher().onBackPressed();
        InfoFragment back = waitForScreen(main, R.id.main_fragment, InfoFragment.class);
        waitUntil(() -> back.binding.navItem5.hasOnClickListeners() && prefs().contains("linkToFileResponse"), 15); // the firmware check's answer
        back.binding.navItem5.performClick();
        waitForScreen(main, R.id.main_fragment, VersionInfoFragment.class);
    }
}
