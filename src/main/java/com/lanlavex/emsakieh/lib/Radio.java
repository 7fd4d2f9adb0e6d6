/*
 * Builds a fixed catalogue of streaming Quran radio stations in the constructor, one RadioDTO per
 * station, and hands the same list to callers. Every instance rebuilds all 22 entries. The list
 * order is the order they are added below, so any selection by index depends on it. Judging by the
 * values, each entry carries a page URL, an English name, an Arabic name, a short id and a stream
 * URL.
 */
package com.lanlavex.emsakieh.lib;

import com.lanlavex.emsakieh.dto.RadioDTO;

import java.util.ArrayList;

public class Radio {
	
	/**
	 * Filled only by the constructor; nothing here removes or replaces entries.
	 */
	private ArrayList<RadioDTO> RadioList;
	
	public Radio(){
		RadioList = new ArrayList<>();
		// In every entry the short id repeats the page file name without .html, and the stream URL
		// differs from the others only by its port.
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/main_radio.html", "Main Radio","الإذاعة العامة","main_radio","http://live.mp3quran.net:9998/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/salma_radio.html", "Tilawat Khashiaa","تلاوات خاشعة","salma_radio","http://live.mp3quran.net:9992/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/maher_radio.html", "Maher Al Mueaqly","ماهر المعيقلي","maher_radio","http://live.mp3quran.net:9996/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/ajm_radio.html", "Ahmad bin Ali Al-Ajmi","أحمد العجمي","ajm_radio","http://live.mp3quran.net:9990/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/sds_radio.html", "Abdul Rahman Al-Sudais","عبدالرحمن السديس","sds_radio","http://live.mp3quran.net:9988/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/shur_radio.html", "Saud Al-Shuraim","سعود الشريم","shur_radio","http://live.mp3quran.net:9986/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/yasser_radio.html", "Yaser Al Dosari","ياسر الدوسري","yasser_radio","http://live.mp3quran.net:9984/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/afs_radio.html", "Mishary Alafasy","مشاري العفاسي","afs_radio","http://live.mp3quran.net:9982/;stream.nsv&type=mp3&autostart=true"));
		// A later entry (basitmjd_radio) uses this same English name with a different Arabic name
		// and id, so match stations by id rather than by English name.
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/basit_radio.html", "Abdul Basit Abdus Samad","عبدالباسط عبدالصمد","basit_radio","http://live.mp3quran.net:9980/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/minsh_radio.html", "Mohamed Siddiq El-Minshawi","محمد صديق المنشاوي","minsh_radio","http://live.mp3quran.net:9978/;stream.nsv&type=mp3&autostart=true"));	
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/sgmd_radio.html", "Saad El Ghamidi - Tajweed","سعد الغامدي","sgmd_radio","http://live.mp3quran.net:9976/;stream.nsv&type=mp3&autostart=true"));
		// Same English name as basit_radio; only the Arabic name and the id tell the two apart.
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/basitmjd_radio.html", "Abdul Basit Abdus Samad","عبدالباسط عبدالصمد - مجود","basitmjd_radio","http://live.mp3quran.net:9974/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/qht_radio.html", "Khalid Al Kahtani","خالد القحطاني","qht_radio","http://live.mp3quran.net:9970/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/frsa_radio.html", "Fares Abad","فارس عباد","frsa_radio","http://live.mp3quran.net:9972/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/abkr_radio.html", "Idrees Abkar","إدريس أبكر","abkr_radio","http://live.mp3quran.net:9968/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/shatri_radio.html", "Abu Bakr Al Shatri","أبو بكر الشاطري","shatri_radio","http://live.mp3quran.net:9966/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/jbrl_radio.html", "Mohammed Jibril","محمد جبريل","jbrl_radio","http://live.mp3quran.net:9962/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/husr_radio.html", "Mahmoud Khalil Al-Hosari","محمود خليل الحصري","husr_radio","http://live.mp3quran.net:9958/;stream.nsv&type=mp3&autostart=true"));
		// Third station for the same reciter; here the English and Arabic names both carry the
		// variant suffix.
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/basitwsh_radio.html", "Abdul Basit Abdus Samad - Warsh Bin Nafi","عبدالباسط عبدالصمد- ورش عن نافع","basitwsh_radio","http://live.mp3quran.net:9956/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/bsfr_radio.html", "Abdullah Basfar","عبدالله بصفر","bsfr_radio","http://live.mp3quran.net:9954/;stream.nsv&type=mp3&autostart=true"));
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/hkm_radio.html", "Saber Abd Al-Hakam","صابر عبدالحكم","hkm_radio","http://live.mp3quran.net:9952/;stream.nsv&type=mp3&autostart=true"));
		// Last of the 22 entries; a new station means appending another add call with the same
		// five-argument layout.
		RadioList.add(new RadioDTO("http://www.mp3quran.net/radio/jhn_radio.html", "Abdullah Aljohani","عبدالله الجهني","jhn_radio","http://live.mp3quran.net:9944/;stream.nsv&type=mp3&autostart=true"));
	}
	
	/**
	 * Returns the internal list itself, not a copy, so a caller's edits change what later callers
	 * of this instance see.
	 */
	public ArrayList<RadioDTO> GetRadioList(){
		return this.RadioList;
	}
}
