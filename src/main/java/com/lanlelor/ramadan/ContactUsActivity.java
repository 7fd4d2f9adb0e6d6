/*
 * Contact form that checks the name, email and description locally. It then posts them as JSON,
 * together with device, purchase and location details, through
 * EmsakiehServiceImplementer.SendContactUs. The send button's listener runs the checks in a fixed
 * order and shows one toast for the first failure. sendContactUs shows a progress dialog, which
 * the service callback dismisses while clearing the form. The static unicodeEscaped helpers turn
 * text into %uXXXX sequences.
 */
package com.lanlelor.ramadan;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.lib.RootUtil;
import com.lanlavex.emsakieh.service.CallBack;
import com.lanlavex.emsakieh.service.EmsakiehServiceImplementer;
import com.mpanalytics.classes.ContactUsObject;

import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends GeneralActivity {

    private TextView name;
    private TextView email;
    private TextView description;
    private TextView send;
    /**
     * Created once in onCreate and reused for every send.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_contact_us;
    }

    @Override
    void onAssertLanguageAction() {

    }

    @Override
    void onLoadPurchases(IabResult result, Inventory inventory) {

    }

    @Override
    void billingEngineReady() {

    }

    @Override
    List<String> billingEngingQueryExtraSKUs() {
        return null;
    }

    @Override
    protected Boolean autoBGChange() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeViews();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setTitle("Please wait");
    }


    public void initializeViews() {
        name = (TextView) findViewById(R.id.contact_us_name);
        email = (TextView) findViewById(R.id.contact_us_email);
        description = (TextView) findViewById(R.id.contact_us_description);
        send = (TextView) findViewById(R.id.contact_us_send);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.hideSoftKeyboard(ContactUsActivity.this);
                // The checks run in the order network, name, email, description, and only the
                // first failure is reported. For example, a two-character name shows the
                // invalid-name toast even if the email is also bad.
                if (MyApplication.isNetworkAvailable(ContactUsActivity.this)) {
                    // Requires more than two characters, counted before any trimming; the
                    // description check uses the same rule.
                    if (name.getText().toString().length() > 2) {
                        if (MyApplication.isValidEmail(email.getText().toString().trim())) {
                            if (description.getText().toString().length() > 2) {
                                sendContactUs();
                            } else
                                MyApplication.showToast(getString(R.string.contact_us_invalid_description));
                        } else {
                            // An empty email field gets its own prompt, and any other value that
                            // fails isValidEmail gets the invalid-email message.
                            if (email.getText().toString().length() == 0) {
                                MyApplication.showToast(getString(R.string.contact_us_enter_email));
                            } else
                                MyApplication.showToast(getString(R.string.contact_us_invalid_email));
                        }
                    } else
                        MyApplication.showToast(getString(R.string.contact_us_invalid_name));
                } else
                    MyApplication.showToast(getString(R.string.no_internet));
            }
        });
    }

    /**
     * Maps each signed byte to its unsigned value (0 to 255), boxed as an Integer. For example,
     * the UTF-8 bytes of 'é', -61 and -87, become 195 and 169. An empty array gives an empty
     * result.
     */
    private Object[] changeToUnsigned(byte[] description) {
        Object[] details = new Object[description.length];
        for (int i = 0; i < description.length; i++) {
            details[i] = ((int) description[i]) & 0xff;
        }
        return details;
    }

    private void sendContactUs() {
        progressDialog.show();
        try {
            // Purchase state inherited from GeneralActivity is sent as readable labels rather than
            // as booleans.
            String hasAccount = inAppPurchaseUtilityAvailable ? "Enabled" : "No Account";
            String hasBoughtAdremoval = isAdsPurchased ? "Ad Purchased" : "Ad Not Purchased";
            // The description is sent as its unsigned UTF-8 byte array rather than as text.
            JSONObject jsonObject = new ContactUsObject(this,
                    MyApplication.languageController.GetAppLanguageID(),
                    name.getText().toString(),
                    email.getText().toString(),
                    changeToUnsigned(description.getText().toString().getBytes(Charset.forName("UTF-8"))),
                    hasBoughtAdremoval,
                    MyApplication.getAvailableMemory(this),
                    hasAccount,
                    "",
                    "",
                    0,
                    "",
                    RootUtil.isDeviceRooted()).getObject();
            jsonObject.put("Country", getCountryName());
            // Assumes a stored location, because parseDouble throws NumberFormatException or
            // NullPointerException on a malformed or missing value.
            jsonObject.put("GeoLatitude", Double.parseDouble(MyApplication.GetInfo("Emsakieh_Location_Lat")));
            jsonObject.put("GeoLongitude", Double.parseDouble(MyApplication.GetInfo("Emsakieh_Location_Lng")));
            jsonObject.put("MinorVersion", MyApplication.GetInfo("Emsakieh_MinorVersion"));
            jsonObject.put("MajorVersion", MyApplication.GetInfo("Emsakieh_MajorVersion"));
            // This callback is the only place that dismisses the progress dialog and clears the
            // three fields. It ignores its arguments.
            new EmsakiehServiceImplementer().SendContactUs(jsonObject.toString(), new CallBack() {
                @Override
                public void run(Object... args) {
                    progressDialog.dismiss();
                    description.setText("");
                    name.setText("");
                    email.setText("");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads the hex code of a UTF-16 unit to four digits after %u. For example, 0x5 gives %u0005,
     * 'A' (0x41) gives %u0041 and 0x627 gives %u0627, with toHexString producing lowercase digits.
     */
    public static String unicodeEscaped(char ch) {
        if (ch < 0x10) {
            return "%u000" + Integer.toHexString(ch);
        } else if (ch < 0x100) {
            return "%u00" + Integer.toHexString(ch);
        } else if (ch < 0x1000) {
            return "%u0" + Integer.toHexString(ch);
        }
        return "%u" + Integer.toHexString(ch);
    }

    /**
     * Escapes each UTF-16 unit on its own, so a character outside the Basic Multilingual Plane
     * becomes two %u sequences. An empty string returns an empty string.
     */
    public static String unicodeEscaped(String decription) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < decription.length(); i++) {
            result.append(unicodeEscaped(decription.charAt(i)));
        }
        return result.toString();
    }

    public void HideThisForm(View v) {
        finish();
        overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
    }

}
