/*
 * Adapts a table whose cell data lives in the host environment to a JIDE styled table. Cell values
 * come from an inner ValueTableModel built on a native handle, whose row and column counts read
 * this model's data counts, row-name count and header names. The outer model bounds reads by the
 * data counts and supplies per-column editability and per-row background colors. It turns user
 * edits into UITableCellEvents for listeners instead of storing them. When the inner model
 * finishes a host call, it fires a UITableDataUpdateEvent to registered listeners.
 */
package com.mathworks.hg.peer.ui.table;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.AbstractStyleTableModel;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.mathworks.hg.peer.ui.table.event.UITableCellEvent;
import com.mathworks.hg.peer.ui.table.event.UITableDataUpdateEvent;
import com.mathworks.hg.peer.ui.table.event.UITableDataUpdateListener;
import com.mathworks.hg.peer.ui.table.event.UITableModelCellEditListener;
import com.mathworks.hg.peer.ui.table.utils.UITableStringUtils;
import com.mathworks.hg.types.HGColor;
import com.mathworks.jmi.MatlabMCR;
import com.mathworks.mlwidgets.array.ValueDataSection;
import com.mathworks.mlwidgets.array.ValueTableModel;
import com.mathworks.widgets.spreadsheet.format.Formatter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;

import javax.swing.event.EventListenerList;

public class DefaultUIStyleTableModel 
   extends AbstractStyleTableModel 
   implements ContextSensitiveTableModel {
   
   /**
    * Lock held while cell edit events are fired
    */
   protected final Object mMutex = new Object();
   
   private ValueTableModel fWrappedModel;
   
   private TableHeaderNames fColumnName;
   
   private CellStyle fCellStyle;
   
   /**
    * The background last set through setBackground(Color), kept so it can be restored when per-row
    * colors are cleared.
    */
   private Color fLastBackground;
   
   private List<HGColor> fBackgroundColors;
   
   private boolean fIsTableEditable;
   
   /**
    * Per-column editable flags; while empty, fIsTableEditable decides for every column.
    */
   private List<Boolean> fEditableColumns;
   
   private int fDataColumnCount;
   
   private int fDataRowCount;
   
   private int fRowNameCount;
   
   private boolean fShowRowStriping;
   
   protected EventListenerList listenerList = new EventListenerList();
   
   private MatlabMCR fMatlabMCR;
   
   private static final String sEditorContextName = "DefaultUIStyleTableModelEditorContext";
   
   private static int sEditorContextCount = 0;
   
   /**
    * Per-instance number fixed at construction; joined to sEditorContextName, it gives each model
    * its own context key.
    */
   private final int fEditorContextCount;
   
   public DefaultUIStyleTableModel( Object nativeTableHandle, MatlabMCR matlabMCR ){
      
      // Post-increment gives the first model 0 and the next 1, so their keys end in 0 and 1.
      fEditorContextCount = sEditorContextCount++;
      // The wrapped model asks the host itself (okToCallMatlab) before each call.
      fWrappedModel = new UITableValueTableModel( nativeTableHandle );
      fColumnName = new TableHeaderNames();
      fCellStyle = new CellStyle();
      fLastBackground = fCellStyle.getBackground();
      fBackgroundColors = new ArrayList<HGColor>();
      fIsTableEditable = false;
      fEditableColumns = new ArrayList<Boolean>();
      fRowNameCount = 0;
      fShowRowStriping = true;
      fMatlabMCR = matlabMCR;
   }
   
   public void setColumnIdentifiers( Object[] identifiers ){
      fColumnName.setNames( identifiers );
      fireTableStructureChanged();
   }
   
   public void setRowNameCount( int count ){
      fRowNameCount = count;
      fireTableDataChanged();
   }
   
   public Object getValueAt( int row, int column ){
      // Only cells inside the data extent are read; cells that exist only because of extra headers
      // or row names read as "". For example, 3 data rows and 5 row names give 5 rows, with rows 3
      // and 4 empty.
      if ( (row < fDataRowCount) && (column < fDataColumnCount ))
      {
          Object result = fWrappedModel.getValueAt(row, column );
          
          if ( result instanceof ValueDataSection )
          {
              return ((ValueDataSection)result).getValueAt( 0, 0 );
          }
          else 
          {
              return result;
          }
      }else{
          return "";
      }
   }
   
   public int getRowCount(){
       return fWrappedModel.getRowCount();
   }
   
   public int getColumnCount(){
      return fWrappedModel.getColumnCount();
   }
   
   public String getColumnName( int column ){
      return fColumnName.getHeaderName( column );
   }
   
   /* (non-Javadoc)
    * @see com.jidesoft.grid.ContextSensitiveTableModel#getContextKey()
    */
   public String getContextKey(){
      // The key is the same for every cell of one model but differs between models, so the
      // converter and editor contexts built from it below differ per table.
      return sEditorContextName + fEditorContextCount;
   }
   
   /* (non-Javadoc)
    * @see com.jidesoft.grid.ContextSensitiveTableModel#getConverterContextAt(int, int)
    */
   public ConverterContext getConverterContextAt( int row, int column ){
      return new ConverterContext( getContextKey() );
   }
   
   /* (non-Javadoc)
    * @see com.jidesoft.grid.ContextSensitiveTableModel#getEditorContextAt(int, int)
    */
   public EditorContext getEditorContextAt( int row, int column ){
      return new EditorContext( getContextKey() );
   }
   
   /* (non-Javadoc)
    * @see com.jidesoft.grid.ContextSensitiveTableModel#getCellClassAt(int, int)
    */
   public Class getCellClassAt( int row, int column ){
      Object value = getValueAt( row, column );
      // Null gives String.class, and out-of-range cells yield "" and so also report String.
      return value == null ? String.class : value.getClass();
   }
   
   public boolean isCellEditable( int row, int column ){
      // The per-column list decides only when it is non-empty and covers the column; otherwise the
      // table-wide flag applies. Flags {true,false} on a 3-column table make column 0 editable,
      // column 1 read-only and column 2 follow fIsTableEditable.
      if( fEditableColumns == null ||
            fEditableColumns.isEmpty() ||
            column >= fEditableColumns.size() ){
         return fIsTableEditable;
      }else{
         return fEditableColumns.get( column );
      }
   }
   
   public void setValueAt( Object value, int row, int column ){
     
       // Nothing is stored here: the new value's string is compared with the display string of the
       // current value, and listeners are notified only when they differ.
       Object oldValue = getValueAt( row, column ); 
       
       String oldValueStr;
       if( oldValue == null ){
           oldValueStr = "";
       } else{
           oldValueStr = UITableStringUtils.getDisplayValue( oldValue ).toString();
       }
      
      if( !( value.toString().equals( oldValueStr ) ) ){
          // Firing under mMutex serializes cell-edit notifications with any other code that locks
          // the same object.
          synchronized( mMutex ) {
              fireCellChanged( new UITableCellEvent( row, column, value));
          }
          
      }
   }


   public void updateCellAt( int row, int column ){
       fWrappedModel.updateData( row, column );
       fireTableCellUpdated( row, column );
   }
   
   public void setTableEditable( boolean yesNo ){
      // Returning early on no change avoids firing a whole-table change event.
      if( fIsTableEditable == yesNo ){
         return;
      }
      fIsTableEditable = yesNo;
      fireTableDataChanged();
   }
   
   public void setColumnEditable( boolean[] yesNo ){
      // Null turns off table-wide editability; if it was already off, no event fires.
      if( yesNo == null ){
         setTableEditable( false );
         return;
      }
      
      if( fEditableColumns == null ){
         fEditableColumns = new ArrayList<Boolean>();
      }else{
         fEditableColumns.clear();
      }
      
      // A single flag applies to every column, so the list stays empty and the table-wide flag
      // takes the value. An empty array also leaves the list empty, so the current table-wide flag
      // keeps deciding.
      if( yesNo.length == 1 ){
         fIsTableEditable = yesNo[ 0 ];
         return;
      }
      
      for( boolean column : yesNo ){
         fEditableColumns.add( Boolean.valueOf( column ) );
      }
   }
   
   public void setBackground( Color color ) {
       fLastBackground = color;
       fCellStyle.setBackground( color );
   }
   
   public void setForeground( Color color ) {
       fCellStyle.setForeground( color );
   }
   
   public void setRowStriping( boolean stripe ){
      fShowRowStriping = stripe;
      fireTableDataChanged();
   }
   
   public void setBackground( HGColor[] color ) {
      // Null, empty or a single null element all mean no per-row colors: the list is reset and the
      // style's background returns to the last plain color.
      if( color == null ||
            color.length == 0 ||
            ( color.length == 1 && color[0] == null ) ) {
         fBackgroundColors = null;
         fBackgroundColors = new ArrayList<HGColor>();
         fCellStyle.setBackground( fLastBackground );
      } else {
         // Arrays.asList gives a fixed-size view backed by the caller's array, so later changes to
         // that array show up in cell colors.
         fBackgroundColors = Arrays.asList( color );
      }
      fireTableDataChanged();
   }
   
   public CellStyle getCellStyleAt( int row, int column ){
      // Every call changes and returns the one shared CellStyle, so a caller must use it before
      // asking for another cell's style. With striping, colors repeat by row: with 2 colors, row 5
      // gets index 5 % 2 = 1; without striping, every row gets the first color.
      Color backup = fCellStyle.getBackground();
      if( fBackgroundColors != null &&
            fBackgroundColors.size() > 0 ){
         if( fShowRowStriping ){
            int rowCount = fBackgroundColors.size();
            fCellStyle.setBackground( HGColor.getColor( fBackgroundColors.get( row % rowCount ) ) );
         }else{
            fCellStyle.setBackground( HGColor.getColor( fBackgroundColors.get( 0 ) ) );
         }
         return fCellStyle;
      }else{
         // Without per-row colors, the background is left as it currently is.
         fCellStyle.setBackground( backup );
         return fCellStyle;
      }
   }
   
   public boolean isCellStyleOn(){
      return true;
   }
   
   /**
    * These counts fire no event; they bound getValueAt and feed the wrapped model's counts, so a
    * table sees them only after a later event such as the structure change from updateData.
    */
   public void setDataRowCount( int count ) {
      fDataRowCount = count;
   }
   
   public void setDataColumnCount( int count ){
      fDataColumnCount = count;
   }

   public void updateData()
   {
       fWrappedModel.updateData();
       // A structure change makes the table re-query row and column counts, not just cell values.
       fireTableStructureChanged();
   }

   
    /**
    * Removes a listener object from {@link EventListenerList}.
    * @param l the object to be removed
    */
   public synchronized void removeUITableModelCellEditListener( final UITableModelCellEditListener l ) {
      listenerList.remove( UITableModelCellEditListener.class, l );
   }
   
   /**
    * Adds the specified {@link UITableModelCellEditListener} to {@link EventListenerList}.
    */
   public synchronized void addUITableModelCellEditListener( final UITableModelCellEditListener l ) {
      listenerList.add( UITableModelCellEditListener.class, l );
   }
   
   /**
    * Fires a {@link UITableCellEvent} to the registered {@link UITableModelCellEditListener}s.
    * 
    * @param evt the event to be fired
    */
   protected void fireCellChanged( final UITableCellEvent evt ) {
      // getListeners returns a new array, so listeners added or removed during delivery do not
      // disturb this loop.
      final EventListener[] listeners = listenerList.getListeners( UITableModelCellEditListener.class );
      for ( final EventListener listener : listeners ) {
         ( (UITableModelCellEditListener) listener ).cellChanged( evt );
      }
   }
   
   public synchronized void removeUITableDataUpdateListener( final UITableDataUpdateListener l ){
      listenerList.remove( UITableDataUpdateListener.class, l );
   }

   public synchronized void addUITableDataUpdateListener( final UITableDataUpdateListener l ){
      listenerList.add( UITableDataUpdateListener.class, l );
   }
   
   protected void fireDataUpdated( final UITableDataUpdateEvent evt ){
      // Same snapshot delivery for data-update listeners; called when the wrapped model completes
      // a host call.
      final EventListener[] listeners = listenerList.getListeners( UITableDataUpdateListener.class );
      for( final EventListener listener: listeners ){
         ( (UITableDataUpdateListener)listener ).dataUpdated( evt ); 
      }
   }
   
   /**
    * Non-static inner model whose counts and callbacks read the enclosing model's fields, so its
    * size follows setDataRowCount, setRowNameCount, setDataColumnCount and the header names.
    */
   class UITableValueTableModel extends ValueTableModel {
      
      private static final String NAME = "__uitable__";
      private Object handle;
      private boolean handleIsSet = false;
      
      public UITableValueTableModel( Object handle) {
          super(NAME);
          this.handle = handle;
          handleIsSet = true;
      }
      
      public int getRowCount() {
          return Math.max( fDataRowCount, fRowNameCount );
      }
      
      public int getColumnCount() {
          return Math.max( fDataColumnCount, fColumnName.getNameCount());
      }
      
      protected Object getValueAt(int row, int column, boolean useMathematicaRepresentation, Formatter formatter)
      {
          return super.getValueAt(row, column, useMathematicaRepresentation, formatter);
      }
      
      /**
       * Enables the alternate inputs defined just below: the native handle followed by "Data".
       */
      protected boolean useAlternateInputs() {
          return true;
      }
      
      protected Object[] alternateInputs() {
          return new Object[] {handle, "Data"}; 
      }
      
      protected boolean okToCallMatlab() {
          return super.okToCallMatlab() && handleIsSet && this.handle != null;
      }
      
      protected void callToMatlabComplete() {
          // Each completed host call is reported to the outer model's data-update listeners.
          fireDataUpdated( new UITableDataUpdateEvent() );
      }
      
      protected boolean callMatlabOnlyAtPrompt() {
          return false;
      }

      protected MatlabMCR getMatlabMCR()
      {
          // Returns the MatlabMCR passed to the outer constructor.
          return fMatlabMCR;
      }
  }


}
