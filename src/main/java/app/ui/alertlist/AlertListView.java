/*
 * Screen callbacks for an empty state, a list of Languages items and clearing, alongside
 * everything BaseLoadingView requires.
 */
package app.ui.alertlist;

import com.selrotro.selrotro.features.base.BaseLoadingView;

import com.selrotro.selrotro.data.model.robotmodel.Languages;
import java.util.ArrayList;

/**
 * Language list screen contract.
 */
public interface AlertListView extends BaseLoadingView {

    void showAlertEmpty();

    void showAlertList(ArrayList<Languages> alerts);

    void clearAlerts();
}
