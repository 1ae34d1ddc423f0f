/*
 * Adapts a Swing scrollbar to a graphics-layer slider. The slider's value lies between a minimum
 * and a maximum, and it moves by a minor and a major step given as fractions of that range.
 * updateSlider maps the value to an integer scrollbar coordinate and doGetValue maps it back; both
 * use getSliderLength and fPrecisionFactor, so they must agree on fHGSteps. doSetValue and
 * doSetSliderStep take new values, limits and steps, and each rebuilds the scrollbar with the
 * change listener detached, so only user interaction reaches the callbacks fired in
 * SliderUicontrolActionListener. Orientation follows the aspect of the position, and vertical
 * sliders use the mapping reversed.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderPeer extends AbstractUicontrolPeer {

    /**
     * Major steps larger than this are stored as infinite. An infinite slider uses this many
     * slider lengths as its block, with zero increments and no dragging.
     */
    private static double INF_MAX_STEP = 1000;
    /**
     * Power of ten that caps the slider length at 10^6 units and sets the integer scaling in
     * updatePrecisionFactor.
     */
    private static int PRECISION = 6;

    MLScrollBar fSlider;
    SliderUicontrolActionListener fListener;


    /**
    * indicate whether to fire callback. if it is true,
    * fire callback, otherwise, don't fire callback.
    **/
    boolean fFireCallback;

    /**
    * values will be passed into and read out the model layer.
    **/
    private double[] fHGSteps;
    /**
     * fHGSteps holds the minor step at index 0 and the major step at index 1, both as fractions of
     * the range. fHGValues holds the single slider value in graphics units between fHGMin and
     * fHGMax.
     */
    private double[] fHGValues;

    /**
    * value of HG's SliderMax/SliderMin property
    */
    private double fHGMax, fHGMin;

    /**
     * Set by doSetSliderStep when the major step is infinite. It changes the block size and the
     * increments and blocks dragging.
     */
    private boolean fInfSlider = false;

    /**
     * Multiplier that turns fractional slider units into scrollbar integers. updateSlider and
     * doGetValue both scale by it, so they stay inverse to each other.
     */
    private double fPrecisionFactor;

    /**
     * Method IDs continue after the parent's last ID, so sLogMessages is indexed by methodID minus
     * sFirstMethodIndex.
     */
    private static final int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;

    protected static final int sSetControlSliderStep = sFirstMethodIndex;

    private static final int sLastMethodIndex = sSetControlSliderStep;

    private static final String [] sLogMessages = {
        "setControlSliderStep"
    };

    public SliderPeer() {
        super();
        fType = 1;
    }

    /**
     * Return a String containing 'method(parameters)' for the indicated
     * methodID.
     * @param methodID ID for the method to be reported
     * @return String containing Java Method and parameters
     */
    public String getUserMethodDescription(int methodID)
    {
        String methodName;

        // IDs in this class's own range resolve from sLogMessages; any other ID is passed to the
        // parent.
        if( methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex ) 
        {
            methodName = sLogMessages[methodID - sFirstMethodIndex];
        } else {
            methodName = super.getUserMethodDescription(methodID);
        }

        return methodName;
    }

    protected void createComponent() {
        fComponent = fSlider = new MLScrollBar();

        // Defaults are a minor step of 0.01, a major step of 0.1 and a value of 0.
        fHGValues = new double[1];
        fHGSteps = new double[2];
        fHGSteps[0] = 0.01;
        fHGSteps[1] = 0.1;
        fHGValues[0] = 0;

        updateSlider();
    }


    protected void doSetPosition(double posX, double posY, double posW, double posH) {
        // A position wider than tall gives a horizontal slider; a square or taller position gives
        // a vertical one.
        int desiredOrientiation = SwingConstants.HORIZONTAL;
        double defaultSliderWidth = 15;
        // On the Mac the slider thickness is fixed to the default width
        // and the location is shifted to compensate
        if (posW > posH) {
            if(PlatformInfo.isMacintosh()){
                posY -= (posH - defaultSliderWidth);
                posH = defaultSliderWidth;
            }
        } else {
            if(PlatformInfo.isMacintosh()){
                posX += (posW-defaultSliderWidth);
                posW = defaultSliderWidth;
            }
            desiredOrientiation = SwingConstants.VERTICAL;
        }
        super.doSetPosition(posX, posY, posW, posH);
        // Listeners are detached around setOrientation so the change fires no callback.
        // updateSlider then reruns because vertical sliders use reversed values.
        if (fSlider.getOrientation() != desiredOrientiation) {
            removeUicontrolActionListeners();
            fSlider.setOrientation(desiredOrientiation);
            addUicontrolActionListeners();
            updateSlider();
        }
    }

    protected void addUicontrolActionListeners() {
        // The null check keeps the listener from being registered twice. The same object watches
        // the model for value changes and the scrollbar for presses and releases.
        if(fListener == null){
            fListener = new SliderUicontrolActionListener();

            BoundedRangeModel brm = fSlider.getModel();
            brm.addChangeListener(fListener);

            fSlider.addMouseListener(fListener);
        }
    }

    protected void removeUicontrolActionListeners() {
        if(fListener != null){
            fSlider.getModel().removeChangeListener(fListener);
            fSlider.removeMouseListener(fListener);
            fListener = null;
        }
    }

    protected boolean doPreSetValue(double[] value, double min, double max) {
        addLogMessage(11);
        return true;
    }

    /**
     * Calls with a non-positive range or an empty value are ignored, and the previous state is
     * kept.
     */
    protected void doSetValue(double[] value, double max, double min) {
        if ((max-min)>0 && value != null && value.length > 0) {
            fHGValues[0] = value[0];
            fHGMax = max;
            fHGMin = min;
            updateSlider();
        }
    }

    private void updateSlider(){
        //recompute block and unit increment
        removeUicontrolActionListeners();
        double sliderLength = getSliderLength();
        double blockInc = fInfSlider ? INF_MAX_STEP * sliderLength : fHGSteps[1]*sliderLength;
        double min = -blockInc;
        double max = sliderLength;
        double unitInc = fHGSteps[0] == 0 ? 0 : 1;
        // With steps 0.01 and 0.1 the length is 100 units and the block is 10. The range then runs
        // from -10 to 100, and the block's far edge marks the value, so a value of 0.5 in [0,1]
        // gives 0.5*100-10 = 40.
        double value = (fHGValues[0]-fHGMin)*sliderLength/(fHGMax-fHGMin)-blockInc;

        if(SwingConstants.VERTICAL == fSlider.getOrientation()){
            // Vertical sliders measure from the other end. The same 0.5 still gives 100-50-10 =
            // 40, but 0.2 gives 70 instead of 10.
            value = convertValue((fHGValues[0]-fHGMin)*sliderLength/(fHGMax-fHGMin))-blockInc;
        }

        double preFactor = fPrecisionFactor;
        // Everything is then scaled to integers. For a minor step of 0.01 the factor is 10^4, so
        // 40 becomes 400000, the range becomes -100000..1000000 and each minor step is 10000
        // units.
        updatePrecisionFactor();
        value *= fPrecisionFactor;
        min   *= fPrecisionFactor;
        max   *= fPrecisionFactor;
        unitInc *= fPrecisionFactor;
        blockInc *= fPrecisionFactor;
        fSlider.setMinimum((int)min);
        fSlider.setMaximum((int)Math.ceil(max));
        // An infinite slider gets zero unit and block increments.
        fSlider.setUnitIncrement(fInfSlider ? 0 : (int)unitInc);
        fSlider.setBlockIncrement(fInfSlider ?  0 : (int)blockInc);

        // The model keeps value plus extent within the maximum. When the scale changed, the new
        // extent is set before the value so the value is not clamped against an extent from the
        // old scale. The extent is set again afterwards in case the first call was cut short
        // against the old value.
        if( preFactor != fPrecisionFactor )
            fSlider.setVisibleAmount((int)blockInc);

        setSliderValue(value);
        fSlider.setVisibleAmount((int)blockInc);
        addUicontrolActionListeners();
    }

    private void updatePrecisionFactor()
    {
        // The factor is 10^(PRECISION + truncated log10 of the minor step). 0.01 gives 10^4, and
        // 0.05 gives 10^5 because the cast truncates -1.3 to -1. A zero step, or one whose
        // truncated log is below -6, gives 1.
        if( fHGSteps[0] == 0 )
            fPrecisionFactor = 1;
        else {
            int factor = (int) Math.log10( fHGSteps[0] );
            if(factor < -PRECISION )
                fPrecisionFactor = 1;
            else 
                fPrecisionFactor = Math.pow( 10, PRECISION + factor  );
        }
    }

    private void setSliderValue(double value)
    {
        // Rounds to the nearest integer, but uses the ceiling when the value equals fHGMax.
        if( value == fHGMax )
            fSlider.setValue( (int) Math.ceil(value) );
        else
            fSlider.setValue( (int) Math.round(value) );
    }

    /**
     * Inverse of updateSlider. Adding the extent back gives the block's edge, which is mirrored
     * for vertical sliders and then divided by the scaled length. For example, 400000+100000 =
     * 500000, divided by 1000000, gives 0.5 of the range. The result is clamped into [fHGMin,
     * fHGMax], stored in fHGValues, and that same array is returned.
     */
    protected double[] doGetValue() {
        // the value the slide BLOCK located.
        double sliderValue = fSlider.getValue() + fSlider.getVisibleAmount();

        if(SwingConstants.VERTICAL == fSlider.getOrientation()){
            // Vertical slider, use reverse value.
            sliderValue = getSliderLength()*fPrecisionFactor - sliderValue;
        }

        double value = (fHGMax-fHGMin)*sliderValue/(getSliderLength()*fPrecisionFactor)+fHGMin;

        // the sliderValue may be out of the range of HG's SliderMax/SliderMin property.
        // if it is, bring it back to the range.
        if (value > fHGMax)
            fHGValues[0] = fHGMax;
        else if (value < fHGMin)
            fHGValues[0] = fHGMin;
        else
            fHGValues[0] = value;

        return fHGValues;
    }

    /**
     * The check and the logging run on the caller's thread. The steps are applied later through
     * HGUtils.invokeLater, and the array is read only then.
     */
    public final void setControlSliderStep(final double[] steps) {
        if(doPreSetSliderStep(steps)){
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlSliderStep){
                    public void run() {
                        doSetSliderStep(steps);
                    }
                });
        }
    }

    protected boolean doPreSetSliderStep(double[] steps){
        addLogMessage(sSetControlSliderStep);
        return true;
    }

    /**
     * Only two-element arrays are applied. A major step above INF_MAX_STEP becomes infinite, which
     * switches the slider to infinite mode before the rebuild.
     */
    protected void doSetSliderStep(double[] steps) {
        if(steps != null && steps.length ==2) {
            fHGSteps[0] = steps[0];
            fHGSteps[1] = (steps[1] > INF_MAX_STEP) ? Double.POSITIVE_INFINITY : steps[1];
            fInfSlider = Double.isInfinite(fHGSteps[1]);
            updateSlider();
        }
    }

    protected void doSetInactive() {
        super.doSetInactive();

        // Re-enabling reapplies the stored steps, which restores the increments; otherwise the
        // unit increment is set to zero.
        if (fEnable == 1) 
            doSetSliderStep(fHGSteps);
         else  // set inactive
            fSlider.setUnitIncrement(0);
    }

    public void addLogMessage(int methodID) {
        // Logs only when debug options are on and the ID is no higher than getUserLastMethodID.
        // IDs below this class's range go to the parent's logger.
        if (DebugUtilities.isDebugOptions() && methodID <= getUserLastMethodID() ) {
            if (methodID < sFirstMethodIndex ) {
                super.addLogMessage(methodID);

            } else {
                DebugUtilities.logMessage(32,
                                getClass().getName() + "." + getUserMethodDescription(methodID),
                                this);
            }
        }
    }

    /**
     * Tracks whether a mouse button is down on the scrollbar. MLScrollBar.processEvent clears the
     * flag on the first drag, so a press without a drag, such as a click on the track or an arrow,
     * still ends in an action event while the model reports adjusting.
     */
    private class SliderUicontrolActionListener extends MouseAdapter implements ChangeListener{
        private boolean ignoreAdjusting = false;

        public boolean getIgnoreAdjusting() {
            return ignoreAdjusting;
        }

        public void setIgnoreAdjusting(boolean b) {
            ignoreAdjusting = b;
        }

        public void mousePressed(MouseEvent mouseEvent) {
            setIgnoreAdjusting(true);
        }

        public void mouseReleased(MouseEvent mouseEvent) {
            setIgnoreAdjusting(false);
        }

        /**
         * Every change recomputes fHGValues through doGetValue. A user event fires when the value
         * changed. The action event fires once the model stops adjusting, or while a press has not
         * yet turned into a drag.
         */
        public void stateChanged(ChangeEvent changeEvent) {
            boolean adjusting = fSlider.getValueIsAdjusting();
            double oldValue = fHGValues[0];

            doGetValue();
            double[] hGValues = getControlValue();// newValue
            assert hGValues != null;

            // the first argument is the peer, the second is the event source.
            // It may differ, if there are multiple swing components in the peer.
            if (oldValue != hGValues[0]) {
                UicontrolUserEvent ev = new UicontrolUserEvent(SliderPeer.this, changeEvent.getSource()); 
                fireUicontrolUserAction(ev);
            }
            if (!adjusting || ignoreAdjusting) {
                UicontrolEvent uiEv = new UicontrolEvent(SliderPeer.this, changeEvent.getSource()); 
                fireUicontrolAction(uiEv);
            }
            refreshUicontrol();
        }
    }// end of inner class

    private class MLScrollBar extends MJScrollBar {
        public MLScrollBar(){
            // The initial range and extent are placeholders that updateSlider replaces once the
            // component is created.
            super(JScrollBar.HORIZONTAL,0,10000,0,110000);
            setRequestFocusEnabled(true);
        }

        public boolean isFocusable() {
            return true;
        }

        /**
         * Drag events are dropped for infinite sliders. The first drag after a press is consumed
         * only to clear ignoreAdjusting. While fEnable is not 1, events go to doProcessEvent
         * instead of the scrollbar.
         */
        public void processEvent(AWTEvent event) {
            if(fInfSlider && event.getID() == MouseEvent.MOUSE_DRAGGED) {
                //don't process drag event
            } else {
                if (fEnable == 1) {
                    if (fListener != null && fListener.getIgnoreAdjusting() && event.getID() == MouseEvent.MOUSE_DRAGGED) {
                        fListener.setIgnoreAdjusting(false);
                        return;
                    }
                    super.processEvent(event);
                } else {
                    SliderPeer.this.doProcessEvent(event);
                }
            }
        }

        public void updateUI() {
            // use the HG basic scroll bar UI with the Windows LaF and on the Mac
            if(UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
                setUI(new HGBasicScrollBarUI());
            } else if(PlatformInfo.isMacintosh()) {
                setUI(new HGBasicScrollBarUI());
            } else {
                super.updateUI();
            }
        }
    }

    /**
     * Mirrors a position within the slider length, for vertical sliders.
     */
    private double convertValue(double originValue){
        return (getSliderLength()-originValue);
    }

    private double getSliderLength(){
        // one unit per minor step, capped at 10^PRECISION
        double sliderLength = Math.pow(10, PRECISION);
        // Steps of 0.01 give a length of 100. A zero step, or one below 10^-6, keeps 10^6.
        if(fHGSteps[0] != 0 && !(fHGSteps[0] < 1.0/sliderLength) ){
            sliderLength = 1.0/fHGSteps[0];
        }
        return sliderLength;
    }
 }
