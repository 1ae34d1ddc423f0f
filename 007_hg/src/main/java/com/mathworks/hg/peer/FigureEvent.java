/*
 * Holds an event identifier as text; integer ids become decimal strings.
 */
package com.mathworks.hg.peer;

public class FigureEvent {
	public String ID;

	public FigureEvent(String id) {
		ID = id;
	}

	public FigureEvent(int id) {
		ID = Integer.toString(id);
	}
}
