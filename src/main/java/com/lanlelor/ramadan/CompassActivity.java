/*
 * Shows a compass whose base image turns against the device heading and whose Qibla pointer is
 * offset by a bearing. The bearing is computed once from the stored latitude and longitude.
 * onCreate logs a load analytics event, computes the bearing and registers a listener on the
 * orientation sensor, finishing the screen if no such sensor exists. The listener rotates both
 * images on each reading, and onDestroy unregisters it.
 */
package com.lanlelor.ramadan;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.dto.AnalyticsLoadCategory;
import com.lanlavex.emsakieh.service.AnalyticsAction;
import com.lanlavex.emsakieh.service.EmsakiehServiceImplementer;
import com.lanlavex.emsakieh.service.JSONJacksonHelper;

import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

public class CompassActivity extends GeneralActivity {
    @Override
    protected Boolean autoBGChange() {
        return true;
    }

    @Override
    void billingEngineReady() {

    }

    @Override
    List<String> billingEngingQueryExtraSKUs() {
        return null;
    }

    @Override
    void onLoadPurchases(IabResult result, Inventory inventory) {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_compass;
    }

    /**
     * currentAngle holds the rounded bearing from CalculateQiblaAngle. It is set once in onCreate
     * and afterwards only read by the listener.
     */
    private ImageView vBase,vQibla;
    private float currentAngle;

    /**
     * The SensorManager is static, so every instance of this activity shares it. The sensor field
     * stays null when the device has no orientation sensor, and onDestroy checks for that.
     */
    private static SensorManager sensorService;
    private Sensor sensor;

    @Override
    void onAssertLanguageAction() {
        // Recreating the activity runs onCreate again, which registers a fresh listener. The old
        // instance's onDestroy unregisters its own listener.
        recreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EmsakiehServiceImplementer emsakiehService = new EmsakiehServiceImplementer();
        // Serialization failures are only printed, so an analytics problem does not stop the
        // compass from loading.
        try {
            //register analytics for load of compass
            emsakiehService.RegisterAnalytics(GetLiveUserDTOForAnalytics(), AnalyticsAction.LOAD_CATEGORY,
                    JSONJacksonHelper.SerializeObject(new AnalyticsLoadCategory("Compass")));
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        }


        vBase = (ImageView) findViewById(R.id.imgCompassBase);
        vQibla= (ImageView) findViewById(R.id.imgCompassQibla);

        // Requires Emsakieh_Location_Lat and Emsakieh_Location_Lng to be stored, because
        // Double.parseDouble throws on a missing or malformed value.
        currentAngle = CalculateQiblaAngle();

        sensorService = (SensorManager) getSystemService(SENSOR_SERVICE);
        this.sensor = sensorService
                .getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            sensorService.registerListener(mySensorEventListener, sensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            Log.i("Compass MainActivity",
                    "Registerered for ORIENTATION Sensor");

        } else {
            Log.e("Compass MainActivity",
                    "Registerered for ORIENTATION Sensor");
            Toast.makeText(this, "ORIENTATION Sensor not found",
                    Toast.LENGTH_LONG).show();
            // Without the sensor nothing could rotate the images, so the user is told and the
            // screen closes. Because sensor stays null, onDestroy skips unregistering.
            finish();
        }
    }
    // Bearing from the stored location towards the Kaaba, in degrees
    protected float CalculateQiblaAngle(){
        // Uses the great-circle initial-bearing formula, psi = atan2(sin dLambda, cos phi * tan
        // phiK - sin phi * cos dLambda), giving degrees east of north between -180 and 180. For
        // example, latitude 0 at longitude 39.8 gives atan2(0, tan 21.4°) = 0, which is due north.
        // Latitude 45 at the same longitude makes the second term negative and gives 180, which is
        // due south.
        double lat =Double.parseDouble(MyApplication.GetInfo("Emsakieh_Location_Lat"));
        double lng = Double.parseDouble(MyApplication.GetInfo("Emsakieh_Location_Lng"));
        double pi = Math.PI;
        // phi_K and lambda_K are the target's latitude and longitude in degrees, converted to
        // radians in the same way as the user's coordinates below.
        double phi_K = 21.4 * pi / 180.0;
        double lambda_K = 39.8 * pi / 180.0;
        double phi = lat * pi / 180.0;
        double lambda = lng * pi / 180.0;
        double psi = 180.0 / pi * Math.atan2(Math.sin(lambda_K - lambda),
                Math.cos(phi) * Math.tan(phi_K) - Math.sin(phi) * Math.cos(lambda_K - lambda));
        // Math.round returns a long, which is widened here to float, so the bearing is in whole
        // degrees.
        return Math.round(psi);
    }

    private SensorEventListener mySensorEventListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            vBase.invalidate();
            vQibla.invalidate();
        }
        @Override
        public void onSensorChanged(SensorEvent event) {
            Display display = ((WindowManager) getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            int rotation = display.getRotation();
            // values[0] of an orientation event is the azimuth in degrees. The display rotation (0
            // to 3) then shifts it by quarter turns; for example, azimuth 10 at rotation 1 becomes
            // 100.
            float degree = event.values[0];
            // Each rotation step turns the screen's top 90 degrees clockwise from the device's.
            if (rotation != 0) // Natural
                degree += 90 * rotation;
            Log.i("Orientation Manager", Float.toString(degree));

            Matrix matrix=new Matrix();
            // ImageView applies setImageMatrix only with the MATRIX scale type, so this must be
            // set before the rotation can show.
            vBase.setScaleType(ImageView.ScaleType.MATRIX);   //required
            // Counter-rotates the dial by the heading about the view's centre. The Qibla image
            // gets the same turn plus currentAngle, so a bearing of 60 at a heading of 100 rotates
            // it by -40.
            matrix.postRotate(-degree, vBase.getWidth()/2, vBase.getHeight()/2);
            vBase.setImageMatrix(matrix);

            Matrix matrix2=new Matrix();
            vQibla.setScaleType(ImageView.ScaleType.MATRIX);   //required
            matrix2.postRotate(currentAngle- degree, vQibla.getWidth()/2, vQibla.getHeight()/2);
            vQibla.setImageMatrix(matrix2);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sensor != null) {
            sensorService.unregisterListener(mySensorEventListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the compass tab button selected after DeselectAllMenu. This is done on every
        // resume rather than once in onCreate.
        DeselectAllMenu();
        findViewById(R.id.tabbar_compass_btn).setSelected(true);
    }
}
