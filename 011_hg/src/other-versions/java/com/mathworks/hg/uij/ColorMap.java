/*
 * Wraps a MapBuffer of size colors and clamps every color lookup index into 0..size-1, so index -3
 * reads entry 0 and index 70 on a 64-entry map reads entry 63.
 */
package com.mathworks.hg.uij;

import java.awt.Color;

public
class ColorMap extends MapBuffer {
  private int fLength;

  public ColorMap(int size, byte[] bytes) {
    super(size, bytes);
    fLength = size;
  }

  public int getLength() {
    return fLength;
  }

  private int clamp(int index) {
    if (index < 0)
      index = 0;
    else if (index > fLength - 1)
      index = fLength - 1;
    return index;
  }

  public int[] getIntArrayColor(int index) {
    return super.getIntArrayColor(clamp(index));
  }
  public Color getColor(int index) {
    return super.getColor(clamp(index));
  }
}
