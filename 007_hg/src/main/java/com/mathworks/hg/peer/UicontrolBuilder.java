package com.mathworks.hg.peer;

import java.awt.Color;

/**
 * Builder for java component corresponding to figure's uicontrol.
 * 
 */
public abstract class UicontrolBuilder {

	/***************************************************************************
	 * Uicontrol description *
	 **************************************************************************/

	public static final int INVALID = -1;
	/**
	 * These values index sStyle, so the two must stay in the same order.
	 */
	public static final int PUSHBUTTON = 0;
	public static final int SLIDER = 1;
	public static final int RADIOBUTTON = 2;
	public static final int CHECKBOX = 3;
	public static final int EDIT = 4;
	public static final int TEXT = 5;
	public static final int FRAME = 6;
	public static final int POPUPMENU = 7;
	public static final int LISTBOX = 8;
	public static final int TOGGLEBUTTON = 9;

	private static String[] sStyle = { "pushbutton", "slider", "radiobutton",
			"checkbox", "edit", "text", "frame", "popupmenu", "listbox",
			"togglebutton" };

	/***************************************************************************
	 * Factory *
	 **************************************************************************/

	/**
	 * Return a new uicontrol with the given style.
	 * 
	 * @param style
	 *            The uicontrol's style
	 * @return
	 */
	public static AbstractUicontrolPeer createControl(String style) {
		// A style that cannot be resolved becomes INVALID, which the switch treats as a push
		// button.
		return createControl(styleToInt(style));
	}

	/**
	 * Return a new uicontrol with the given style.
	 * 
	 * @param style
	 *            The uicontrol's style
	 * @return
	 */
	public static AbstractUicontrolPeer createControl(int style) {

		AbstractUicontrolPeer lABController = null;

		// Creating a new uicontrol with respect to its style
		switch (style) {
		case PUSHBUTTON:

			lABController = new PushButtonPeer();
			break;
		case TOGGLEBUTTON:

			lABController = new ToggleButtonPeer();
			break;
		case SLIDER:

			lABController = new SliderPeer();
			break;
		case RADIOBUTTON:

			lABController = new RadioButtonPeer();
			break;

		case CHECKBOX:

			lABController = new CheckboxPeer();
			break;

		case EDIT:

			lABController = new EditTextPeer();
			break;

		case TEXT:

			lABController = new LabelPeer();
			break;

		case FRAME:

			lABController = new FramePeer();
			break;

		case POPUPMENU:

			lABController = new ComboboxPeer();
			break;

		case LISTBOX:

			lABController = new ListboxPeer();
			break;

		default:

			// Unknown styles, including INVALID, produce a push button, never null.
			lABController = new PushButtonPeer();
			break;
		}

		return lABController;
	}

	/**
	 * Set default uicontrol background color
	 * 
	 * @param c
	 *            the color
	 */
	public static void setFactoryBackgroundColor(int c) {
		// Byte 3 is red, byte 2 green, byte 1 blue, and the low byte is ignored. For example
		// 0xFF800000 gives (255, 128, 0). The first term is masked after the shift because the
		// arithmetic shift extends the sign.
		AbstractButtonPeer
				.setFactoryColor(new Color((c & 0xFF000000) >> 24 & 0xFF,
						(c & 0x00FF0000) >> 16, (c & 0x0000FF00) >> 8));
	}

	/***************************************************************************
	 * Helpers *
	 **************************************************************************/

	/**
	 * Convert the uicontrol's style into an int (used by the
	 * createControl(String) public method.
	 * 
	 * @param style
	 *            The style to uicontrol's style
	 * @return the uicontrol's style integer constant, -1 if no such style exist
	 */
	private static int styleToInt(String style) {
		int lResult = INVALID;
		int lNumberFound = 0;

		// For each uicontrol's style
		for (int style2Int = 0; style2Int < sStyle.length; ++style2Int) {
			// If the given style start with the current one
			if (sStyle[style2Int].startsWith(style.toLowerCase())) {
				lResult = style2Int;
				++lNumberFound;
			}
		}

		// An ambiguous prefix is rejected: "" matches all styles and "t" matches both text and
		// togglebutton, so both give INVALID.
		if (lNumberFound == 1) {
			return lResult;
		} else {
			return INVALID;
		}
	}
}
