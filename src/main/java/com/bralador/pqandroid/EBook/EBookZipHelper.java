package com.bralador.pqandroid.EBook;

/**
 * Names of the entries of an e-book file (.QEB, a zip): pages "PageN.QEBP", previews
 * "Previews/previewN.jpg" and the master "Master.DMT".
 */
public class EBookZipHelper {

	public static final String	MASTER_ENTRY = "Master.DMT";

	/**
	 * Pages are numbered as given, with no padding: page 3 is "Page3.QEBP".
	 */
	public static String GetPageEntryName(int nPage) {
		return "Page" + nPage + ".QEBP";
	}
}
