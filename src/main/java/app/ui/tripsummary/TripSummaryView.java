package app.ui.tripsummary;

import com.selrotro.selrotro.data.model.robotmodel.DailyProgram;
import contract.BaseView;

import java.util.ArrayList;

/**
 * Trip summary screen contract: the RT weekly program's view.
 */
public interface TripSummaryView extends BaseView {

    void showTripProgress(int distance, int sessionId, int durationSeconds);

    void setTripRecording(boolean isRecording);

    void showTripEmpty();

    void showTripList(ArrayList<DailyProgram> trips);
}
