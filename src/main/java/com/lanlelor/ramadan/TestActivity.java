/*
 * Shows activity_test without a title bar. onResume calls bindAdFalcon, but all three bind methods
 * have empty bodies, so nothing is bound.
 */
package com.lanlelor.ramadan;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class TestActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which is why this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        bindAdFalcon();
    }

    protected void bindAdFalcon()
    {

    }

    protected void bindAdMob()
    {

    }

    protected void bindMAddict()
    {

    }
}
