/*
 * Builds the fixed catalog of selectable azan sounds as AzanDTO entries and exposes the list, its
 * product ids and the default entry. The default is recognized by product id, not by position.
 */
package com.lanlavex.emsakieh.lib;

import com.lanlavex.emsakieh.dto.AzanDTO;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Azan {

    /**
     * Filled once in the constructor. GetazanList hands out this same list, so changes by callers
     * affect every later read from this instance.
     */
    private ArrayList<AzanDTO> AzanList = new ArrayList<AzanDTO>();

    public Azan() {

        //  First one is the default
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan804474", "azan804474", "Abdul Baset Abdel Samad", "عبد الباسط عبد الصمد", new BigDecimal(0)));

        // Each entry takes a product id, a second id repeating its number, an English and an
        // Arabic title, and a BigDecimal that is 0 only for the default.
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan199006", "azan199006", "Astaghfiru Allah", "استغفر الله", new BigDecimal(1)));
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan233487", "azan233487", "Ina Allah Wmlaikataho Yosalon Ala Alnabiy", "إن الله وملائكته يصلون على النبي", new BigDecimal(1)));
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan343561", "azan343561", "Doaa Saad Al-Ghamdi", "دعاء سعد الغامدي", new BigDecimal(1)));
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan569021", "azan569021", "Mishary Rashid Alafasy", "مشاري العفاسي", new BigDecimal(1)));
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan891972", "azan891972", "Allahuma Anta Alsalam", "اللهم أنت السلام", new BigDecimal(1)));
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan873465", "azan873465", "Doaa Al-Sodays", "دعاء السديس", new BigDecimal(1)));
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan340912", "azan340912", "Doaa", "اللهم ألف بين قلوبنا", new BigDecimal(1)));
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan619896", "azan619896", "Hamad AlDoghairi", "حمد الدغيري", new BigDecimal(1)));
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan910356", "azan910356", "Mecca Athan", "الأذان المكي", new BigDecimal(1)));
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan621744", "azan621744", "Mohammed Siddiq", "محمد صديق", new BigDecimal(1)));
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan311540", "azan311540", "Prayer is better than sleeping", "الصلاة خير من النوم", new BigDecimal(1)));
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan120202", "azan120202", "Riyadh Aljzaari", "رياض الجزائري", new BigDecimal(1)));
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan632789", "azan632789", "Taha Aljneid", "الطفل طه الجنيد", new BigDecimal(1)));
        AzanList.add(new AzanDTO("com.lanlelor.ramadan.athan235678", "azan235678", "Takbeer Mecca", "تكبيرات الحرم المكي", new BigDecimal(1)));

    }

    public ArrayList<AzanDTO> GetazanList() {
        return AzanList;
    }

    /**
     * Returns the ids of all entries in list order, including the default's; unlike
     * GreetingsController, nothing is skipped.
     */
    public ArrayList<String> GetAzanSKUs() {
        ArrayList<String> ret = new ArrayList<String>();
        for (int i = 0; i < AzanList.size(); i++) {
            ret.add(AzanList.get(i).ProductID);
        }
        return ret;
    }

    /**
     * A fresh object with the same values as the first list entry, so callers get no reference
     * into the list; change both together.
     */
    public AzanDTO GetDefault() {
        return new AzanDTO("com.lanlelor.ramadan.athan804474", "azan804474", "Abdul Baset Abdel Samad", "عبد الباسط عبد الصمد", new BigDecimal(0));
    }

    /**
     * Compares against the default id literal; a null ProductID would throw NullPointerException.
     */
    public static Boolean IsDefault(AzanDTO azanDTO) {
        return azanDTO.ProductID.equals("com.lanlelor.ramadan.athan804474") ? true : false;
    }

}
