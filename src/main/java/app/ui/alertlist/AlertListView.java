package app.ui.alertlist;

import com.selrotro.selrotro.features.base.BasePresenter2;

import com.selrotro.selrotro.data.model.robotmodel.Languages;
import java.util.ArrayList;

/**
 * Language list screen contract.
 */
public interface AlertListView extends BasePresenter2 {

    void showAlertEmpty();

    void showAlertList(ArrayList<Languages> alerts);

    void clearAlerts();
}
