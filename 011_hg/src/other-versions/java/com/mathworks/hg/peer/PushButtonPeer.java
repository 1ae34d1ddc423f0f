package com.mathworks.hg.peer;

import com.jgoodies.looks.plastic.PlasticButtonUI;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.plaf.PlafUtils;
import com.mathworks.util.PlatformInfo;
import com.sun.java.swing.plaf.motif.MotifBorders;
import com.sun.java.swing.plaf.motif.MotifButtonUI;
import com.sun.java.swing.plaf.windows.WindowsButtonUI;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * The PushButtonPeer class provides a heavyweight intelligent agent to react to changes
 * in a push-button graphics object. It is an extension of the AbstractButtonPeer.
 *
 */
public class PushButtonPeer extends AbstractButtonPeer
{
    /**
	 * The border the button had before its background was first changed, so it can be set
	 * again when the button color is changed back to the factory color.
	 */
	private static Border sFactoryBorder = null;

	/**
	 * Builds a peer related to a specific PushButton graphics object in JAVA.
	 */
	public PushButtonPeer()
    {
        fType = 0;
    }

    /**
	 * create the command button object
     */
	public void createComponent()
    {
		assert SwingUtilities.isEventDispatchThread();

        fComponent = fAbstractButton = new MJButton()
        {
            @Override
            public Insets getInsets()
            {
                Insets superInsets = super.getInsets();
                // Only the left and right insets are forced to 1 pixel, so the text gets nearly
                // the full width; top and bottom keep the look and feel's values.
                return new Insets(superInsets.top, 1, superInsets.bottom, 1);
            }

            public void processEvent(AWTEvent event)
            {
                // Only fEnable == 1 lets Swing handle the event; any other value sends it to
                // doProcessEvent, so a disabled or inactive button still reports mouse activity
                // without pressing.
                if (fEnable == 1)
                {
                    // process the event as usual
                    super.processEvent(event);
                }
                else
                {
                    // send the event to the Handle Graphics callback
                    doProcessEvent(event);
                }
            }

            public void updateUI()
            {
                // This will return something like "com.sun.java.swing.plaf.motif.MotifLookAndFeel"
                String lnfName = UIManager.getLookAndFeel().getClass().getName();

                // Motif and Plastic get subclasses that skip the pressed background; every other
                // look and feel keeps its default UI.
                if (PlafUtils.isMotifLookAndFeel())
                {
                    setUI(new HGMotifButtonUI());
                }
                else if (PlafUtils.isPlasticLookAndFeel())
                {
                    setUI(new HGPlasticButtonUI());
                }
                else
                {
                    super.updateUI();
                }
            }

            public void setBackground( Color color )
            {
                /**
                 * With the Windows or Aqua look and feel, the standard border is used for the factory
                 * color and a basic button border for any other color.
                 */
                String lnfName = UIManager.getLookAndFeel().getClass().getName();
                // The border switching happens only under the Windows and Aqua look and feels;
                // under any other look and feel only the background color changes.
                if( lnfName.equals( "com.sun.java.swing.plaf.windows.WindowsLookAndFeel" )
                        || lnfName.equals( "apple.laf.AquaLookAndFeel" ) )
                {
                    // save the original look and feel border created for this object
                    if( sFactoryBorder == null )
                    {
                        // The field is static, so the border captured from the first button under
                        // these look and feels is the one every button gets back.
                        sFactoryBorder = getBorder();
                    }

                    // use standard look and feel border for the factory color
                    if( color.equals(AbstractButtonPeer.getFactoryColor()) )
                    {
                        // Must be run later to happen after setBackground is finished!
                        SwingUtilities.invokeLater( new Runnable()
                        {
                            // This runs after super.setBackground has returned, so the look and
                            // feel cannot replace the border again afterwards.
                            public void run()
                            {
                                // Restore the stored factory border
                                setBorder( sFactoryBorder );

                                setContentAreaFilled(true);

                                // On the Mac the factory-colored button goes back to being
                                // non-opaque, as set in createComponent.
                                if( PlatformInfo.isMacintosh() )
                                    setOpaque( false );
                            }
                        });
                    }
                    else
                    {
                        SwingUtilities.invokeLater( new Runnable()
                        {
                            public void run()
                            {
                                // Must manually re-set these so the background color is painted
                                Border minBorder = BasicBorders.getButtonBorder();
                                // Turning off the content fill and making the button opaque lets
                                // the plain component background show the custom color instead of
                                // the look and feel's painted face.
                                setContentAreaFilled(false);
                                setOpaque( true );
                                setBorder(minBorder);
                            }
                        });
                    }
                }

                // This always runs first, before either queued Runnable, so the border changes are
                // applied on top of the new color.
                super.setBackground( color );
            }
        };

        ((MJButton)fAbstractButton).setDefaultCapable(false);
        ((MJButton)fAbstractButton).setAutoMnemonicEnabled( false );

        // Set default horizontal alignment to center
        fAbstractButton.setHorizontalAlignment(SwingConstants.CENTER);
        // set the text & icon placement to centered
        fAbstractButton.setHorizontalTextPosition( SwingConstants.CENTER );
        fAbstractButton.setVerticalTextPosition( SwingConstants.CENTER );

        // A non-opaque button on the Mac lets the parent show around the native button shape.
        if( PlatformInfo.isMacintosh() )
            fAbstractButton.setOpaque( false );

        if( PlafUtils.isPlasticLookAndFeel() )
        {
            // Under Plastic a Motif-style border is put around a margin border, with colors from
            // MotifIconFactory.MOTIF_DEFAULTS, in place of the Plastic border.
            fAbstractButton.setBorder( new CompoundBorder( new MotifBorders.ButtonBorder( MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.shadow"),
                                                                             MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.highlight"),
                                                                             MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.darkShadow"),
                                                                             MotifIconFactory.MOTIF_DEFAULTS.getColor("activeCaptionBorder") ),
                                                           new BasicBorders.MarginBorder() ) );
        }
    }

    /**
	 * Returns a double array containing a single element, which is always 1.0.
	 * @return double array with the push button value
	 */
	protected double[] doGetValue()
	{
        // A push button has no state, so its value is always the single element 1.0.
        double[] dArray = new double[1];

        dArray[0] = 1.0;

        return dArray;
	}

    public class HGWindowsButtonUI extends WindowsButtonUI
    {
        public void paint( java.awt.Graphics g, JComponent c )
        {
            try
            {
                /* Paint with the "Windows Classic" look and feel.
                 */

                LookAndFeel originalLnF = UIManager.getLookAndFeel();

                // The look and feel is switched to Windows Classic only for the length of
                // super.paint.
                UIManager.setLookAndFeel( "com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel" );

                super.paint( g, c );

                // Must reset new LAF to what was there before super was called
                UIManager.setLookAndFeel( originalLnF );
            }
            catch( Exception ex ){
                // If setLookAndFeel or painting throws, the restore line is skipped, and the
                // classic look and feel stays installed.
                ex.printStackTrace();
            }
        }
    }

    public class HGPlasticButtonUI extends PlasticButtonUI
    {
        protected void paintText( Graphics g, JComponent c, Rectangle textRect, String text )
        {
            AbstractButton b = (AbstractButton) c;
            ButtonModel model = b.getModel();
            FontMetrics fm = g.getFontMetrics();
            int mnemIndex = b.getDisplayedMnemonicIndex();

            if (model.isEnabled())
            {
                /* paint the text normally */
                g.setColor( b.getForeground() );
                // The enabled text moves by getTextShiftOffset, so it follows the pressed-state
                // offset.
                BasicGraphicsUtils.drawStringUnderlineCharAt( g, text, mnemIndex,
                                                              textRect.x + getTextShiftOffset(),
                                                              textRect.y + fm.getAscent() + getTextShiftOffset() );
            }
            else
            {
                // paint the text disabled

                // "highlight" the text by painting it BRIGHTER
                g.setColor( b.getBackground().brighter() );
                BasicGraphicsUtils.drawStringUnderlineCharAt( g, text, mnemIndex, textRect.x, textRect.y + fm.getAscent() );
                // repaint the text DARKER and with a slightly negative offset so it looks "raised"
                g.setColor( b.getBackground().darker() );
                // The darker copy is drawn 1 pixel up and 1 pixel left of the brighter one, which
                // gives the disabled text an embossed look.
                BasicGraphicsUtils.drawStringUnderlineCharAt( g, text, mnemIndex, textRect.x - 1, textRect.y + fm.getAscent() - 1 );
            }
        }

        /**
         * Suppress the default behaviour of drawing a dotted line around button.
         */
        @Override
        protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect)
        {
        }

        /**
         * Suppress the rendering of the pressed background.
         */
        protected void paintButtonPressed( Graphics g, AbstractButton b ) {}
    }

    /**
     * Suppresses the rendering of the pressed background.
     */
    public class HGMotifButtonUI extends MotifButtonUI
    {
        protected void paintButtonPressed( Graphics g, AbstractButton b ) {}
    }
}
