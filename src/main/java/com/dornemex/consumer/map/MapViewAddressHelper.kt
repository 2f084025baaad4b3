/*
 * Shows a brand's address on an embedded Google map by moving the camera to it at zoom 15 and
 * adding a marker titled with the brand name. The host must forward onCreate to the MapView.
 * loadMapViewAndSetBrand stores the brand and, on first use, requests the map asynchronously; once
 * the map is held, later calls redraw on it directly. Drawing waits until both the map and a brand
 * address exist.
 */
package com.dornemex.consumer.map

import android.os.Bundle
import androidx.annotation.DrawableRes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MarkerOptions
import com.dornemex.core.data.model.Brand

class MapViewAddressHelper(private val mapView: MapView,
                           @DrawableRes private var markerDrawableRes: Int) {

    private var googleMap: GoogleMap? = null
    private var brand: Brand? = null
    private var nearMeIcon: BitmapDescriptor? = null

    /**
     * A drawable resource of 0 leaves nearMeIcon null, so the marker keeps its default icon.
     */
    private val mapReadyCallback = OnMapReadyCallback { map ->
        googleMap = map
        if (markerDrawableRes != 0) {
            nearMeIcon = BitmapDescriptorFactory.fromResource(markerDrawableRes)
        }
        updateMap(googleMap)
    }

    fun onCreate(mapViewBundle: Bundle?) {
        // Forward the lifecycle call to the map view
        mapView.onCreate(mapViewBundle)
    }

    fun setMapViewClickable(isClickable: Boolean) {
        mapView.isClickable = isClickable
    }

    fun loadMapViewAndSetBrand(brand: Brand) {
        this.brand = brand
        // Calls made before the map is ready each request it again. Every callback draws with
        // whichever brand was stored last.
        if (googleMap == null) {
            mapView.getMapAsync(mapReadyCallback)
        } else {
            updateMap(googleMap)
        }
    }

    private fun updateMap(map: GoogleMap?) {
        // A brand set before the map is ready is drawn later by mapReadyCallback. A brand without
        // an address draws nothing.
        if (map == null || brand?.address == null) {
            return
        }

        // Move camera
        val cameraPosition: CameraPosition = CameraPosition.builder()
                .target(brand?.address!!.latLng)
                .zoom(15f)
                .build()
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

        val markerOptions = MarkerOptions()
        markerOptions.title(brand?.name)
        markerOptions.position(brand?.address!!.latLng)
        nearMeIcon?.let { markerOptions.icon(it) }
        map.addMarker(markerOptions)

    }

    companion object

}
