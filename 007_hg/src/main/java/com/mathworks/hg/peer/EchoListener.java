/*
 * Callback interface for code that receives EchoEvent objects, each carrying an integer id.
 */
package com.mathworks.hg.peer;

public interface EchoListener {
  public void echoEvent(EchoEvent evt);
}
