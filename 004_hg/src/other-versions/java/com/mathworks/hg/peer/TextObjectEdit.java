/*
 * A borderless, non-wrapping text editor laid over a figure for editing text objects, whose box
 * follows the text as it is typed. EXTERNAL_SetPosition queues the anchor points on the event
 * thread; key, input-method and paste events then call updateSize, which measures the preferred
 * size, adds room for one more character and places the box by the horizontal and vertical
 * alignment. Each key release posts the current lines through a Callback. A right-click shows a
 * static popup menu shared by all instances, and a document listener feeds an UndoManager behind
 * the undo and redo actions.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.Callback;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJTextPane;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public final class TextObjectEdit extends EditTextPeer implements KeyListener, MouseListener, InputMethodListener {
// Text Alignment constants
	public static final int TEXT_TOP = 0;
	public static final int TEXT_CAP = 1;
	public static final int TEXT_MIDDLE = 2;
	public static final int TEXT_BASELINE = 3;
	public static final int TEXT_BOTTOM = 4;

	/**
	 * Anchor points from the last external position: left, right and middle x, bottom and middle
	 * y, plus the preferred height at that moment, which updateSize uses as the base for growth.
	 */
	private double fXLeft, fXRight, fXMiddle, fYBottom, fYMiddle, fInitialHeight;
	private double fHeight = 0;
	private double fWidth = 0;

	private Callback fCallback;

	private int fHorizontalAlign = 0;
	private int fVerticalAlign = TEXT_MIDDLE;

	/**
	 * Method ids continue after the last one used by AbstractUicontrolPeer, and sLogMessages is
	 * indexed by id minus sFirstMethodIndex, so the array order must match these constants.
	 */
	private final static int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;

	protected final static int sSetControlPosition = sFirstMethodIndex;
	protected final static int sRequestFocus = sFirstMethodIndex + 1;

	private final static int sLastMethodIndex = sRequestFocus;

	private final static String[] sLogMessages = { "setControlPosition", "requestFocus" };

	private boolean fDoInitCaretPos = false;

	/**
	 * Set by each constructor, so getInstance returns the most recently constructed editor.
	 */
	private static TextObjectEdit sThis = null;

	private HashMap actions;

	/**
	 * Built once and shared by all instances; getEditPopupMenu swaps in the current instance's
	 * undo and paste items on reuse.
	 */
	private static MJPopupMenu sEditPopupMenu;

	public static TextObjectEdit getInstance() {
		return sThis;
	}

	public TextObjectEdit() {
		super(true);
		sThis = this;
		fCallback = new Callback();
		setForbidAcceleratorForwarding(true);
	}

	static class CallbackData {
		public TextObjectEdit source;
		public String[] data;

		public CallbackData(TextObjectEdit s, String[] d) {
			source = s;
			data = d;
		}
	}

	public void fireCallback(final String string) {
		String[] str;
		// String.split drops trailing empty strings, so text ending in a newline gets a space
		// appended and the last piece is then blanked: "ab\n" becomes "ab\n ", splits to ["ab", "
		// "] and is posted as ["ab", ""], keeping the empty last line.
		if (string.endsWith("\n")) {
			str = string.concat(" ").split("\n");
			str[str.length - 1] = "";
		} else
			str = string.split("\n");
		// The editor and its lines travel together as one CallbackData argument.
		fCallback.postCallback(new Object[] { new CallbackData(this, str) });
	}

	private void updateSizeLater() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateSize(true);
			}
		});
	}

	private void updateSize(boolean isEdit) {
		updateSize(isEdit, 0);
	}

	private void updateSize(boolean isEdit, int extraChars) {

		double X, Y, h, w;

		Dimension d = getComponentPreferredSize();

		h = d.getHeight();
		w = d.getWidth();

		// When positioning from outside and the component reports zero preferred height, the
		// stored external size is used instead, so an empty measurement does not collapse the box.
		if (!isEdit && h == 0) {
			if (h < fHeight)
				h = fHeight;
			if (w < fWidth)
				w = fWidth;
		}

		Font f = fComponent.getFont();
		FontMetrics fm = fComponent.getFontMetrics(f);
		// Room for extraChars + 1 characters is added using the width of 'm'; with a 7-pixel 'm'
		// and no extra characters, 50 pixels of text get a 57-pixel box.
		w = w + fm.charWidth('m') * (extraChars + 1);

		// For top, cap and baseline alignment Y shifts from fYBottom by the change in height since
		// positioning; for middle alignment fYMiddle 50 and h 20 give Y 60; bottom alignment keeps
		// fYBottom.
		if (fVerticalAlign == TEXT_TOP || fVerticalAlign == TEXT_CAP || fVerticalAlign == TEXT_BASELINE)
			Y = fYBottom + (h - fInitialHeight);
		else if (fVerticalAlign == TEXT_MIDDLE) {
			Y = fYMiddle + h / 2;
		} else
			Y = fYBottom;
		// horizontal alignment: 1 = center, 2 = right, otherwise left
		if (fHorizontalAlign == 1) {
			// Centered: fXMiddle 100 and w 40 give X 80; right-aligned keeps the right edge on
			// fXRight.
			X = fXMiddle - w / 2;
		} else if (fHorizontalAlign == 2) {
			X = fXRight - w;
		} else {
			X = fXLeft;
		}
		doSetPosition(X, Y, w, h);

		// Revalidating the parent panel lets the new bounds take effect.
		fParentPanel.revalidate();

	}

	protected void doCreateUicontrolPeer() {

		// The superclass setup runs first; the steps below then work on fComponent and fEditText.
		super.doCreateUicontrolPeer();
		doSetValue(null, TEXT_MIDDLE, 0);

		if (fComponent instanceof MJTextPane)
			((MJTextPane) fComponent).setWrapping(false);

		fComponent.addMouseListener(this);
		fComponent.addKeyListener(this);

		getComponentPeer().setBorder(BorderFactory.createEmptyBorder());
		super.doSetTextAlign(0);
		fComponent.addInputMethodListener(this);

		createActionTable(fEditText);

		fEditText.getDocument().addUndoableEditListener(new TextEditUndoableListener());

		// Replacing the paste entry in the action map routes keyboard paste through
		// getPasteAction, so it resizes the box too.
		fComponent.getActionMap().put("paste-from-clipboard", getPasteAction());

	}

	/**
	 * Empty override: no buttondown listener is added for this control.
	 */
	protected void addUicontrolButtondownListener() {
	}

	public String getUserMethodDescription(int id) {
		String temp = null;

		// Ids in this class's range map to sLogMessages, e.g. sFirstMethodIndex + 1 gives
		// "requestFocus"; any other id goes to the superclass.
		if (id >= sFirstMethodIndex && id <= sLastMethodIndex)
			temp = sLogMessages[id - sFirstMethodIndex];
		else
			temp = super.getUserMethodDescription(id);
		return temp;
	}

	public void addLogMessage(int methodID) {
		// Logs only with debug options on and for ids up to getUserLastMethodID; lower ids are
		// logged by the superclass, this class's ids under the class name plus method description.
		if (DebugUtilities.isDebugOptions() && methodID <= getUserLastMethodID()) {
			if (methodID < sFirstMethodIndex) {
				super.addLogMessage(methodID);
			} else {
				DebugUtilities.logMessage(32, getClass().getName() + "." + getUserMethodDescription(methodID), this);
			}
		}
	}

	public void EXTERNAL_SetPosition(final double X, final double Y, final double Width, final double Height) {

		// The editor is registered as current at once on the calling thread, while the position
		// itself is applied later through HGUtils.invokeLater tagged with sSetControlPosition.
		FigureEditableComponentManager.setCurrentEditableComponent(this);

		HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlPosition) {
			public void run() {
				EXTERNAL_doSetPosition(X, Y, Width, Height);

			}
		});
	}

	void EXTERNAL_doSetPosition(double X, double Y, double Width, double Height) {

		// Don't do anything if not a change so that we don't reset the caret position

		if (fWidth == Width && fHeight == Height && fXLeft == X && fYBottom == Y)
			return;

		fDoInitCaretPos = true;

		if (fComponent instanceof MJTextPane)
			((MJTextPane) fComponent).setWrapping(false);

		// Example: X 10, Width 40, Y 100, Height 20 give fXMiddle 30, fXRight 50 and fYMiddle 90;
		// fInitialHeight keeps the preferred height now, which updateSize subtracts for top-style
		// alignment.
		fHeight = Height;
		fWidth = Width;
		fXLeft = X;
		fXMiddle = X + Width / 2;
		fXRight = X + Width;
		fYBottom = Y;
		fYMiddle = Y - Height / 2;
		fInitialHeight = getComponentPreferredSize().getHeight();
		// Passing false lets a zero preferred height fall back to the stored size.
		updateSize(false);
	}

	public Callback getCallback() {
		return fCallback;
	}

	protected class TextEditUndoableListener implements UndoableEditListener {
		/**
		 * Each document edit goes into the UndoManager, then both actions refresh their enabled
		 * state from canUndo and canRedo.
		 */
		public void undoableEditHappened(UndoableEditEvent e) {
			undo.addEdit(e.getEdit());
			undoAction.updateUndoState();
			redoAction.updateRedoState();
		}
	}

	protected UndoAction undoAction = new UndoAction();

	protected RedoAction redoAction = new RedoAction();

	protected UndoManager undo = new UndoManager();

	class UndoAction extends AbstractAction {
		public UndoAction() {
			super(MJUtilities.intlString("action.Undo"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			// A CannotUndoException is ignored; the enabled states of both actions are refreshed
			// either way.
			try {
				undo.undo();
			} catch (CannotUndoException ex) {
			}

			updateUndoState();
			redoAction.updateRedoState();
		}

		protected void updateUndoState() {
			if (undo.canUndo()) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
	}

	class RedoAction extends AbstractAction {
		public RedoAction() {
			super(MJUtilities.intlString("action.Redo"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			// As with undo, a failed redo is ignored and both actions are refreshed.
			try {
				undo.redo();
			} catch (CannotRedoException ex) {
			}

			updateRedoState();
			undoAction.updateUndoState();
		}

		protected void updateRedoState() {
			if (undo.canRedo()) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
	}

	private void createActionTable(JTextComponent textComponent) {
		// Actions are keyed by their NAME value; if two share a name the later one wins, and
		// getActionByName returns null for unknown names.
		actions = new HashMap();
		Action[] actionsArray = textComponent.getActions();
		for (int i = 0; i < actionsArray.length; i++) {
			Action a = actionsArray[i];
			actions.put(a.getValue(Action.NAME), a);
		}
	}

	private Action getActionByName(String name) {
		return (Action) (actions.get(name));
	}

	/**
	 * Starts true so commitChange works before any menu has been shown; static, so one flag serves
	 * all editors.
	 */
	private static boolean sMenuFocusFlag = true;

	// Create the PopUpMenu for Text Editing
	private MJPopupMenu getEditPopupMenu() {

		// Menu layout after the first build: 0 undo, 1 separator, 2 cut, 3 copy, 4 paste, 5
		// delete, 6 separator, 7 select all; the reuse branch below relies on indexes 0 and 4.
		if (sEditPopupMenu == null) {
			assert (SwingUtilities.isEventDispatchThread());

			sEditPopupMenu = new MJPopupMenu();

			// undo

			Action undoItem = undoAction;
			sEditPopupMenu.insert(undoItem, 0);
			sEditPopupMenu.addSeparator();

			// cut
			Action cutAction = getActionByName("cut-to-clipboard");
			sEditPopupMenu.add(cutAction).setText(MJUtilities.intlString("text.Cut"));

			// copy
			Action copyAction = getActionByName("copy-to-clipboard");
			sEditPopupMenu.add(copyAction).setText(MJUtilities.intlString("text.Copy"));

			// paste
			Action paste = getPasteAction();
			sEditPopupMenu.add(paste).setText(MJUtilities.intlString("text.Paste"));

			// delete

			TextAction deleteAction = new TextAction(MJUtilities.intlString("menuitem.Delete")) {
				public void actionPerformed(ActionEvent ae) {
					JTextComponent target = getTextComponent(ae);
					target.replaceSelection("");
				}
			};

			sEditPopupMenu.add(deleteAction);

			sEditPopupMenu.addSeparator();

			// select all
			final Action selectAction = getActionByName("select-all");
			sEditPopupMenu.add(selectAction).setText(MJUtilities.intlString("text.SelectAll"));

			// Track whether the menu is showing; commitChange is skipped while it is up.

			sEditPopupMenu.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuCanceled(PopupMenuEvent e) {
					sMenuFocusFlag = true;
				}

				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					sMenuFocusFlag = false;
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					sMenuFocusFlag = true;
				}
			});
		} else {
			// On reuse, the undo and paste items are swapped for this instance's actions so they
			// use this editor's undo history and resizing; the paste name is set before insert
			// because the new item takes its text from the action.
			sEditPopupMenu.remove(0);
			Action undoItem = undoAction;
			sEditPopupMenu.insert(undoItem, 0);

			sEditPopupMenu.remove(4);
			Action paste = getPasteAction();
			paste.putValue(Action.NAME, MJUtilities.intlString("text.Paste"));
			sEditPopupMenu.insert(paste, 4);
		}
		return sEditPopupMenu;
	}

	// Used to trap paste action to resize edit control
	private Action getPasteAction() {
		// The paste runs first, then the box is resized at once and again in a pass queued on the
		// event thread, so it also reflects layout done after the paste.
		return new DefaultEditorKit.PasteAction() {
			public void actionPerformed(ActionEvent ae) {
				super.actionPerformed(ae);
				updateSize(true);
				updateSizeLater();
			}

		};
	}

	protected Insets getComponentInsets() {

		// Insets differ per platform and, except on Windows, by whether the text is vertically
		// centered.
		if (PlatformInfo.isMacintosh()) {
			if (fVerticalAlign == TEXT_MIDDLE)
				return new Insets(6, 0, 4, 1);
			else
				return new Insets(-2, 0, 0, 1);
		} else if (PlatformInfo.isSolaris()) {
			if (fVerticalAlign == TEXT_MIDDLE)
				return new Insets(3, 1, 2, 1);
			else
				return new Insets(0, 0, 2, 1);
		} else if (PlatformInfo.isLinux() || PlatformInfo.isLinux64()) {
			if (fVerticalAlign == TEXT_MIDDLE)
				return new Insets(2, 2, 2, 1);
			else
				return new Insets(-3, 0, 2, 1);
		} else {
			// Windows
			return new Insets(-3, 0, 2, 1);
		}
	}

	public boolean isScrollbarVisible() {
		return false;
	}

	public void inputMethodTextChanged(InputMethodEvent event) {
		// Input-method text widens the box by one 'm' per committed character on top of the usual
		// spare one.
		updateSize(true, event.getCommittedCharacterCount());
	}

	public void caretPositionChanged(InputMethodEvent event) {
	}

	public void keyReleased(KeyEvent e) {
		// Every key release posts the current raw text through fireCallback; Delete, Backspace and
		// Enter also resize here.
		int code = e.getKeyCode();
		if (code == KeyEvent.VK_DELETE || code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_ENTER)
			updateSize(true);
		fireCallback(doGetRawString());
	}

	public void keyTyped(KeyEvent e) {
		// AWT reports VK_UNDEFINED as the key code of key-typed events, so this test holds for
		// each typed key and the box is resized.
		int code = e.getKeyCode();
		if (code != KeyEvent.VK_DELETE && code != KeyEvent.VK_BACK_SPACE && code != KeyEvent.VK_ENTER)
			updateSize(true);
	}

	public void keyPressed(KeyEvent arg0) {
	}

	public void mouseClicked(MouseEvent arg0) {
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent arg0) {
		fDoInitCaretPos = false;
	}

	public void mousePressed(MouseEvent event) {
		// Only right-button presses open the menu, and only while the editor has a component
		// parent.
		if (null != fCompParent && (event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			getEditPopupMenu().show(event.getComponent(), event.getX(), event.getY());
		}
	}

	public void mouseReleased(MouseEvent arg0) {
	}

	public void setControlTextVertAlign(int alignment) {
		// Stored only; it takes effect at the next updateSize or getComponentInsets call.
		fVerticalAlign = alignment;
	}

	protected void doSetTextAlign(int alignment) {
		// Kept for updateSize as well as passed on to the superclass.
		fHorizontalAlign = alignment;
		super.doSetTextAlign(alignment);
	}

	protected void doSetVisible(boolean visible) {
		super.doSetVisible(visible);
		// When hidden, focus goes back to the parent component.
		if (!visible && null != fCompParent)
			fCompParent.requestFocus();
	}

	public void EXTERNAL_RequestControlFocus() {
		if (doPreRequestFocus()) {
			HGUtils.invokeLater(new HGPeerRunnable(this, sRequestFocus, 8, doIsObjectMethodCoalescable()) {
				public void run() {
					doRequestFocus();
					// Undo history is cleared after focus is requested, so undo reaches back only
					// to edits made after that point.
					undo.discardAllEdits();
				}
			});
		}
	}

	public void commitChange() {
		// sMenuFocusFlag is false only between the popup becoming visible and it hiding or being
		// canceled.
		if (sMenuFocusFlag)
			super.commitChange();
	}

}
