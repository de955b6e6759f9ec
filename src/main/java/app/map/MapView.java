package app.map;

import com.selrotro.selrotro.features.base.BasePresenter2;

import java.util.ArrayList;

import model.MapData;

/**
 * Extends BasePresenter2; the three boolean queries let callers check view state before acting.
 */
public interface MapView extends BasePresenter2 {
    void startMapping();

    void stopMapping();

    void showScanResults();

    void showMapPoints(MapData mapData, ArrayList pointList);

    void clearMap();

    void onMapReady();

    void setMapEnabled(boolean enabled);

    void showMapError();

    void resetMap();

    boolean isMapReady();

    boolean isMappingActive();

    boolean isSearching();
}
