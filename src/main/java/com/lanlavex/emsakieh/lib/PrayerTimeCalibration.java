/*
 * Keeps per-prayer integer offsets as strings in MyApplication storage, each under "PRAY_CAL_"
 * plus the prayer name. The constructor seeds "0" for any of the seven keys that is missing or
 * empty, so the getters can parse every key without null checks. They depend on a constructed
 * instance, or on keys written elsewhere. GetCalibrations packs the values into a
 * CalibrationInfoDTO, GetDataForUIBinding lists them by name, and SetPrayerOffset writes one back
 * and raises HasChanges.
 */
package com.lanlavex.emsakieh.lib;

import com.lanlavex.emsakieh.dto.CalibrationInfoDTO;
import com.lanlavex.emsakieh.dto.PrayerTimeCalDTO;
import com.lanlelor.ramadan.MyApplication;

import java.util.ArrayList;

public class PrayerTimeCalibration {
    /**
     * Only SetPrayerOffset sets this, and nothing here clears it; each new instance starts false.
     */
    public Boolean HasChanges = false;

    public PrayerTimeCalibration()
    {
        String f_fajr = MyApplication.GetInfo("PRAY_CAL_Fajr");
        String f_sunrise = MyApplication.GetInfo("PRAY_CAL_Sunrise");
        String f_dhuhr = MyApplication.GetInfo("PRAY_CAL_Dhuhr");
        String f_asr = MyApplication.GetInfo("PRAY_CAL_Asr");
        String f_maghrib = MyApplication.GetInfo("PRAY_CAL_Maghrib");
        String f_isha = MyApplication.GetInfo("PRAY_CAL_Isha");
        String f_emsak = MyApplication.GetInfo("PRAY_CAL_Emsak");

        if (f_fajr == null || f_fajr.isEmpty()) { MyApplication.AddInfo("PRAY_CAL_Fajr", "0"); }
        if (f_sunrise == null || f_sunrise.isEmpty()) { MyApplication.AddInfo("PRAY_CAL_Sunrise", "0"); }
        if (f_dhuhr == null || f_dhuhr.isEmpty()) { MyApplication.AddInfo("PRAY_CAL_Dhuhr", "0"); }
        if (f_asr == null || f_asr.isEmpty()) { MyApplication.AddInfo("PRAY_CAL_Asr", "0"); }
        if (f_maghrib == null || f_maghrib.isEmpty()) { MyApplication.AddInfo("PRAY_CAL_Maghrib", "0"); }
        if (f_isha == null || f_isha.isEmpty()) { MyApplication.AddInfo("PRAY_CAL_Isha", "0"); }
        if (f_emsak == null || f_emsak.isEmpty()) { MyApplication.AddInfo("PRAY_CAL_Emsak", "0"); }
    }

    public CalibrationInfoDTO GetCalibrations()
    {
        CalibrationInfoDTO dto = new CalibrationInfoDTO();
        dto.Emsak = Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Emsak"));
        // Slot layout is 0 Fajr, 1 Sunrise, 2 Dhuhr, 3 Asr, 4 and 5 both from the Maghrib key, and
        // 6 Isha. Emsak is kept apart in dto.Emsak.
        dto.Calibrations = new int[7];
        dto.Calibrations[0] = Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Fajr"));
        dto.Calibrations[1] = Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Sunrise"));
        dto.Calibrations[2] = Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Dhuhr"));
        dto.Calibrations[3] = Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Asr"));
        dto.Calibrations[4] = Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Maghrib"));
        dto.Calibrations[5] = Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Maghrib"));
        dto.Calibrations[6] = Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Isha"));
        return dto;
    }

    /**
     * prayerName must match a key suffix exactly; for example, "Fajr" with -5 stores "-5" under
     * PRAY_CAL_Fajr, which the getters parse back as -5. A name such as "Sunset" writes a key that
     * no getter here reads.
     */
    public void SetPrayerOffset(String prayerName, int offset) {
        MyApplication.AddInfo("PRAY_CAL_" + prayerName, Integer.toString(offset));
        HasChanges = true;
    }

    public ArrayList<PrayerTimeCalDTO> GetDataForUIBinding() {
        ArrayList<PrayerTimeCalDTO> list = new ArrayList<>();

        // The Emsak row is added first only while DateTimeHelper.isItRamadan is true, giving 7
        // rows then and 6 otherwise. Row names match the key suffixes that SetPrayerOffset
        // expects.
        if (DateTimeHelper.isItRamadan())
        {
            list.add(new PrayerTimeCalDTO("Emsak", Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Emsak"))));
        }

        list.add(new PrayerTimeCalDTO("Fajr", Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Fajr"))));
        list.add(new PrayerTimeCalDTO("Sunrise", Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Sunrise"))));
        list.add(new PrayerTimeCalDTO("Dhuhr", Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Dhuhr"))));
        list.add(new PrayerTimeCalDTO("Asr", Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Asr"))));
        list.add(new PrayerTimeCalDTO("Maghrib", Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Maghrib"))));
        list.add(new PrayerTimeCalDTO("Isha", Integer.parseInt(MyApplication.GetInfo("PRAY_CAL_Isha"))));

        return list;
    }
}
