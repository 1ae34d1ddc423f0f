/*
 * Contract for anything that can render itself into a Graphics2D.
 */
package com.mathworks.hg.print;

import java.awt.Graphics2D;

public interface Exportable {
    public void export(Graphics2D gr);
}
