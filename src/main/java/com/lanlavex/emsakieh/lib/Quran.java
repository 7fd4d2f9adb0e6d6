/*
 * Holds a replaceable, directly exposed list of QuranDTO items.
 */
package com.lanlavex.emsakieh.lib;

import com.lanlavex.emsakieh.dto.QuranDTO;

import java.util.ArrayList;

public class Quran {
	
	private ArrayList<QuranDTO> QuranList;
	
	public Quran(){
		 QuranList = new ArrayList<>();
	}
	
	public void SetList(ArrayList<QuranDTO> quranList){
		this.QuranList=quranList;
	}
	
	public void Add(QuranDTO item){
		// SetList can store null; Add then drops items silently instead of throwing.
		if(this.QuranList!=null)
			this.QuranList.add(item);
	}
	
	public ArrayList<QuranDTO> GetquranList(){
		return this.QuranList;
	}
}
