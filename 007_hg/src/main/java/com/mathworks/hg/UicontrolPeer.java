package com.mathworks.hg;

import com.mathworks.hg.types.HGRectangle;

/**
 * The <code>UicontrolPeer</code> interface is to be implemented by
 * all Java handle graphics uicontrols.
 *
 */
public interface UicontrolPeer extends BaseControl {
    
    /**
     * The text alignment for a uicontrol which is to be left-justified.
     */
    static final int TEXT_LEFT = 0;
    
    /**
     * The text alignment for a uicontrol which is to be center-justified.
     */
    static final int TEXT_CENTER = 1;
    
    /**
     * The text alignment for a uicontrol which is to be right-justified.
     */
    static final int TEXT_RIGHT = 2;
    
    /**
     * Select by mouse down.
     */
    public static final int SELECT_NORMAL = 1;
    
    /**
     * Open by double-click.
     */
    public static final int SELECT_OPEN = 2;
    
    /**
     * Select by ctrl+mouse click.
     */
    public static final int SELECT_EXTEND = 3;
    
    /**
     * Select by shift+mouse click.
     */
    public static final int SELECT_ALT = 4;
    
    /**
     * Sets the rows of text shown by the control.
     */
    void setControlString(String[] stringRows);
    
    /**
     * Sets the name, size, angle, and weight of the font used by the control.
     */
    void setControlFont(String fontName, double fontSize, int fontAngle, int fontWeight);
    
    /**
     * Used to set the Java UI control text alignment.
     * @param align One of TEXT_LEFT, TEXT_CENTER, TEXT_RIGHT.
     */
    void setControlTextAlign(int align);
    
    /**
     * Sets the value of the control together with its min and max.
     */
    void setControlValue(double[] value, double min, double max);
    
    /**
     * @return the control value.
     */
    double[] getControlValue();
    
    /**
     * Set the CData for the control.
     * @param CData The CData of the control encoded as ARGB values.
     * @param width The width of the created image.
     * @param height The height of the created image.
     */
    public void setControlCData(int[] CData, int width, int height);
    
    /**
     * Get the x, y, width, and height of the bounding rectangle for the specified string in this control.
     * @param dispose Whether to dispose of the component so it can be gc'd.
     * @param strings The contents for the string data.
     * @return The x, y, width, height of the bounding rectangle of the contents.
     */
    HGRectangle getControlExtent( boolean dispose, String[] strings);
    
    /**
     * @return whether the selection was made by mouse down, open by double-click,
     * 		select by ctrl+mouse down, select by shift+mouse down.
     *      (SELECT_NORMAL, SELECT_OPEN, SELECT_EXTEND, SELECT_ALT, respectively.)
     */
    int getControlSelectionType();
}
