/*
 * Places an AWT component inside a figure container and keeps its position, units and visibility
 * consistent with the MATLAB object identified by fUIContainer. Positions are stored in a UnitPos
 * and converted using the container's current size. Position, units and visibility changes are
 * pushed to MATLAB through Matlab.mtFeval, while the Swing updates are queued with
 * HGUtils.invokeLater as HGPeerRunnable tasks. add and remove each run a pre-step immediately,
 * which records or clears the parent and container, and queue the UIPanel construction or teardown
 * only if that step succeeds. The integer method ids index sLogMessages for debug logging through
 * the HGPeerQueueUser methods.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.Matlab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

public class FigureChild implements HGPeerQueueUser {

	/**
	 * Value passed as the target of the MATLAB set, getpixelposition and setpixelposition calls.
	 */
	private double fUIContainer;
	private UnitPos fUnitPos;
	private Component fFigureComponent;
	/**
	 * Set by add and cleared by remove. While null, sizes are unknown and the queued bounds update
	 * does nothing.
	 */
	private Container fFigureContainer;
	private UIComponentParent fCompParent;
	/**
	 * Wrapper created by doAdd and removed by doRemove.
	 */
	private UIPanel fUIPanel;
	/**
	 * The ids are also indices into sLogMessages and must stay within
	 * sFirstMethodIndex..sLastMethodIndex.
	 */
	protected static final int sAddFigureChild = 0;
	protected static final int sRemoveFigureChild = 1;
	protected static final int sSetPosition = 2;
	protected static final int sSetUnits = 3;
	protected static final int sSetVisible = 4;
	private static final int sFirstMethodIndex = sAddFigureChild;
	private static final int sLastMethodIndex = sSetVisible;

	/**
	 * The order must match the method ids above, since lookup is by index.
	 */
	private static final String[] sLogMessages = { "addFigureChild",
			"removetFigureChildUnits", "setFigureChildPosition",
			"setFigureChildUnits", "setFigureChildVisible" };

	/**
	 * Starts from the default rectangle 20, 20, 60, 20 and then attaches the component.
	 */
	public FigureChild(Component component) {
		this(20.0, 20.0, 60.0, 20.0);
		setFigureComponent(component);
	}

	/**
	 * No component is attached here, so getFigureComponent throws until setFigureComponent is
	 * called.
	 */
	public FigureChild(double x, double y, double width, double height) {
		fUnitPos = new UnitPos(4,
				new HGRectangle(x, y, width, height));
	}

	void add(final UIComponentParent parent, final Container ktparent) {
		// The pre-step runs on the calling thread; the panel is built later only if it returned
		// true.
		if (doPreAdd(parent, ktparent))
			HGUtils.invokeLater(new HGPeerRunnable(FigureChild.this,
					sAddFigureChild, sAddFigureChild, false) {
				public void run() {
					doAdd(parent, ktparent);
				}
			});
	}

	void remove(final UIComponentParent parent, final Container ktparent) {
		if (doPreRemove(parent, ktparent))
			HGUtils.invokeLater(new HGPeerRunnable(FigureChild.this,
					sRemoveFigureChild, sRemoveFigureChild, false) {
				public void run() {
					doRemove(parent, ktparent);
				}
			});
	}

	/**
	 * Stores the parent and container even when it returns false because the component is missing.
	 */
	protected boolean doPreAdd(UIComponentParent parent, Container ktparent) {
		addLogMessage(sAddFigureChild);
		fCompParent = parent;
		fFigureContainer = ktparent;
		return fCompParent != null && fFigureContainer != null && fFigureComponent != null;
	}
	
	/**
	 * Tests fCompParent rather than the argument: if remove's pre-step ran before this queued
	 * task, the field is already null and no panel is built.
	 */
	protected void doAdd(UIComponentParent parent, Container ktparent) {
		if (fCompParent != null) {
			fUIPanel = new UIPanel(fCompParent, getFigureComponent(), this);
			fUIPanel.addTo(ktparent);
		}
	}

	protected boolean doPreRemove(UIComponentParent parent, Container ktparent) {
		addLogMessage(sRemoveFigureChild);
		// The result is taken before the fields are cleared, and the fields are cleared whether or
		// not removal proceeds.
		boolean result = fCompParent != null && ktparent != null && fFigureComponent != null;
		fCompParent = null;
		fFigureContainer = null;
		return result;
	}
	
	protected void doRemove(UIComponentParent parent, Container ktparent){
		// When the add was skipped there is no panel, and this does nothing.
		if (fUIPanel != null) {
			fUIPanel.removeFrom(ktparent);
			fUIPanel = null;
		}
	}

	UnitPos getUnitPos() {
		return fUnitPos;
	}

	public void setUIContainer(double container) {
		fUIContainer = container;
	}

	public double getUIContainer() {
		return fUIContainer;
	}

	public Component getFigureComponent() {
		if (fFigureComponent == null)
			throw new Error("Figure component handle not set.");
		return fFigureComponent;
	}

	protected void setFigureComponent(Component component) {
		fFigureComponent = component;
	}

	public double[] getPosition() {
		return fUnitPos.getDoublePosition();
	}

	/**
	 * Asks UnitPos for the pixel rectangle using the container size and returns it as x, y, width,
	 * height.
	 */
	public double[] getPixelPosition() {
		double[] position = new double[4];
		int units = UnitPos.unitsToInt("pixels");
		HGRectangle rect = fUnitPos.getPosition(units, getContainerSize());
		position[0] = rect.getX();
		position[1] = rect.getY();
		position[2] = rect.getWidth();
		position[3] = rect.getHeight();
		return position;
	}

	/**
	 * Switches to pixels only to store the value, then restores the previous units, so callers see
	 * their units unchanged. Passing false skips the comparison with MATLAB.
	 */
	public void setPixelPosition(double[] position) {
		int currentUnits = fUnitPos.getUnits();
		fUnitPos.setUnits(UnitPos.unitsToInt("pixels"), getContainerSize());
		fUnitPos.setPosition(position);
		fUnitPos.setUnits(currentUnits, getContainerSize());
		updatePosition(false);
	}

	// returns the container size in pixels, if possible
	private Dimension getContainerSize() {
		return fFigureContainer == null ? null 
				: fFigureContainer.getSize();
	}

	/**
	 * With checkWithMatlab, MATLAB's pixel position is compared with this one, and if any of the
	 * four values differs the Java value is written back to MATLAB. MATLAB failures become an
	 * Error. The bounds are then applied on the queue: to the parent, which is then validated,
	 * when the component already has one, otherwise to the component itself.
	 */
	private void updatePosition(boolean checkWithMatlab) {
		if (checkWithMatlab) {
			try {
				double[] a = getPixelPosition();
				double[] b = (double[]) Matlab.mtFeval("getpixelposition",
						new Object[] { fUIContainer, true }, 1);
				if (a[0] != b[0] || a[1] != b[1] || a[2] != b[2] || a[3] != b[3])
					Matlab.mtFeval("setpixelposition",
							new Object[] { fUIContainer, a, true }, 0);
			} catch (Exception e) {
				throw new Error(e);
			}
		}
		
		HGUtils.invokeLater(new HGPeerRunnable(this, sSetPosition, 7) {
			public void run() {
				// The field is read once into a local because remove may clear it while the task
				// is waiting.
				Container container = fFigureContainer;
				if (container != null) {
					Rectangle bounds = fUnitPos.getBounds(container.getSize());
					if (getFigureComponent().getParent() != null) {
						getFigureComponent().getParent().setBounds(bounds);
						getFigureComponent().getParent().validate();
					} else {
						getFigureComponent().setBounds(bounds);
					}
				}
			}
		});
	}

	public void setPosition(double[][] positions) {
		fUnitPos.setPosition(positions);
		updatePosition(true);
	}

	public void setPosition(double[] position) {
		fUnitPos.setPosition(position);
		updatePosition(true);
	}

	public String getUnits() {
		return UnitPos.unitsToString(fUnitPos.getUnits());
	}

	/**
	 * Converts the stored position to the new units first, then sets Units on the MATLAB object.
	 */
	public void setUnits(String units) {
		fUnitPos.setUnits(UnitPos.unitsToInt(units), getContainerSize());
		try {
			Matlab.mtFeval("set", new Object[] { fUIContainer, "Units", units },
					0);
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	public void setVisible(String visible) {
		// Only the exact strings "on" and "off" are accepted; anything else, including case
		// variants, throws.
		if (visible.equals("on"))
			setVisible(true);
		else if (visible.equals("off"))
			setVisible(false);
		else
			throw new Error("Invalid value for Visible - expected 'on' or 'off'");
	}

	/**
	 * MATLAB is updated immediately, while the component's own visibility changes only when the
	 * queued task runs.
	 */
	public void setVisible(final boolean visible) {
		try {
			Matlab.mtFeval("set", new Object[] { fUIContainer, "Visible",
					visible ? "on" : "off" }, 0);
		} catch (Exception e) {
			throw new Error(e);
		}
		HGUtils.invokeLater(new HGPeerRunnable(this, sSetVisible,
				7) {
			public void run() {
				getFigureComponent().setVisible(visible);
			}
		});
	}

	/**
	 * Reads the component directly, so it does not reflect a setVisible change still waiting in
	 * the queue.
	 */
	public boolean isVisible() {
		return getFigureComponent().isVisible();
	}

	UIComponentParent getUIComponentParent() {
		return fCompParent;
	}

	/* @Override */
	public FigureValidator getParentFigureValidator() {
		return fCompParent;
	}

	/* @Override */
	public int getUserLastMethodID() {
		return getLastMethodIndex();
	}

	/* @Override */
	public String getUserMethodDescription(int methodIndex) {
		String methodName = null;
		if ((methodIndex >= sFirstMethodIndex)
				&& (methodIndex <= getLastMethodIndex()))
			methodName = sLogMessages[methodIndex - sFirstMethodIndex];
		return methodName;
	}

	protected static int getLastMethodIndex() {
		return sLastMethodIndex;
	}

	/**
	 * Logs only when debug options are on and the id does not exceed the last id; the name comes
	 * from getUserMethodDescription.
	 */
	public void addLogMessage(int methodIndex) {
		// Only record method if user is debugging peer code
		if (DebugUtilities.isDebugOptions()) {
			// Verify that a valid method index exists
			if (methodIndex <= getUserLastMethodID())
				DebugUtilities
						.logMessage(
								32,
								getClass().getName() + "."
										+ getUserMethodDescription(methodIndex),
								this);
		}
	}
}
