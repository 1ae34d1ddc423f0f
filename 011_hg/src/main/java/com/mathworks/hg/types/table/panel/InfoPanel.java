package com.mathworks.hg.types.table.panel;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.MultilineLabel;
import com.mathworks.common.icons.CommonIcon;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;

import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.Icon;

/**
 * Informational panel with some content text. 
 */
public class InfoPanel extends MJPanel {

    private MJLabel iconLabel;
    private MultilineLabel textLabel;
    private Icon infoIcon;
    private String infoText;    
    
    /**
     * Construct default panel with standard information icon (serif)
     *  and the specified information text.
     * 
     * @param textContent Content text.
     */
    public InfoPanel(final String textContent) {
        this(textContent, CommonIcon.INFO.getIcon());
    }
    /**
     * Construct default panel with the specified information icon and text.
     * 
     * @param textContent
     * @param icon
     */
    public InfoPanel(final String textContent, final Icon icon) {
        // The setters run before the labels exist, so here they only store the values;
        // buildInfoPanel reads them back.
        setInfoText(textContent);
        setInfoIcon(icon);
        buildInfoPanel();
    }

    /**
     * Change the content text of the panel.
     * @param infoText New content text.
     */
    public void setInfoText(final String infoText) {
        this.infoText = infoText;
        // Null until buildInfoPanel has run; the stored text is applied when the label is created.
        if (this.textLabel != null) {
            this.textLabel.setText(infoText);
        }
    }
    /**
     * Obtain current content text.
     * @return Previous or default content text.
     */
    
    public String getInfoText() {
        return this.infoText;
    }
    
    /**
     * Access the embedded JideMultilineLabel for further configuration.
     * 
     * @return Title text component.
     */
    public MultilineLabel getTextComponent() {
        // Null only during construction; after the constructor it is always the built label.
        return this.textLabel;
    }

    /**
     * Set new information icon.
     * @param icon New icon.
     */
    public void setInfoIcon(final Icon icon) {
        this.infoIcon = icon;
        // The label is hidden rather than left empty when the icon is null, so the icon column
        // collapses to zero width.
        if (this.iconLabel != null) {
            this.iconLabel.setIcon(infoIcon);
            this.iconLabel.setVisible(icon != null);
        }
    }
    
    /**
     * Obtain current or default icon.
     * @return Current or default icon.
     */
    public Icon getInfoIcon() {
        return this.infoIcon;
    }    
    
    /**
     * Build the information panel.
     */
    private void buildInfoPanel() {
        // Built from the stored fields, so these two lines must stay after the setters in the
        // constructor.
        this.iconLabel = new MJLabel(getInfoIcon());
        this.textLabel = new MultilineLabel(getInfoText());
       
        // construct the cell.
        final FormLayout layout = new FormLayout(
                "4dlu, p, 4dlu, 0dlu:g(1.0)", //$NON-NLS-1$
                "max(24dlu;p)"); //$NON-NLS-1$
        final PanelBuilder builder = new PanelBuilder(layout, this);
        final CellConstraints cellLayout = new CellConstraints();
        
        // first row.
        builder.add(this.iconLabel, cellLayout.xy(2, 1));
        // Column 4 grows to take all remaining width; columns 1 and 3 are fixed gaps around the
        // icon.
        builder.add(this.textLabel, cellLayout.xy(4, 1));
        // initial visibility
        this.iconLabel.setVisible(getInfoIcon() != null);
        
        // give it some slicker style
        this.setBackground(SystemColor.text);
        this.setForeground(SystemColor.textText);
        this.setBorder(BorderFactory.createLineBorder(SystemColor.controlShadow));
    }
}
