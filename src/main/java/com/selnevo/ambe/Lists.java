package com.selnevo.ambe;

/**
 * Genre-keyed tables: audio_display, audio_save_name and audio_links are read as [genre][track],
 * so each row must list the same tracks in the same order. Only row 0 holds tracks.
 */
public class Lists 
{
	/**
	 * Static fields initialize top to bottom, so both base addresses must be declared above
	 * audio_links. If they were moved below it, every link would start with "null".
	 */
	static String domain_name = getDomain();
	static String domain_name2 = getDomain2();
	// Array of images of audio track
	static Integer[] images_full = {};
	// Array of images for genre
	static Integer[] genre_images= {R.drawable.genre1_75};
	// Array of 512px resolution images of audio track
	static Integer[] audio_images_512 = {R.drawable.genre1};
	// Array of thumbnail images of audio track
	static Integer[] mThumbIds = {};
	static int gList[]= {};
	// String resource ids of the track titles shown for each genre
	static int[][] audio_display = {{R.string.song1, R.string.song2, R.string.song3, R.string.song4, R.string.song5, R.string.song6, R.string.song7, R.string.song8, R.string.song9, R.string.song10, R.string.song11, R.string.song12, R.string.song13, R.string.song14, R.string.song15, R.string.song16, R.string.song17},{}, {}, {}, {}, {}};
	//Array of names of audios
	static String[][] audio_save_name = {{"Ambe_Tu_Hai_Jagdambe_Kaali.mp3", "JAI_AMBE_JAGDAMBE_MATA.mp3", "aaya_paidal_chal_ke.mp3", "bhajle_subah_shaam.mp3", "ghanta_dwar_baje.mp3", "hey_naam_re.mp3",  "maata_jaykare_lagaunga.mp3", "maiyya_ka_chola.mp3" ,"mere_sar_pe_sada_tera_haath.mp3", "teeno_loko_mai.mp3", "JAI_JAI_AMBE_JAI_JAGDAMBE.mp3", "JAI_VAISHNO_MATA.mp3", "KAB_SE_KHADI_HOON.mp3", "NANGE_NANGE_PAON_DEVA.mp3", "O_MAA_MERI_PAT_RAKHIYO.mp3", "O_MAA_O_MAA.mp3", "O_MAA_SHERAWALI_MAA.mp3"},{},{}, {}, {}, {}};
	//Array of links of audio
	static String[][] audio_links = {{Lists.domain_name2 + "/bhjn/Aarti_Sangrah_Devi_Maa/Ambe_Tu_Hai_Jagdambe_Kaali.mp3", Lists.domain_name2 + "/bhjn/Aarti_Sangrah_Devi_Maa/JAI_AMBE_JAGDAMBE_MATA.mp3", domain_name + "/bhaj/spmth/aaya_paidal_chal_ke.mp3", domain_name + "/bhaj/spmth/bhajle_subah_shaam.mp3", domain_name + "/bhaj/spmth/ghanta_dwar_baje.mp3", domain_name + "/bhaj/spmth/hey_naam_re.mp3",  domain_name + "/bhaj/spmth/maata_jaykare_lagaunga.mp3", domain_name + "/bhaj/spmth/maiyya_ka_chola.mp3" ,domain_name + "/bhaj/spmth/mere_sar_pe_sada_tera_haath.mp3", domain_name + "/bhaj/spmth/teeno_loko_mai.mp3", Lists.domain_name2 + "/bhjn/Maa_Durga_Sherawali/JAI_JAI_AMBE_JAI_JAGDAMBE.mp3", Lists.domain_name2 + "/bhjn/Maa_Durga_Sherawali/JAI_VAISHNO_MATA.mp3", Lists.domain_name2 + "/bhjn/Maa_Durga_Sherawali/KAB_SE_KHADI_HOON.mp3", Lists.domain_name2 + "/bhjn/Maa_Durga_Sherawali/NANGE_NANGE_PAON_DEVA.mp3", Lists.domain_name2 + "/bhjn/Maa_Durga_Sherawali/O_MAA_MERI_PAT_RAKHIYO.mp3", Lists.domain_name2 + "/bhjn/Maa_Durga_Sherawali/O_MAA_O_MAA.mp3", Lists.domain_name2 + "/bhjn/Maa_Durga_Sherawali/O_MAA_SHERAWALI_MAA.mp3"},{},{}, {}, {}, {}};

	/**
	 * Builds the first base address by shifting each lowercase letter back by one.
	 */
	public static String getDomain()
	{
		String name = "bbejlftbs";
		String domain = ".in";
		String name_final="";
		String proto = "http://";
		int i;
		char ch2;
		int ch_ascii;
		for(i = 0; i < name.length(); i++)
		{
			ch2 = name.charAt(i);
			ch_ascii = (int) ch2;
			// Only codes 97 to 122 ('a' to 'z') shift, so dots, digits and capitals pass through
			// unchanged. An 'a' (97) becomes 96, which is '`', not 'z'.
			if(ch_ascii >= 97 && ch_ascii <= 122)
			{
				ch_ascii--;
				ch2 = (char) ch_ascii;
			}
			name_final = name_final + ch2;
		}
		
		name = proto + name_final + domain;
		
		return name;
	}
	
	/**
	 * Builds the second base address by shifting each lowercase letter back by one.
	 */
	public static String getDomain2()
	{
		// Uses the same shift rule as getDomain.
		String name = "boespnbujd";
		String domain = ".in";
		String name_final="";
		String proto = "http://";
		int i;
		char ch2;
		int ch_ascii;
		for(i = 0; i < name.length(); i++)
		{
			ch2 = name.charAt(i);
			ch_ascii = (int) ch2;
			if(ch_ascii >= 97 && ch_ascii <= 122)
			{
				ch_ascii--;
				ch2 = (char) ch_ascii;
			}
			name_final = name_final + ch2;
		}
		
		name = proto + name_final + domain;
		
		return name;
	}

}
