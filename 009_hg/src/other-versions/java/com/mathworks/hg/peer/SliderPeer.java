/*
 * Maps a slider uicontrol's double value, range and steps onto an integer Swing scroll bar. The HG
 * state is held in fHGValues, fHGMin, fHGMax and fHGSteps. updateSlider turns that state into
 * scroll bar integers scaled by fPrecisionFactor, and doGetValue converts the bar position back
 * and stores the clamped result. The thumb is one major step wide, and the value is read at its
 * far edge. SliderUicontrolActionListener turns model changes into callbacks and is detached
 * during every rebuild, while step changes from setControlSliderStep are queued through
 * HGUtils.invokeLater.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.event.UicontrolUserEvent;
import com.mathworks.hg.peer.types.HGBasicScrollBarUI;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJScrollBar;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider uicontrol peer backed by a scroll bar.
 */
public class SliderPeer extends AbstractUicontrolPeer {
    /**
     * A major step above this becomes infinite, and an infinite slider's block increment is the
     * length times this value.
     */
    private static double INF_MAX_STEP = 1000;
    /**
     * Exponent of the finest supported step, 10^-6; it also caps the slider length at 10^6 units.
     */
    private static int PRECISION       = 6;
     
    MLScrollBar fSlider;
    SliderUicontrolActionListener fListener;
    boolean fFireCallback;
    /**
     * Index 0 is the minor step and index 1 the major step, both as fractions of the min..max
     * range.
     */
    private double[] fHGSteps;
    private double[] fHGValues;
    private double fHGMax;
    private double fHGMin;
    private boolean fInfSlider = false;
    private double fPrecisionFactor;
    
    /**
     * Numbering continues from the base peer's last method index, so this entry point's index does
     * not collide with any inherited one.
     */
    private static final int sFirstMethodIndex   = AbstractUicontrolPeer.getLastMethodIndex() + 1;
    protected static final int sSetControlSliderStep = sFirstMethodIndex;
    private static final int sLastMethodIndex    = sSetControlSliderStep;
    
    /**
     * Indexed by entry point minus sFirstMethodIndex, so it needs one string per index up to
     * sLastMethodIndex.
     */
    private static final String[] sLogMessages = {
        "setControlSliderStep"
    }; 
	    
    public SliderPeer() {
    	super();
    	fType = 1;
	}
            
    public String getUserMethodDescription( int entryPoint ) {
        String result;
        if (entryPoint >= sFirstMethodIndex && entryPoint <= sLastMethodIndex) { 
            result = sLogMessages[entryPoint - sFirstMethodIndex];
        } else {
            result = super.getUserMethodDescription( entryPoint );
        }
        return result;
    }   
    
    /**
     * {@inheritDoc}
     */
     protected void createComponent() {
        fComponent = fSlider = new MLScrollBar();
        fHGValues = new double[1];
        fHGSteps = new double[2];
        
        // Defaults are a minor step of 0.01, a major step of 0.10 and a value of 0.
        fHGSteps[0] = 0.01;
        fHGSteps[1] = 0.10;
        fHGValues[0] = 0.0;

        updateSlider();
    }
    
    protected void doSetPosition(double left, double top,
                double width, double height) {
        // Orientation follows the aspect ratio: horizontal when wider than tall, otherwise
        // vertical, which includes a square.
        int orientation = SwingConstants.HORIZONTAL;
        
        //On the Mac the thickness of the slider is fixed to macInset.
        double macInset = 15;
        // On the Mac the thickness is forced to 15: a horizontal slider with top 10 and height 25
        // becomes top 0 and height 15, and a vertical one moves left right by the width it loses.
        if (width > height) {
        	if(PlatformInfo.isMacintosh()) {
        		top = top - (height - macInset);
        		height = macInset;
        	}
        } else {
        	if(PlatformInfo.isMacintosh()) {
        		left = left + (width - macInset);
        		width = macInset;
        	}
            orientation = SwingConstants.VERTICAL;        
        } 
        super.doSetPosition(left, top, width, height);
        // A change of orientation needs a rebuild, because vertical values are mirrored, and the
        // listeners are detached so setOrientation fires no callbacks.
        if (fSlider.getOrientation() != orientation) {
            removeUicontrolActionListeners();
            fSlider.setOrientation(orientation);
            addUicontrolActionListeners();
            updateSlider();
        }
    }
    
    protected void addUicontrolActionListeners() {
        // The null check keeps a second registration from happening, and remove clears the field
        // so the next add makes a fresh listener.
        if (fListener == null) {
            fListener = new SliderUicontrolActionListener();
            fSlider.getModel().addChangeListener(fListener);
            fSlider.addMouseListener(fListener);
        }
    }
    
    protected void removeUicontrolActionListeners() {
        if (fListener != null) {
            fSlider.getModel().removeChangeListener(fListener);
            fSlider.removeMouseListener(fListener);
            fListener = null;
        }
    }
    
    //validate the value
    protected boolean doPreSetValue( double[] newValue, double newMax, double newMin) {
        addLogMessage(11);
        
        return true;
    }
    
    protected void doSetValue(double[] newValue, double newMax, double newMin) {
        // Nothing is stored when max is not above min or no value is given; only the first element
        // is used.
        if (newMax - newMin > 0) {
            if (newValue != null && newValue.length > 0) {
            	fHGValues[0] = newValue[0];
                fHGMax = newMax;
                fHGMin = newMin;
                updateSlider();
            }
        }
    }
    
    //Update the model by scaling the new value if necessary.
    private void updateSlider() {
        // Detached so that the setMinimum and setValue calls below never reach stateChanged.
        removeUicontrolActionListeners();
        double range = getSliderLength();
        // Example with minor step 0.01, major step 0.1 and a finite slider: range 100, block 10,
        // so min -10, max 100 and inc 1.
        double blockIncrement = fInfSlider ? (range*INF_MAX_STEP) : (fHGSteps[1]*range);
        double min = -blockIncrement;
        double max = range;
        double inc = (fHGSteps[0] == 0) ? 0 : 1;
        
        // The value is mapped onto 0..range and then moved down by one block, because the thumb's
        // far edge marks the value: 0.5 in 0..1 gives 50 - 10 = 40. Vertical sliders mirror it
        // first, so 0.2 gives 100 - 20 - 10 = 70.
        double value = (fHGValues[0] - fHGMin) * range/(fHGMax - fHGMin) - blockIncrement;
        if (SwingConstants.VERTICAL == fSlider.getOrientation()) {
               value = convertValue((fHGValues[0] - fHGMin) * range/(fHGMax - fHGMin)) - blockIncrement;
        }
        
        //We scale the values by a power of 10 to prevent rounding errors in odd slider steps (such as 0.1, 0.2, 0.3, etc)
        double oldScale = fPrecisionFactor;
        // For a minor step of 0.01, log10 truncates to -2, so the factor is 10^4 and the example
        // becomes min -100000, max 1000000, unit 10000, block 100000 and value 400000.
        updatePrecisionFactor();
        double valueScaled = value * fPrecisionFactor;
        double minScaled = min * fPrecisionFactor;
        double maxScaled = max * fPrecisionFactor;
        double incScaled = inc * fPrecisionFactor;
        double blkIncScaled = blockIncrement * fPrecisionFactor;
       
        fSlider.setMinimum((int)minScaled);
        fSlider.setMaximum((int)Math.ceil(maxScaled));
        fSlider.setUnitIncrement(fInfSlider ? 0 : (int)incScaled);
        fSlider.setBlockIncrement(fInfSlider ? 0 : (int)blkIncScaled);
        // Swing clamps setValue to max minus the visible amount, so after a rescale the new thumb
        // size is set before the value and then set again after it.
        if(oldScale != fPrecisionFactor) {
        	fSlider.setVisibleAmount((int)blkIncScaled);
        }
        
        setSliderValue(valueScaled);
        fSlider.setVisibleAmount((int)blkIncScaled);       
        addUicontrolActionListeners();
    }
    
    private void updatePrecisionFactor() {
    	// A zero minor step gives factor 1, which matches getSliderLength's fallback length of
    	// 10^6.
    	if(fHGSteps[0] == 0) {
    		fPrecisionFactor = 1;
    		return;
    	}
    	// The cast truncates toward zero, so a minor step of 0.03 gives -1 and a factor of 10^5.
    	int power = (int)Math.log10(fHGSteps[0]);
    	
    	//Below 10^-PRECISION the precision factor falls back to 1.
    	if(power < -PRECISION) {
    		fPrecisionFactor = 1;
    	} else {
            fPrecisionFactor = Math.pow(10, (PRECISION+power));
    	}
    }
   
    //We use "round" to increase precision with high scale values.
    private void setSliderValue(double value) {
        if(value == fHGMax) {
            fSlider.setValue((int)Math.ceil(value));
        } else {
            fSlider.setValue((int)Math.round(value));
        }
    }
    
    protected double[] doGetValue() {
        // Reverses updateSlider: thumb start plus visible amount gives the scaled position, which
        // is mirrored for vertical sliders and mapped onto min..max. In the example, 400000 +
        // 100000 over 1000000 gives 0.5.
        double val = fSlider.getValue() + fSlider.getVisibleAmount();
        if (SwingConstants.VERTICAL == fSlider.getOrientation()) {
            val = getSliderLength()*fPrecisionFactor - val;
        }
        val = (fHGMax - fHGMin) * val/(getSliderLength()*fPrecisionFactor) + fHGMin;
        // The result is clamped to min..max and written into fHGValues, and that same array is
        // returned.
        if (val > fHGMax) {
            fHGValues[0] = fHGMax;
        } else if (val < fHGMin) {
            fHGValues[0] = fHGMin;
        } else {
            fHGValues[0] = val;
        }
        
        return fHGValues;
    }
    
    public final void setControlSliderStep(final double[] arg) {
        // Only the pre-check runs on the calling thread; the step change is queued with this
        // method's index.
        if (doPreSetSliderStep(arg)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlSliderStep) {
                public void run() {
                	doSetSliderStep(arg);
                }
            });
        }
    }
    
    protected boolean doPreSetSliderStep( double[] arg ) {
        addLogMessage(sSetControlSliderStep);
            
        return true;
    }

    protected void doSetSliderStep(double[] arg) {
        // Only two-element arrays are accepted; any other input is ignored.
        if (arg != null && arg.length == 2) {            
            fHGSteps[0] = arg[0];
            // A major step above 1000 becomes infinite and marks the slider as infinite:
            // increments are 0, drags are ignored and the block is the length times 1000.
            fHGSteps[1] = (arg[1] > INF_MAX_STEP) ? Double.POSITIVE_INFINITY : arg[1];
            fInfSlider = Double.isInfinite(fHGSteps[1]);
            updateSlider();
        }        
    }
    
    protected void doSetInactive() {
        super.doSetInactive();
        // While enabled, applying the current steps again restores the increments; otherwise only
        // the unit increment is set to 0.
        if (fEnable == 1) {
            doSetSliderStep(fHGSteps);
        } else {
            fSlider.setUnitIncrement(0);
        }
    }
    
    public void addLogMessage(int entryPoint) {
        // Logs only when debug options are on and the entry point is at most getUserLastMethodID;
        // inherited indices go to the base class, and this class's indices are logged with the
        // class name and method description.
        if (DebugUtilities.isDebugOptions() && entryPoint <= getUserLastMethodID()) {
            if (entryPoint < sFirstMethodIndex) {
                super.addLogMessage(entryPoint);
            } else {
                DebugUtilities.logMessage(32,
                        getClass().getName() + "." + getUserMethodDescription(entryPoint), this);
            }
        }
    }
    
    private double convertValue(double value) {
        return (getSliderLength() - value);
    }
    
    private double getSliderLength() {
        //The limit value is the maximum precision supported by this controller
        double min = (Math.pow(10, PRECISION));
        // The length is 1 divided by the minor step, with 10^6 used for zero or finer steps: 0.01
        // gives 100, and 1e-7 gives 10^6.
        return ((fHGSteps[0] == 0) || (fHGSteps[0] < 1.0/min)) ? min : 1/fHGSteps[0];
    }
        
    /** 
     * Scroll bar listener class.
     */
    private class SliderUicontrolActionListener extends MouseAdapter implements ChangeListener {
        /**
         * Set on mouse press and cleared on release, or earlier by the first drag that MLScrollBar
         * swallows.
         */
        private boolean ignoreAdjusting = false;
        public boolean getIgnoreAdjusting() {
            return ignoreAdjusting;
        }
        public void setIgnoreAdjusting(boolean ignoreAdjusting) {
            this.ignoreAdjusting = ignoreAdjusting;
        }

        // Mouse Listener
        public void mousePressed(java.awt.event.MouseEvent e) {
            setIgnoreAdjusting(true);
        }

        // Mouse Listener
        public void mouseReleased(java.awt.event.MouseEvent e) {
            setIgnoreAdjusting(false);
        }
        
        // Change Listener
        public void stateChanged(ChangeEvent e) {
            // The value stored before doGetValue is compared with getControlValue; a user event
            // fires only on a change, and the action event fires when the bar is not adjusting or
            // the mouse is held.
            boolean adjustingState = fSlider.getValueIsAdjusting();
            double oldValue = fHGValues[0];

            doGetValue();
            double [] controlValue = getControlValue();
            assert controlValue != null;

            if (oldValue != controlValue[0]) {
                UicontrolUserEvent callbackEvent = new UicontrolUserEvent(SliderPeer.this, e.getSource());
                SliderPeer.this.fireUicontrolUserAction(callbackEvent);
            }

            if (!adjustingState || ignoreAdjusting) {
                UicontrolEvent action_evt = new UicontrolEvent(SliderPeer.this, e.getSource());
                SliderPeer.this.fireUicontrolAction(action_evt);
            }
            refreshUicontrol();
        }
    }

    private class MLScrollBar extends MJScrollBar {
        public MLScrollBar() {
            // Starts with value 0, extent 10000 and range 0 to 110000, which createComponent's
            // updateSlider replaces.
            super(Adjustable.HORIZONTAL, 0, 10000, 0, 110000);
            setRequestFocusEnabled(true);
        }

        // overridden interface method
        public boolean isFocusable(){
            return true;
        }
        
        public void processEvent(AWTEvent e)
        {  
            //For infinite steps we ignore mouse drags.
            if(fInfSlider && e.getID() == MouseEvent.MOUSE_DRAGGED) return; 
            
            // Disabled sliders hand their events to doProcessEvent instead of Swing.
            if (fEnable == 1) 
            {                              
                //The first drag after a mouse press is swallowed.
                if(fListener!=null && fListener.getIgnoreAdjusting())
                {                
                    if((e.getID()) == MouseEvent.MOUSE_DRAGGED)
                    {                
                        fListener.setIgnoreAdjusting(false);
                        return;
                    }
                }
                super.processEvent( e );
            } else {
                doProcessEvent( e );
            }           
        }
        
        //Overidden to change the method of painting for Windows look and feel.
        public void updateUI() {
                String lafID = UIManager.getLookAndFeel().getClass().getName();
                // Only the exact Windows look-and-feel class gets HGBasicScrollBarUI; any subclass
                // of it keeps its own UI.
                if (lafID.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")){
                	setUI(new HGBasicScrollBarUI());
                } else {
                        super.updateUI();
                }
        }            
    }
}
