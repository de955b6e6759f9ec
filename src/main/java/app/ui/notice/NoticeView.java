package app.ui.notice;

import app.ui.connectionicons.SettingItem;
import com.selrotro.selrotro.features.base.BaseLoadingView;
import java.util.ArrayList;

public interface NoticeView extends BaseLoadingView {
    /**
     * The no-internet notice and the connection state arrive together here; updateConnectionState
     * changes the state alone.
     */
    void showAppSettings(boolean hasNotInternetConnection, int connectionState);

    void updateConnectionState(int connectionState);

    void onTimeFormatChanged(int timeFormat);

    void onWeekFirstDayChanged(int day);

    void onMeasurementUnitChanged(int unit);

    void hideLoading();

    void setupAdapter(ArrayList<SettingItem> appSettingHeaderList, int connectionState);
}
