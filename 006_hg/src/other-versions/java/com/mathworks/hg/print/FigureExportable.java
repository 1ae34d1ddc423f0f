package com.mathworks.hg.print;

import com.mathworks.hg.peer.FigurePanelContainer;

import java.awt.Graphics2D;

/**
 * Carries a figure container so that callers can reach it. export draws nothing.
 */
public class FigureExportable implements Exportable {
    
        private FigurePanelContainer fContainer = null;
        
        public FigureExportable(FigurePanelContainer container) 
        {
            fContainer = container;
        }
        
        @Override
        public void export(Graphics2D gr) 
        {
            // @@TODO: Not sure I can assume that everything is a figure
            // We could be exporting  GUI components and we may want to use
            // Java dispatch for this but we need a good set of tests first to 
            // make sure we don't break anything.
        }

        public FigurePanelContainer getFigurePanelContainer() {
            return fContainer;
        }
}
