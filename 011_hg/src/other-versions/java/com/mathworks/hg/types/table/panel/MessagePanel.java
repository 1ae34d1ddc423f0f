package com.mathworks.hg.types.table.panel;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;
import com.mathworks.common.icons.CommonIcon;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJEditorPane;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Informational panel with some content text. 
 */
public class MessagePanel extends MJPanel {
    private MJLabel iconLabel;
    private MJEditorPane textEditorPane;
    private MJScrollPane textScrollPane;
    private Icon infoIcon;
    private String infoText;    
    
    /**
     * Construct default panel with standard information icon (serif)
     *  and the specified information text.
     * 
     * @param textContent Content text.
     */
    public MessagePanel(final String textContent) {
        this(textContent, CommonIcon.INFO.getIcon());
    }
    
    /**
     * Construct default panel with the specified information icon and text.
     * 
     * @param textContent
     * @param icon
     */
    public MessagePanel(final String textContent, final Icon icon) {
        // As in InfoPanel, setters run before the panel is built and only store the values here.
        setMessage(textContent);
        setIcon(icon);
        buildMessagePanel();
    }

    /**
     * Change the content text of the panel.
     * @param infoText New content text.
     */
    public void setMessage(final String infoText) {
        this.infoText = infoText;
        // textScrollPane is created after textEditorPane, so this check also covers it once
        // buildMessagePanel has finished.
        if (this.textEditorPane != null) {
            this.textEditorPane.setText(infoText);
            // Reset caret and scroll so new text is shown from the top rather than where the old
            // text was scrolled.
            this.textEditorPane.setCaretPosition(0);
            this.textScrollPane.getVerticalScrollBar().setValue(0);
        }
    }
    
    /**
     * Obtain current content text.
     * @return Previous or default content text.
     */
    public String getMessage() {
        return this.infoText;
    }
    
    /**
     * Set new information icon.
     * @param icon New icon.
     */
    public void setIcon(final Icon icon) {
        this.infoIcon = icon;
        if (this.iconLabel != null) {
            this.iconLabel.setIcon(infoIcon);
            this.iconLabel.setVisible(icon != null);
        }
    }
    
    
    /**
     * Obtain current or default icon.
     * @return Current or default icon.
     */
    public Icon getIcon() {
        return this.infoIcon;
    }    
    
    /**
     * Build the information panel.
     */
    private void buildMessagePanel() {
        this.iconLabel = new MJLabel(getIcon());
        this.textEditorPane = new MJEditorPane();

        // The content type must be HTML before the stylesheet cast below, or the document is not
        // an HTMLDocument.
        this.textEditorPane.setContentType(new HTMLEditorKit().getContentType());
        this.textEditorPane.setOpaque(false);
        this.textEditorPane.setEditable(false);  
        addHyperlinkListener();

        // obtain the label font family/size and provide styling information
        // for the hypertext pane.
        final Font labelFont = UIManager.getFont("Label.font");
        final String styleRules = new StringBuilder()
            .append("body { font-family: ").append(labelFont.getFamily()).append("; ")
            .append("font-size: ").append(labelFont.getSize()).append("pt; }")
            .toString();
        ((HTMLDocument) this.textEditorPane.getDocument()).getStyleSheet().addRule(styleRules);
        // Set after the stylesheet rule so the initial text is rendered with the label font.
        this.textEditorPane.setText(getMessage());
        
        // ensure everything is placed in the center, with neat margins !
        final int dialogRef = Sizes.dialogUnitYAsPixel(4, this);
        // The 4 dlu vertical margin is split between top and bottom; for 7 pixels, top gets 3 and
        // bottom 4.
        final int firstRef = dialogRef/2;
        this.textEditorPane.setMargin(new Insets(firstRef, 0, dialogRef-firstRef, 0));
        
        // add the html pane to a scrollpane
        this.textScrollPane = new MJScrollPane(
            this.textEditorPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Panel, scroll pane and viewport are all transparent so the panel background shows behind
        // the text.
        this.textScrollPane.setOpaque(false);
        this.textScrollPane.getViewport().setOpaque(false);
        this.textScrollPane.setBorder(null);
        
        // construct the cell.
        final FormLayout layout = new FormLayout(
                "4dlu, p, 4dlu, 0dlu:g(1.0)", "0dlu:g(1.0)"); //$NON-NLS-1$
        final PanelBuilder builder = new PanelBuilder(layout, this);
        final CellConstraints cellLayout = new CellConstraints();
        
        // first row.
        builder.add(this.iconLabel, cellLayout.xy(2, 1));
        // fill, fill makes the scroll pane take the whole growing cell, so long text scrolls
        // instead of enlarging the panel.
        builder.add(this.textScrollPane, cellLayout.xywh(4, 1, 1, 1, "fill, fill"));
        // initial visibility
        this.iconLabel.setVisible(getIcon() != null);
        
        // give it some slicker style
        this.setBackground(SystemColor.text);
        this.setForeground(SystemColor.textText);
        this.setBorder(BorderFactory.createLineBorder(SystemColor.controlShadow));
        
        // set an unusual preferred size so this component
        // does not influence the layout in anyway.
        this.setPreferredSize(new Dimension(10, getPanelHeight()));
    }

    /**
     * Provide a way to listen out for click events on hypertext links.
     * The path of the hyperlink has to be of the form : <code>/<module>|<topic></code>
     * 
     * Once a topic has been identified, then the CSH service is used to navigate
     * to the topic and open a helpbrowser window.
     */
    
    private void addHyperlinkListener() {
        
        final HyperlinkListener listener = new HyperlinkListener() {            
            public void hyperlinkUpdate(final HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // Drops the leading slash; a path without '|' gives an index of -1, and
                    // substring(0, -1) then throws.
                    final String unparsedLocation = e.getURL().getPath().substring(1);
                    final int spIndex = unparsedLocation.indexOf("|");
                    final String moduleName = unparsedLocation.substring(0, spIndex);
                    final String topicName = unparsedLocation.substring(spIndex+1);
                    
                    // get docroot and base module name and form the namespace info.
                    final String namespaceName = MLHelpServices.getDocRoot() + "/" + moduleName;
                    // The help window is parented to the editor pane's top-level window.
                    MLHelpServices.cshDisplayTopic(((JComponent) e.getSource()).getTopLevelAncestor(), namespaceName, topicName);
                }                
            }
        };
        this.textEditorPane.addHyperlinkListener(listener);
    }
    
    /**
     * Height covers two text lines, a 4 dlu margin and the border top inset twice, for top and
     * bottom.
     */
    private int getPanelHeight() {
        final JLabel dummyLabel = new JLabel();
        final Font f = dummyLabel.getFont();
        return (2 * dummyLabel.getFontMetrics(f).getHeight()) +
                Sizes.dialogUnitYAsPixel(4, this) +
                (2*getBorder().getBorderInsets(this).top);
    }

}
