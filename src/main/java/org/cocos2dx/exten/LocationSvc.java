/*
 * Runs as a started, unbound service that reports one location fix. onStartCommand checks the last
 * known location of GPS, then of the network provider; the first non-null one is reported at once.
 * Otherwise it asks every enabled provider for updates on the main looper. onLocationChanged
 * removes the updates, broadcasts latitude and longitude, and stops the service.
 */
package org.cocos2dx.exten;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

/**
 * Finds the device's location, broadcasts it as Common.LOCATION_ACTION with LOCATION_LATITUDE and
 * LOCATION_LONGITUDE, then stops itself. A last known location is used at once; otherwise the
 * first update is.
 */
public class LocationSvc extends Service implements LocationListener {
	private static final String TAG = "LocationSvc";
	/**
	 * The order sets priority: GPS's last fix wins over the network's when both exist.
	 */
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };
	private LocationManager mLocationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : PROVIDERS) {
				Location last = mLocationManager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
					return START_NOT_STICKY;
				}
			}
			for (String provider : PROVIDERS) {
				if (mLocationManager.isProviderEnabled(provider)) {
					// Zero minimum time and distance deliver the first fix as soon as the provider
					// has one; with neither provider enabled nothing is requested and no broadcast
					// is sent.
					mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			Log.e(TAG, "no location permission: " + e.getMessage());
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Unregistering first keeps later fixes from either provider from reaching this listener.
		mLocationManager.removeUpdates(this);
		Intent intent = new Intent(Common.LOCATION_ACTION);
		// setPackage limits delivery to receivers in this app.
		intent.setPackage(getPackageName());
		intent.putExtra(Common.LOCATION_LATITUDE, location.getLatitude());
		intent.putExtra(Common.LOCATION_LONGITUDE, location.getLongitude());
		sendBroadcast(intent);
		stopSelf();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
