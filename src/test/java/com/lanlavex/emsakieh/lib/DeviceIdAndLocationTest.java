/*
 * Checks two device helpers. The first check is that the id OpenUDID_manager syncs is the one
 * OpenUDID_service hands out over a raw Binder transaction. The second is that LocationTracker
 * gives no location without permission, and gives the network provider's last known fix when only
 * coarse permission is granted.
 */
package com.lanlavex.emsakieh.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdAndLocationTest {

    @Test
    public void syncedIdIsWhatOpenUDIDServiceAnswers() throws Exception {
        OpenUDID_manager.sync(RuntimeEnvironment.getApplication());
        assertTrue(OpenUDID_manager.isInitialized());

        // onBind(null) returns the service's binder directly, with no bound connection in between.
        IBinder binder = Robolectric.setupService(OpenUDID_service.class).onBind(null);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(7);
        // A parcel is read from its current position, which writing leaves at the end. Both
        // parcels are rewound to 0 before they are read.
        data.setDataPosition(0);
        // Transaction code 1 answers by echoing the int it was sent, then the id string.
        binder.transact(1, data, reply, 0);
        reply.setDataPosition(0);
        assertEquals(7, reply.readInt());
        assertEquals(OpenUDID_manager.getOpenUDID(), reply.readString());
    }

    @Test
    public void locationOnlyWithPermissionFromNetworkProvider() {
        Application app = RuntimeEnvironment.getApplication();
        // Built before any permission is granted, so it must report no location at all.
        LocationTracker denied = new LocationTracker(app);
        assertFalse(denied.canGetLocation());
        assertNull(denied.getLocation());

        // Coarse only: the GPS provider, which needs fine location, must be left alone.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(21.4225);
        fix.setLongitude(39.8262);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The fix is placed in Makkah, and only the network provider is enabled and holding it.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        LocationTracker granted = new LocationTracker(app);
        assertTrue(granted.canGetLocation());
        assertEquals(21.4225, granted.getLocation().getLatitude(), 1e-9);
        assertEquals(LocationManager.NETWORK_PROVIDER, granted.getLocation().getProvider());
        // Ends the tracker's location use once the asserts are done.
        granted.stopUsingGPS();
    }
}
