package com.mathworks.hg.peer.types;

import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * The basic scroll bar UI that sliders use where the look and feel's own would not fit them.
 */
public class HGBasicScrollBarUI extends BasicScrollBarUI {
}
