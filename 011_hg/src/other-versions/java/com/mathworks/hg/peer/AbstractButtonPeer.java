package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/**
 *
 * The data and methods required of a Java button peer.
 *
 */
public abstract class AbstractButtonPeer extends AbstractUicontrolPeer{

    // Class data
    // Our JAVA AbstractButton
    AbstractButton fAbstractButton = null; 
    // the listener on our AbstractButton
    AbstractButtonUicontrolActionListener fListener = null;
    
    private  static Color  sFactoryColor = null;

	/****************************
	 * Protected Interface methods *
	 ****************************/

	/***********************************
	 *	String
	 ***********************************/
	protected boolean doPreSetString(String[] aNewString) {
        // call the base class; its result is ignored
        super.doPreSetString(aNewString);
        return true;
    }

    /**
     * Only the first entry of a string array is shown; a null or empty array clears the button
     * text.
     */
    protected void doSetString(String[] aNewString) {
        if (fAbstractButton == null)
           return;
        if ((aNewString != null) && (aNewString.length > 0)){
            // process the string
        	String[] javaString = deriveUnicodeFromFont(aNewString);
        	fAbstractButton.setText(javaString[0]);
        } else {
            fAbstractButton.setText(null);
        }
    }

	/***********************************
	 *	Value
	 ***********************************/
    protected boolean doPreSetValue(double[] aNewValue, double max, double min) {
        // post a log message
        addLogMessage(11);
        return true;
    }

    /**
     * Selection is on only when the first value equals max exactly; any other value, including one
     * between min and max, deselects. A null or empty array leaves the state unchanged.
     */
    protected void doSetValue(double[] aNewValue, double max, double min) {
        if (fAbstractButton == null)
           return;
        if ((aNewValue != null) && (aNewValue.length > 0)){
        	if (aNewValue[0] == max) 
        		fAbstractButton.setSelected(true); 
        	else 
        		// in this case assume min
        		fAbstractButton.setSelected(false);
        }
    }
    
    /**
     * Reports 1 or 0 regardless of the min and max last passed to doSetValue, so a value set to
     * max of 5 reads back as 1.
     */
    protected double[] doGetValue(){
        if (fAbstractButton == null)
        	return null;
        // Always a one-element array; null only when no button is attached.
        double[] theValue = new double[1];
        theValue[0] = fAbstractButton.isSelected() ? 1: 0;
    	return theValue;
    }
    /***********************************
	 *	CData
	 ***********************************/
    protected boolean doPreSetCData(int[] aNewCData, int aWidth, int aHeight) {
        // post the log message
        addLogMessage(4);
        return true;
    }

    /**
     * aNewCData must hold at least aWidth * aHeight packed ARGB pixels in row-major order, with
     * scansize aWidth; for a 16 by 16 image that is 256 ints.
     */
    protected void doSetCData(int[] aNewCData, int aWidth, int aHeight) {
        if (fAbstractButton == null)
           return;
        // no cdata means no image
        if (aNewCData == null){
        	fAbstractButton.setIcon(null);
        } else {
        	// create a new buffered image to hold the cdata pixels
        	BufferedImage buf = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_ARGB);

        	// set the pixels from the cdata array, all in one booming set
        	buf.setRGB(0, 0, aWidth, aHeight, aNewCData, 0, aWidth);

        	// create a new icon from the image
        	fAbstractButton.setIcon(new ImageIcon(buf));        	      
        }
    }
    
	/***********************************
	 * Uicontrol callback notification
	 ***********************************/
    protected void addUicontrolActionListeners() {
        // The same listener instance is reused so that removeUicontrolActionListeners can detach
        // exactly what was added.
        if (fAbstractButton == null)
           return;
    	// hold on to the callbacks
    	if (fListener == null)
    		fListener = new AbstractButtonUicontrolActionListener();
    	// Calling this twice registers the listener twice and fires each action twice.
    	fAbstractButton.addActionListener(fListener);

    }

    protected void removeUicontrolActionListeners() {
        if (fAbstractButton == null)
           return;
    	// remove the listeners
    	if (fListener != null)
    		fAbstractButton.removeActionListener(fListener);

    }

    /**
     * Shared by every button peer in the process, not per instance.
     */
    static void setFactoryColor(Color aColor) {
        sFactoryColor = aColor;
    }
    
    
    static Color getFactoryColor() {
        return sFactoryColor;
    }
    
    /**
     * Forwards button actions as uicontrol events.
     */
    private class AbstractButtonUicontrolActionListener implements ActionListener {
    	public AbstractButtonUicontrolActionListener(){
    	}
		/**
		 * The event source is this peer, with the Swing button passed along as the originating
		 * component.
		 */
		public void actionPerformed(ActionEvent actionEvent) {
    		// create the event
            UicontrolEvent myEvent = new UicontrolEvent(AbstractButtonPeer.this, actionEvent.getSource());
            // and dispatch it
            fireUicontrolAction(myEvent);
		}
    }
}
