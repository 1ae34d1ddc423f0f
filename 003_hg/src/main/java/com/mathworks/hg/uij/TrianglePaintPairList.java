package com.mathworks.hg.uij;

import com.mathworks.hg.types.HGTriangle;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collects triangles with their paints for later drawing, and tracks whether every queued paint is
 * opaque so callers need not scan the list.
 */
public class TrianglePaintPairList implements Iterable<TriangleMWPaintPair> {
    
    private ArrayList<TriangleMWPaintPair> fTriangles;
    private boolean fIsOpaque;
   
    public TrianglePaintPairList(){
        
        fTriangles = new ArrayList<TriangleMWPaintPair>();
        // An empty list counts as opaque; one non-opaque paint clears this flag.
        fIsOpaque = true;
        
    }
    
    public void queueTriangleAndPaint(HGTriangle triangle, MWPaint paint){
        
        fTriangles.add(new TriangleMWPaintPair(triangle, paint));
        
        // only change fIsOpaque for paints that are themselves not completely
        // opaque so that all currently stored triangles don't need to be
        // checked again each time a new triangle is queued up to add
        if(!paint.isOpaque() && fIsOpaque != paint.isOpaque()){
            fIsOpaque = paint.isOpaque();
        }
    }
    
    public boolean isEmpty(){
        return fTriangles.isEmpty();
    }
    
    public Iterator<TriangleMWPaintPair> iterator(){
        return fTriangles.iterator();
    }
    
    TriangleMWPaintPair get(int index){
        return fTriangles.get(index);
    }
    
    public int size(){
        return fTriangles.size();
    }
    
    public void clear(){
        fTriangles.clear();
        fIsOpaque = true;
    }
    
    public boolean isOpaque(){
        return fIsOpaque;
    }
}
