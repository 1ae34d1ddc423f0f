/*
 * Maps incoming font names to Java family names through one shared translator, whose table starts
 * with five default entries. Lookups ignore case and return the first matching entry, and a match
 * may load a TrueType file for that entry on demand. translateFontName falls back to the given
 * name. getFontFromName returns null when no entry matches or no file has loaded.
 */
package com.mathworks.hg.util;

import java.awt.Font;
import java.io.FileInputStream;
import java.util.Vector;

public final class FontNameTranslator {

	private static FontNameTranslator theTranslator = new FontNameTranslator();

	static public FontNameTranslator getTranslator() {
		return theTranslator;
	}

	private Vector fTable;

	private FontNameTranslator() {
		fTable = new Vector(5, 5);

		addDefaultTranslations();
	}

	class FontNameTable {
		public String fMatlabName;
		public String fJavaName;
		public String fFileName;
		public boolean loaded;
		public Font fNormal;

		FontNameTable(String matlabName, String javaName, String fileName) {
			loaded = false;
			fNormal = null;
			fMatlabName = matlabName;
			fJavaName = javaName;
			fFileName = fileName;
		}
	}

	/**
	 * None of the defaults names a file, so for them getFontFromName returns null and only the
	 * name is changed: COURIER becomes Courier New.
	 */
	private void addDefaultTranslations() {
		addFontTranslation("MS Sans Serif", "SansSerif", null);
		addFontTranslation("courier", "Courier New", null);
		addFontTranslation("times", "Times New Roman", null);
		addFontTranslation("comic", "Comic Sans MS", null);
		addFontTranslation("trebuchet", "Trebuchet MS", null);

	} // addDefaultTranslations

	/**
	 * Appends, so a second entry for a name already present is never reached by the lookups.
	 */
	public void addFontTranslation(String matlabName, String javaName,
			String fileName) {
		fTable.add(new FontNameTable(matlabName, javaName, fileName));

	} // addFontTranslation

	/**
	 * Drops every added entry and restores only the defaults.
	 */
	public void reset() {
		fTable.clear();
		addDefaultTranslations();

	} // reset

	public String translateFontName(String matlabName) {
		int size = fTable.size();

		for (int index = 0; index < size; index++) {
			FontNameTable entry = (FontNameTable) fTable.elementAt(index);

			if (entry.fMatlabName.compareToIgnoreCase(matlabName) == 0) {
				loadFontIfNeeded(entry);
				return entry.fJavaName;
			}
		}

		return matlabName;

	} // translateFontName

	public Font getFontFromName(String matlabName) {
		int size = fTable.size();

		for (int index = 0; index < size; index++) {
			FontNameTable entry = (FontNameTable) fTable.elementAt(index);

			if (entry.fMatlabName.compareToIgnoreCase(matlabName) == 0) {
				loadFontIfNeeded(entry);
				return entry.fNormal;
			}
		}

		return null;

	} // getFontFromName

	static final String pathToTrueTypeFonts = "/usr/X11R6/lib/X11/fonts/TrueType/";

	/**
	 * loaded is set only after a successful read, so an entry whose file cannot be opened is tried
	 * again on every lookup. The file name plus .ttf is tried as given first, then under
	 * pathToTrueTypeFonts.
	 */
	private void loadFontIfNeeded(FontNameTable entry) {
		if (entry.loaded) {
			return;
		}

		if (entry.fFileName == null) {
			return;
		}

		String fileName = entry.fFileName;

		String path = fileName + ".ttf";

		try {
			FileInputStream input = new FileInputStream(path);

			entry.fNormal = Font.createFont(Font.TRUETYPE_FONT, input);

			input.close();
			entry.loaded = true;
		} catch (Exception e) {
		}

		if (entry.loaded) {
			return;
		}

		path = pathToTrueTypeFonts + fileName + ".ttf";

		try {
			FileInputStream input = new FileInputStream(path);

			entry.fNormal = Font.createFont(Font.TRUETYPE_FONT, input);

			input.close();
			entry.loaded = true;
		} catch (Exception e) {
		}

	} // loadFontIfNeeded

} // FontNameTranslator
