package app.ui.tripsummary;

import contract.BaseView;

import java.util.ArrayList;

/**
 * Trip summary screen contract; showTripList accepts a raw ArrayList with unchecked elements.
 */
public interface TripSummaryView extends BaseView {

    void showTripProgress(int distance, int sessionId, int durationSeconds);

    void setTripRecording(boolean isRecording);

    void showTripEmpty();

    void showTripList(ArrayList trips);
}
