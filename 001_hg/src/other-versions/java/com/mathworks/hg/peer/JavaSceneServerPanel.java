/*
 * A Swing panel with no GL drawing of its own: it hands each paint and print to the peer's
 * callDoJavaPaint. Screen paints and printComponent are bracketed by predraw and postdraw. The
 * panel also serves as its own canvas peer: causeExpose repaints the parent and the panel, and
 * reshape forwards each size change to the peer. A caller-set flag decides whether the background
 * is cleared when printing.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.binding.KeySequenceDispatcher;

import java.awt.Component;
import java.awt.Graphics;

import javax.media.opengl.GLAutoDrawable;
import javax.swing.JPanel;

public class JavaSceneServerPanel extends JPanel implements FigureComponent, HGCanvasPeer, HGPrintingInterface, KeySequenceDispatcher.IgnoresAncestorKeyBindings {

    // Peer that does the actual drawing.
    private JavaSceneServerPeerInterface fJSSP;

    // Background flag
    private boolean fClearBackgroundOnPrint = true;
    
    // Our constructor, takes the peer that draws into this panel.
    public JavaSceneServerPanel(JavaSceneServerPeerInterface theJSSP) {
    
        fJSSP = theJSSP;
        
        // Focusable so the panel can receive keyboard focus.
        setFocusable(true);
    }

    // Paint through the peer.
    public void paintComponent(Graphics g) {
        
        fJSSP.predraw();
        // The screen path passes true and the panel's opacity; both print paths pass false and the
        // print-background flag instead.
        fJSSP.callDoJavaPaint(g, true, isOpaque());
        fJSSP.postdraw();
    }
    
    
    
    // Repaint once added to a parent.
    public void addNotify() {
        
        super.addNotify();
        causeExpose();
    }
    
    
    
    // Printing
    public void printComponent(Graphics g) {
    
        fJSSP.predraw();
        fJSSP.callDoJavaPaint(g, false, this.getClearBackgroundOnPrint());
        fJSSP.postdraw();
    }
    
    public void print(Graphics g) {
    
        // Overrides print without calling super.print, so printComponent is not reached from here
        // and no predraw or postdraw runs.
        fJSSP.callDoJavaPaint(g, false, this.getClearBackgroundOnPrint());        
    }

    
    
    
    // HGCanvasPeer implementation
    public void causeExpose() {
        // Generic AWT lightweight.
        Component parent = this.getParent();
        if (parent != null) {
            parent.repaint();
        }
        this.repaint();
    }
    
    public GLAutoDrawable getGLAutoDrawable() {
    
        // There is no GL drawable; all drawing goes through the peer.
        return null;
    }
    
    
    
    // Background printing flag
    public boolean getClearBackgroundOnPrint() {
        return fClearBackgroundOnPrint;
    }
    
    public void setClearBackgroundOnPrint(boolean clear) {
        fClearBackgroundOnPrint = clear;
    }
    

    
    // *************
    // FigureComponent implementation
    // **************
    
    public boolean isComponentLightweight() {
      return true;
    }
    
    public Component getComponent() {
    
        return this;
    }
    
    // Forward size changes to the peer.
    public void reshape(int x, int y, int w, int h) {
        
        super.reshape(x, y, w, h);
        
        // The panel's bounds are updated first, then the peer gets the same values.
        fJSSP.reshape(x, y, w, h);
    }
    
}
