/*
 * Declares the geofence screen's callbacks: adding, updating, removing and clearing fences,
 * radius, alarm, zoom, visibility and centre, plus error and hint display. isGeofenceActive is the
 * only method here that returns a value; the others push state to the view. Fences are passed as
 * GeofenceSettings objects, and the centre is moved using a LatLng.
 */
package com.selrotro.selrotro.features.main.geofence.contracts;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.selrotro.selrotro.data.constant.AppConstants;

import settings.GeofenceSettings;

public interface GeofenceContract extends com.selrotro.selrotro.features.base.BaseLoadingView {

    void showGeofenceHint();

    void setGeofenceMode(AppConstants.Direction mode, boolean show);

    void handleGeofenceIntent(Intent data);

    void showGeofenceFence(GeofenceSettings geofence);

    void clearGeofenceFences();

    void setGeofenceRadius(int gestureCount);

    void setGeofenceAlarm(boolean enabled);

    void updateGeofenceFence(GeofenceSettings geofence, boolean isNew);

    void setGeofenceEnabled(boolean visible);

    boolean isGeofenceActive();

    void removeGeofenceFence(GeofenceSettings geofence);

    void showGeofenceError(GeofenceRobotState robotState);

    void setGeofenceStatus(boolean isEmpty, int zoomScale);

    void showGeofenceList(GeofenceError error);

    void refreshGeofence();

    void setGeofenceVisible(boolean visible);

    void setGeofenceZoom(int row);

    void moveGeofenceCenter(LatLng latLng, int dragModeActive);

    void showGeofenceCount(int lineCount);
}
