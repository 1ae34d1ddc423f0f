package com.mathworks.hg.util;

import com.mathworks.hg.peer.HG2FigurePeer;
import com.mathworks.hg.peer.TransparentPanel;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabWorker;
import com.mathworks.jmi.NativeMatlab;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MGridLayout;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.services.settings.Setting;
import com.mathworks.services.settings.SettingException;
import com.mathworks.services.settings.SettingPath;
import com.mathworks.services.settings.SettingUtils;
import com.mathworks.util.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * Banner panel shown in figures that explains the default interactions.
 */
public class InfoPanel extends MJPanel {
    
    /**
     * Character range of the help link in the title label, used for both cursor and click hit
     * tests.
     */
    private static int sLinkStartIndex = -1;
    private static int sLinkEndIndex = -1;
    private static String sSettingName = "showinteractioninfobar";
    private static String sVersionSettingName = "showinteractioninfobarreleaseset";
    private static String sScrollGifText = "";
    private static String sdrag3dGifText = ""; 
    private static String sdrag2dGifText = "";
    private static String sTitleText = "";

    private Object fFigure;
    private Component fCanvas;
    private static Color sImageBackgroundColor;
    private static Color sBackgroundColor;
    private static Color sBorderColor;

    static {
        final ResourceBundle bundle = ResourceBundle.getBundle("com.mathworks.hg.util.resources.RES_InfoPanelResources");
        sScrollGifText = "<html><p style='color:#242424; font-size:9.5px;margin-bottom:7px;padding-bottom:4.25px;'>"
                + bundle.getString("scrollTitle") + "</p></html>";
        sdrag2dGifText = "<html><p style='color:#242424; font-size:9.5px;margin-bottom:7px;padding-bottom:4.25px;'>"
                + bundle.getString("dragTitle") + "</p></html>";
        sdrag3dGifText = "<html><p style='color:#242424; font-size:9.5px;margin-bottom:7px;padding-bottom:4.25px;'>"
                + bundle.getString("rotateTitle") + "</p></html>";
        sTitleText = "<html><pre style='color:#242424; font-size:11px;font-family: Arial, \"Helvetica Neue\", Helvetica, sans-serif;font-weight:bold;margin-top:4px;margin-left:4px;width:100%;'>"
                + bundle.getString("title") + "     <a href=\" " + bundle.getString("helplink")
                + "\"style='color:#006BD6;font-size:9.5px;font-weight:regular;'>" + bundle.getString("helplink")
                + "</a></pre></html>";
        // Character range of the help link within the label text, past the title and its separating spaces
        sLinkStartIndex = bundle.getString("title").length() + 4 + 1;
        sLinkEndIndex = sLinkStartIndex + bundle.getString("helplink").length();
        sImageBackgroundColor = new Color(235, 247, 255);
        sBackgroundColor = new Color(235, 247, 255);
        sBorderColor = new Color(76, 184, 255);
    }
    
    /**
     * Default constructor
     */
    public InfoPanel() {
        // Gaps of 15 pixels horizontally and 4 vertically between the border regions.
        super(new BorderLayout(15, 4));
        setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
        // This line border replaces the empty border set just above.
        setBorder(BorderFactory.createLineBorder(sBorderColor,1));
        setOpaque(true);
        setBackground(sBackgroundColor);
    }
    
    /**
     * Set up the label containing the image, its text, coloring and
     * location, and add it to the given panel.
     */
    public void setGifLabel(MJLabel gifLabel, String labelText, MJPanel tempPanel) {
        gifLabel.setText(labelText);
        gifLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        gifLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        gifLabel.setOpaque(true);
        gifLabel.setBackground(sImageBackgroundColor);
        tempPanel.add(gifLabel);
    }

    /**
     * Construct the InfoPanel and all the components on it
     */
    private void init() {
        
        // HELP TEXT LABEL - top left
        final MJLabel messageLabel = new MJLabel(sTitleText);
        messageLabel.setOpaque( false );
        messageLabel.setForeground(Color.white);
        messageLabel.setBackground(Color.red);
        messageLabel.setFocusable(false);
        
        messageLabel.setName("messageLabel");
        
        messageLabel.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
               int index = messageLabel.getAccessibleContext().getAccessibleText().getIndexAtPoint(e.getPoint());
               if (index >= sLinkStartIndex && index < sLinkEndIndex) {
                   setCursor(new Cursor(Cursor.HAND_CURSOR));
               } else {
                   setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
               }
            }
        });

        messageLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent mouseEvent) {
                int index = messageLabel.getAccessibleContext().getAccessibleText().getIndexAtPoint(mouseEvent.getPoint());
                if (index >= sLinkStartIndex && index < sLinkEndIndex) {
                    MLHelpServices.displayTopic(MLHelpServices
                            .getMapfileName("matlab", "helptargets"),
                            "default_interactions");
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
        
        
        // CLOSE ('X') BUTTON - top 
        final MJPanel closeButtonPanel = new MJPanel();
        closeButtonPanel.setLayout(new BorderLayout());
        closeButtonPanel.add(messageLabel, BorderLayout.WEST);
        closeButtonPanel.setBackground(sImageBackgroundColor);
        closeButtonPanel.setOpaque(true);
        add(closeButtonPanel, BorderLayout.NORTH);

        final MJPanel buttonPanel = new MJPanel(new BorderLayout());
        buttonPanel.setOpaque(false);
        // The icon resources are resolved relative to this class's package.
        final MJButton closeButton = new  MJButton(new ImageIcon(InfoPanel.class.getResource("resources/close-black.png")));
        buttonPanel.add(closeButton, BorderLayout.NORTH);
        closeButton.setFont(closeButton.getFont().deriveFont((float)15.0));
        closeButton.setBackground(new Color(0,0,0,0));
        closeButton.setForeground(Color.white);
        closeButton.setOpaque(false);
        closeButton.setBorderPainted(false);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder( 5, 0, 0, 10 ));
        closeButton.setContentAreaFilled(false);
        closeButton.setBorder(null);

        closeButtonPanel.add(buttonPanel, BorderLayout.EAST);

        
        // IMAGE PANES - bottom
        final MJPanel tempPanel = new MJPanel();
        tempPanel.setLayout(new MGridLayout(1, 3));
        tempPanel.setOpaque(true);
        MJLabel scrollGifLabel = new  MJLabel(new ImageIcon(InfoPanel.class.getResource("resources/ScatterZoomWithBorder.gif")));
        MJLabel drag2dGifLabel = new  MJLabel(new ImageIcon(InfoPanel.class.getResource("resources/2DPanWithBorder.gif")));
        MJLabel drag3dGifLabel = new MJLabel(new ImageIcon(InfoPanel.class.getResource("resources/3DRotateWithBorder.gif")));

        setGifLabel(scrollGifLabel, sScrollGifText, tempPanel);
        setGifLabel(drag2dGifLabel, sdrag2dGifText, tempPanel);
        setGifLabel(drag3dGifLabel, sdrag3dGifText, tempPanel);

        add(tempPanel, BorderLayout.SOUTH);

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                InfoPanel.this.setVisible(false);
                // Relaying out the parent removes the space the hidden banner used.
                InfoPanel.this.getParent().doLayout();
                // The hidden state is stored as a setting and is not reversed by anything in this
                // class.
                InfoPanel.setShowInfoBarSetting(false);
            }
        });
    }

    /**
     * Returns the MATLAB release, taken from between the parentheses of the
     * version string, or an empty string if it cannot be extracted.
     */
    private static String getRelease() {
        final String raw = NativeMatlab.GetMatlabVersion();
        try {
            // If there is no '(' the start index is 0; a missing or misplaced ')' throws and
            // yields an empty string.
            return raw.substring(raw.indexOf('(') + 1, raw.indexOf(')'));
        }
        catch (final Exception e) {
            return "";
        }
    }

    /**
     * Stores whether the info bar is shown, along with the current release.
     */
    private static void setShowInfoBarSetting(final boolean enable) {
        // Without MATLAB no setting is written.
        if ( !Matlab.isMatlabAvailable() ) {
            return;
        }
        
        final SettingPath settingPath = SettingUtils.getSettingPath( new String[]{"matlab", "graphics"} );

        final Setting fShowInfoBarSetting = SettingUtils.getSetting( settingPath,
                Boolean.class, sSettingName );
        
        try {
            fShowInfoBarSetting.set( enable );

            // The release is stored beside the flag, so a stored value can be tied to the release
            // that wrote it.
            SettingUtils
                    .getSetting(settingPath, String.class, sVersionSettingName)
                    .set( getRelease() );
        }
        catch (final SettingException e) {
            Log.log(e.toString());
        }
    }
    
    /**
     * sets the figure's handle
     */
    private void setFigure(Object figure) {
        fFigure = figure;
    }

    /**
     * This method supplies the JavaCanvas to the InfoPanel instance.
     */
    public void setJavaCanvas( Component canvas) {
        fCanvas = canvas;
    }
    
    /**
     * Calls into MATLAB to add the panel as an overlay of the figure, then
     * stores the figure's axis component on the event dispatch thread.
     */
    protected void addToFigure() {
        // Add component to the figure on the MATLAB thread
        new MatlabWorker<HG2FigurePeer>() {
            @Override
            public HG2FigurePeer runOnMatlabThread() throws Exception {
                // Double check that figure handle is valid
                Object isFig = Matlab.mtFeval("ishghandle", new Object[] { fFigure, "figure" }, 1);
                // Continues only when ishghandle returns a non-empty boolean array whose first
                // entry is true; any other result skips the overlay and the peer lookup.
                if (isFig != null && isFig instanceof boolean[] && ((boolean[])isFig).length != 0 && ((boolean[])isFig)[0]) {
                    // Call back into MATLAB to add an overlay
                    addOverlay();
                    // Call back into MATLAB to exclude InfoPanel from hgexport calculations
                    addExcludeFromPrintBehavior();
                    // callback into MATLAB to get access to the HG2FigurePeer (JavaFrame_I)
                    return (HG2FigurePeer)Matlab.mtFeval("get", new Object[] { fFigure, "JavaFrame_I" }, 1);
                } else {
                    return null;
                }
            }
            
            @Override
            public void runOnAWTEventDispatchThread(HG2FigurePeer peer) {
                // A null peer, meaning the figure was not valid, leaves the existing canvas
                // unchanged.
                if (peer != null) {
                    // Grab reference to AxisComponent
                    fCanvas = peer.getAxisComponent();
                }
            }
            
        }.start();
    }
    
    /**
     * Perform any needed initialization on the new InfoPanel instance and put it
     * in the figure.
     *
     */
    public static void addBannerPanel(Object fig) {
        addBannerPanel(fig, null);
    }
    

    /**
     * Perform any needed initialization on the new InfoPanel instance and put it
     * in the figure.
     */
    public static void addBannerPanel(final Object fig, final InfoPanel banner) {
        // Building and attaching the panel always happens on the event thread, whichever thread
        // calls this.
        MJUtilities.runOnEventDispatchThread( new Runnable() {
            public void run() {
                // A given banner is reused but still has init() run on it, so its contents are
                // added again.
                final InfoPanel infoPanel = (banner == null ? new InfoPanel() : banner);
                infoPanel.setFigure(fig);
                infoPanel.init(); //builds out the contents of the panel
                infoPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                TransparentPanel bannerPanel = new TransparentPanel();
                bannerPanel.setBackground(new Color(190, 229, 255));
                bannerPanel.setLayout(new BorderLayout());
                bannerPanel.setOpaque(false);
                // The banner is placed inside a non-opaque wrapper before addToFigure, so
                // getParent() in addOverlay returns that wrapper.
                bannerPanel.add(infoPanel, BorderLayout.SOUTH);
                infoPanel.addToFigure();
            }
        } );
    }
    
    /**
     * Java to MATLAB call to ensure javaPanel is never accidentally exported
     * via hgexport
     */
    public void addExcludeFromPrintBehavior() {
        try {
            // Errors from MATLAB are only logged; the panel stays in place either way.
            Matlab.mtFeval("matlab.graphics.internal.excludeBannerFromPrintBehavior", new Object[] { fFigure,  this}, 0);
        } catch (Exception ex) {
            Log.log(ex.toString());
        }
    }
    
    /**
     * Java to MATLAB call to create "overlay" property for this component
     */
    public void addOverlay() {
        try {
            // callback into matlab to create the overlay property, preventing any callbacks into 
            // java to draw this javaComponent
            Matlab.mtFeval("matlab.ui.internal.JavaMigrationTools.suppressedJavaComponent",
                    new Object[] { getParent(), "Overlay", fFigure }, 1);
        } catch (Exception ex) {
            Log.log(ex.toString());
        }
    }

}
