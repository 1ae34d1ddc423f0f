/*
 * Walks points as its parent does, but after the last point emits one SEG_CLOSE segment so the
 * path forms a closed loop.
 */
package com.mathworks.hg.uij;

import java.awt.geom.PathIterator;

public class PointArrayLoopIterator extends PointArrayIterator {

    private int fLast = 0;
	
	public PointArrayLoopIterator(PointArray data) {
		super(data);
	}

	public PointArrayLoopIterator(PointArray data, long index, long end){
		super(data, index, end);
	}
	
    /**
     * Ends on the second SEG_CLOSE check, so the close segment is read once.
     */
    public boolean isDone() {
		if(this.getCurrentAction() == PathIterator.SEG_CLOSE){
			fLast++;
			if(fLast == 2){
				return true;
			}
		}
		return false;
	}

    public void next() {
		if(this.getIndex() == this.getEnd()-1){
			this.setCurrentAction(PathIterator.SEG_CLOSE);
		}else{
			super.next();
		}
	}

}
