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
 * MessagePanel shows an informational icon and some text.
 */
public class MessagePanel extends MJPanel {
    private MJLabel iconLabel;
    private MJEditorPane textEditorPane;
    private MJScrollPane textScrollPane;
    private Icon infoIcon;
    private String infoText;

    /**
     * Construct an MessagePanel with the specified text and use the info icon.
     * @param infoText the information message
     */
    public MessagePanel(String infoText) {
        this(infoText, CommonIcon.INFO.getIcon());
    }

    /**
     * Construct an MessagePanel with the specified text and use the
     * specified icon.
     * @param infoText the information message
     * @param infoIcon the information icon
     */
    public MessagePanel(String infoText, Icon infoIcon) {
        // The text and icon are stored before the components exist, so these setters only record
        // the fields here; buildMessagePanel then reads them back through the getters.
        setMessage(infoText);
        setIcon(infoIcon);
        buildMessagePanel();
    }

    /**
     * Set the message text of this panel, which is a string that can be rendered as HTML.
     * @param infoText the information message
     */
    public void setMessage(String infoText){
        this.infoText = infoText;
        // Before buildMessagePanel runs there is no pane yet, so only the field is updated.
        if (textEditorPane != null) {
            textEditorPane.setText(infoText);
            // Resetting the caret and scroll bar to 0 makes a replaced message show from its first
            // line instead of keeping the old scroll offset.
            textEditorPane.setCaretPosition(0);
            textScrollPane.getVerticalScrollBar().setValue(0);
        }
    }

    /**
     * Get the message text of this panel.
     * return the infoText
     */
    public String getMessage() {
        return infoText;
    }

    /**
     * Set the infoIcon of this panel
     * @param infoIcon the infoIcon to set
     */
    public void setIcon(Icon infoIcon) {
        this.infoIcon = infoIcon;
        if (iconLabel != null) {
            iconLabel.setIcon(infoIcon);
            // A null icon hides the label so its column shrinks and the text is not offset by an
            // empty icon cell.
            iconLabel.setVisible(infoIcon != null);
        }
    }

    /**
     * Get the icon image of this panel
     * return the infoIcon
     */
    public Icon getIcon() {
        return infoIcon;
    }

    private void buildMessagePanel() {
        iconLabel = new MJLabel(getIcon());
        textEditorPane = new MJEditorPane();
        textEditorPane.setContentType(new HTMLEditorKit().getContentType());
        textEditorPane.setOpaque(false);
        textEditorPane.setEditable(false);
        addHyperlinkListener();
        
        Font font = UIManager.getFont("Label.font");
        // The HTML body picks up the look-and-feel label font, so the message matches plain
        // labels; for a 12 pt font the rule reads "font-size: 12pt".
        String fontRule =  "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt; }";
        ((HTMLDocument)textEditorPane.getDocument()).getStyleSheet().addRule(fontRule);

        textEditorPane.setText(this.getMessage());
        int textGap = Sizes.dialogUnitYAsPixel(4, this);
        // The 4 dlu gap is split between top and bottom; with an odd gap of 7 px the top gets 3
        // and the bottom 4, so the total stays exactly textGap.
        int verticalMargin = textGap / 2;
        textEditorPane.setMargin(new Insets(verticalMargin, 0, textGap - verticalMargin, 0));
        
        textScrollPane = new MJScrollPane(textEditorPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        textScrollPane.setOpaque(false);
        textScrollPane.getViewport().setOpaque(false);
        textScrollPane.setBorder(null);
        
        String rowSpec = "0dlu:g(1.0)";
        // Columns are left pad, icon at preferred width, gap, then text that takes all spare
        // width; the row grows from zero with the panel.
        FormLayout layout = new FormLayout("4dlu, p, 4dlu, 0dlu:g(1.0)", rowSpec);
        PanelBuilder builder = new PanelBuilder(layout, this);
        CellConstraints cc = new CellConstraints();
        builder.add(iconLabel, cc.xy(2, 1));
        builder.add(textScrollPane, cc.xywh(4, 1, 1, 1, "fill, fill"));
        
        iconLabel.setVisible(this.getIcon() != null);
        this.setBackground(SystemColor.text);
        this.setForeground(SystemColor.textText);
        this.setBorder(BorderFactory.createLineBorder(SystemColor.controlShadow));
        // The width of 10 is a minimum placeholder; the growing text column takes whatever width
        // the container gives.
        this.setPreferredSize(new Dimension(10, getPanelHeight()));
    }

    private void addHyperlinkListener() {
        HyperlinkListener listener = new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {
                    // The link path is expected to look like "/map|ref": the leading slash is
                    // dropped, and the part before the first "|" names a map under the doc root
                    // while the rest is the topic. A link without "|" gives indexOf -1 and
                    // substring(0, -1) throws.
                    String url = e.getURL().getPath().substring(1);
                    int separatorIndex = url.indexOf("|");
                    String map = url.substring(0, separatorIndex);
                    String ref = url.substring(separatorIndex + 1);
                    String rootMap = MLHelpServices.getDocRoot() + "/" + map;
                    MLHelpServices.cshDisplayTopic(((JComponent)e.getSource()).getTopLevelAncestor(), rootMap, ref);
                }
            }
        };
        
        textEditorPane.addHyperlinkListener(listener);
    }

    private int getPanelHeight() {
        JLabel sampleLabel = new JLabel();
        // Reserves room for exactly two lines of label text; longer messages scroll vertically.
        int textHeight = 2 * sampleLabel.getFontMetrics(sampleLabel.getFont()).getHeight(); // two lines of text
        int padding =  Sizes.dialogUnitYAsPixel(4, this); // 4 dlu in FormsLayout
        // This runs after setBorder in buildMessagePanel, so the line border is in place; top
        // inset is counted twice for top and bottom.
        int borderHeight = getBorder().getBorderInsets(this).top; 
        int totalPadding =  padding + 2*borderHeight;
        return textHeight + totalPadding;
    }
}
