package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.utils.UIScrollPane;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJScrollPane;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * ListboxPeer controls the listbox object. Listbox represents a scrolling list that provides a set of text labeled choices 
 * to the user interface. The user may choose one or more of these choices. Listbox is a subclass of AbstractUicontrolPeer.
 * 
 */
public class ListboxPeer extends AbstractUicontrolPeer
{
	/* Private data */
	UicontrolList fListbox;
	ListboxUicontrolActionListener fListener;
	boolean fListenersEnabled = false;
	int fSelectionType;
	double [] fValue;
	double fMax;
	double fMin;
	/**
	 * Method indices continue from the parent's last index so the two ranges never overlap.
	 */
	private static final int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;
    /**
     * Method index for {@link #setControlListboxTop(int)}
     */
    protected static final int sSetControlListboxTop = sFirstMethodIndex;
    /**
     * Method index for {@link #getControlListboxTop()}
     */
    protected static final int sGetControlListboxTop = sFirstMethodIndex + 1;
    /**
     * Must stay the highest index declared here, because getUserMethodDescription uses it as the
     * bound into sLogMessages.
     */
    private static final int sLastMethodIndex = sGetControlListboxTop;
	
    //Log messages for the different invoked methods
    private static final String[] sLogMessages = {
    	"setControlListboxTop",
    	"getControlListboxTop",
	};
	
	/**
	 * Constructor for ListboxPeer
	 */
	public ListboxPeer(){
		fType = 8;
	}
	
	/** 
	 * Overrides AbstractUicontrolPeer.getUserMethodDescription
	 * 
	 * @param  methodID {@code int} method ID 
	 * @return           {@code String} user method description 
	 */
	public String getUserMethodDescription(int methodID) {
		String result;
        // Inside this range the index maps to sLogMessages, so sSetControlListboxTop maps to entry
        // 0 and sGetControlListboxTop to entry 1.
        if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex){
            result = sLogMessages[methodID - sFirstMethodIndex];
        }
        else
            result = super.getUserMethodDescription(methodID);
        return result;
    }
	
	/**
	 * Calls the UicontrolList constructor
	 */
	protected void createComponent(){
		assert(SwingUtilities.isEventDispatchThread());
		fComponent = fListbox = new UicontrolList();
	}
	
	/**
	 * Overrides AbstractUicontrolPeer.doPreSetString()
	 * 
	 * @param  newString {@code String} new label value of the control
	 * @return           {@code boolean} successful pre process 
	 */
	protected boolean doPreSetString(String[] newString){
		super.doPreSetString(newString);
		return true;
	}
	
	/**
	 * Overrides AbstractUicontrolPeer.doSetString()
	 * This is the actual value change of the control. Depending on whether or not the new string contains more than 99 elements,
	 * properties are set differently
	 * 
	 * @param  newString {@code String} new label value of the control
	 */
	protected void doSetString(String[] newString) 
    {
		// Listeners are detached while the model is rebuilt so the changes do not fire uicontrol
		// actions.
		removeUicontrolActionListeners();
			
        if (null != newString)
        {
            String s[] = deriveUnicodeFromFont(newString);
            boolean isNotUpdateModel = false;
            DefaultListModel listModel;
            // Above 99 items a new model is filled and then swapped in with one setModel call;
            // smaller lists are edited in place.
            if (s.length > 99)
            {
                listModel = new DefaultListModel();
                isNotUpdateModel = true;
            }
            else
            {
                listModel = (DefaultListModel)fListbox.getModel();
                // Clear the selection before removing the elements so that the
                // removal does not leave a stale selection behind.
                fListbox.clearSelection(); 
                listModel.removeAllElements();
            }
            
            for(int i=0; i<s.length;i++)
            {
            	// Null or empty strings are replaced with a single space before they are added to
            	// the model.
            	if(null == s[i] || s[i].length() == 0)
            	{
            		/* be sure that none of the strings which got added to listModel is empty. */
            		s[i] = " ";
            	}
                listModel.addElement(s[i]);
            }
            if(isNotUpdateModel)
                fListbox.setModel(listModel);
            // The stored selection is applied again so that indices beyond the new list size are
            // dropped.
            doSetValue(fValue, fMax, fMin);
        }
		
        // Listbox items must have an underlying action in order to trigger listeners when clicked by default 
        // this is achieved with a mouse listener on the peer
        
        if (null != fListener)
            addUicontrolActionListeners();
    }
	
	/**
	 * Intercepts call while setting font and sets 
	 * the listbox cell height properly
	 * 
	 * @param f The new font to set the ListboxPeer to.
	 */
	protected void doSetFont(Font f) {
		super.doSetFont(f);
		FontMetrics fm = fListbox.getFontMetrics(f);
		int height;
		
        // These two fonts use the full ascent plus descent; all others use one pixel less, so
        // cells pack one pixel tighter.
        if(f.getName().equalsIgnoreCase("Marlett") || f.getName().equalsIgnoreCase("MS UI Gothic"))
            height = fm.getAscent() + fm.getDescent();
        else
            height = fm.getAscent() + fm.getDescent() - 1;

		fListbox.setFixedCellHeight(height);
		
	}
	
	/**
	 * Overrides AbstractUicontrolPeer.doSetPosition()
	 * 
	 * @param  	x left offset in SU 
	 * @param	y top offset in SU
	 * @param	width the width in SU
	 * @param	height the height in SU
	 */
	 protected void doSetPosition(double x, double y, double width, double height) {
        // The scroll policy uses the truncated size: a vertical bar needs a width of at least 25
        // and a horizontal bar a height of at least 35.
        fListbox.updateScrollPolicy((int)width,(int)height);
        super.doSetPosition(x, y, width, height);
    }
	 
	/**
	 * Overrides AbstractUicontrolPeer.doPreSetValue()
	 * 
	 * @param val			the updated selection index vector		
	 * @param max			maximum selection range value
	 * @param min			minimum selection range value
	 */
	protected boolean doPreSetValue(double [] val, double max, double min){
		// Logs message ID 11 and never vetoes the change.
		addLogMessage(11);
		return true;
	}
	
	/**
	 * Overrides AbstractUicontrolPeer.doSetValue()
	 * Sets the listbox value, internally converting from a MATLAB style 1-based index into
	 * a Java style 0-based index.
	 * ListBox can run in 2 modes -
	 * 1) Single selection - uicontrol.maxValue gets set to 1, uicontrol.minValue gets set to 0, uicontrol.value is a scalar (index of selection)
	 * 2) Miltiple selection - uicontrol.maxValue gets set to >1,  uicontrol.minValue gets set to 0, uicontrol.value is the vector of selections
	 * 
	 * @param val			the updated selection index vector		
	 * @param max			maximum selection range value
	 * @param min			minimum selection range value
	 */
	protected void doSetValue(double [] val, double max, double min){
		removeUicontrolActionListeners();
		// The raw 1-based values are stored before validation so they can be applied again after
		// the string changes.
		fValue = val;
		fMax = max;
		fMin = min;
		
		int [] val_data = null;
		boolean setValues = false;
		/* select the list items according to the index vector values */
		if((val != null) && (val.length>0)){
			
			int startRange = 1;
			int endRange = fListbox.getModel().getSize();
			
			// A max minus min greater than 1 selects multiple mode; for example max 2 and min 0
			// gives multiple, while max 1 and min 0 gives single.
			if((max-min)>1){
				/*set selection to multiple mode and convert each index to java */
				fListbox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				val_data = new int[val.length];
				
				for(int i=0; i< val.length; i++){
					// Values are truncated to int, so 2.7 checks as 2; only values from 1 to the
					// list size pass.
					if(((int) val[i] < startRange) || ((int) val[i] > endRange))
					{
						// Later when we clear the selection and then set indices, this index's value will be ignored.
						// If all of the set indices are out of bounds then the listbox's clear will clear the previous selection
						// e.g. large multiple = [8 9 10 11]; delete(largeList); small multiple = [];
						// This will ensure that none of indices are selected
						val_data[i] = -1;
					}
					else
					{
						// Converts a 1-based index to 0-based; for example, 3 becomes 2.
						val_data[i] = (int) val[i] - 1;
						setValues = true;
					}
				}
			}
			else{
				/* set selection to single mode and return the defined index value */
				fListbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				val_data = new int[1];
				// Only val[0] is used in single mode and later elements are ignored. If it is out
				// of range, setValues stays false and the old selection is kept.
				if(((int) val[0] < startRange) || ((int) val[0] > endRange))
				{
					// do not set selection
				}
				else
				{
					val_data[0] = (int) val[0] - 1;
					setValues = true;
				}
			}
		}
		else
		{
			// in order to maintain the start index for the new val range
			if((max-min)>1){
				/* in case that the max value is greater than 1 treat it as multiple selection mode */
				fListbox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}
			else
			{
				/* in case that the difference is 1 or less treat it as single selection mode */
				fListbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			}
			// The following sets the listboxes selecting to nothing
			val_data = new int[1];
			// Setting -1 with setValues true makes the clear below remove any old selection.
			val_data[0] = -1; 
			setValues = true;
		}
		if(setValues)
		{
			 // Must call clear selection before calling set selected indexes
			 // in order to deactivate the old listbox selection
			fListbox.clearSelection();
			fListbox.setSelectedIndices(val_data);
		}
		
		// With no selection the max selection index is -1.
		fListbox.ensureIndexIsVisible(fListbox.getMaxSelectionIndex());
		
		if (null != fListener)
			addUicontrolActionListeners();
		
	}
	
	/**
	 * Overrides AbstractUicontrolPeer.doGetValue()
	 * Convert from Java 0-based index into MATLAB 1-based index.
	 * @return fValue the 1-based indices of the selected items
	 */
	protected double [] doGetValue(){
		// Reading the selection also overwrites fValue with the current 1-based indices.
		int [] val = fListbox.getSelectedIndices();
		fValue = new double [val.length];
		for (int i=0; i < val.length; i++)
			fValue[i] = (double) (val[i] + 1);
		
		/* return current selected value to update java-server if necessary */
		return fValue;
	}
	
	
	/**
	 * sets the top row of the listbox 
	 */
	public final void setControlListboxTop(final int aListboxTop){
		
		// The change runs later on the event thread and only when the pre-check returns true.
		if (doPreSetListboxTop(aListboxTop))
			HGUtils.invokeLater(new HGPeerRunnable(this,sSetControlListboxTop) {
			
			public void run() {
	            doSetListboxTop(aListboxTop);
	        }});
	}
	
	/**
	 * Overrides AbstractUicontrolPeeer.doPreSetListboxTop()
	 * @param listboxTop row of the listbox 1-based
	 */
	protected boolean doPreSetListboxTop(int listboxTop){
		addLogMessage(sSetControlListboxTop);
		return true; // pre is no-op for now
	}
	
	/**
	 * Overrides AbstractUicontrolPeer.doSetListboxTop()
	 * Handle the actual changing of the top.
	 *  
	 * @param listboxTop row of the listbox 1-based
	 */
	protected void doSetListboxTop(int listboxTop){
		if(fListbox == null)
			return;
		
		int cellHeight = 0;
		int modListboxTop = listboxTop;
		// Nothing scrolls when the requested row is already at the top.
		if (getControlListboxTop() != modListboxTop) {
		    DefaultListCellRenderer r = (DefaultListCellRenderer) fListbox.getCellRenderer();
		    if(null != r)
		    {
		    	// Scrolling assumes all rows have the same height; if no fixed height is set, the
		    	// renderer's preferred height is used.
		    	cellHeight = fListbox.getFixedCellHeight();
		    	 /* if no fixed size is set, then take default renderer size */
	        	 if(cellHeight == 0)
	        		 cellHeight = (r.getPreferredSize()).height;
	        	 
	        	 MJScrollPane scrollPane = (MJScrollPane)getComponentPeer();
	        	 // Row 1 maps to scroll value 0; with 15-pixel cells, row 4 maps to 45.
	        	 scrollPane.getVerticalScrollBar().setValue((modListboxTop-1)*cellHeight);
		    }
		}
	}
	
	/**
	 * Returns the 1-based row shown at the top of the listbox.
	 * 
	 * @return        {@code int} listbox top position as an integer representing the list item that is at the top of the listbox. 
	 */
	public final int getControlListboxTop(){
		addLogMessage(sGetControlListboxTop);
		return doGetListboxTop();
	}
	
	/**
	 * The position of the scroll bar is used to determine where the listbox is scrolled to.
	 * @return         {@code int} Get position of listbox 
	 * 
	 */
	 protected int doGetListboxTop() {
		 int listboxTop = 0;  // 0-based
		 
		 if(null != fListbox)
		 {
			 DefaultListCellRenderer r = (DefaultListCellRenderer) fListbox.getCellRenderer();
			 if(null != r)
			 {
		    	 int cellHeight = fListbox.getFixedCellHeight();
		    	 
		    	 /* if no fixed size is set, then take default renderer size */
		    	 if(cellHeight == 0)
		    		 cellHeight = (r.getPreferredSize()).height;

		    	 MJScrollPane scrollPane = (MJScrollPane)getComponentPeer();
		    	 // Integer division rounds a partly scrolled row down; for example, 50 over 15
		    	 // gives 3, which is returned as row 4.
		    	 listboxTop = (scrollPane.getVerticalScrollBar().getValue())/cellHeight;
			 }
		 }
		 
		 return listboxTop + 1; // 1 based
	 }
	 
	 /**
	  * Overrides AbstractUicontrolPeer.doGetSelectionType()
	  * Get normal when the left button pressed and double if already one caption is selected and it gets clicked again
	  */
	 protected int doGetSelectionType(){
		 return fSelectionType;
	 }
	 
	 /**
	  * AddLogMessages for generic methods as well as internal once
	  * @param messageID which is set externally
	  */
	 public void addLogMessage(int messageID) {
	    	//Generic Methods:
	        if ((DebugUtilities.isDebugOptions()))
	        {
	        	// IDs beyond the last user method are not logged; IDs below this class's range go
	        	// to the parent's logger.
	        	if(messageID<=getUserLastMethodID())
	            {
	                //Internal methods.
	                if (messageID < sFirstMethodIndex)
	                    super.addLogMessage(messageID);
	                else
	                	//User methods.
	                    DebugUtilities.logMessage(32,
	                         getClass().getName() + "." + getUserMethodDescription(messageID), this);
	            }
	        }
	    }
	 
	/**
	 * Returns the scroll pane that contains the listbox
	 * @return        {@code JComponent} the scroll pane, or null if the listbox has not been created
	 */
	public JComponent getComponentPeer(){
		return (null == fListbox ? null : fListbox.getContainer());
	}
	
	/**
	 * Override component method to create action event listeners which triggers a uicontrol action.
	 */
	protected void addUicontrolActionListeners(){
		/* check, if listener are already added...if yes nothing to do */ 
		if(fListenersEnabled)
			return;
		
		/* check, if there is already a listener...if not create on */
		if(fListener == null)
			fListener = new ListboxUicontrolActionListener();

		/* add listener to correspond list */
		fListbox.addMouseListener(fListener);
		// The same listener object is added as mouse, selection and key listener, and
		// removeUicontrolActionListeners removes all three.
		fListbox.addListSelectionListener(fListener);
		fListbox.addKeyListener(fListener);

			
		/* update enable/disable states */
		fListenersEnabled = true;

	}
	
	/**
	 * Performs additional listboxes related uicontrol actions 
	 */
	protected void removeUicontrolActionListeners(){
		
		// fListenersEnabled keeps add and remove idempotent, so listeners are never added twice.
		if(fListener == null || !fListenersEnabled)
			return;

		fListbox.removeKeyListener(fListener);
		fListbox.removeListSelectionListener(fListener);
		fListbox.removeMouseListener(fListener);
		
		fListenersEnabled = false;

	}
	 
	
	/**
	 * Literal implementation of the scrolling list object. It keeps uses a standard JList. Its scrollPane is also stored.
	 *
	 */
	private class UicontrolList extends MJList{
		
		MJScrollPane fScrollPane = null;
		ScrollbarMouseListener fScrollbarMouseListener = null;
		
		/**
		 * Constructor for list object.
		 * Creates a new list model with the standard JList component.
		 */
		public UicontrolList(){
			super (new DefaultListModel());
			assert(SwingUtilities.isEventDispatchThread());

			/* set selection mode, default must be single selection */
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			/* special case, to ensure that background is the same as the figure background */
			setBackground(Color.lightGray);// same as our uipanel

			/* add scrollPane */
			fScrollPane = new UIScrollPane(this);
			fScrollbarMouseListener = new ScrollbarMouseListener();
			fScrollPane.addMouseMotionListener(fScrollbarMouseListener);
			// The wheel listener is given fCompParent as it stands while this list is being built.
			fScrollPane.addMouseWheelListener(new UicontrolMouseWheelListener(fCompParent));
			// Starts with both scroll bars hidden until a real size arrives through doSetPosition.
			updateScrollPolicy(0,0);
			setDragSelectionEnabled(true);
		}
		
		
		 private void updateScrollPolicy(int width,int height)
	    {
	        if(height>=35)
	            fScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	        else
	            fScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

	        if(width>=25)
	            fScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	        else
	            fScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
	    }
		
		public MJScrollPane getContainer() {
			return fScrollPane;
		}
	    /**
	     * {@inheritDoc}
	     *
	     * @param enable 
	     */
	    public void setEnabled(boolean enable) 
	    {
	    	super.setEnabled(enable);
	        if(enable)
	        {
	        	// While the list is disabled, presses on the scroll pane are sent to
	        	// doProcessEvent; that routing is removed again when it is enabled.
	        	fScrollPane.removeMouseListener(fScrollbarMouseListener);
	        	fScrollPane.setEnabled(true);
	        }
	        else
	        {
	        	fScrollPane.setEnabled(false);
	        	fScrollPane.addMouseListener(fScrollbarMouseListener);
        	}
	    }
	    
	    // The list only takes focus while the uicontrol is enabled.
	    public boolean isFocusable() {
	        return (fEnable == 1);
	    }

	    public void processEvent(AWTEvent e) {
	        // Events are handled by the list only while fEnable is 1; otherwise they go to
	        // doProcessEvent.
	        if (fEnable == 1)
	            super.processEvent(e);
	        else
	            doProcessEvent(e);
	    }
	    
	    private class ScrollbarMouseListener extends MouseAdapter implements MouseMotionListener
	    {
	    	public void mousePressed(MouseEvent e) 
		    {
		    	doProcessEvent(e);
		    }
		    
			public void mouseReleased(MouseEvent e) 
		    {
		    	doProcessEvent(e);
		    }
			
			public void mouseDragged(MouseEvent e) 
		    {
		    	doProcessEvent(e);
		    }
		    
			public void mouseMoved(MouseEvent e) 
		    {
		    	doProcessEvent(e);
		    }
	    }

	   
	}

	
	/**
	 * Listener that turns mouse, key and selection events on the list into uicontrol actions.
	 */
	private class ListboxUicontrolActionListener extends MouseAdapter implements ListSelectionListener, KeyListener{
		/**
		 * While false, selection changes from a mouse press fire nothing, so a click fires a
		 * single action on release.
		 */
		boolean fFireValueChanged = true;
		boolean fResetValue = false;
		public void mousePressed(MouseEvent e) 
	    {
	    	/* Set flag to indicate we are not firing any events but checking
	    	 *  for the change now */
	    	fFireValueChanged = false;
	    	
	    	/* Special Case: a Ctrl-click that deselects the item in single selection mode
	    	 * -> reset the index values to prev selected items but don't change the min and max values
	    	 */
	    	if (e.isControlDown() && fListbox.getSelectedIndex() == -1 && fListbox.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
	    	{
	    		// A Ctrl-click that empties a single-selection list restores the stored selection.
	    		doSetValue(fValue,fMax,fMin);
		   }
	    }
		
		public void mouseReleased(MouseEvent e) 
	    {
	    	/* Was the left mouse button released. */
	    	if((e.getModifiers()& InputEvent.BUTTON1_MASK)!=0)
	    	{
	    		/* Is is the first or second click on a caption. */
				if(e.getClickCount()%2==0 && e.getClickCount()!=0)
					// second click
					fSelectionType=2;
				else
					// first click
					fSelectionType=1;
				
	    		final UicontrolEvent event = new UicontrolEvent(
						ListboxPeer.this,
						e.getSource());

	    		fireUicontrolAction(event);  
	    		refreshUicontrol();
	    	}
	    	
	    	/* Done with the event handling, */
	    	fFireValueChanged = true;
	    }
		
		// KeyListener interface (see KeyEvent.java)
		public void keyPressed(KeyEvent ke)
		{
			if(ke.isControlDown() && ke.getKeyCode() == KeyEvent.VK_SPACE && fListbox.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
			{
				// This flag makes the next valueChanged restore the previous selection instead of
				// firing.
				fResetValue = true;
			}
			// Enter or Space fires an action with selection type 2; any other key sets type 1.
			if(ke.getKeyCode() == KeyEvent.VK_ENTER || ke.getKeyCode() == KeyEvent.VK_SPACE)
			{
				fSelectionType = 2;
				final UicontrolEvent event = new UicontrolEvent(
						ListboxPeer.this,
						ke.getSource());

				fireUicontrolAction(event);
				refreshUicontrol();
			}
			else
				fSelectionType = 1;
		}
		public void keyReleased(KeyEvent ke)
		{
		}
		public void keyTyped(KeyEvent ke)
		{
		}
		 
		// Listener Interface (See ListSelectionModel.java)
		public void valueChanged(ListSelectionEvent e) 
	    {
			// After Ctrl+Space in single selection mode, restore the previous selection.
			if(fResetValue)
			{
				fResetValue = false;
				doSetValue(fValue,fMax,fMin);
				return;
			}
			// Intermediate adjusting events are skipped, so only the final selection fires an
			// action.
			if(!e.getValueIsAdjusting())
			{
				/* if the fireValueChanged == true than the event was caused in our Uicontrol */
				if(fFireValueChanged)
				{
					/* ensure that last selection is visible in the scroll pane */
					fListbox.ensureIndexIsVisible(fListbox.getMaxSelectionIndex());
					
					final UicontrolEvent event = new UicontrolEvent(
							ListboxPeer.this,e.getSource());
					
					fireUicontrolAction(event);
					refreshUicontrol();
				}
			}
	    }
	}

}
