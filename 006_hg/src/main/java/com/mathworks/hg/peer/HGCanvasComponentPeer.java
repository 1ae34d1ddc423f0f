/*
 * Joins the canvas peer and figure component contracts; adds no members.
 */
package com.mathworks.hg.peer;

public interface HGCanvasComponentPeer extends HGCanvasPeer, FigureComponent {
}
