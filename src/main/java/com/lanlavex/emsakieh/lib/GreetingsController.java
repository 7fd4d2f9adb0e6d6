/*
 * Holds the fixed ordered catalog of greeting cards as GreetingDTO pairs of a product id and a
 * second name. The default comes first and is marked by an empty product id. It provides index
 * access, the list itself, the ids excluding the default, and a copy of the default.
 */
package com.lanlavex.emsakieh.lib;

import com.lanlavex.emsakieh.dto.GreetingDTO;

import java.util.ArrayList;

public class GreetingsController {

    /**
     * Filled once by the constructor, so insertion order defines the positions that
     * GetItemAtPosition indexes. GetgreetingsList returns this same list.
     */
    private ArrayList<GreetingDTO> GreetingsList = new ArrayList<GreetingDTO>();

    public GreetingsController() {
        // First one is the default & Has no product id
        GreetingsList.add(new GreetingDTO("", "card1"));

        // Id numbers and second values follow no single relation (card21 goes with card22, but
        // card27 with card27), and ids are out of numeric order, so edit each entry as a pair and
        // keep its position.
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card21", "card22"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card22", "card23"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card23", "card24"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card24", "card25"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card25", "card26"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card27", "card27"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card28", "card28"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card29", "card29"));

        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card18", "card19"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card19", "card20"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card20", "card21"));

        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card1", "card2"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card2", "card3"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card3", "card4"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card4", "card5"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card5", "card6"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card6", "card7"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card7", "card8"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card8", "card9"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card9", "card10"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card10", "card11"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card11", "card12"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card12", "card13"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card13", "card14"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card14", "card15"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card15", "card16"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card16", "card17"));
        GreetingsList.add(new GreetingDTO("com.lanlelor.ramadan.card17", "card18"));

    }

    /**
     * Position indexes the constructor's order, with 0 as the default; out-of-range values throw
     * IndexOutOfBoundsException.
     */
    public GreetingDTO GetItemAtPosition(int Position) {
        return this.GreetingsList.get(Position);
    }

    public ArrayList<GreetingDTO> GetgreetingsList() {
        return GreetingsList;
    }

    /**
     * Skips index 0 so the default's empty id never appears; the 29 entries yield 28 ids.
     */
    public ArrayList<String> GetGreetingsSKUs() {
        ArrayList<String> ret = new ArrayList<String>();

        for (int i = 0; i < GreetingsList.size(); i++) {
            if(i>0)
            {
                ret.add(GreetingsList.get(i).ProductID);
            }
        }
        return ret;
    }

    /**
     * A new object with the same values as entry 0, not that entry itself.
     */
    public GreetingDTO GetDefault() {
        return new GreetingDTO("", "card1");
    }

    /**
     * Identifies the default by an empty ProductID alone; a null ProductID throws
     * NullPointerException.
     */
    public static Boolean IsDefault(GreetingDTO greetingDTO) {
        return greetingDTO.ProductID.equals("") ? true : false;
    }


}
