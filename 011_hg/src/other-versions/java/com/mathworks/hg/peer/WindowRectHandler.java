package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.util.PlatformInfo;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Handles the size and location bookkeeping for a figure window and converts between client and container coordinates.
 */
public class WindowRectHandler implements FigureJavaComponentListener.FigureJavaComponentSizeListener {
	static private int sMenuBarMargin;
	static private int sToolBarMargin;
	static private Dimension sMinimumSize;
	static private Insets sDefaultInsets = new Insets(0, 0, 0, 0);
	static private Insets sRealInsets = null;
	static private Insets sRealInsetsNonRes = null;
	static private FigureAttributesChanging sInsetsChanging = null;

	private Insets fDefaultInsets = (Insets) sDefaultInsets.clone();

	private boolean fHonorClientRect = true;
	private boolean fUseDockedMargins = false;

	private boolean fResizable = true;
	private boolean fResizableChanged = false;

	private int fMenuBarHeight = 0;
	private int fToolBarHeight = 0;

	private Insets fOldInsets = null;

	private int fJavaCompNorth;
	private int fJavaCompSouth;
	private int fJavaCompWest;
	private int fJavaCompEast;

	private boolean fDocked = false;
	private boolean fDockPending = false;

	private boolean fFrameShowing = false;
	private FigureFrameProxyBase fFrameProxy = new FigureFrameProxyBaseAdapter();

	private JComponent fClientComponent;

	/** This flag indicates whether the Frame Proxy is set */
	private boolean fFrameProxySet = false;

	/** This class handles resizable changing events */
	private class ResizableChanging extends FigureAttributesChanging {
		boolean fResizable = true;

		ResizableChanging(boolean resizable) {
			fResizable = resizable;
		}

		public void attributeChanged() {
			WindowRectHandler.this.fResizable = fResizable;
		}
	}

	public boolean setResizable(boolean resizable) {
		boolean update = false;
		if (resizable != fResizable) {
			fResizableChanged = true;
		}

		// The change is only applied on the event dispatch thread; off it, fResizableChanged stays
		// set so the next call on that thread applies it even if the value then matches.
		if (fResizableChanged && SwingUtilities.isEventDispatchThread()) {
			fResizableChanged = false;
			update(new ResizableChanging(resizable));
		}
		// Always false; callers cannot learn from the result whether the change was applied.
		return update;
	}

	/** The FigureClient associated with this handler */
	private FigureClient fFigureClient = null;
	private boolean fFigureClientSet = false;

	/** Setup the figureClient */
	public void setFigureClient(FigureClient figureClient) {
		if (null == figureClient) {
			return;
		}

		// A figure client may be set only once; a null argument is ignored and leaves the handler
		// unset.
		assert !fFigureClientSet;
		fFigureClient = figureClient;
		fFigureClientSet = true;
		fClientComponent=fFigureClient.getContentPane();
	}

	void setActivePositionMode(boolean useClientSize) {
		fHonorClientRect = useClientSize;
	}

	private boolean isUsingDockedMargins() {
		return fDocked;
	}

	void setDocked(boolean docked) {
		fDocked = docked;
		fDockPending = false;
	}

	void setDockedPending() {
		fDockPending = true;
	}

	void windowOpened() {
		updateInsets();
		update(sInsetsChanging);
	}

	private void update(FigureAttributesChanging assignment) {
		assert assignment != null;
		// Docked clients are skipped entirely, so the attribute is not applied at all while
		// docked; the change is lost rather than deferred.
		if (fFigureClient.isClientDocked()) {
			return;
		}

		// The client rectangle is captured before the attribute changes, so the outer bounds are
		// recomputed around the same client area and the window grows or shrinks instead of the
		// client area.
		if (fHonorClientRect && !fFigureClient.isClientMaximized()) {
			Rectangle clientRect = getClientRectFromOuterRect(fFigureClient.getCachedClientRectangle());
			assignment.attributeChanged();
			boolean hasChanged = updateCachedInsets();
			setBounds(clientRect);
			// Only a resizable toggle that actually changed the insets needs a notification here,
			// because setBounds keeps the client rectangle fixed otherwise.
			if (hasChanged && assignment instanceof ResizableChanging) {
				fireMoveResizeEvent(false);
			}
		} else {
			assignment.attributeChanged();
			updateCachedInsets();
			fireMoveResizeEvent(true);
		}
	}

	private boolean isShowing() {
		// Caches the result in fFrameShowing as a side effect; false until a frame proxy is
		// installed.
		boolean newShowing = fFrameProxySet && fFrameProxy.isShowing();
		fFrameShowing = newShowing;
		return newShowing;
	}

	/**
	 * Accepts a point in the "Client Coordinate" System and returns an instance of it translated into the "Container Coordinate" system.
	 */
	public void moveClientPointToContainerPoint(Point left, Point right) {
		_movePoint(left, right, false);
	}

	/**
	 * Accepts a point in the "Container Coordinate" System and returns an instance of it translated into the "Client Coordinate" system.
	 */
	public void moveContainerPointToClientPoint(Point left, Point right) {
		_movePoint(left, right, true);
	}

	/**
	 * Sets the bounds in Client coordinates
	 */
	void presetBounds(Rectangle bounds) {
		presetOuterBounds(getOuterRectFromClientRect(bounds));
	}

	/**
	 * Sets the bounds in Client coordinates
	 */
	boolean setBounds(Rectangle bounds) {
		return setOuterBounds(getOuterRectFromClientRect(bounds));
	}

	/**
	 * Sets the bounds in Container coordinates without calling setBounds on the peer.
	 */
	void presetOuterBounds(Rectangle outerRect) {
		fLocationSizeSetHandler.setAllPending();
		fFigureClient.setCachedClientRectangle(outerRect);
		recheckPendingLocationOrSizeOnEDT();
	}

	/**
	 * Sets the bounds in Container coordinates
	 */
	boolean setOuterBounds(Rectangle outerRect) {
		boolean adjusted = false;

		// Clamping uses the native limits, so it only happens on Windows with the native library
		// loaded and an undocked window.
		if (PlatformInfo.isWindows() && FigurePeer.sNativeHGLibLoaded && !fDocked) {
			// Clamp window size to OS limits
			if (outerRect.width > FigurePeer.sCXMaxTrack) {
				outerRect.width = FigurePeer.sCXMaxTrack;
				adjusted = true;
			} else if (outerRect.width < FigurePeer.sCXMin) {
				outerRect.width = FigurePeer.sCXMin;
				adjusted = true;
			}
			if (outerRect.height > FigurePeer.sCYMaxTrack) {
				// When the height is cut to the maximum, y moves down by the removed amount so the
				// bottom edge stays where it was requested, e.g. height 2000 with a maximum of
				// 1600 shifts y by 400.
				outerRect.y += (outerRect.height - FigurePeer.sCYMaxTrack);
				outerRect.height = FigurePeer.sCYMaxTrack;
				adjusted = true;
			} else if (outerRect.height < FigurePeer.sCYMin) {
				adjusted = true;
				outerRect.height = FigurePeer.sCYMin;
			}
		}

		// Both location and size are marked pending before the set, and the recheck clears each
		// flag once the frame reports matching bounds.
		fLocationSizeSetHandler.setAllPending();
		fFigureClient.setClientRectangle(outerRect);
		recheckPendingLocationOrSizeOnEDT();

		// The set counts as correct only if the client reads back exactly the possibly clamped
		// rectangle.
		boolean setCorrectly = outerRect.equals(fFigureClient.getClientRectangle());

		// A clamped request that took effect is reported, since the caller asked for different
		// bounds.
		if (adjusted && setCorrectly) {
			fireMoveResizeEvent(false);
		}

		return setCorrectly;
	}

	/**
	 * Gets the bounds in Client Coordinates
	 */
	Rectangle getBounds() {
		return getClientRectFromOuterRect(getOuterBounds());
	}

	/**
	 * Gets the bounds in Container Coordinates
	 */
	Rectangle getOuterBounds() {
		Rectangle returnValue = null;
		// Docked windows report their live rectangle; undocked ones report the cached one, which
		// may be ahead of the real frame.
		if (fDocked) {
			returnValue = fFigureClient.getClientRectangle();
		} else {
			returnValue = fFigureClient.getCachedClientRectangle();
		}
		assert returnValue != null;

		return returnValue;
	}

	/**
	 * Gets the size in Client Coordinates
	 */
	Dimension getSize() {
		return getBounds().getSize();
	}

	/**
	 * Figure size and position is queried and set in client coordinates. Client coordinates is independent of wierd things like menu bar heights and
	 * insets. This method converts a container rectangle into a client rectangle.
	 * 
	 * 
	 * @param newRect
	 *            Rectangle in Container Coordinates
	 * @return Rectangle in Client Coordinates
	 */
	private Rectangle getClientRectFromOuterRect(final Rectangle newRect) {
		MarginHelper marginHelper = new MarginHelper();

		Rectangle clientRect = new Rectangle(newRect.x + marginHelper.xCorrection, newRect.y + marginHelper.yCorrection, newRect.width
				- marginHelper.widthCorrection, newRect.height - marginHelper.heightCorrection);

		// Only negative results are raised to 1; a width or height of exactly 0 is kept.
		if (clientRect.width < 0) {
			clientRect.width = 1;
		}
		if (clientRect.height < 0) {
			clientRect.height = 1;
		}

		return clientRect;
	}

	/**
	 * Figure size and position is queried and set in client coordinates. Client coordinates is independent of wierd things like menu bar heights and
	 * insets. This method converts a client rectangle into a container rectangle.
	 * 
	 * 
	 * @param newRect
	 *            Rectangle in Client Coordinates
	 * @return Rectangle in Container Coordinates
	 */
	public Rectangle getOuterRectFromClientRect(final Rectangle newRect) {
		// Insets are refreshed first so the outer rectangle uses current frame decorations; the
		// reverse conversion does not refresh.
		updateCachedInsets();

		MarginHelper marginHelper = new MarginHelper();

		return new Rectangle(newRect.x - marginHelper.xCorrection, newRect.y - marginHelper.yCorrection, newRect.width + marginHelper.widthCorrection, newRect.height
				+ marginHelper.heightCorrection);
	}

	public Rectangle getMargins() {
		MarginHelper marginHelper = new MarginHelper();

		return new Rectangle(marginHelper.xCorrection, marginHelper.yCorrection, marginHelper.widthCorrection, marginHelper.heightCorrection);
	}

	private class MarginHelper {
		public int xCorrection;
		public int yCorrection;
		public int widthCorrection;
		public int heightCorrection;

		private boolean fShowing;

		private MarginHelper() {
			calculateMargins();
		}

		public void calculateMargins() {
			boolean insetsShowing = isUsingDockedMargins();
			Insets insets = determineInsets(insetsShowing);

			// Example: insets (30,4,4,4), no side components, toolbar 27 and menubar 21 give x 4,
			// y 78, width 8 and height 112.
			xCorrection = insets.left + fJavaCompWest;
			yCorrection = insets.top + fJavaCompNorth + toolbarMenubarCorrection(insetsShowing);
			// The width and height corrections include the left and top offsets, so they are total
			// margins, not just the right and bottom parts.
			widthCorrection = xCorrection + insets.right + fJavaCompEast;
			heightCorrection = yCorrection + insets.bottom + fJavaCompSouth;
		}

		private Insets determineInsets(boolean insetsShowing) {
			Insets insets = new Insets(0, 0, 0, 0);
			if (insetsShowing) {
				insets = fFigureClient.getDockedClientInsets();
			} else {
				// Once fOldInsets is set, it is used instead of querying the frame, so the margins
				// only change after updateCachedInsets refreshes it.
				if (fOldInsets == null) {
					insets = getInsets();
				} else if (fOldInsets != null) {
					insets = fOldInsets;
				}
			}
			return insets;
		}

		private int toolbarMenubarCorrection(boolean insetsShowing) {
			int height = 0;
			// Docked clients take their margins from the docked insets alone; toolbar and menubar
			// heights count only when undocked.
			if (!insetsShowing) {
				height = fToolBarHeight + fMenuBarHeight;
			}
			return height;
		}
	}

	public String toString() {
		String insetString = "Insets  " + getInsets() + "\n" + "Toolbar " + fToolBarHeight + "\n" + "Menubar " + fMenuBarHeight;
		return new String(insetString);
	}

	/**
	 * Returns the minimum size
	 * 
	 * @return the minimum dimension of the window
	 */
	public Dimension getMinimumSize() {
		return sMinimumSize;
	}

	/**
	 * Setup the reference to the frame proxy
	 * 
	 * @param frameProxy
	 *            the implementation to be proxied <i>to</i>.
	 */
	public void setFrameProxy(FigureFrameProxyBase frameProxy) {
		fFrameProxy = frameProxy;
		assert !fFrameProxySet;
		fFrameProxySet = true;
	}

	/**
	 * This class handles changing java component sizes
	 * 
	 */
	private class JavaComponentChanging extends FigureAttributesChanging {
		int fMargin = 0;
		int fType = 0;

		JavaComponentChanging(int margin, int type) {
			fMargin = margin;
			fType = type;
		}

		public void attributeChanged() {
			switch (fType) {
			// Types follow componentChanged: 0 north, 1 south, 2 east, 3 west; any other value
			// fails with an AssertionError.
			case 0:
				fJavaCompNorth = fMargin;
				break;
			case 1:
				fJavaCompSouth = fMargin;
				break;
			case 2:
				fJavaCompEast = fMargin;
				break;
			case 3:
				fJavaCompWest = fMargin;
				break;
			default:
				throw new AssertionError(fType);
			}
		}
	}

	/**
	 * A java component has changed. Make the the appropriate adjustments if necessary.
	 * 
	 * @param isVisible
	 *            if the component is visible.
	 * @param type
	 *            the type of component (0 north, 1 south, 2 east, 3 west)
	 * @param size
	 *            the size of the change
	 */
	public void componentChanged(boolean isVisible, int type, int size) {
		int margin = (isVisible ? size : 0);

		// While docking is pending, only removals (margin 0) are applied, so a component that
		// appears mid-dock does not change the margins.
		if (!fDockPending || margin == 0 && fDockPending) {
			update(new JavaComponentChanging(margin, type));
		}
	}

	/**
	 * Updates the height used by the associated figure for menu calculations. This value is not used as a contributing parameter to a set window size but
	 * rather to calculate the margins for transforming between client and figure coordinates.
	 * 
	 * @param menuHeight
	 *            the client-side menu height
	 */
	public void setCachedMenuBarHeight(int menuHeight) {
		if (menuHeight != fMenuBarHeight) {
			update(new MenuBarHeightChanging(menuHeight));
		}
	}

	/**
	 * This class handles changing menu heights
	 * 
	 */
	private class MenuBarHeightChanging extends FigureAttributesChanging {
		int fMenuBarHeight = 0;

		MenuBarHeightChanging(int menuBarHeight) {
			assert menuBarHeight >= 0;
			fMenuBarHeight = menuBarHeight;
		}

		public void attributeChanged() {
			WindowRectHandler.this.fMenuBarHeight = fMenuBarHeight;
		}
	}

	/**
	 * Updates the height of the associated figure's toolbar. Note that this value is used only in calculating margins between client and figure
	 * coordinates. It is not used in determining the client size
	 * 
	 * @param toolbarHeight
	 *            the height of the client-side toolbar.
	 */

	public void setToolbarContainerHeight(int toolbarHeight) {
		if (fToolBarHeight != toolbarHeight) {
			update(new ToolBarHeightChanging(toolbarHeight));
		}
	}

	/**
	 * This class handles toolbar height changes
	 * 
	 */
	private class ToolBarHeightChanging extends FigureAttributesChanging {
		int fToolBarHeight = 0;

		ToolBarHeightChanging(int toolBarHeight) {
			assert toolBarHeight >= 0;
			fToolBarHeight = toolBarHeight;
		}

		public void attributeChanged() {
			WindowRectHandler.this.fToolBarHeight = fToolBarHeight;
		}
	}

	// ---------------------------------------------------------------------------------------------------
	private static class FigureAttributesChanging {
		void attributeChanged() {
		}
	}

	// Sets the real insets shared by all handlers
	private void qeSetRealInsets(Insets insets) {
		sRealInsets = insets;
	}

	/**
	 * Clamp the rectangle to the screen and to the minimum size possible.
	 */
	private void clampOuterRectToScreen(Rectangle desiredRect) {
		// get the screen rectangle (it's actually a dimension)
		Dimension desiredDim = Toolkit.getDefaultToolkit().getScreenSize();

		// get the minimum size
		Dimension minimumSize = getMinimumSize();
		// If the screen is smaller than the minimum size, the screen limit wins because the min is
		// applied after the max.
		int minimumWidth = minimumSize.width;
		int minimumHeight = minimumSize.height;

		// normalize the height and width
		desiredRect.width = Math.max(minimumWidth, desiredRect.width);
		desiredRect.height = Math.max(minimumHeight, desiredRect.height);
		desiredRect.width = Math.min(desiredDim.width, desiredRect.width);
		desiredRect.height = Math.min(desiredDim.height, desiredRect.height);
		desiredRect.x = Math.max(0, desiredRect.x);
		desiredRect.y = Math.max(0, desiredRect.y);
		// Keeps the rectangle inside the screen; this can push x or y back below 0 when the
		// rectangle is as large as the screen.
		desiredRect.x = Math.min(desiredDim.width - desiredRect.width, desiredRect.x);
		desiredRect.y = Math.min(desiredDim.height - desiredRect.height, desiredRect.y);
	}

	/**
	 * Moves a point between client coordinates and container coordinates
	 */
	private void _movePoint(Point src, Point dst, boolean toClientCoords) {
		MarginHelper marginHelper = new MarginHelper();
		int offsetX = marginHelper.xCorrection;
		int offsetY = marginHelper.yCorrection;
		int sign = 1;
		if (toClientCoords) {
			sign = -1;
		}
		// dst is translated, not replaced, so callers must pass dst at the origin to get the plain
		// converted point.
		dst.translate(sign * src.x, sign * src.y);
		dst.translate(sign * offsetX, sign * offsetY);
	}

	private Insets getCachedInsets() {
		Insets usedInsets = null;
		// Resizable and non-resizable frames have separate shared caches because their decorations
		// differ; each is filled once from the frame or MJFrame and shared by all handlers.
		if (fResizable) {
			if (sRealInsets == null) {
				sRealInsets = getFrameInsets();
			}
			if (sRealInsets == null) { // Fall back to the insets cached by MJFrame
				sRealInsets = MJFrame.getCachedInsets(fResizable);
			}
			if (sRealInsets != null) {
				usedInsets = (Insets) sRealInsets.clone();
			}
		} else {
			if (sRealInsetsNonRes == null) {
				sRealInsetsNonRes = getFrameInsets();
			}
			if (sRealInsetsNonRes == null) {
				sRealInsetsNonRes = MJFrame.getCachedInsets(fResizable);
			}
			if (sRealInsetsNonRes != null) {
				usedInsets = (Insets) sRealInsetsNonRes.clone();
			}
		}
		return usedInsets;
	}

	/**
	 * @return the insets of the frame. Null if the frame is not currently showing
	 */
	private Insets getFrameInsets() {
		Insets insets = null;
		if (fFrameProxy.isShowing()) {
			insets = fFrameProxy.getInsets();
		}
		return insets;
	}

	/**
	 * Updates to the latest real insets
	 */
	void updateInsets() {
		Insets freshInsets = getFrameInsets();
		if (freshInsets != null) {
			if (fResizable) {
				sRealInsets = freshInsets;
			} else {
				sRealInsetsNonRes = freshInsets;
			}
		}
	}

	/**
	 * @return the current state of the insets for this Window
	 */
	private Insets getInsets() {
		Insets windowInsets = getCachedInsets();

		// All-zero insets on Windows are treated as not yet known and replaced by the defaults.
		if (windowInsets != null && PlatformInfo.isWindows() && windowInsets.top == 0 && windowInsets.bottom == 0 && windowInsets.left == 0 && windowInsets.right == 0) {
			windowInsets = null; // On Windows, don't allow utter bogus insets to be returned.
		}

		if (windowInsets == null) {
			windowInsets = (Insets) fDefaultInsets.clone();
			if (PlatformInfo.isWindows()) {
				// On Windows, a non-resizable Frame has smaller insets.
				if (!fResizable) {
					windowInsets.top--;
					windowInsets.bottom--;
					windowInsets.left--;
					windowInsets.right--;
				}
			}
		} else if (windowInsets != null) {
			windowInsets = (Insets) windowInsets.clone();
		}

		// The first insets seen become the baseline that updateCachedInsets compares against.
		if (fOldInsets == null && windowInsets != null) {
			fOldInsets = (Insets) windowInsets.clone();
		}

		return windowInsets;
	}

	/**
	 * Updates the internal insets cached in fOldInsets when the current insets on the window are different.
	 */
	private boolean updateCachedInsets() {
		boolean changed = false;
		Insets insets = getInsets();
		// getInsets sets fOldInsets when it is null and never returns null, so the comparison here
		// does not dereference null.
		if (!fOldInsets.equals(insets)) {
			fOldInsets = (Insets) insets.clone();
			changed = true;
		}
		return changed;
	}

	/**
	 * Setup the default margins based on platform dependent matters.
	 */
	private static void setupDefaultMargins() {
		int extraXWidth;
		// Normal platform margins.
		sDefaultInsets = new Insets(30, 4, 4, 4);
		sMenuBarMargin = 21;
		sToolBarMargin = 27;
		extraXWidth = 105;
		// The XP appearance changes only the extra width for the minimum size; margins stay at the
		// general values.
		if (PlatformInfo.isWindowsXP() && PlatformInfo.useWindowsXPAppearance()) {
			extraXWidth = 115;
		} else if (PlatformInfo.isWindows2000() || (PlatformInfo.isWindowsXP() && !PlatformInfo.useWindowsXPAppearance())) {
			// Windows 2000, or Windows XP with the XP appearance disabled.
			sMenuBarMargin = 21;
			sToolBarMargin = 27;
			sDefaultInsets.top = 23;
		} else if (PlatformInfo.isSolaris()) {
			sDefaultInsets = new Insets(30, 6, 6, 6);
			sMenuBarMargin = 27;
			sToolBarMargin = 29;
		} else if (PlatformInfo.isUnix()) {
			sMenuBarMargin = 27;
			sToolBarMargin = 29;
			sDefaultInsets.top = 23;
		} else if (PlatformInfo.isMacintosh()) {
			sMenuBarMargin = 22;
			sToolBarMargin = 29;
			sDefaultInsets = new Insets(22, 0, 22, 0);
		}

		// Example with the general defaults (30,4,4,4) and extra width 105: the minimum is 113 by
		// 34.
		sMinimumSize = new Dimension(sDefaultInsets.left + sDefaultInsets.right + extraXWidth, sDefaultInsets.top + sDefaultInsets.bottom);
	}

	private class LocationSizeSetHandler {
		private boolean fLocationSetPending = false;
		private boolean fSizeSetPending = false;

		void setLocationSetPending(boolean flag) {
			fLocationSetPending = flag;
		}

		public boolean isLocationSetPending() {
			return fLocationSetPending;
		}

		public void setSizeSetPending(boolean flag) {
			fSizeSetPending = flag;
		}

		public boolean isSizeSetPending() {
			return fSizeSetPending;
		}

		void setAllPending() {
			setLocationSetPending(true);
			setSizeSetPending(true);
		}

		public void releaseAllPending() {
			setLocationSetPending(false);
			setSizeSetPending(false);
		}
	}

	private LocationSizeSetHandler fLocationSizeSetHandler = new LocationSizeSetHandler();
	static {
		sInsetsChanging = new FigureAttributesChanging();
		setupDefaultMargins();
	}

	boolean isSizeLocationPending() {
		return fLocationSizeSetHandler.isSizeSetPending() || fLocationSizeSetHandler.isLocationSetPending();
	}

	void releaseSizeLocationPending() {
		fLocationSizeSetHandler.releaseAllPending();
	}

	void recheckPendingLocationOrSizeOnEDT() {
		// Pending flags are only rechecked while the client is showing; otherwise they stay set
		// until released.
		if (fFigureClient.isShowing()) {
			FigurePeer.runOnEDT(new Runnable() {
				public void run() {
					recheckPendingLocationOrSize();
				}
			});
		}
	}

	private void recheckPendingLocationOrSize() {
		if ((fLocationSizeSetHandler.isSizeSetPending()) || (fLocationSizeSetHandler.isLocationSetPending())) {

			// Docked or hidden frames cannot be compared against the peer, so everything pending
			// is dropped.
			if ((fDocked) || !isShowing()) {
				fLocationSizeSetHandler.releaseAllPending();
				return;
			}
			// Get the current outer bounds of the frame
			Rectangle frameOuterBounds = fFrameProxy.getBounds();
			// The peer's outer bounds should be what we put down as new bounds
			Rectangle javaOuterBounds = getOuterBounds();
			// If width and height are the same, size has been set correctly
			if ((frameOuterBounds.width == javaOuterBounds.width) && (frameOuterBounds.height == javaOuterBounds.height)) {
				fLocationSizeSetHandler.setSizeSetPending(false);
			}
			// If x and y are the same, location has been set correctly
			if ((frameOuterBounds.x == javaOuterBounds.x) && (frameOuterBounds.y == javaOuterBounds.y)) {
				fLocationSizeSetHandler.setLocationSetPending(false);
			}
		}
	}

	/**
	 * Sends a move resize notification to the figure client.
	 * 
	 * @param syncGraphics
	 *            if we should sync with graphics as well
	 */
	private void fireMoveResizeEvent(boolean syncGraphics) {
		FigureMoveResizeNotification resizeEvent = new FigureMoveResizeNotification(syncGraphics);
		fFigureClient.handleNotification(resizeEvent);
	}

	/**
	 * This method is only called in the case where we know the rectangle is supposedly invalid.
	 */
	void forceClearWaitForResize() {
		assert !fDocked; // This function only to be called when there is a problem which should be rectified
		Rectangle clientRect = fFigureClient.getClientRectangle();
		Rectangle outerRectangle = fFigureClient.getCachedClientRectangle();
		// The caller must already know the cached and live rectangles differ; the cache is
		// overwritten with the live one.
		assert !clientRect.equals(outerRectangle);
		fFigureClient.setCachedClientRectangle(clientRect);
		fireMoveResizeEvent(true);
	}
}
