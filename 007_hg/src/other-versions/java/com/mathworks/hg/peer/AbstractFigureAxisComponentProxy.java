/*
 * Marks axis component proxies as figure notification handlers and adds no methods of its own.
 */
package com.mathworks.hg.peer;

public interface AbstractFigureAxisComponentProxy extends FigureNotificationHandler {
}
