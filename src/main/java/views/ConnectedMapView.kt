package views

import app.map.MapView
import com.selrotro.selrotro.features.base.BaseView

/** A robot search view that stays with the connection once it is made. */
interface ConnectedMapView : MapView, BaseView
