/*
 * Builds the whole JSON body for a contact-us message once, in the constructor. It holds the
 * caller's fields as given, plus the platform id, package name, app version, device model and OS
 * release read from the running device. getObject hands out that same live object, so later
 * changes by the caller show in every read.
 */
package com.mpanalytics.classes;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contact-us message with the device's details, as the JSON the server takes.
 */
public class ContactUsObject {
    private static final int PLATFORM_ANDROID = 2;

    private final JSONObject object = new JSONObject();

    /**
     * description is the message as UTF-8 byte values; availableMemory is in MiB.
     */
    public ContactUsObject(Context context, int languageId, String name, String email, Object[] description,
                           String adRemoval, String availableMemory, String inAppPurchase, String phone,
                           String subject, int categoryId, String extra, boolean rooted) throws JSONException {
        object.put("LanguageId", languageId);
        // org.json drops a key whose value is null. Any null string argument here leaves its key
        // out of the body rather than sending null.
        object.put("Name", name);
        object.put("Email", email);
        // Each array element becomes one JSON number; for example, the text "Hi" passed as {72,
        // 105} is sent as [72,105].
        object.put("Description", new JSONArray(description));
        object.put("AdRemoval", adRemoval);
        object.put("AvailableMemory", availableMemory);
        object.put("InAppPurchase", inAppPurchase);
        object.put("Phone", phone);
        object.put("Subject", subject);
        object.put("CategoryId", categoryId);
        object.put("Extra", extra);
        object.put("IsRooted", rooted);
        object.put("PlatformId", PLATFORM_ANDROID);
        object.put("BundleName", context.getPackageName());
        // A failed package lookup only loses AppVersion. The rest of the object is still built,
        // and no exception reaches the caller.
        try {
            object.put("AppVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        object.put("DeviceModel", Build.MANUFACTURER + " " + Build.MODEL);
        object.put("OSVersion", Build.VERSION.RELEASE);
    }

    public JSONObject getObject() {
        return object;
    }
}
