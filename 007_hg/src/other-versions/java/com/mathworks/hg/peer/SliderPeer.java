/*
 * Maps a double-valued slider onto an integer Swing scrollbar by multiplying values by
 * fEnlargeFactor, and turns scrollbar changes back into uicontrol callbacks.
 * adjustMaxMinValueSteps rebuilds maximum, minimum, thumb size, value and increments; doSetValue
 * and doSetSliderStep both feed it, and doSetSliderStep first recovers the current range from the
 * scrollbar itself. Vertical sliders store the value mirrored by convertValue, and doGetValue
 * undoes both the mirror and the scaling. Listeners are detached while the model is rewritten so
 * that programmatic changes do not fire callbacks. A major step above 1000 turns the control into
 * an "inf slider" whose thumb fills the track and which ignores drags.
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

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * SliderPeer is the slider component
 */

public class SliderPeer extends AbstractUicontrolPeer
{
    // the scrollbar containing the slider
    MLScrollBar fSlider;
    // event listener
    SliderUicontrolActionListener fListener;
    // flag to check whether the callback should be fired or not
    boolean fFireCallback;
    /**
     * fSliderSteps holds the minor and major step as fractions of the range; fSliderValue caches
     * the last value set or read in user units, as a one-element array so it can be passed
     * straight to adjustMaxMinValueSteps.
     */
    double[] fSliderSteps;
    double[] fSliderValue;

    /**
     * True when the major step exceeds 1000 and is stored as infinity; the value is then pinned to
     * the minimum and drags are dropped in MLScrollBar.processEvent.
     */
    boolean fInfSlider                  = false;
    
    /**
     * Scale from user units to scrollbar integers. It is recomputed for each range in
     * adjustMaxMinValueSteps, and doGetValue and doSetSliderStep divide by it, so it must match
     * what the scrollbar currently holds. The starting 100000 matches the constructor values of
     * MLScrollBar.
     */
    private double fEnlargeFactor       = 100000.0;
    /**
     *  "LOG" support code
     */
    private static final int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;
    /**
     * IDs continue the base class numbering so one int space covers both classes; sLogMessages is
     * indexed by id minus sFirstMethodIndex.
     */
    protected static final int sSetControlSliderStep = sFirstMethodIndex;

    private static final int sLastMethodIndex = sSetControlSliderStep;
    private static final String sLogMessages[] = {
        "setControlSliderStep"
    };

    public SliderPeer()
    {
        super.fType = 1;
    }

    public String getUserMethodDescription(int methodID)
    {
        String logMessage = null;
        // IDs in this class's range come from sLogMessages, and any other id goes to the base
        // class.
        if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex)
        {
            logMessage = sLogMessages[methodID - sFirstMethodIndex];
        }
        else
        {
            logMessage = super.getUserMethodDescription(methodID);
        }
        return logMessage;
    }

    protected void createComponent()
    {
        fComponent = fSlider = new MLScrollBar();
        fSliderValue = new double[1];
        // by default slider steps are set to [0.01 0.1]
        fSliderSteps = new double[2];
        fSliderSteps[0] = 0.01;
        fSliderSteps[1] = 0.1;
        // Steps are applied before the first value. doSetSliderStep reads the range back from the
        // new scrollbar as (110000 - 10000) / 100000 = 1.0 down to 0, so the slider starts on [0,
        // 1], and doSetValue then places 0 in it.
        doSetSliderStep(fSliderSteps);

        doSetValue(new double[] { 0.0 }, 1.0, 0.0);
    }

    protected void doSetPosition( double x, double y, double width, double height )
    {
        // Orientation follows shape: a box wider than tall is horizontal, and otherwise vertical
        // (including square).
        int orientation = SwingConstants.HORIZONTAL;
        // fixed thickness of the slider on Mac
        double defaultDimension = 15;
        
        if (width > height )
        {
            if (PlatformInfo.isMacintosh() )
            {
                // keep the bottom edge and shrink the height
                y = y-(height-defaultDimension);
                height = defaultDimension;
            }
        }
        else
        {
            if (PlatformInfo.isMacintosh() )
            {
                // keep the right edge and shrink the width
                x = x+ (width - defaultDimension);
                width = defaultDimension;
            }
            orientation = SwingConstants.VERTICAL;
        }
        super.doSetPosition(x,y,width,height);
        // Detached so that the orientation switch and value mirror below do not fire callbacks;
        // they are re-attached only if the listener had been created earlier.
        removeUicontrolActionListeners();
        if (fSlider.getOrientation() != orientation)
        {
            fSlider.setOrientation(orientation);
            // The stored integer is mirrored so the same user value is kept after the switch;
            // convertValue is its own inverse.
            fSlider.setValue((int)convertValue(fSlider.getValue()));
        }
        if (null != fListener)
        {
            addUicontrolActionListeners();
        }
    }

    /**
     * A single listener instance is reused so remove and add calls stay paired; it watches the
     * model for value changes and the mouse for press and release.
     */
    protected void addUicontrolActionListeners()
    {
        if (fListener == null)
        {
            fListener = new SliderUicontrolActionListener();
        }
        fSlider.getModel().addChangeListener(fListener);
        fSlider.addMouseListener(fListener);
    }

    protected void removeUicontrolActionListeners()
    {
        if (fListener != null)
        {
            fSlider.getModel().removeChangeListener(fListener);
            fSlider.removeMouseListener(fListener);
        }
    }
    
    protected boolean doPreSetValue(double[] value, double currentHigh, double currentLow)
    {
        // Logs the call and always returns true.
        addLogMessage(11);
        return true;
    }
    /**
     * equations to set maximum, minimum and slider values
     * when the props are set values fall between the range from minimum to maximum
     */
    protected void doSetValue(double[] value, double currentHigh, double currentLow)
    {
        // Ignored when the range is empty or inverted or no value is given; for example, high 1
        // and low 1 leave the slider untouched.
        if ((currentHigh - currentLow) > 0 && value != null && value.length > 0)
        {
            fSliderValue[0] = value[0];
            adjustMaxMinValueSteps(currentHigh, currentLow, fSliderValue, fSliderSteps);
        }
    }
    /**
     * fEnlargeFactor is 10 to the power (8 minus the integer part of log10 of the largest of high,
     * range, and range times the major step capped at 1000). This keeps scaled numbers near 10^8
     * and inside int range: high 1, low 0 and step 0.1 give 10^8, while high 50 gives 10^7. A
     * major step above 1000 is written back into the passed array as infinity.
     */
    private void adjustMaxMinValueSteps(final double currentHigh, final double currentLow, final double[] value, final double[] steps)
    {
        removeUicontrolActionListeners();

        // initialize enlarged factor
        fEnlargeFactor = Math.pow(10.0, 8 - (int) (Math.log( Math.max(currentHigh, Math.max(currentHigh-currentLow, Math.min(steps[1],1000)*(currentHigh-currentLow)) ) ) / Math.log(10.0)));

        // deal with big number steps
        steps[1] = (steps[1] > 1000) ? Double.POSITIVE_INFINITY : steps[1];
        
        // create the inf slider
        fInfSlider = Double.isInfinite(steps[1]) ? true : false;
        
        // For [0, 1] with steps [0.01 0.1] at factor 10^8, the range is 10^8 and the visible
        // amount 10^7. The maximum becomes 1.1*10^8, so the thumb spans one major step and values
        // run from the minimum to the maximum minus the visible amount.
        double range            = (currentHigh-currentLow)*fEnlargeFactor;
        double visibleAmount    = (fInfSlider ? 0 : range * steps[1]);
        double sliderVisibleAmount = visibleAmount;
                
        if (fInfSlider)
        {
            // the thumb of the inf slider covers nearly the whole range
            sliderVisibleAmount = range + visibleAmount - 1;
        }
        
        // set maximum value
        fSlider.setMaximum((int)((currentHigh*fEnlargeFactor) + visibleAmount));
        fSlider.setMinimum((int)(currentLow*fEnlargeFactor));
        // The value is moved to the minimum before the visible amount is set, because the Swing
        // model clips the extent to maximum minus value; an old value near the top would cut the
        // new thumb short.
        fSlider.setValue((int)(currentLow*fEnlargeFactor));

        // set visible amount
        fSlider.setVisibleAmount((int)sliderVisibleAmount);

        // set value
        double currentValue = (value[0] > currentHigh) ? currentHigh : (value[0] < currentLow ? currentLow : value[0]);

        // A value of 0.25 becomes 2.5*10^7. A vertical slider stores 10^8 - 2.5*10^7 = 7.5*10^7,
        // so higher values sit toward the top.
        currentValue *= fEnlargeFactor;
        if (SwingConstants.VERTICAL== fSlider.getOrientation())
        {
            currentValue = convertValue(currentValue);
        }
        fSlider.setValue((int)((fInfSlider ? fSlider.getMinimum() : currentValue)));
        
        // set slider steps
        fSlider.setUnitIncrement((int)(fInfSlider ? 0 : steps[0]*range) );
        // Each increment is the step times the scaled range: 0.01*10^8 = 10^6 per arrow click and
        // 10^7 per track click. The inf slider gets 0 for both.
        fSlider.setBlockIncrement((int)(fInfSlider ? 0 : steps[1]*range));

        if (null != fListener)
        {
            addUicontrolActionListeners();
        }
    }
    /**
     * derive current slider value
     */
    protected double[] doGetValue()
    {
        double sliderValue[] = new double[1];
        // Undoes the mirror and scaling of adjustMaxMinValueSteps: a vertical reading of 7.5*10^7
        // at factor 10^8 returns 0.25. The result is cached so a later step change keeps the
        // current value.
        sliderValue[0] = fSlider.getValue();
        if (SwingConstants.VERTICAL == fSlider.getOrientation())
        {
            sliderValue[0] = convertValue(sliderValue[0]);
        }
        sliderValue[0] /= fEnlargeFactor;
        fSliderValue = sliderValue;
        return sliderValue;
    }

    /**
     * set slider step
     */
    public final void setControlSliderStep(final double[] steps)
    {
        // The call is logged at once, while the change itself is deferred through
        // HGUtils.invokeLater; the steps array is read only when the runnable runs.
        if (doPreSetSliderStep(steps))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlSliderStep)
            {
                public void run()
                {
                    doSetSliderStep(steps);
                }
            });
        }
    }

    protected boolean doPreSetSliderStep(double[] sliderSteps)
    {
        addLogMessage(sSetControlSliderStep);
        return true;
    }

    protected void doSetSliderStep(double[] sliderSteps)
    {
        if (sliderSteps != null && sliderSteps.length == 2)
        {
            // Recovers the current range using the old factor. A normal slider's maximum includes
            // the visible amount and an inf slider's does not, so fSliderSteps must still hold the
            // old steps here and is overwritten only after adjustMaxMinValueSteps.
            double cHigh            = (Double.isInfinite(fSliderSteps[1]) ? fSlider.getMaximum()/fEnlargeFactor : (fSlider.getMaximum() - fSlider.getVisibleAmount())/fEnlargeFactor );
            double cLow             = fSlider.getMinimum()/fEnlargeFactor;
            
            adjustMaxMinValueSteps(cHigh,cLow, fSliderValue, sliderSteps);

            fSliderSteps[0]         = sliderSteps[0];
            fSliderSteps[1]         = sliderSteps[1];
        }
    }

    protected void doSetInactive()
    {
        super.doSetInactive();
        // When fEnable is 1 the stored steps are reapplied, which restores the increments;
        // otherwise the unit increment is zeroed so arrow clicks do not move the value.
        if (super.fEnable == 1)
        {
            doSetSliderStep(fSliderSteps);
        }
        else
        {
            fSlider.setUnitIncrement(0);
        }

    }
    /**
     * Log message to debug console
     */
    public void addLogMessage(int methodID)
    {
        if (null != fParentFigure)
        {
            // Logs only under a debug parent figure and only for ids up to getUserLastMethodID;
            // ids below this class's range are handed to the base class.
            if (fParentFigure.isDebug() && methodID <= getUserLastMethodID())
            {
                if (methodID < sFirstMethodIndex)
                {
                    // Delegate to base class:
                    super.addLogMessage(methodID);
                }
                else
                {
                    // Handle this class's logging:
                    DebugUtilities.logMessage(32,
                                              getClass().getName() + '.' + getUserMethodDescription(methodID),
                                              this);
                }
            }
        }
    }
    /**
     * vertical slider evaluates slider value towards right mouse button
     * this conversion converts vertical - slider value to increase towards up mouse button 
     */
    private double convertValue(double currentPoint)
    {
        // Mirrors a point within [minimum, maximum - visible amount]: with minimum 0, maximum
        // 1.1*10^8 and visible amount 10^7, 0 maps to 10^8 and 10^8 maps to 0.
        return fSlider.getMaximum() - fSlider.getVisibleAmount() + fSlider.getMinimum() - currentPoint;
    }

    private class SliderUicontrolActionListener extends MouseAdapter implements ChangeListener
    {
        /**
         * Set from mouse press until the first drag or the release. It lets a press without a
         * drag, such as a track or arrow click, fire the action callback even though the model
         * reports adjusting.
         */
        private boolean ignoreAdjusting = false;

        public SliderUicontrolActionListener()
        {
            super();
        }

        public boolean getIgnoreAdjusting()
        {
            return ignoreAdjusting;
        }

        public void setIgnoreAdjusting(boolean val)
        {
            ignoreAdjusting = val;
        }

        public void mousePressed(MouseEvent e)
        {
            setIgnoreAdjusting(true);
        }

        public void mouseReleased(MouseEvent e)
        {
            setIgnoreAdjusting(false);
        }

        public void stateChanged(ChangeEvent e)
        {
            fireUicontrolUserAction(new UicontrolUserEvent(SliderPeer.this, e
                                                           .getSource()));

            // A user-action event goes out on every change, but the action event only fires once
            // adjusting ends or while ignoreAdjusting holds. A thumb drag therefore fires it at
            // release, while clicks fire it at once.
            if (!fSlider.getValueIsAdjusting() || ignoreAdjusting)
            {
                fireUicontrolAction(new UicontrolEvent(SliderPeer.this, e.getSource()));
            }

            refreshUicontrol();
        }
    }

    /**
     * MLScrollBar contains Slider Object
     */
    private class MLScrollBar extends MJScrollBar
    {
        public MLScrollBar()
        {
            // Value 0, extent 10000, minimum 0, maximum 110000: at the starting factor 100000 this
            // is range [0, 1] with a 0.1 thumb, which createComponent reads back.
            super(SwingConstants.HORIZONTAL, 0, 10000, 0, 110000);
            setRequestFocusEnabled(true);
        }

        public boolean isFocusable()
        {
            return true;
        }
        // override the event through doProcessEvent in case the slider is inactive
        public void processEvent(AWTEvent e)
        {
            
            // ignore drags on an inf slider
            if (fInfSlider && (e.getID() == MouseEvent.MOUSE_DRAGGED))
            {
                return;
            }
            if (fEnable == 1)
            {
                // The first drag after a press only clears ignoreAdjusting and is not itself
                // processed, so the rest of the drag counts as adjusting.
                if (fListener.getIgnoreAdjusting() && e.getID() == MouseEvent.MOUSE_DRAGGED)
                {
                    fListener.setIgnoreAdjusting(false);
                }
                else
                {
                    super.processEvent(e);
                }
            }
            else
            {
                // An inactive slider routes all events through doProcessEvent instead of the
                // scrollbar's own handling.
                doProcessEvent(e);
            }
        }

        public void updateUI()
        {
            /* must check the LookAndFeel class when WindowUI changes dynamically.
             */
            String curUI = UIManager.getLookAndFeel().getClass().getName();
            if (curUI.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"))
            {
                setUI(new HGBasicScrollBarUI());
            }
            else
            {
                super.updateUI();
            }
        }
    }

}
