/*
 * Wraps one integer id, stored by the constructor and returned by getId.
 */
package com.mathworks.hg.peer;

public class EchoEvent {
  private int fId;

  public EchoEvent(int in_id) {
    fId = in_id;
  }

  public int getId() {
    return fId;
  }
}
