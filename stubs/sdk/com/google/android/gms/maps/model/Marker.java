// Stand-in for the Maps SDK's Marker (needs the Play services app, so it is left out of the served play-services-maps): a marker held by the stand-in map, drawn as a plain dot; it keeps what the map reads and asks its map to show or hide its info window.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MapObjectOwner owner;
    private LatLng position;
    private final String title;
    private float zIndex;
    private boolean visible;
    private Object tag;

    public Marker(MarkerOptions options, MapObjectOwner owner) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("a marker needs a place on the map");
        }
        this.owner = owner;
        position = options.getPosition();
        title = options.getTitle();
        zIndex = options.getZIndex();
        visible = options.isVisible();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        if (latLng == null) {
            throw new IllegalArgumentException("a marker needs a place on the map");
        }
        position = latLng;
        owner.invalidate();
    }

    /** The dot has one look, whatever the icon. */
    public void setIcon(BitmapDescriptor iconDescriptor) {
    }

    public String getTitle() {
        return title;
    }

    /** The dot looks the same in every direction. */
    public void setRotation(float rotation) {
    }

    public float getZIndex() {
        return zIndex;
    }

    /**
     * Asks no redraw, unlike setPosition; the SDK's map restacks at once.
     */
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        owner.invalidate();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        owner.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        owner.hideInfoWindow(this);
    }
}
