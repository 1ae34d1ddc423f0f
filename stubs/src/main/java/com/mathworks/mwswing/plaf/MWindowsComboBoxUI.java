/* Stand-in for the maker's Swing library class (not available): the combo box UI used under the Windows look and feel. Only the members the parts call. */
package com.mathworks.mwswing.plaf;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class MWindowsComboBoxUI extends BasicComboBoxUI {
}
