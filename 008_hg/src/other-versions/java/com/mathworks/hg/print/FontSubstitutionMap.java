/*
 * Maps arbitrary font names to the few standard PostScript fonts, using one shared default list.
 * getFontNameSubstitution leaves the built-in font names and mwa_/mwb_ prefixed names unchanged.
 * Any other name gets the target of the first rule whose regex matches it in full, or Courier if
 * none matches. Rules are keyed by name, and adding an existing name updates its rule in place, so
 * its position in the list stays the same. All static lookups and edits use sDefaultMap.
 */
package com.mathworks.hg.print;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

public class FontSubstitutionMap {

	// Default font substitution map.
	private static FontSubstitutionMap sDefaultMap = new FontSubstitutionMap();

	/**
	 * The list order matters, because lookup returns the first rule that matches.
	 */
	private List<FontSubstitution> fFontSubstitutions = new java.util.ArrayList<FontSubstitution>();

	/**
	 * The constructor is private, so sDefaultMap is the only instance created.
	 */
	private FontSubstitutionMap() {

		// Fonts going to Postscript
		// Arial, Tahoma, MS UI Gothic, MS Gothic, New Century Schoolbook,
		// Sans Serif and Helvetica Neue to Helvetica
		// Times New Roman and Times Roman to Times-Roman
		// Zapf Dingbats to ZapfDingbats
		// Courier New to Courier
		addFontSubstitution("Arial", "(?i)Arial.*", "Helvetica");
		// String.matches needs a full match. The trailing .* lets "Tahoma Bold" match, while "MS
		// Gothic" without it does not match "MS PGothic".
		addFontSubstitution("Tahoma", "(?i)Tahoma.*", "Helvetica");
		addFontSubstitution("MS UI Gothic", "(?i)MS UI Gothic", "Helvetica");
		addFontSubstitution("MS Gothic", "(?i)MS Gothic", "Helvetica");
		// [ -]* allows spaces, hyphens or nothing between words, so "NewCenturySchoolbook" matches
		// too.
		addFontSubstitution("New Century Schoolbook", "(?i)New[ -]*Century[ -]*Schoolbook", "Helvetica");
		addFontSubstitution("Sans Serif", "(?i)Sans[ -]*Serif", "Helvetica");
		addFontSubstitution("Times New Roman", "(?i)Times[ -]*New[ -]*Roman", "Times-Roman");
		addFontSubstitution("Times Roman", "(?i)Times[ -]*Roman", "Times-Roman");
		addFontSubstitution("Zapf Dingbats", "(?i)Zapf[ -]*Dingbats", "ZapfDingbats");
		addFontSubstitution("Courier New", "(?i)Courier[ -]*New", "Courier");
		addFontSubstitution("Helvetica Neue", "(?i)Helvetica Neue", "Helvetica");
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<FontSubstitution> getFontSubstitutions() {
		return fFontSubstitutions;
	}

	public static List<FontSubstitution> getDefaultFontSubstitutions() {
		return sDefaultMap.getFontSubstitutions();
	}

	public static FontSubstitutionMap getDefaultMapping() {
		return sDefaultMap;
	}

	public static void addDefaultFontSubstitution(String fontname, String fontRegex, String subsFontname) {
		sDefaultMap.addFontSubstitution(fontname, fontRegex, subsFontname);
	}

	/**
	 * Names are compared exactly and case-sensitively. A match updates the existing rule, so this
	 * method never adds a duplicate name.
	 */
	public void addFontSubstitution(String fontname, String fontRegex, String subsFontname) {
		boolean found = false;
		for (FontSubstitution font : fFontSubstitutions) {
			if (font.getFontName().equals(fontname)) {
				font.setFontRegex(fontRegex);
				font.setSubstitutionFontName(subsFontname);
				found = true;
			}
		}
		if (!found) {
			fFontSubstitutions.add(new FontSubstitution(fontname, fontRegex, subsFontname));
		}
	}

	public static void removeDefaultFontSubstitution(String fontname) {
		sDefaultMap.removeFontSubstitution(fontname);
	}

	public void removeFontSubstitution(String fontname) {
		FontSubstitution match = null;
		for (FontSubstitution font : fFontSubstitutions) {
			if (font.getFontName().equals(fontname)) {
				match = font;
			}
		}
		if (match != null) {
			fFontSubstitutions.remove(match);
		}
	}

	/**
	 * The original Font is returned when the name does not change, ignoring case. deriveFont
	 * restores a fractional size such as 10.5, which the integer size would cut to 10.
	 */
	public static Font getFontSubstitution(Font font) {
		String fontname = getFontNameSubstitution(font.getName());
		if (fontname.equalsIgnoreCase(font.getName()))
			return font;

		return new Font(fontname, font.getStyle(), font.getSize()).deriveFont(font.getSize2D());
	}

	/**
	 * "times[-]*roman" matches "Times-Roman" but not "Times Roman". The latter falls through to
	 * the Times Roman rule and also becomes Times-Roman. The prefix checks are case-sensitive.
	 */
	public static String getFontNameSubstitution(String fontname) {
		// skip the built in fonts and the mwa_/mwb_ prefixed fonts
		if (fontname.equalsIgnoreCase("helvetica") || fontname.equalsIgnoreCase("times") || fontname.matches("(?i)times[-]*roman") || fontname.equalsIgnoreCase("courier") || fontname.equalsIgnoreCase("symbol") || fontname.matches("(?i)zapf[-]*dingbats") || fontname.startsWith("mwa_")
				|| fontname.startsWith("mwb_"))
			return fontname;

		// iterate over the list to replace known fonts with like-for-like fonts
		for (FontSubstitution font : sDefaultMap.fFontSubstitutions) {

			if (fontname.matches(font.getFontRegex())) {
				return font.getSubstitutionFontName();
			}
		}

		// Default to courier
		return "Courier";
	}

	// A single font name substitution rule
	public class FontSubstitution {

		/**
		 * fFontName is the key for add and remove. fFontRegex decides what matches, and
		 * fSubstitutionFontName is the name returned.
		 */
		private String fFontName;
		private String fFontRegex;
		private String fSubstitutionFontName;

		public FontSubstitution(String fontname, String fontRegex, String subsFontname) {
			fFontName = fontname;
			fFontRegex = fontRegex;
			fSubstitutionFontName = subsFontname;
		}

		public String getFontName() {
			return fFontName;
		}

		public void setFontName(String fFontName) {
			this.fFontName = fFontName;
		}

		public String getFontRegex() {
			return fFontRegex;
		}

		public void setFontRegex(String fFontRegex) {
			this.fFontRegex = fFontRegex;
		}

		public String getSubstitutionFontName() {
			return fSubstitutionFontName;
		}

		public void setSubstitutionFontName(String fSubstitutionFontName) {
			this.fSubstitutionFontName = fSubstitutionFontName;
		}
	}

}
