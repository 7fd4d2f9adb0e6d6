package com.lanlavex.emsakieh.lib;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

/**
 * This service is called by OpenUDID clients to get your openUDID.
 */
public class OpenUDID_service extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply,
                    int flags) {

                SharedPreferences preferences = OpenUDID_service.this.getSharedPreferences("openudid_prefs", MODE_PRIVATE);
                // The read-then-write order has to match the parcel layout the calling client
                // expects.
                int partnerIndex = data.readInt();
                reply.writeInt(partnerIndex);
                reply.writeString(preferences.getString("openudid", null));

                return true;
            }
        };
    }
    
}
