package com.mathworks.hg.uij;

import java.awt.geom.PathIterator;

/**
 * Treats each point as a vertex: the first segment is a move, every later one a line.
 */
public class PointArrayIterator implements PathIterator {

	private PointArray fPoints = null;
    private long fIndex = 0;
    private long fEnd = 0;
	private int fCurrentAction = SEG_MOVETO;
	private boolean fShortFirstSegment = false;
	
	public PointArrayIterator(PointArray data) {
		fPoints = data;
		fEnd = fPoints.size();
	}

	public PointArrayIterator(PointArray data, long index, long end){
		this(data, index, end, false);
	}
	
	public PointArrayIterator(PointArray data, long index, long end, boolean shortFirstSegment){
		fPoints = data;
		fIndex = index;
		// The end is clamped to the array size, so a large end never reads past the data.
		fEnd = Math.min(fPoints.size(), end);
		fShortFirstSegment = shortFirstSegment;
	}

    public int getWindingRule() {
		return WIND_EVEN_ODD;
	}

    public boolean isDone() {
		return (fIndex >= fEnd);
	}

    public void next() {
		fIndex++;
		fCurrentAction = SEG_LINETO;
	}

    public int currentSegment(float[] coords) {
		coords[0] = fPoints.getX(fIndex);
		coords[1] = fPoints.getY(fIndex);

		// Ensure there is shortened segment at beginning of each segment
		// This does not affect correctness of line display, but provides an extra data point
		// in the path iteration for the dashesIterator
		if((fCurrentAction == SEG_MOVETO) && fShortFirstSegment){
			// Moves the start 90% toward the next point, e.g. (0,0) to (10,0) starts at (9,0); a
			// lone last point is left as is.
			if(fIndex + 1 < fEnd){
				float barEndRatio = .1f;
				// Create intermediate point between current and next point
				float[] nextCoords = new float[2];
				nextCoords[0] = fPoints.getX(fIndex+1);
				nextCoords[1] = fPoints.getY(fIndex+1);
				float dx = nextCoords[0] - coords[0];
				float dy = nextCoords[1] - coords[1];
				coords[0] += (1-barEndRatio)*dx;
				coords[1] += (1-barEndRatio)*dy;
			}
		}
		return fCurrentAction;
	}

	public int currentSegment(double[] coords) {
		coords[0] = fPoints.getX(fIndex);
		coords[1] = fPoints.getY(fIndex);

		// Ensure there is shortened segment at beginning of each segment
		// This does not affect correctness of line display, but provides an extra data point
		// in the path iteration for the dashesIterator
		if((fCurrentAction == SEG_MOVETO) && fShortFirstSegment){
			if(fIndex + 1 < fEnd){
				float barEndRatio = .1f;
				// Create intermediate point between current and next point
				double[] nextCoords = new double[2];
				nextCoords[0] = fPoints.getX(fIndex+1);
				nextCoords[1] = fPoints.getY(fIndex+1);
				double dx = nextCoords[0] - coords[0];
				double dy = nextCoords[1] - coords[1];
				coords[0] += (1-barEndRatio)*dx;
				coords[1] += (1-barEndRatio)*dy;
			}
		}
        return fCurrentAction;
	}

	protected long getIndex() {
		return fIndex;
	}

	protected long getEnd(){
		return fEnd;
	}

	protected void setCurrentAction(int action){
		fCurrentAction = action;
	}
	
	protected int getCurrentAction(){
		return fCurrentAction;
	}
}
