/* Stand-in for the maker's Swing library class (not available): a JOptionPane. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JOptionPane;

public class MJOptionPane extends JOptionPane {
}
