package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.util.UISettings;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/**
 * <p>Method class for Abstract button uicontrol peer object.</p>
 * 
 */
public abstract class AbstractButtonPeer extends AbstractUicontrolPeer
{
    AbstractButton fAbstractButton;

    AbstractButtonUicontrolActionListener fListener = null;

    // The default background color for peers.
    private static Color  sFactoryColor = null;

    // This stores the HG2 factory color, read lazily from the UI settings.
    private static Color sHG2FactoryColor = null;

    /**
     * Set string common to all buttons - done prior to the native call
     * @param compiledStrings the strings set by the user.
     */
    protected boolean doPreSetString(String[] compiledStrings)
    {
        super.doPreSetString(compiledStrings);
        return true;
    }


    /**
     * Set string common to all buttons - done after the native call
     * @param compiledStrings the strings set by the user.
     */
    protected void doSetString(String[] compiledStrings)
    {
        if(fAbstractButton == null) 
        {
            return;
        }

        if( (compiledStrings != null) && (compiledStrings.length > 0) ) 
        {
            // Only the first string is shown; a button carries a single line of text.
            String[] utfStrings = deriveUnicodeFromFont(compiledStrings);
            fAbstractButton.setText(utfStrings[0]);
        }
        else
        {
            // A null or empty string array clears the label.
            fAbstractButton.setText(null);                     
        }
    }

    /**
     * Radio/Toggle: Set Value prior to calling the native method 
     * (may support setting in either mode (pre or post))
     * @param values selection state of peer.
     * @param max value that means selected.
     * @param min value that means not selected.
     * @return true if processing should continue, false if not.
     */
    protected boolean doPreSetValue(double[] values, double max, double min)
    {
        addLogMessage(11);
        return true;
    }

    /**
     * Assumes that the ToggleButton should have a selected state if the Value is
     * equal to Max.
     * @param values selection state of peer.
     * @param max value that means selected.
     * @param min value that means not selected.
     */
    protected void doSetValue(double[] values, double max, double min)
    {
        if(fAbstractButton == null) 
        {
            return;
        }

        // A null or empty value array leaves the selection unchanged.
        if( (values != null ) && (values.length > 0) )
        {
            // Exact equality with max selects the button; every other value, including ones above
            // max, deselects it.
            if (values[0] == max )
            {
                fAbstractButton.setSelected(true);
            }
            else
            {
                fAbstractButton.setSelected(false);
            }
        }
    }

    protected double[] doGetValue()
    {
        if(fAbstractButton == null) 
        {
            return null;
        }

        double[] value = new double[1];

        // Reports 1.0 or 0.0 regardless of the caller's Max and Min values.
        value[0] = (fAbstractButton.isSelected() == true) ? 1.0 : 0.0;

        return value;
    }

    /**
     * C data -- done prior to calling the native method
     * (may support setting in either mode (pre or post))
     * @param cData new image as ARGB pixels
     * @param width image width
     * @param height image height
     * @return true if processing should continue, false if not.
     */
    protected boolean doPreSetCData(int[] cData, int width, int height )
    {
        addLogMessage(4);
        return true;
    }


    /**
     * Set the cData -- Done after calling the native method
     * (may support setting in either mode (pre or post))
     * @param cData new image as ARGB pixels
     * @param width image width
     * @param height image height
     */
    protected void doSetCData(int[] cData, int width, int height)
    {
        if(fAbstractButton == null) 
        {
            return;
        }

        if(cData == null)
        {
            fAbstractButton.setIcon(null);
        }
        else
        {
            // Assumes cData holds at least width*height ARGB pixels laid out row by row, e.g.
            // 16x16 needs 256 entries.
            BufferedImage bimg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

            bimg.setRGB(0, 0, width, height, cData, 0, width);
            fAbstractButton.setIcon(new ImageIcon(bimg));
        }
    }

    protected void addUicontrolActionListeners()
    {
        if(fAbstractButton == null) 
        {
            return;
        }

        // The listener is created once and reused, so remove can detach the same instance that add
        // attached.
        if( fListener == null )
        {
            fListener = this.new AbstractButtonUicontrolActionListener();
        }

        fAbstractButton.addActionListener(fListener);
    }

    protected void removeUicontrolActionListeners()
    {
        if(fAbstractButton == null) 
        {
            return;
        }

        // Remove from button.
        if( fListener != null )
        {   
            fAbstractButton.removeActionListener(fListener);
        }
    }


    /**
     * Forwards each Swing action as a uicontrol event sourced from this peer.
     */
    private class AbstractButtonUicontrolActionListener implements ActionListener
    {

        public void actionPerformed(final ActionEvent e)
        {   
            UicontrolEvent uce = new UicontrolEvent(AbstractButtonPeer.this, e.getSource());
            AbstractButtonPeer.this.fireUicontrolAction(uce);
        }
    }

    /** 
     * Used to set the background color of a peer to the default factory value.
     * @param bgc peers factory background color
     */
    static void setFactoryColor(Color bgc)
    {
        sFactoryColor = bgc;
    }

    /** 
     * Get the default background color of a peer.
     */
    static Color getFactoryColor()
    {
        return sFactoryColor;
    }

    static boolean isBackgroundColorSameAsFactory(Color bgc)
    {
        // The HG2 factory color is read lazily on the first call and then cached.
        if( sHG2FactoryColor == null )
        {
            sHG2FactoryColor = UISettings.getGraphics2ColorSetting("factory", "uicontrol", "BackgroundColor");
        }

        // Matches either the factory color or the HG2 one; bgc must not be null.
        return bgc.equals(AbstractButtonPeer.getFactoryColor()) ||
               bgc.equals(AbstractButtonPeer.sHG2FactoryColor);
    }

}
