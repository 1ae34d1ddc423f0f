package com.mathworks.hg.peer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/*
 * Renderer of the uitree class
 */
public class UITreePeerRenderer extends DefaultTreeCellRenderer { 

    /**
     * -1 means no drag is in progress.
     */
    private int dragRow = -1;
    
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

        //  Let built-in look and feel do its thing first.
        // String value is returned if no other override is set
		if (dragRow >= 0)
			super.getTreeCellRendererComponent(tree, value, row == dragRow, expanded,
					leaf, row, hasFocus);
		else
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);
        
        // Now decide what icon to use and set it.
        if (value instanceof UITreeNode) {
            UITreeNode node = (UITreeNode) value;
            // The icon and the text come from the node and replace those set by the default
            // renderer.
            setIcon(new ImageIcon(node.getIcon()));
            setText(node.getName());
        }
        //else : Let superclass do its thing
        return this;
    }
	
	/**
	 * Visual feedback
	 * @param row
	 */
	public void setDraggingRow(int row)
	{
		dragRow = row;
	}
	
	public int getDraggingRow() {
		return dragRow;
	}
}
