// Stand-in for the Branch deep-linking SDK: the served SDK can't start under Robolectric (it
// needs the Play, Huawei and Samsung install-referrer libraries) and its servers can't be had. A
// session's init answers the listener on the main thread with the error the SDK gives when its
// server can't be reached.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Branch {
    private static Branch instance;
    private boolean trackingDisabled;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static Branch getAutoInstance(Context context) {
        if (instance == null) instance = new Branch();
        return instance;
    }

    public void disableTracking(boolean disable) {
        trackingDisabled = disable;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder();
    }

    public static class InitSessionBuilder {
        private BranchReferralInitListener listener;

        public InitSessionBuilder withCallback(BranchReferralInitListener listener) {
            this.listener = listener;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            return this;
        }

        public void init() {
            if (listener == null) return;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onInitFinished(new JSONObject(), new BranchError("Trouble reaching the Branch servers"));
                }
            });
        }
    }
}
