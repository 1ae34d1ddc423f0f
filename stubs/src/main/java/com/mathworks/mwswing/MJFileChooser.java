/* Stand-in for the maker's Swing library class (not available): a JFileChooser. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JFileChooser;

public class MJFileChooser extends JFileChooser {

    public MJFileChooser() {
        super();
    }
}
