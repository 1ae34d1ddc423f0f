package com.mathworks.hg.peer;

import java.awt.Component;

/**
 * Exposes the Swing component behind a figure.
 */
public interface FigureComponent
{

  // Accessors so that we can manipulate peers in the matlab class
  public Component getComponent();
  public boolean isComponentLightweight();
}
