/*
 * Location callback for the office search view: every fix is stored as lastLocation, and the first
 * accurate enough one clears the search thread, unregisters this listener and applies the fix.
 * Provider status changes set or clear searchPending.
 */
package com.calvinor.android.smsapp;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener {

    private SearchOfficesView searchView;

    LocationUpdateListener(SearchOfficesView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onLocationChanged(Location location) {
        this.searchView.lastLocation = location;
        // Only fixes reporting an accuracy under 1000 are applied; a reading of 1500, or one with
        // no accuracy, is kept as lastLocation while updates continue.
        if (location.hasAccuracy() && location.getAccuracy() < 1000.0F) {
            SearchOfficesView.clearSearchThread(this.searchView);
            this.searchView.locationManager.removeUpdates(this);
            this.searchView.applyLocation(this.searchView.lastLocation);
        }
    }

    @Override
    public final void onProviderDisabled(String s) {
    }

    @Override
    public final void onProviderEnabled(String s) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                this.searchView.searchPending = false;
                break;
            case LocationProvider.AVAILABLE:
                this.searchView.searchPending = true;
                break;
            default:
                break;
        }
    }
}
