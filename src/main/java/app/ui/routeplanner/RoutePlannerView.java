/*
 * Declares the route planner screen's callbacks: clearing and refreshing the overlay, panel show,
 * hide and expand, centring, the route name and errors.
 */
package app.ui.routeplanner;

import com.selrotro.selrotro.data.model.response.ProductOperation;
import com.selrotro.selrotro.features.base.BaseLoadingView;

import java.util.List;

/**
 * Route planner screen contract; implementers must also provide everything BaseLoadingView
 * declares.
 */
public interface RoutePlannerView extends BaseLoadingView {

    void clearRouteOverlay();

    /**
     * Receives the segments as ProductOperation items, together with an int position and a colour
     * string.
     */
    void showRouteSegment(List<ProductOperation> list, int current, String color);

    void hideRoutePanel();

    void refreshRoute();

    void resetRoutePlanner();

    void showRouteError(String error);

    void centerOnRoute();

    void expandRoutePanel();

    void showRouteName(String routeName);
}
