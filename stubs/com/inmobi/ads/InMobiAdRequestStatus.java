// Stand-in for the InMobi SDK: why an ad failed to load.
package com.inmobi.ads;

public final class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
