// Stand-in for Google Mobile Ads: an ad request; the targeting it is given does not change what loads.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.Date;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
