package app.ui.alertlist;

import com.selrotro.selrotro.features.base.BasePresenter2;

import java.util.ArrayList;

/**
 * Alert list screen contract; showAlertList accepts a raw ArrayList with unchecked elements.
 */
public interface AlertListView extends BasePresenter2 {

    void showAlertEmpty();

    void showAlertList(ArrayList alerts);

    void clearAlerts();
}
