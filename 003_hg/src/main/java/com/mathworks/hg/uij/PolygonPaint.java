/*
 * Paints a shape made of triangles, each with its own paint, by copying each triangle's raster
 * into one device-space raster. createContext transforms a clone of every triangle into device
 * space and builds one PaintContext per triangle from its paired paint. It hands both lists,
 * aligned by index, to the inner context. getRaster then makes two passes over the triangles: the
 * first copies each triangle's raster over its bounds grown by five pixels, so the gaps along
 * shared edges get a color, and the second overwrites only the pixels whose centers lie inside a
 * triangle. getBestTextureSize scales the first paint's preferred size by the triangle count, or
 * returns (-1,-1).
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.types.HGTriangle;

import java.awt.Dimension;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.BitSet;

public class PolygonPaint extends MWPaint {
    
    //triangle, MWPaint pairs that defines the polygon
    private TrianglePaintPairList fTrianglePaintPairList;
    
    //path that defines outline of polygon
    private GeneralPath fPath;        
    
    /**
     * Opacity is taken from the pair list as a whole. The pairs and the outline are kept by
     * reference and read again on every createContext call.
     */
    public PolygonPaint(TrianglePaintPairList pairs, GeneralPath path){
        super(pairs.isOpaque());
        fTrianglePaintPairList = pairs;
        fPath = path;
    }
    
    /**
     * Device-space context. f_pcs.get(n) must be the context built for f_triangles.get(n), because
     * getRaster walks both lists with one shared index.
     */
    private class PolygonPaintContext extends MWPaintContext {

        private ArrayList<PaintContext> f_pcs;
        private ArrayList<HGTriangle> f_triangles;             
        
        private Path2D ftransformedPath;                
        
        public PolygonPaintContext(ColorModel cm, ArrayList<HGTriangle> triangles, 
                ArrayList<PaintContext> pcs, Path2D transformedPath){
            super(PolygonPaint.this.isOpaque(), cm);
            f_pcs = pcs;
            f_triangles = triangles;                       
            ftransformedPath = transformedPath;
        }
        
        @Override
        public void dispose() {
            
        }
        
        //color that represents an invalid pixel
        private final int[] INVALID_PIXEL = new int[]{-1, -1, -1, -1};

        //This method finds the first pixel that it finds that is considered
        //to be valid (it's been drawn to, and is therefore stored in fInitializedDataBitSet)
        //and then takes this color value
        private int[] findClosestPixelColor(int currentX, int currentY, WritableRaster raster, BitSet fInitializedDataBitSet){
            // A fresh array is returned on success, so callers may keep it.
            int[] pixel = new int[]{0, 0, 0, 0};
            //find the nearest pixel that is initialized and take it's value
            ArrayList<Point> offsetPoints = new ArrayList<Point>();
            // The four diagonal neighbours are tried in this fixed order and the first drawn one
            // wins; for (10,10) the order is (9,9), (11,11), (9,11), (11,9).
            offsetPoints.add(new Point(currentX - 1, currentY - 1));
            offsetPoints.add(new Point(currentX + 1, currentY + 1));
            offsetPoints.add(new Point(currentX - 1, currentY + 1));
            offsetPoints.add(new Point(currentX + 1, currentY - 1));
            
            for(Point p : offsetPoints){
                try{
                    // Negative coordinates are skipped. A neighbour beyond the raster makes
                    // getPixel throw, and the empty catch moves on to the next one.
                    if(p.x >= 0 && p.y >= 0){
                        //if this pixel has been drawn
                        if(fInitializedDataBitSet.get((p.x * raster.getHeight() + p.y))){
                            raster.getPixel(p.x, p.y, pixel);
                            return pixel;
                        }
                    }
                }catch(Exception e){

                }
            }
            // The shared INVALID_PIXEL array is the not-found sentinel, so callers compare against
            // it and must not write into it.
            return INVALID_PIXEL;
        }        
        
        //this extends the rendered boundary pixels by 4 pixels
        //this ensures that we don't have a white border around our object
        //that doesn't actually belong there
        private WritableRaster drawBox(int x, int y, WritableRaster raster, BitSet fInitializedDataBitSet){
            int[] color = findClosestPixelColor(x, y, raster, fInitializedDataBitSet);
            // Only the first three channels are compared, so a found pixel whose color channels
            // are all -1 is treated as not found.
            if(!(color[0] == INVALID_PIXEL[0] && color[1] == INVALID_PIXEL[1] && color[2] == INVALID_PIXEL[2])){
                // The square spans x-4 to x+3 and y-4 to y+3, eight pixels each way; for (10,10)
                // that is columns and rows 6 through 13.
                for(int r = y - 4; r < y + 4; r++){
                    for(int c = x - 4; c < x + 4; c++){                                                    
                            // Pixels outside the raster make setPixel throw, and a negative bit
                            // index throws before that, so such pixels are skipped.
                            try{
                                boolean valid = false;
                                // Pixels that are already marked keep their color. Each newly
                                // filled pixel is marked at once, so the first box to reach a
                                // pixel is the one that colors it and later boxes from the same
                                // line leave it alone.
                                if(!fInitializedDataBitSet.get((c * raster.getHeight() + r))){
                                    valid = true;
                                }
                                if(valid){        
                                    raster.setPixel(c, r, color);
                                    fInitializedDataBitSet.set((c * raster.getHeight() + r));
                                }
                            }catch(Exception e){

                            }
                        
                    }
                }
            }
            return raster;
        }
       
        //Bresenham algorithm for drawing a line
        private WritableRaster drawLine(int x, int y, int x2, int y2, WritableRaster raster, int imageOffsetX, int imageOffsetY, BitSet fInitializedDataBitSet) {
            // Works for every octant: dx1/dy1 is the diagonal step and dx2/dy2 the straight step
            // along the longer axis.
            int w = x2 - x ;
            int h = y2 - y ;
            int dx1 = 0, dy1 = 0, dx2 = 0, dy2 = 0 ;
            if (w<0) dx1 = -1 ; else if (w>0) dx1 = 1 ;
            if (h<0) dy1 = -1 ; else if (h>0) dy1 = 1 ;
            if (w<0) dx2 = -1 ; else if (w>0) dx2 = 1 ;
            int longest = Math.abs(w) ;
            int shortest = Math.abs(h) ;
            // When |h| >= |w| the roles swap so the loop runs along y. With equal lengths, such as
            // (0,0) to (3,3), the numerator always reaches longest and every step is diagonal.
            if (!(longest>shortest)) {
                    longest = Math.abs(h) ;
                    shortest = Math.abs(w) ;
                    if (h<0) dy2 = -1 ; else if (h>0) dy2 = 1 ;
                    dx2 = 0 ;            
            }
            // Starting the error at half the long length rounds each minor-axis step to the
            // nearest pixel. For (0,0) to (4,2): longest 4, shortest 2, numerator 2, and the
            // points drawn are (0,0), (1,1), (2,1), (3,2), (4,2).
            int numerator = longest >> 1 ;
            // The loop runs longest+1 times so both endpoints are drawn; a zero-length line draws
            // a single box.
            for (int i=0;i<=longest;i++) {
                    // Subtracting the image offset turns path coordinates into raster coordinates,
                    // and each point paints an 8x8 box rather than one pixel.
                    raster = drawBox(x - imageOffsetX, y - imageOffsetY, raster, fInitializedDataBitSet);
                    numerator += shortest ;
                    if (!(numerator<longest)) {
                            numerator -= longest ;
                            x += dx1 ;
                            y += dy1 ;
                    } else {
                            x += dx2 ;
                            y += dy2 ;
                    }
            }
            return raster;
        }
        
        //this creates a scan of the pixels along the outline of 
        //the polygon/concave shape
        private WritableRaster drawPixelsAlongPath(Path2D pathToTraverse, WritableRaster raster, int imageOffsetXS, int imageOffsetYS, BitSet fInitializedDataBitSet){ 
            
            //points on the path that will be used to obtain color info
            double currentEdgeStartX = 0;
            double currentEdgeStartY = 0;
            double currentEdgeEndX = 0;
            double currentEdgeEndY = 0;
            double closedPathX = 0;
            double closedPathY = 0;                        
            
            // While true, the next LINETO starts at the last MOVETO point instead of at the
            // previous segment's end.
            boolean isMoveTo = true;
                            
            // The path is iterated with no transform, so it must already be in the same space as
            // the offsets passed in.
            PathIterator pi = pathToTraverse.getPathIterator(null);
            while (!pi.isDone()) {
                double[] coords = new double[6];
                int type = pi.currentSegment(coords);
                // Quadratic and cubic segments match no case, so they draw nothing and do not
                // update the edge endpoints.
                switch (type) {
                case PathIterator.SEG_MOVETO :
                        currentEdgeStartX = coords[0] ;
                        currentEdgeStartY = coords[1] ;
                        // The move point is also remembered as the target of the closing edge.
                        closedPathX = currentEdgeStartX ;
                        closedPathY = currentEdgeStartY ;
                        break ;
                case PathIterator.SEG_LINETO :
                        if(!isMoveTo){
                            currentEdgeStartX = currentEdgeEndX ;
                            currentEdgeStartY = currentEdgeEndY ;
                        }
                        currentEdgeEndX = coords[0] ;
                        currentEdgeEndY = coords[1] ;
                        isMoveTo = false;
                        // Both ends are rounded to whole pixels before the line is drawn.
                        raster = drawLine((int)Math.round(currentEdgeStartX),  (int)Math.round(currentEdgeStartY),  (int)Math.round(currentEdgeEndX),  (int)Math.round(currentEdgeEndY), raster, imageOffsetXS, imageOffsetYS,   fInitializedDataBitSet);
                        break ;
                case PathIterator.SEG_CLOSE :
                        
                        // Close draws the edge from the last end back to the subpath start. It
                        // then resets isMoveTo so that the next subpath starts from its own move
                        // point.
                        currentEdgeStartX = currentEdgeEndX ;
                        currentEdgeStartY = currentEdgeEndY ;
                        currentEdgeEndX  = closedPathX ;
                        currentEdgeEndY  = closedPathY ;

                        raster = drawLine((int)Math.round(currentEdgeStartX),  (int)Math.round(currentEdgeStartY),  (int)Math.round(currentEdgeEndX),  (int)Math.round(currentEdgeEndY), raster, imageOffsetXS, imageOffsetYS,  fInitializedDataBitSet);
                        isMoveTo = true;
                        break;
                }
                pi.next();
            } 
            return raster;
        }

        @Override
        public Raster getRaster(int x, int y, int w, int h) {  
            
            
            // The result covers the requested device rectangle (x, y, w, h); device pixel (j, i)
            // lands at raster (j-x, i-y).
            WritableRaster imageWritableRaster = getColorModel().createCompatibleWritableRaster(w,h);
            
            //this keeps track of where in the image the triangle rasters have been renderer into
            BitSet fInitializedDataBitSet = new BitSet((w *  h));
            
            //stores cached triangle raster data. we only cache raster data when we determine that we are 
            //within enough memory to do so
            ArrayList<Raster> cachedRasters = new ArrayList<Raster>();    

            // Once a caching attempt fails, this stays false for the rest of the call and
            // cachedRasters is emptied, so pass two fetches every raster again.
            boolean enough_memory_to_cache = true;
            
            //loop through twice, first fill in the holes around the boundary, then fill in the triangles proper
            for(int cycle = 0; cycle < 2; cycle++){   
                // One index serves f_triangles, f_pcs and cachedRasters, and it is reset at the
                // start of each pass.
                int triangleNumber = 0;
                for(HGTriangle triangle : f_triangles){                                    
                
                    PaintContext pc = f_pcs.get(triangleNumber);

                    // Bounds are taken afresh each pass, so the five-pixel growth of pass one does
                    // not carry into pass two.
                    Rectangle r = (Rectangle)triangle.getBounds();

                    //expand the boundary
                    if(cycle == 0){
                        // For example, bounds (10,20,30,40) grow to (5,15,40,50). Pass one writes
                        // every pixel of that larger box, so each triangle's colors bleed past its
                        // edges.
                        r.grow(5, 5);
                    }

                    Raster rasterT = null;                 

                    //if after the first pass (when we've found the valid supersampled data for the triangle), we have
                    //have cached data
                    if((cycle != 0) && (!cachedRasters.isEmpty())){
                        // A cached raster was fetched for the grown box, so it is read below with
                        // a +5 offset. Device pixel (12,25) in a triangle whose bounds start at
                        // (10,20) is read at (7,10), since the grown box started at (5,15).
                        rasterT = cachedRasters.get(triangleNumber);
                    } else {
                        // Without a cache, pass two asks the context for the ungrown box and reads
                        // it with no offset.
                        rasterT = pc.getRaster(r.x, r.y, r.width, r.height);
                    }
                                        
                    //try to cache raster data
                    try{
                        // Only pass one fills the cache, in triangle order, so entry n stays
                        // aligned with triangle n.
                        if((cycle == 0) && enough_memory_to_cache){
                            cachedRasters.add(rasterT);
                        }
                    } catch(OutOfMemoryError err){
                        //delete cahced triangle data
                        cachedRasters.clear();
                        //set memory flag to false
                        enough_memory_to_cache = false;
                    } catch(Exception e){
                        //delete cahced triangle data
                        cachedRasters.clear();
                        //set memory flag to false
                        enough_memory_to_cache = false;
                    }
                    
                    int boundY = r.y + r.height;
                    int boundX = r.x + r.width;
                        // Rows and columns run in device coordinates. Pixels at or past the right
                        // or bottom edge of the request are skipped here, and those left of or
                        // above it are skipped at the setPixel check.
                        for(int i = r.y;i < boundY;i++){
                            for(int j = r.x;j < boundX;j++){
                                if(!(((j-x) >= w) || ((i-y) >=h))){
                                    //need to initialize this object every time in the case this gets returned an video mem has room
                                    int [] pixel = new int[4];
                                    boolean determinedToBeInsidePolygon = false;                            
                                    // Containment is tested at the pixel center, not at its
                                    // corner.
                                    java.awt.geom.Point2D.Double p =  new Point2D.Double(j + .5, i + .5);          

                                    //boundary
                                    if(cycle != 0){
                                        // Pass two fills only pixels inside this triangle and
                                        // overwrites what pass one bled in. Triangles are drawn in
                                        // list order, so where two overlap the later one wins.
                                        determinedToBeInsidePolygon = (boolean)triangle.contains(p);                                                                                    
                                    } else {
                                        determinedToBeInsidePolygon = true;
                                    }
                                    //if in triangle and within dirty rectangle
                                    if(determinedToBeInsidePolygon){
                                        // The +5 offset relies on the flag still being true, which
                                        // means the cache holds every triangle's grown raster.
                                        if((cycle == 1) && enough_memory_to_cache){
                                            rasterT.getPixel(j-r.x + 5, i-r.y + 5, pixel);
                                        } else {
                                            rasterT.getPixel(j-r.x, i-r.y, pixel);
                                        }

                                        // For opaque sub-contexts, alpha is forced to 255 whatever
                                        // the raster held.
                                        if(((MWPaintContext) pc).isOpaque()){
                                           pixel[3] = 255;
                                        }

                                        if(((j - x) >= 0) && ((i - y) >= 0)){
                                            imageWritableRaster.setPixel(j-x, i-y, pixel);
                                        }                          
                                    }
                                }
                            }          
                        }                    
                triangleNumber++;
                }                
            }            
                        
            return imageWritableRaster;
            
        }
    } 
   
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        
        ArrayList<PaintContext> pcs = new ArrayList<PaintContext> ();  
        ArrayList<HGTriangle> triangles = new ArrayList<HGTriangle>();                
        // The outline is moved into device space once here, so iterating it later needs no
        // transform.
        Path2D transformedPath = (Path2D)xform.createTransformedShape(fPath);  
        int i = 0;
        
        for(TriangleMWPaintPair pair : fTrianglePaintPairList){
            HGTriangle t = pair.getTriangle();
            HGTriangle newT = t.clone();
            // The clone is transformed to device space, not the triangle held by the pair.
            newT.transform(xform);  
            triangles.add(newT);
            // Each sub-context gets the transformed triangle's bounds as its device bounds and the
            // untransformed triangle's bounds as its user bounds, not the bounds passed in for the
            // whole shape.
            PaintContext pc = pair.getPaint().createContext(cm, newT.getBounds(), t.getBounds2D(), xform, hints);
            pcs.add(pc);
            i++;
        }        
        
        return new PolygonPaintContext(cm, triangles, pcs, transformedPath); 
    }

    @Override
    public Dimension getBestTextureSize() {  
           
        // Only the first pair's paint is consulted, and its preferred size stands for every
        // triangle.
        int triangleWidth = (int)fTrianglePaintPairList.get(0).getPaint().getBestTextureSize().getWidth();
        int triangleHeight = (int)fTrianglePaintPairList.get(0).getPaint().getBestTextureSize().getHeight();               
        
        // A width of -1 from that paint is passed on as (-1,-1).
        if(triangleWidth != -1){
            
            //if the total texture size is too big, return a negative indicating that no supersampling
            //will be used
            double totalArea = fTrianglePaintPairList.size() * triangleWidth * fTrianglePaintPairList.size() * triangleHeight;
            double area = 5000;
            
            // Two triangles at 10x10 give 2*10*2*10 = 400, which is under 5000, so 20x20 is
            // returned. Five triangles at 20x20 give 10000 and fall back to (-1,-1), as does a
            // product of zero or less.
            if((totalArea < area) && (totalArea > 0)){                
                return new Dimension((int)(fTrianglePaintPairList.size() * triangleWidth), 
                                     (int)(fTrianglePaintPairList.size() * triangleHeight));
            } else {
                return new Dimension(-1, -1);

            }            
            
        } else {
            return new Dimension(-1, -1);
        }      
   
    }
       
}
