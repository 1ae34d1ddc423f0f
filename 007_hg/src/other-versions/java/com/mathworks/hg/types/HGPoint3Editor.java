/*
 * Shows an HGPoint3 value as bracketed text and reports it as expandable rather than editable as
 * text at the top level.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;

import java.text.DecimalFormat;

public class HGPoint3Editor extends MWPropertyEditorSupport
{

  private static DecimalFormat sFmt = new DecimalFormat("#.###");
  public HGPoint3Editor()
  {
  }

  public String getAsText()
  {
    HGPoint3 value = (HGPoint3) getValue();
    String editorValue = null;
    if (value != null)
    {
      // Uses up to three decimals and drops trailing zeros, so (1.23456, 2, 3) gives "[1.235 2
      // 3]". A null value gives null.
      editorValue = "[" +sFmt.format(value.getX()) + " "+
                    sFmt.format(value.getY()) + " "+
                    sFmt.format(value.getZ()) + "]";
    }
    return editorValue;
  }

  public boolean isTopLevelEditable()
  {
    return false;
  }

  public boolean canExpand()
  {
    return true;
  }

}
