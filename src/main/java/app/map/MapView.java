package app.map;

import com.selrotro.selrotro.features.base.BaseLoadingView;

import java.util.ArrayList;

import model.MapData;

/**
 * Extends BaseLoadingView; the three boolean queries let callers check view state before acting.
 */
public interface MapView extends BaseLoadingView {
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
