/*
 * Declares the export entry points: drawing content onto a given Graphics2D with output flags, or
 * exporting by figure handle with flags.
 */
package com.mathworks.hg.print;

import java.awt.Graphics2D;

public interface Exportable {

    void export(final Graphics2D g, final HGOutputFlags flags);
    void doExport(long figureHandle, HGOutputFlags flags);

}
