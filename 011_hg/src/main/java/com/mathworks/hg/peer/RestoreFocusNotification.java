/*
 * Defines a figure notification type that adds no fields or behavior of its own.
 */
package com.mathworks.hg.peer;

public class RestoreFocusNotification extends FigureNotification
{
}
