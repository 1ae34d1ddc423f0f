/*
 * Shows a dismissible banner at the bottom of a figure with a title, a message and a help link,
 * and keeps a boolean setting for whether it should appear. addBannerPanel checks that setting,
 * then on the event dispatch thread sets the figure, builds the banner's children, puts the banner
 * in a transparent panel and starts a worker. On the Matlab thread the worker confirms the handle
 * is still a figure, passes the transparent panel to javacomponent as an overlay, calls the
 * print-exclusion function and fetches the figure peer. Back on the EDT the peer's axis component
 * becomes the canvas that doLayout refreshes.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.HG2FigurePeer;
import com.mathworks.hg.peer.HeavyweightLightweightContainerFactory;
import com.mathworks.hg.peer.TransparentPanel;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabWorker;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.services.settings.Setting;
import com.mathworks.services.settings.SettingException;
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
import javax.swing.SwingUtilities;

public class InfoPanel extends MJPanel {
    
    /**
     * Figure handle, set before init and passed unchanged to the Matlab calls in the worker.
     */
    private Object fFigure;
    
    /**
     * Built once when the class loads and shared by every banner instance.
     */
    private static String sMsgHTML = "";
    private static int sLinkStartIndex = -1;
    private static int sLinkEndIndex = -1;
    
    /**
     * Name of the boolean setting under matlab/graphics used for both reads and writes.
     */
    private static String sSettingName = "showinteractioninfobar";

    /**
     * Axis component refreshed on layout; null until the worker or setJavaCanvas sets it.
     */
    private Component fCanvas;
    private static Color sImageBackgroundColor;
    private static Color sBackgroundColor;
    
    static { 
        ResourceBundle res = ResourceBundle.getBundle("com.mathworks.hg.util.resources.RES_InfoPanelResources");
        sMsgHTML =  "<html>" +
                    "<p style='font-size:13px;font-family:arial;font-weight:bold;margin-top:10px;'>"+res.getString("title")+"</p>" +
                    "<p style='font-size:10px;font-family:arial;font-color:white;font-weight:normal;margin-top:5px;margin-bottom:10px'>"+ 
                    res.getString("message") + " " +
                    "<a href=\" " + res.getString("helplink") + "\" style='color:white'>" +
                    res.getString("helplink") + 
                    "</a></p></html>";
        
        // Offsets into the label's accessible text, checked inclusively by the mouse listeners;
        // for example a 5-character title and 20-character message give start 5+20+4+1 = 30, and a
        // 10-character link gives end 40.
        sLinkStartIndex = res.getString("title").length() + res.getString("message").length() + 4 /* for the <p> tags and whitespace */ + 1;
        sLinkEndIndex = sLinkStartIndex + res.getString("helplink").length();
        
        sImageBackgroundColor = new Color(0, 164, 255);
        // Alpha 242 of 255 makes the banner background slightly translucent.
        sBackgroundColor = new Color(24, 125, 187,242);
    }
    
    /**
     * Sets only layout and background; init adds the children after addBannerPanel calls
     * setFigure.
     */
    public InfoPanel(){
        super(new BorderLayout(15, 5));
        this.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        this.setOpaque(true);
        this.setBackground(sBackgroundColor);
    }
    
    private void init(){
        final MJLabel messageLabel = new MJLabel(sMsgHTML);
        messageLabel.setOpaque(false);
        messageLabel.setForeground(Color.white);
        messageLabel.setFocusable(false);
    
        // The link is part of one HTML label, so the hand cursor is chosen by whether the
        // character under the pointer falls in the link's offset range.
        messageLabel.addMouseMotionListener(new MouseAdapter()
        {
            @Override
            public void mouseMoved(MouseEvent event) {
                int index = messageLabel.getAccessibleContext().getAccessibleText().getIndexAtPoint(event.getPoint());
                if (index >= sLinkStartIndex && index <= sLinkEndIndex ){
                    InfoPanel.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
                } else {
                    InfoPanel.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
        
        // A click in the same range opens the help topic; clicks elsewhere in the label do
        // nothing.
        messageLabel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent event) {
                int index = messageLabel.getAccessibleContext().getAccessibleText().getIndexAtPoint(event.getPoint());
                if (index >= sLinkStartIndex && index <= sLinkEndIndex ){
                    MLHelpServices.displayTopic(MLHelpServices.getMapfileName("matlab", "helptargets"), "default_interactions");
                }    
            }
        });

        MJLabel imgLabel = new MJLabel(new ImageIcon(InfoPanel.class.getResource("resources/infobar.png")));
        imgLabel.setOpaque(true);
        imgLabel.setBackground(sImageBackgroundColor);
        imgLabel.setBorder(BorderFactory.createEmptyBorder(18, 18, 18, 18));
        add(imgLabel,BorderLayout.WEST);
        add(messageLabel,BorderLayout.CENTER);
        
        MJPanel panel = new MJPanel(new BorderLayout());
        panel.setOpaque(false);
        
        MJButton button = new MJButton(new ImageIcon(InfoPanel.class.getResource("resources/close.png")));
        panel.add(button,BorderLayout.NORTH);
        button.setFont(button.getFont().deriveFont(15f));
        button.setBackground(new Color(0,0,0,0)); //Transparent
        button.setForeground(Color.white);
        button.setOpaque(false);
        button.setBorderPainted(false);
        
        
        panel.setBorder(BorderFactory.createEmptyBorder(10,0,0,10));
        button.setContentAreaFilled(false);
        button.setBorder(null);
        this.add(panel,BorderLayout.EAST);
     
        // After hiding, the parent is laid out again and the enclosing figure container is
        // revalidated and repainted; storing false makes later addBannerPanel calls return early.
        button.addActionListener(new ActionListener() { 
            @Override
            public void actionPerformed(ActionEvent e) { 
                InfoPanel.this.setVisible(false);
                InfoPanel.this.getParent().doLayout();
                refreshFigure();
                setShowInfoBarSetting(false);
            } 
        });  
    }
    
    private static boolean getShowInfoBarSetting(){
        // Without Matlab the banner is shown by default, while a failed read hides it.
        if (!Matlab.isMatlabAvailable()) return true;
        Setting setting = SettingUtils.getSetting(SettingUtils.getSettingPath(new String[]{"matlab", "graphics"}), Boolean.class, sSettingName);
        try {
            return (Boolean)setting.get();
        } catch (SettingException ex) {
            return false;
        }
        
    }
    
    private static void setShowInfoBarSetting(boolean show){
        // Without Matlab nothing is stored, and a failed write is only logged, so dismissing still
        // hides the banner.
        if (!Matlab.isMatlabAvailable()) return;
        Setting setting = SettingUtils.getSetting(SettingUtils.getSettingPath(new String[]{"matlab", "graphics"}), Boolean.class, sSettingName);
        try {
            setting.set(show);
        } catch (SettingException ex) {
            Log.log(ex.toString());
        }
        
    }
    
    @Override
    public void doLayout() {   
        // Revalidates and repaints the canvas after each banner layout, so the axes redraw with
        // it.
        super.doLayout();
        if (fCanvas == null){
            return;
        }
        fCanvas.revalidate();
        fCanvas.repaint();
    }

    private void setFigure(Object fig) {
        fFigure = fig;
    }
    
    public void setJavaCanvas(Component canvas) {
        fCanvas = canvas;
    }
    
    private void refreshFigure() {
        // Looks up the nearest FigurePanelContainerLight ancestor; if there is none, nothing is
        // refreshed.
        Component panel = SwingUtilities.getAncestorOfClass(HeavyweightLightweightContainerFactory.FigurePanelContainerLight.class, this);
        if (panel != null) {
            panel.revalidate();
            panel.repaint();
        }
    }
    
    protected void addToFigure(){
        // runOnMatlabThread does the figure check and Matlab calls; its result is then handed to
        // runOnAWTEventDispatchThread.
        MatlabWorker<HG2FigurePeer> worker = new MatlabWorker<HG2FigurePeer>() {

            @Override
            public HG2FigurePeer runOnMatlabThread() throws Exception {
                Object isFig = Matlab.mtFeval("ishghandle", new Object[]{fFigure, "figure"}, 1);
                // A null result, or anything but a non-empty boolean array whose first element is
                // true, leaves the banner unattached and the canvas unset.
                if (isFig == null) return null;

                if (isFig instanceof boolean[]
                        && ((boolean[])isFig).length != 0
                        && ((boolean[])isFig)[0]) {
                    addOverlay();
                    addExcludeFromPrintBehavior();
                    // The peer is only read here; its axis component is taken on the EDT below.
                    return (HG2FigurePeer)Matlab.mtFeval("get", new Object[]{fFigure, "JavaFrame_I"}, 1);
                }
                return null;
            }

            @Override
            public void runOnAWTEventDispatchThread(HG2FigurePeer peer) {
                if (peer != null) {
                    fCanvas = peer.getAxisComponent();
                }
            }
        };

        worker.start();           
    }
    
    /**
     * Same as the two-argument form, with a new InfoPanel created on the EDT.
     */
    public static void addBannerPanel(Object fig){
        addBannerPanel(fig, null);
    }
    
    public static void addBannerPanel(final Object fig, final InfoPanel ip){
        // The setting is checked on the calling thread before any Swing work is queued.
        if (!getShowInfoBarSetting()){
            return;
        }
        
        //Making sure to construct InfoPanel on the EDT
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                InfoPanel infoPanel;
                // A caller-supplied panel is reused, but init still runs on it, so one already
                // initialised would get its children added a second time.
                if (ip == null){
                    infoPanel = new InfoPanel();
                } else{
                    infoPanel = ip;
                }

                infoPanel.setFigure(fig);
                infoPanel.init();

                //Make panel that contains the banner transparent
                TransparentPanel tpanel = new TransparentPanel();
                tpanel.setBackground(new Color(190,229,255));
                tpanel.setLayout(new BorderLayout());
                tpanel.setOpaque(false);

                // The transparent panel becomes the banner's parent and is the component
                // addOverlay passes to javacomponent.
                tpanel.add(infoPanel, BorderLayout.SOUTH);
                // Returns once the worker has started; attaching to the figure finishes later.
                infoPanel.addToFigure();
            }
        });
    }
    
    public void addOverlay(){
        try{
            // Failures are logged rather than thrown, so the worker still goes on to the print
            // exclusion and the peer lookup.
            Matlab.mtFeval("javacomponent", new Object[]{this.getParent(), "Overlay", fFigure}, 1);
        }catch(Exception e){
            Log.log(e.toString());
        }
        
    }
    
    public void addExcludeFromPrintBehavior(){
        try{
            // Passes no output count, and a failure here is only logged, so the peer lookup still
            // runs.
            Matlab.mtFeval("matlab.graphics.internal.excludeBannerFromPrintBehavior", new Object[]{fFigure, this}, 0);
        }catch(Exception e){
            Log.log(e.toString());
        }
        
    }
}
