/*
 * Lightweight Swing panel that lets the scene server peer draw both the screen image and printed
 * output, and forwards each reshape to the peer so it tracks the panel's bounds. It is focusable
 * so it can receive keys, has no GL drawable, and a setter chooses whether printing clears the
 * background.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.binding.KeySequenceDispatcher;

import java.awt.Component;
import java.awt.Graphics;

import javax.media.opengl.GLAutoDrawable;
import javax.swing.JPanel;

public class JavaSceneServerPanel
    extends JPanel
    implements FigureComponent,
               HGCanvasPeer,
               HGPrintingInterface,
               KeySequenceDispatcher.IgnoresAncestorKeyBindings
{
  private JavaSceneServerPeerInterface fJSSP;
  private boolean fClearBackgroundOnPrint = true;
  
  public JavaSceneServerPanel(JavaSceneServerPeerInterface javaSceneServerPeer) {
    fJSSP = javaSceneServerPeer;
    
    // Enable the JavaSceneServerPanel to receive keyboard events
    setFocusable(true);
    
  }
  
  public void paintComponent(Graphics g) {
   
    fJSSP.callDoJavaPaint(g, true, isOpaque());
  }
 
  public void printComponent(Graphics g) {
    // printComponent and print pass the same print flags, so printing through either route draws
    // the same way.
    fJSSP.callDoJavaPaint(g, false, getClearBackgroundOnPrint());
  }
  
  public boolean isComponentLightweight() {
    return true;
  }
  
  public Component getComponent() {
    return this;
  }
  
  public void print(Graphics g) { 
    fJSSP.callDoJavaPaint(g, false, getClearBackgroundOnPrint());
  }
  
  public void causeExpose() {
   
    // The parent is repainted before the panel, and a panel with no parent only repaints itself.
    Component parent = getParent();
    if (parent != null)
        parent.repaint();
    
    repaint();
  }
  
  public GLAutoDrawable getGLAutoDrawable() {
    return null;
  }
  
  public boolean getClearBackgroundOnPrint() {
      return fClearBackgroundOnPrint;
  }
  
  public void setClearBackgroundOnPrint(boolean clearBackground)
  {
      fClearBackgroundOnPrint = clearBackground;
  }
  
  public void reshape(int x, int y, int width, int height) {
      super.reshape(x, y, width, height);
      // AWT routes setBounds through reshape, so the peer learns of each bounds change after Swing
      // has applied it, with the same coordinates.
      fJSSP.reshape(x, y, width, height);
  }
  
}
