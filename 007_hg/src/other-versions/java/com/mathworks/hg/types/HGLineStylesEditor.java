/*
 * Edits an HGLineStyles property. The inspector cell shows a thick black line as a placeholder,
 * getCustomEditor builds a table panel seeded from the current value, and apply copies that
 * panel's two lists back as a new value. The frame and attached-data hooks do nothing.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.ApplyPropertyEditor;
import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.mwt.MWImageResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/**
 * A Property Editor for HGLineStyles Properties<P>
 */

public class HGLineStylesEditor
      extends PropertyEditorSupport
      implements EnhancedPropertyEditor, ApplyPropertyEditor
{
  private static final String ICON = "/com/mathworks/hg/types/resources/LineStylesIconColor16.gif";
  private static Image sIcon = null;
  /**
   * Holds the panel from the latest getCustomEditor call. Each call replaces it, apply reads only
   * this one, and apply does nothing while it is still null.
   */
  private HGLineStylesEditPanel fEditPanel = null;

  public HGLineStylesEditor()
  {
    super();
  }

  public boolean isPaintable()
  {
    return true;
  }

  /**
   * paint a placeholder for the line styles value
   *
   */
  public void paintValue(Graphics g, Rectangle bounds)
  {
    HGLineStyles value = (HGLineStyles) getValue();

    if (value != null)
    {
      Rectangle cb = new Rectangle(bounds);
      // Shrinks by 3 pixels on each side horizontally and 2 vertically, then caps the width. For
      // bounds 100 wide this gives 94, which is cut to 60.
      cb.grow(-3, -2);
      if (cb.width > 60)
        cb.width = 60;

      // just draw a thick line as a place holder
      g.setColor(Color.black);
      g.drawLine(cb.x + 1, cb.y + cb.height / 2, cb.x + cb.width,
                 cb.y + cb.height / 2);
      // A second line one pixel lower makes the placeholder two pixels thick.
      g.drawLine(cb.x + 1, cb.y + cb.height / 2 + 1, cb.x + cb.width,
                 cb.y + cb.height / 2 + 1);
    }
  }

  public boolean supportsCustomEditor()
  {
    return true;
  }

  /*
  * A custom component for editing the line styles.
  */
  public Component getCustomEditor()
  {
    fEditPanel = new HGLineStylesEditPanel((HGLineStyles)getValue());
    return fEditPanel;
  }

  public void apply()
  {
    if( fEditPanel != null )
      setValue(fEditPanel.getData());
  }

  public boolean hasAttachedData()
  {
    return false;
  }

  public String getDataKey()
  {
    return null;
  }

  public void setData(Object obj)
  {

  }

  public void setFrame(Frame frame)
  {
  }

  /**
   * Return the icon for the editor
   */
  public Image getIcon()
  {
    // The image is loaded once and kept in a static field shared by every editor instance.
    if (sIcon == null)
    {
      sIcon = (new MWImageResource(ICON)).getImage();
    }
    return sIcon;
  }

}
