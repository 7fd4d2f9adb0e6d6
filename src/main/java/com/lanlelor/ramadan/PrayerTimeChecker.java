/*
 * Background task that refreshes a list of prayers and finds the next one. Before the work it
 * shows a "Loading.." toast if a context was given. doInBackground clears IsNext on every
 * PrayerDTO in the first list argument, reloads each AlarmSet from Alarms and asks
 * DateTimeHelper.checkNextPrayerTime for the next prayer. onPostExecute passes the result to the
 * callback, if there is one. The caller's list is changed in place, and that same list is returned
 * as result.list.
 */
package com.lanlelor.ramadan;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lanlavex.emsakieh.dto.PrayerCheckerResult;
import com.lanlavex.emsakieh.dto.PrayerDTO;
import com.lanlavex.emsakieh.lib.Alarms;
import com.lanlavex.emsakieh.lib.DateTimeHelper;
import com.lanlavex.emsakieh.service.CallBack;

import java.util.ArrayList;

public class PrayerTimeChecker extends AsyncTask<ArrayList<PrayerDTO>, Integer, PrayerCheckerResult>{

    private Context mContext;
    private CallBack mCallBack;
    private ArrayList<PrayerDTO> mlist;

    public PrayerTimeChecker(Context context, CallBack callback) {
        super();
        mContext = context;
        mCallBack = callback;
    }

    @Override
    public void onPreExecute(){
        if(mContext!=null) {
            Toast toast = Toast.makeText(mContext, "Loading..", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    protected void onPostExecute(PrayerCheckerResult result) {
        if(mCallBack!=null) {
            mCallBack.run(result);
        }
    }

    @Override
    protected PrayerCheckerResult doInBackground(ArrayList<PrayerDTO>... params) {
        // Only the first argument is read; execute must be given at least one list, or indexing
        // params throws.
        mlist = params[0];
        for(int i=0;i< mlist.size();i++){
            // Every IsNext flag is cleared before the search, so none is left from an earlier run.
            mlist.get(i).IsNext=false;
            mlist.get(i).AlarmSet = Alarms.GetAlarmForPrayer(mlist.get(i).Name);
        }

        PrayerDTO _nxtprayer = DateTimeHelper.checkNextPrayerTime(mlist);
        PrayerCheckerResult result = new PrayerCheckerResult();
        result.list = mlist;
        result.nextPrayer = _nxtprayer;
        return result;
    }
}
