package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwt.MWImageResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * A Property Editor for HGColor Properties<P> This property is used for handling
 * RGB Color Property Values. These values are described for HG using three MATLAB
 * doubles between 0 and 1.0, where each double represents the percentage of RGB component
 * in the Color.
 */

public class HGColorEditor extends MWPropertyEditorSupport
{

  private static final String ICON = "/com/mathworks/hg/types/resources/tool_paintbucket.gif";
  private static Image sIcon = null;

  private HGColor fColorValue; // value of the HGColorEditor
  private MJLabel fLabel = null;
  private MJPanel fPanel = null;
  private  ColorGlyph fGlyph = null;

  public HGColorEditor()
  {
  }

  /**
   * invokeDialog() will bring up a color picker Dialog for the user
   * to set the HGColorEditor value.
   */
  public boolean hasCustomDialog()
  {
    return true;
  }

  public void invokeDialog()
  {
    launchColorPicker();
  }

  /**
   * Override this to determine if there's a text to draw with the color
   * in the color glyph.
   */
  protected String getCurrentText()
  {
    return null;
  }

  /**
   * Accepts only the HGColor type as the objects that this editor
   * is capable of editing.
   */

  public void updateComponentState()
  {
    Object value = getValue();
    if( value instanceof HGColor)
      fColorValue = (HGColor) value;
  }

  protected Color getCurrentColor()
  {
    // Casts without a type check, so a value that is not an HGColor throws ClassCastException
    // here, unlike updateComponentState which ignores such values. The result is cached in
    // fColorValue for later use by apply() and the color picker.
    fColorValue = (HGColor) getValue();
    return HGColor.getColor(fColorValue);
  }

  /**
   * Draw a rectangle representing the color value. When there is a text
   * (such as 'none' or 'auto'), a gray cross is drawn through the rectangle
   * instead of the color.
   **/
  private class ColorGlyph extends MJLabel
  {
     public void paint(Graphics g)
     {
       super.paint(g);
       // The swatch is 20x9 pixels, 4 pixels from the left and vertically centred: in a
       // 20-pixel-high glyph y is 10 and the swatch spans rows 6 to 15.
       int y = getSize().height / 2;

       Rectangle swatch = new Rectangle(4, y - 4, 20, 9);
       Color c = getCurrentColor();
       final String txt = getCurrentText();
       // With no text the swatch is filled with the color; with text a gray cross is drawn
       // instead, and a null color leaves the swatch empty with only its outline.
       if (txt == null)
       {
         if (c != null)
         {
           g.setColor(c);
           g.fillRect(swatch.x, swatch.y, swatch.width, swatch.height);
         }
       }
       else
       {
         if (g instanceof Graphics2D)
         {
           Graphics2D g2d = (Graphics2D) g;
           g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
         }
         g.setColor(Color.gray);
         g.drawLine(swatch.x, swatch.y, swatch.x + swatch.width, swatch.y + swatch.height);
         g.drawLine(swatch.x, swatch.y + swatch.height, swatch.x + swatch.width, swatch.y);
       }
       g.setColor(Color.black);
       g.drawRect(swatch.x, swatch.y, swatch.width, swatch.height);

       // The label text is updated later on the event thread rather than during this paint pass,
       // so any repaint it triggers happens after painting finishes. It relies on createPanel
       // having set fLabel before the glyph first paints.
       SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            fLabel.setText(txt);
          }
        });
     }
  }

  /**
   * Method used by the property inspector to get the editor
   *
   **/
  public JComponent getInspectorRenderer()
  {
    // The panel is built once and reused, so fGlyph and fLabel stay tied to the first panel made.
    if(fPanel == null)
      fPanel = createPanel();
    return fPanel;
  }

  /**
   * Create the editor panel.
   **/
  private MJPanel createPanel()
  {
    // Runs before the glyph and label are created so that fColorValue holds the current value when
    // they first read it.
    updateComponentState();

    BorderLayout riLayout = new BorderLayout();

    MJPanel riPanel = new MJPanel(riLayout);

    fGlyph = new ColorGlyph();
    fGlyph.setPreferredSize(new Dimension(50, 20));
    riPanel.add(fGlyph, BorderLayout.WEST);
    fLabel = new MJLabel(getCurrentText());
    riPanel.add(fLabel, BorderLayout.CENTER);

    // A single listener is shared by the glyph and the label, so a press on either opens the
    // picker.
    MouseInputAdapter l = new MouseInputAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        launchColorPicker();
      }
    };

    fGlyph.addMouseListener(l);
    fLabel.addMouseListener(l);

    return riPanel;
  }

  public boolean isPaintable()
  {
    return true;
  }

  /**
   * paint the color value represented by the color editor
   **/
  public void paintValue(Graphics g, Rectangle bounds)
  {
    Rectangle cb = new Rectangle(bounds);
    fColorValue = (HGColor) getValue();

    // Insets by 3 pixels on each side horizontally and 2 vertically, then caps the width at 60;
    // for example, bounds 100 wide give a 60-wide swatch.
    cb.grow(-3, -2);
    if (cb.width > 60)
      cb.width = 60;

    if (fColorValue != null)
    {
      int r, gr, b;
      // Components from 0 to 1 are scaled to 0 to 255 and truncated, then clamped so that
      // out-of-range values cannot make the Color constructor throw; 0.5 becomes 127.
      r = (int) (fColorValue.getRed() * 255);
      gr = (int) (fColorValue.getGreen() * 255);
      b = (int) (fColorValue.getBlue() * 255);
      if (r < 0)
        r = 0;
      else if (r > 255)
        r = 255;
      if (gr < 0)
        gr = 0;
      else if (gr > 255)
        gr = 255;
      if (b < 0)
        b = 0;
      else if (b > 255)
        b = 255;

      g.setColor(new Color(r, gr, b));
      g.fillRect(cb.x + 1, cb.y + 1, cb.width - 2, cb.height - 2);
      g.setColor(Color.black);
      g.drawRect(cb.x, cb.y, cb.width - 1, cb.height - 1);
      g.setColor(Color.darkGray);
      // These two dark lines along the bottom and right edges, one pixel outside the outline, give
      // the swatch a shadow.
      g.drawLine(cb.x + 1, cb.y + cb.height, cb.x + cb.width, cb.y + cb.height);
      g.drawLine(cb.x + cb.width, cb.y + cb.height, cb.x + cb.width, cb.y + 1);
    }
  }
  
  public boolean supportsCustomEditor()
  {
    return true;
  }
    
  public Component getCustomEditor()
  {
    return null;
  }

  /**
   * Return the icon for the editor
   **/
  public Image getIcon()
  {
    if (sIcon == null)
    {
      sIcon = (new MWImageResource(ICON)).getImage();
    }
    return sIcon;
  }

  public boolean canExpand()
  {
    return true;
  }

  public boolean canApply()
  {
    return true;
  }

  public void apply()
  {
    if (fColorValue != null)
    {
      double r = fColorValue.getRed();
      double g = fColorValue.getGreen();
      double b = fColorValue.getBlue();
      // Sets a fresh HGColor copy, so the stored value does not share an instance with
      // fColorValue.
      setValue(new HGColor(r, g, b));
    }
    else
      setValue(null);
  }

  public void launchColorPicker()
  {
    Matlab riMatlab = new Matlab();
    double rgb[] = null;

    if (fColorValue != null)
      rgb = new double[]
            {
              fColorValue.getRed(), fColorValue.getGreen(), fColorValue.getBlue()
            };

    try
    {
      // With no current color the picker is called with no arguments; otherwise the current RGB
      // triple is passed as its starting value. Exceptions from the call are swallowed, so a
      // failed launch leaves the value unchanged.
      if (rgb == null)
        riMatlab.feval("uisetcolor", null, 1, new UISetColorComplete());
      else
        riMatlab.feval("uisetcolor", new Object[]
              {
                rgb
              }, 1, new UISetColorComplete());
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Receives the picker's result asynchronously and stores it as both the cached and the editor
   * value, then repaints the panel if one exists.
   */
  public class UISetColorComplete implements CompletionObserver
  {
    public void completed(final int nargout, final Object answer)
    {
      double rgb[] = (double[]) answer;
      // A null answer or one with fewer than two elements is ignored.
      if (rgb != null && rgb.length > 1)
      {
        fColorValue = new HGColor(rgb[0], rgb[1], rgb[2]);
        setValue(new HGColor(rgb[0], rgb[1], rgb[2]));
        if( fPanel != null)
          fPanel.repaint();
      }
    }
  }
}
