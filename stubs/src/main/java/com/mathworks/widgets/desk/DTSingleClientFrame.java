/* Stand-in for the maker's window docking desktop class (not available): a frame holding one client, with the client's toolbars above it and its menu bar. Only the members the parts call. */
package com.mathworks.widgets.desk;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class DTSingleClientFrame extends DTFrame {

    protected DTClient fClient;
    private final DTToolBarContainer fToolBarContainer = new DTToolBarContainer();
    private final JPanel fClientPanel = new JPanel(new BorderLayout());

    public DTSingleClientFrame() {
        super();
        initialize();
    }

    public DTSingleClientFrame(Desktop desktop, String title) {
        super(desktop, title);
        initialize();
    }

    private void initialize() {
        fClientPanel.add(fToolBarContainer, BorderLayout.NORTH);
        setContentPane(fClientPanel);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /** Puts the client in the frame (null takes it out). */
    void setClient(DTClient client) {
        if (fClient != null) {
            fClientPanel.remove(fClient);
        }
        fClient = client;
        if (client != null) {
            fClientPanel.add(client, BorderLayout.CENTER);
        }
        updateFromClient();
    }

    /** Shows the client's title, icon, toolbars and menu bar. */
    void updateFromClient() {
        if (fClient != null) {
            if (fClient.fTitle != null) {
                setTitle(fClient.fTitle);
            }
            if (fClient.fIcon instanceof ImageIcon) {
                Image image = ((ImageIcon) fClient.fIcon).getImage();
                setIconImage(image);
            }
            fToolBarContainer.setToolBars(fClient.fToolBars);
            fToolBarContainer.setTopSeparator(fClient.fWantTopSeparator);
            if (getJMenuBar() != fClient.fMenuBar) {
                setJMenuBar(fClient.fMenuBar);
            }
        } else {
            fToolBarContainer.setToolBars(null);
            setJMenuBar(null);
        }
        fClientPanel.revalidate();
        fClientPanel.repaint();
    }

    public DTToolBarContainer getToolBarContainer() {
        return fToolBarContainer;
    }
}
