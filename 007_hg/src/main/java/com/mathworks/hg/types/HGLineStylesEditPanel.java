package com.mathworks.hg.types;

import com.mathworks.mwt.table.Style;
import com.mathworks.util.IntBuffer;

/**
 * Keeps the line styles and markers in two parallel buffers whose indices match the table rows.
 * The two lists may differ in length, and the table shows the longer of them.
 */
public class HGLineStylesEditPanel extends EditPanelWithTable
{
  private IntBuffer fLines = new IntBuffer(15, 20);
  private IntBuffer fMarkers = new IntBuffer(15, 20);

  private static final int LINE_COL = 0;
  private static final int MARKER_COL = 2;
  private static final int SEL_COL = 1;
  private static final int NUM_COL = 3;

  public HGLineStylesEditPanel(HGLineStyles styles)
  {
    super(10, 3);

    // Applies the same left-aligned style to every column, including the narrow selection column.
    Style leftStyle = new Style(256);
    leftStyle.setHAlignment(1);

    for (int i = 0; i < NUM_COL; i++)
    {
      getTable().setColumnStyle(i, leftStyle);
    }

    getTable().getColumnOptions().setDefaultWidth(120);
    getTable().setColumnWidth(MARKER_COL, 50);
    getTable().setColumnWidth(SEL_COL, 15);
    getTable().getColumnOptions().setHeaderVisible(true);
    getTable().getColumnOptions().setResizable(false);

    getTable().setColumnHeaderData(LINE_COL, "Line Style");
    getTable().setColumnHeaderData(MARKER_COL, "Marker Style");

    if (styles != null)
    {
      int[] lines = styles.getLineStyles();
      if( lines != null )
      {
        for (int i = 0; i < lines.length; i++)
          fLines.append(lines[i]);
      }

      int[] markers = styles.getMarkers();
      if( markers != null )
      {
        for (int i = 0; i < markers.length; i++)
           fMarkers.append(markers[i]);
      }
    }

    int max = Math.max(fLines.length(), fMarkers.length());
    // This one array is reused for every row, so addDataRow must take its values rather than keep
    // the array.
    Object row[] = new Object[NUM_COL];
    // A row beyond the end of the shorter list gets a default enum in that column; the buffer
    // itself is padded only when a row is edited, appended, inserted or deleted, so until then
    // getData returns the lists at their original lengths.
    for(int i = 0; i < max; i++)
    {
      if(i < fLines.length())
        row[LINE_COL] = new HGLineStyleEnum(fLines.getAt(i));
      else
        row[LINE_COL] = new HGLineStyleEnum();

      if(i < fMarkers.length())
        row[MARKER_COL] = new HGMarkerStyleEnum(fMarkers.getAt(i));
      else
        row[MARKER_COL] = new HGMarkerStyleEnum();

      addDataRow(i, row);
    }
  }

  public HGLineStyles getData()
  {
    int[] lineStyles = new int[fLines.length()];
    fLines.copyInto(0, lineStyles.length, lineStyles, 0);

    int[] markerStyles = new int[fMarkers.length()];
    fMarkers.copyInto(0, markerStyles.length, markerStyles, 0);

    return new HGLineStyles(lineStyles, markerStyles);
  }

  public void doAppend()
  {
    // An empty table starts with line style 0 and marker 13; otherwise the last row is duplicated.
    padToRows(Math.max(fLines.length(), fMarkers.length()));
    if(fLines.length() == 0)
    {
      fLines.append(0);
      fMarkers.append(13);
    }
    else
    {
      fLines.append(fLines.getAt(fLines.length() - 1));
      fMarkers.append(fMarkers.getAt(fMarkers.length() - 1));
    }
    Object row[] = new Object[NUM_COL];
    row[LINE_COL] = new HGLineStyleEnum(fLines.getAt(fLines.length() - 1));
    row[MARKER_COL] = new HGMarkerStyleEnum(fMarkers.getAt(fMarkers.length() - 1));
    addDataRow(getLastRowIndex() + 1, row);
  }

  public void doInsert(int row)
  {
    // Duplicates the value at the given row and inserts the copy in front of it. The row index
    // must exist in both buffers, so the shorter one is first padded to the table rows.
    padToRows(Math.max(fLines.length(), fMarkers.length()));
    fLines.insert(row, fLines.getAt(row));
    fMarkers.insert(row, fMarkers.getAt(row));
    Object r[] = new Object[NUM_COL];
    r[LINE_COL] = new HGLineStyleEnum(fLines.getAt(row));
    r[MARKER_COL] = new HGMarkerStyleEnum(fMarkers.getAt(row));
    addDataRow(row,r);
  }

  /**
   * Removes the same index from both buffers, so the shorter one is first padded to the table rows.
   */
  public void doDelete(int row)
  {
    padToRows(Math.max(fLines.length(), fMarkers.length()));
    fLines.delete(row, row + 1);
    fMarkers.delete(row, row + 1);
  }

  public boolean valueChanged(int row, int column, Object value)
  {
    padToRows(row + 1);
    if(column == LINE_COL)
      fLines.setAt(row, ((HGLineStyleEnum)value).getCurrentValue());
    else if( column == MARKER_COL)
      fMarkers.setAt(row, ((HGMarkerStyleEnum)value).getCurrentValue());
    return true;
  }

  private void padToRows(int rows)
  {
    while(fLines.length() < rows)
      fLines.append(new HGLineStyleEnum().getCurrentValue());
    while(fMarkers.length() < rows)
      fMarkers.append(new HGMarkerStyleEnum().getCurrentValue());
  }

}
