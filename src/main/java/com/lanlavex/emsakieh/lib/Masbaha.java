/*
 * Builds a fixed catalogue of MasbahaDTO entries once, in the constructor. Each entry holds a
 * product-id string, a BigDecimal amount, three image resource names (bead, small bead, store) and
 * English and Arabic names, which are empty for most entries. The first entry is a free default
 * with an empty id and amount 0. GetAzanSKUs relies on that entry sitting at index 0 so it can
 * skip it, and IsDefault recognises it by its empty ProductID. GetDefault builds a fresh copy of
 * the same values.
 */
package com.lanlavex.emsakieh.lib;

import com.lanlavex.emsakieh.dto.MasbahaDTO;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Masbaha {

    /**
     * Filled only in the constructor and handed out as-is by GetazanList, so callers share and can
     * modify this one list.
     */
    private ArrayList<MasbahaDTO> MasbahaList;

    public Masbaha()
    {
        MasbahaList = new ArrayList<>();

        // Must stay at index 0: GetAzanSKUs drops index 0, so moving it would leak an empty id
        // into the SKU list and drop a real one.
        MasbahaList.add(new MasbahaDTO("",new BigDecimal("0")
                ,"masbaha_1_bead","masbaha_1_smallbead"
                ,"masbaha_1_store","",""));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosary1a",new BigDecimal("1")
                ,"masbaha_1a_bead","masbaha_1a_smallbead"
                ,"masbaha_1a_store","", ""));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosary1b",new BigDecimal("1")
                ,"masbaha_1b_bead","masbaha_1b_smallbead"
                ,"masbaha_1b_store","", ""));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosary2",new BigDecimal("2")
                ,"masbaha_2_bead","masbaha_2_smallbead"
                ,"masbaha_2_store","", ""));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosary3",new BigDecimal("1")
                ,"masbaha_3_bead","masbaha_3_smallbead"
                ,"masbaha_3_store","", ""));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosary4",new BigDecimal("2")
                ,"masbaha_4_bead","masbaha_4_smallbead"
                ,"masbaha_4_store","", ""));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosary5",new BigDecimal("1")
                ,"masbaha_5_bead","masbaha_5_smallbead"
                ,"masbaha_5_store","", ""));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosary6",new BigDecimal("1")
                ,"masbaha_6_bead","masbaha_6_smallbead"
                ,"masbaha_6_store","", ""));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosary7",new BigDecimal("2")
                ,"masbaha_7_bead","masbaha_7_smallbead"
                ,"masbaha_7_store","", ""));

        // Entries are not in numeric order (9 and 10 come before 8). Index-based code sees the
        // list in this insertion order.
        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosary9",new BigDecimal("20")
                ,"masbaha_9_bead","masbaha_9_smallbead"
                ,"masbaha_9_store","", ""));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosary10",new BigDecimal("20")
                ,"masbaha_10_bead","masbaha_10_smallbead"
                ,"masbaha_10_store","", ""));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosary8",new BigDecimal("5")
                ,"masbaha_8_bead","masbaha_8_smallbead"
                ,"masbaha_8_store","", ""));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosaryamber",new BigDecimal("12")
                ,"masbaha_amber_bead","masbaha_amber_smallbead"
                ,"masbaha_amber_store","Amber", "كهرمان"));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosarydiamond",new BigDecimal("11")
                ,"masbaha_diamond_bead","masbaha_diamond_smallbead"
                ,"masbaha_diamond_store","Diamond", "ألماس"));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosaryfinegold",new BigDecimal("10")
                ,"masbaha_gold_bead","masbaha_gold_smallbead"
                ,"masbaha_gold_store", "Fine Gold", "الذهب الخالص"));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosarysapphire",new BigDecimal("20")
                ,"masbaha_sapphire_bead","masbaha_sapphire_smallbead"
                ,"masbaha_sapphire_store", "Logan Sapphire", "ياقوت لوغان"));

        MasbahaList.add(new MasbahaDTO("com.lanlelor.ramadan.rosarygreendiamond",new BigDecimal("20")
                ,"masbaha_gd_bead","masbaha_gd_smallbead"
                ,"masbaha_gd_store", "Green Diamond", "الألماس الأخضر"));
    }

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<MasbahaDTO> GetazanList() {
        return MasbahaList;
    }

    /**
     * Collects every ProductID except index 0; with the 17 entries built above, this yields 16
     * ids.
     */
    public ArrayList<String> GetAzanSKUs()
    {
        ArrayList<String> list = new ArrayList<>();

        for (int i=0; i < MasbahaList.size(); i++)
        {
            if (i > 0) {
                list.add(MasbahaList.get(i).ProductID);
            }
        }

        return list;
    }

    /**
     * Creates a new object on each call with the same values as index 0. Test for the default with
     * IsDefault rather than with reference equality.
     */
    public MasbahaDTO GetDefault()
    {
        return new MasbahaDTO("",new BigDecimal("0")
                ,"masbaha_1_bead","masbaha_1_smallbead"
                ,"masbaha_1_store","","");
    }

    /**
     * Throws NullPointerException if dto or its ProductID is null.
     */
    public static Boolean IsDefault(MasbahaDTO dto)
    {
        return dto.ProductID.equals("");
    }
}
