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

import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The SliderPeer class provides a heavyweight intelligent agent to react to changes in a
 * slider graphics object. It is an extension of the AbstractUicontrolPeer.
 *
 */
public class SliderPeer extends AbstractUicontrolPeer
{
	/**
	 * Any large step above this value is stored as infinity, and an infinite slider's block
	 * increment is this value times the slider length.
	 */
	private static double INF_MAX_STEP = 1000;
	/**
	 * This is the number of decimal digits kept. The slider length is at most 10^6, and step-based
	 * values are scaled by up to 10^(6 + log10 step).
	 */
	private static int PRECISION = 6;

	MLScrollBar fSlider;
	SliderUicontrolActionListener fListener;
	boolean fFireCallback;
	private double[] fHGSteps;
	private double[] fHGValues;
	private double fHGMax;
	private double fHGMin;
	private boolean fInfSlider = false;
	private double fPrecisionFactor;

	/**
	 * Method index to be used for the {@link #addLogMessage(int)} method.
	 */
	private static final int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;

	protected static final int sSetControlSliderStep = sFirstMethodIndex + 0;

	private static final int sLastMethodIndex = sSetControlSliderStep;

	private static final String[] sLogMessages = new String[]
			{
				"setControlSliderStep"
			};


	/**
	 * Builds a peer related to a specific Slider graphics object in JAVA.
	 */
	public SliderPeer()
	{
		super();
		fType = 1;
	}

	/**
	 * @see com.mathworks.hg.peer.HGPeer#getUserMethodDescription(int)
	 */
	public String getUserMethodDescription(int methodID)
	{
		String description = null;

		// If it's a SliderPeer specific method ID
		if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex)
		{
			// IDs from sFirstMethodIndex to sLastMethodIndex index sLogMessages from zero; any
			// other ID is passed to the parent.
			description = sLogMessages[methodID - sFirstMethodIndex];
		}
		else
		{
			description = super.getUserMethodDescription(methodID);
		}

		return description;
	}

	/**
	 * create the scroll bar used as slider
	 */
	protected void createComponent()
	{
		fComponent = fSlider = new MLScrollBar();

		fHGValues = new double[1];
		fHGSteps = new double[2];
		// The default steps are 0.01 and 0.10, so the slider length is 100 and the block increment
		// is 10 before any value or step is set.
		fHGSteps[0] = 0.01;
		fHGSteps[1] = 0.10;
		fHGValues[0] = 0;

		updateSlider();
	}

	/**
	 * Sets the position of the slider; the orientation follows from the width and height
	 * @param x x coordinate
	 * @param y y coordinate
	 * @param width slider width
	 * @param height slider height
	 */
	protected void doSetPosition(double x, double y, double width, double height)
	{
		int orientation = JScrollBar.HORIZONTAL;
		double macHeight = 15.0; // mac fine tune slider values

		// A square or tall area gives a vertical slider. On the Mac the thickness is fixed at 15
		// and the bar is moved to the bottom or right edge.
		if (width > height)
		{
			if (PlatformInfo.isMacintosh())
			{
				// we need to move up and modify the height (because of mac slider)
				y -= (height - macHeight);
				height = macHeight;
			}
		}
		else
		{
			if (PlatformInfo.isMacintosh())
			{
				// we need to move right and modify the width (because of mac slider)
				x += (width - macHeight);
				width = macHeight;
			}
			orientation = JScrollBar.VERTICAL;
		}
		
		super.doSetPosition(x, y, width, height);

        // The listeners come off while the orientation changes, so the model events it causes fire
        // no callbacks; updateSlider then re-maps the value for the new direction.
        if (fSlider.getOrientation() != orientation) {
            removeUicontrolActionListeners();
            fSlider.setOrientation(orientation);
            addUicontrolActionListeners();
            updateSlider();
        }
	}

	protected void addUicontrolActionListeners()
	{
		if (fListener == null)
		{
			fListener = new SliderUicontrolActionListener();
			fSlider.getModel().addChangeListener(fListener);
			fSlider.addMouseListener(fListener);
		}
	}

	protected void removeUicontrolActionListeners()
	{
		if (fListener != null)
		{
			fSlider.getModel().removeChangeListener(fListener);
			fSlider.removeMouseListener(fListener);
		}
		fListener = null;
	}

	/**
	 * The doPreSetValue must be executed by the Java thread itself, so we add a log
	 * message instead of executing the action directly
	 *
	 * @param value
	 * @param max
	 * @param min
	 * 
	 * @return boolean
	 */
	protected boolean doPreSetValue(double[] value, double max, double min)
	{
		// This logs message ID 11 as a number, not as a named constant.
		addLogMessage(11);
		return true;
	}

	/**
	 * The value of the Slider object and the associated values max and min must fit
	 * between the right boundaries of Java. If they does not fit the slider is not
	 * modified.
	 *
	 * @param value
	 * @param max
	 * @param min
	 */
	protected void doSetValue(double[] value, double max, double min)
	{
		// A range where max <= min, or an empty or null value, leaves the slider unchanged; this
		// also keeps the division in updateSlider from dividing by zero or a negative number.
		if ((max - min) > 0 && value != null && value.length > 0)
		{
			fHGValues[0] = value[0];

			fHGMax = max;
			fHGMin = min;

			updateSlider();
		}

	}

	private void updateSlider()
	{
		double sliderLength, minimum, blockIncrement, maximum, uinit, value, newValue;
		double newUnitInc, newBlockInc, newMin, newMax;
		int iNewVal;
		double oldPrecisionFactor;

		// The listeners are detached so the model changes below do not fire user callbacks; they
		// are attached again at the end.
		removeUicontrolActionListeners();

		// the step information is translated to produce java valid values
		sliderLength = getSliderLength();

		blockIncrement = fInfSlider ? INF_MAX_STEP * sliderLength : fHGSteps[1] * sliderLength;
		minimum = -blockIncrement;
		maximum = sliderLength;
		uinit = fHGSteps[0] == 0 ? 0 : 1;
		// The value is mapped onto [-blockIncrement, sliderLength - blockIncrement]; the extra
		// visible amount of blockIncrement makes the knob's far edge the real position. Example:
		// min 0, max 1, value 0.5, steps 0.01 and 0.1 give length 100, block 10, value 40.
		value = (fHGValues[0] - fHGMin) * sliderLength / (fHGMax - fHGMin) - blockIncrement;

		// when dealing with a vertical slider we have to consider the slider scale as inverted
		if (JScrollBar.VERTICAL == fSlider.getOrientation())
		{
			// On a vertical slider the top is the maximum, so the position is measured from the
			// other end.
			value = convertValue((fHGValues[0] - fHGMin) * sliderLength / (fHGMax - fHGMin)) - blockIncrement;
		}

		// we save the value of the previous precision factor before updating
		oldPrecisionFactor = fPrecisionFactor;
		// and update the precision factor
		updatePrecisionFactor();

		newValue = value * fPrecisionFactor;
		newMin = minimum * fPrecisionFactor;
		newMax = maximum * fPrecisionFactor;
		newUnitInc = uinit * fPrecisionFactor;
		newBlockInc = blockIncrement * fPrecisionFactor;

		// The fractional bounds are scaled to ints here; the maximum is rounded up so the top
		// value still fits.
		fSlider.setMinimum((int)newMin);
		fSlider.setMaximum((int)Math.ceil(newMax));
		fSlider.setUnitIncrement(fInfSlider ? 0 : (int)newUnitInc);
		fSlider.setBlockIncrement(fInfSlider ? 0 : (int)newBlockInc);

		// we must update the visible amount if the precision factor is changed
		if (oldPrecisionFactor != fPrecisionFactor)
		{
			iNewVal = (int)(newBlockInc);
			fSlider.setVisibleAmount(iNewVal);
		}

		// then we update the slider value
		setSliderValue(newValue);
		iNewVal = (int)(newBlockInc);

		// The visible amount is set again after the value; the model clamps value plus visible
		// amount to the maximum.
		fSlider.setVisibleAmount(iNewVal);

		addUicontrolActionListeners();
	}

	/**
	 * updates the precision factor (which value depends on the given step amount). The
	 * precision factor is defined to be directly proportional to the step size. The
	 * greater the step size, the less precise could be the slider.
	 */
	private void updatePrecisionFactor()
	{
		int cifres;

		// if the step is 0, then the precision factor must be 1
		if (fHGSteps[0] == 0)
		{
			fPrecisionFactor = 1;
			return;
		}

		// we get the number of digits of the integer part of the log base 10
		cifres = (int)Math.log10(fHGSteps[0]);
		if (cifres < -PRECISION)
		{
			fPrecisionFactor = 1;
		}
		else
		{
			fPrecisionFactor = Math.pow(10, PRECISION + cifres);
		}
	}

	/**
	 * Sets the slider value: rounded up if it equals the maximum, otherwise rounded to
	 * the nearest integer.
	 *
	 * @param value
	 */
	private void setSliderValue(double value)
	{
		// The check compares the scaled slider value with the HG maximum, which is in different
		// units, so it rarely matches and rounding is the usual case.
		if (value == fHGMax)
		{
			fSlider.setValue((int)Math.ceil(value));
		}
		else
		{
			fSlider.setValue((int)Math.round(value));
		}
	}

	/**
	 * Converts the slider position back to the HG value, clamped to min and max.
	 *
	 * @return double[]
	 */
	protected double[] doGetValue()
	{
		// The value plus the visible amount is the knob's far edge, which undoes the
		// -blockIncrement offset added in updateSlider.
		double pos = fSlider.getValue() + fSlider.getVisibleAmount();

		// when dealing with a vertical slider we have to consider the slider scale as inverted
		if (JScrollBar.VERTICAL == fSlider.getOrientation())
		{
			pos = (getSliderLength() * fPrecisionFactor) - pos;
		}

		// Here 1 / sliderLength is used, the same slider length that updateSlider used when
		// writing the value.
		double maxMinusMin = (fHGMax - fHGMin) / getSliderLength();
		double value = maxMinusMin * pos / fPrecisionFactor + fHGMin;

		// The result is clamped to [min, max] and stored, so later reads return the same value.
		if (value > fHGMax)
		{
			fHGValues[0] = fHGMax;
		}
		else if (value < fHGMin)
		{
			fHGValues[0] = fHGMin;
		}
		else
		{
			fHGValues[0] = value;
		}
		return fHGValues;
	}

	/**
	 * Add a log message and then set the slider step
	 *
	 * @param step
	 */
	public final void setControlSliderStep(final double[] step)
	{
		if (doPreSetSliderStep(step))
		{
			// The log entry is written right away on the caller's thread; the step itself is
			// applied later on the event thread.
			HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlSliderStep)
			{
				public void run()
				{
					doSetSliderStep(step);
				}
			});

		}
	}

	/**
	 * The doPreSetSliderStep must be executed by the Java thread itself, so we add a
	 * log message instead of executing the action directly
	 *
	 * @param step
	 * 
	 * @return boolean
	 */
	protected boolean doPreSetSliderStep(double[] step)
	{
		addLogMessage(sSetControlSliderStep);
		return true;
	}

	/**
	 * The given step array must consist of only two double values. The first one will set
	 * the small step of the slider, while the second one will set the large step. Note
	 * that any value greater than 1000 will be considered as infinite.
	 *
	 * @param step array with the [small_step large_step] to set
	 */
	protected void doSetSliderStep(double[] step)
	{
		if ((step != null) && (step.length == 2))
		{
			fHGSteps[0] = step[0];
			// Any large step above 1000 becomes infinity, which makes the slider "infinite": no
			// increments, and dragging is blocked.
			fHGSteps[1] = (step[1] > INF_MAX_STEP) ? Double.POSITIVE_INFINITY : step[1];
			fInfSlider = Double.isInfinite(fHGSteps[1]);

			updateSlider();
		}
	}

	protected void doSetInactive()
	{
		super.doSetInactive();

		// When the control is enabled again, the stored steps are re-applied to restore the
		// increments; an inactive slider gets a unit increment of 0.
		if (fEnable == 1)
		{
			doSetSliderStep(fHGSteps);
		}
		else
		{
			fSlider.setUnitIncrement(0);
		}
	}

	/**
	 * Avoid indexing problems in the debugging system between the local Log Messages of this
	 * UserMethod and the Log Messages of the parent. Calls the ancestors addLogMessage if the
	 * messageID does not belong to this UserMethod
	 *
	 * @param messageID
	 *            an identifier to describe the message.
	 */
	public void addLogMessage(int messageID)
	{
		// Only IDs up to getUserLastMethodID are logged, and only while debug options are on.
		if (DebugUtilities.isDebugOptions() && messageID <= getUserLastMethodID())
		{
			if (messageID < sFirstMethodIndex)
			{
				// Otherwise it belongs to the parent
				super.addLogMessage(messageID);
			}
			else
			{
				DebugUtilities.logMessage(32, this.getClass()
                                                                         .getName() + "." + getUserMethodDescription(messageID), this);
			}
		}
	}

	/**
	 * Inverts the value on the slider scale.
	 *
	 * @param value the value to convert
	 *
	 * @return double - the converted value
	 */
	private double convertValue(double value)
	{
		return getSliderLength() - value;

	}

	/**
	 * extracted from {@link #updateSlider()} and {@link #doGetValue()}.
	 * @return slider length value.
	 */
	private double getSliderLength()
	{
		double sliderLength = Math.pow(10, PRECISION);
		// A step of 0, or a step below 10^-6, falls back to a length of 10^6. Example: step 0.01
		// gives length 100.
		if (fHGSteps[0] != 0 && !(fHGSteps[0] < (1 / sliderLength)))
		{
			sliderLength = 1 / fHGSteps[0];
		}
		return sliderLength;
	}

	/**
	 * Listens to changes of the scroll bar model and to mouse presses on the scroll bar,
	 * and fires the uicontrol actions.
	 */
	private class SliderUicontrolActionListener extends MouseAdapter implements ChangeListener
	{
		// set while the mouse is pressed on the slider
		private boolean ignoreAdjusting = false;

		public boolean getIgnoreAdjusting()
		{
			return ignoreAdjusting;
		}

		public void setIgnoreAdjusting(boolean ignore)
		{
			ignoreAdjusting = ignore;
		}

		/**
		 * Invoked when the user presses the mouse button over a component
		 */
		public void mousePressed(MouseEvent e)
		{
			setIgnoreAdjusting(true);
		}

		/**
		 * Invoked when the user releases the mouse button over a component
		 */
		public void mouseReleased(MouseEvent e)
		{
			setIgnoreAdjusting(false);
		}

		/**
		 * @param e
		 */
		public void stateChanged(ChangeEvent e)
		{
			UicontrolUserEvent userEvent = new UicontrolUserEvent(SliderPeer.this, e.getSource());
			fireUicontrolUserAction(userEvent);

			// A user-action event is fired on every change, but the full action only fires when
			// the drag has ended or the mouse was pressed.
			if (!fSlider.getValueIsAdjusting() || ignoreAdjusting)
			{
				UicontrolEvent event = new UicontrolEvent(SliderPeer.this, e.getSource());
				fireUicontrolAction(event);
			}
			
			refreshUicontrol();
		}
	}

	/**
	 *  modified version for a JScrollBar, used as the slider
	 */
	private class MLScrollBar extends MJScrollBar
	{
		/**
		 * constructor
		 */
		public MLScrollBar()
		{
			// These are placeholder bounds; updateSlider replaces them.
			super(JScrollBar.HORIZONTAL, 0, 10000, 0, 110000);
			setRequestFocusEnabled(true);
		}

		/**
		 * The slider is always focusable.
		 */
		public boolean isFocusable()
		{
			return true;
		}

		/**
		 * Returns immediately on a MOUSE_DRAGGED event for an infinite slider. Drops the first
		 * MOUSE_DRAGGED event after a mouse press.
		 *
		 * @param e AWTEvent to process
		 */
		public void processEvent(AWTEvent e)
		{
			// An infinite slider ignores drags entirely, so the knob can only be moved by clicks.
			if (fInfSlider && (e.getID() == MouseEvent.MOUSE_DRAGGED))
			{
				return;
			}

			if (fEnable == 1)
			{
				// The first drag after a press is dropped and clears the flag, so later drag
				// events during adjustment do not fire the full action.
				if (fListener != null && fListener.getIgnoreAdjusting() && (e.getID() == MouseEvent.MOUSE_DRAGGED))
				{
					// we need to reset the ignore value immediately
					fListener.setIgnoreAdjusting(false);
					return;
				}

				// process the event normally
				super.processEvent(e);
			}
			else
			{
				// send to Handle Graphics callback
				doProcessEvent(e);
			}
		}

		/**
		 * Uses the HGBasicScrollBarUI for the windows look and feel.
		 *
		 * @see javax.swing.JComponent#updateUI()
		 */
		public void updateUI()
		{
			String windowsLnF = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
			String lnfName = UIManager.getLookAndFeel().getClass().getName();

			if (lnfName.equals(windowsLnF))
			{
				HGBasicScrollBarUI hgUI = new HGBasicScrollBarUI();
				setUI(hgUI);
			}
			else
			{
				// use the default ones
				super.updateUI();
			}
		}
	}
}
