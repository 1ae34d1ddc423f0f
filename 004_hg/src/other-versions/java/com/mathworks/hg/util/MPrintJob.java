package com.mathworks.hg.util;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

public class MPrintJob {
    
  /**
   * Renderer type names
   */
  
  public static final String OPENGL = "opengl";

  private boolean fDebugMode;
  private boolean fDontDisplayFigureWindows;
  private String fDriver;
  private boolean fError;
  private String fExceptionId;
  private String fExceptionMsg;
  private String fFilename;
  private String fOutputOrientation;
  private String fPrinterName;
  private String fRenderer;
  private boolean fShowDialog;
  private String fPaperType;
  private String fPaperUnits;
  private float fPaperPosition_X;
  private float fPaperPosition_Y;
  private float fPaperPosition_Width;
  private float fPaperPosition_Height;
  private float fPaperSize_Width;
  private float fPaperSize_Height;
  private int fOriginal_Width;
  private int fOriginal_Height;
  private boolean fShowUI;
  private double fDPI;
  private boolean fContainsTex;
  private boolean fTransparent;
  private int fDesired_Width;
  private int fDesired_Height;
  private boolean fUseCMYKColorspace;
  private boolean fPostScriptTightBBox;

  /**
   * Constants
   */
  public static final String ORIENT_PORTRAIT = "portrait";

  public static final String ORIENT_LANDSCAPE = "landscape";

  public static final String ORIENT_ROTATED = "rotated";
  
  /**
   * Converts inches to points; for example, a paper width of 8.5 inches becomes 612 points.
   */
  private static int POINTS_PER_INCH = 72;

  /**
   * Initialize member variables
   */
  public MPrintJob() {

    setDebugMode(false);
    setDontDisplayFigureWindows(false);
    setDriver("");
    setError(false);
    setExceptionId("");
    setExceptionMsg("");
    setFilename("");
    setOutputOrientation("");
    setPrinterName("");
    setRenderer("");
    setShowDialog(false);

    setPaperType("");
    setPaperUnits("");
    setPaperPosition_X(0.0f);
    setPaperPosition_Y(0.0f);
    setPaperPosition_Width(0.0f);
    setPaperPosition_Height(0.0f);
    setPaperSize_Width(0.0f);
    setPaperSize_Height(0.0f);
    setOriginal_Width(0);
    setOriginal_Height(0);

    setShowUI(true);
    // The DPI defaults to 72, the same as points per inch, which gives a prePrint scale equal to
    // the screen resolution divided by 72.
    setDPI(POINTS_PER_INCH);
    setContainsTex(false);
    setTransparent(false);

    setDesired_Height(0);
    setDesired_Width(0);
    
    setUseCMYKColorspace(false);
    setPostScriptTightBBox(true);
  }

  public void setDPI(double DPI) {
    fDPI = DPI;
  }

  /**
   * Get the Image DPI
   * 
   * @return the DPI of image
   */
  public double getDPI() {
    // This only checks when assertions are enabled; setDPI itself accepts zero or negative values.
    assert (fDPI>0);
    return fDPI;
  }

  /**
   * Indicate whether the code is running in debug mode, in which all sorts of
   * additional checks are done to ensure the correctness of the librarie's
   * handling of the data that it receives. Performance of the library suffers
   * as a result.
   */
  public boolean isDebugMode() {
    return this.fDebugMode;
  }

  /**
   * Indicate whether the code is running in debug mode, in which all sorts of
   * additional checks are done to ensure the correctness of the librarie's
   * handling of the data that it receives. Performance of the library suffers
   * as a result.
   */
  public void setDebugMode(boolean debugMode) {
    this.fDebugMode = debugMode;
  }

  /**
   * Get the output driver name
   */
  public String getDriver() {
    return fDriver;
  }

  /**
   * Set the output driver name
   */
  public void setDriver(String driver) {
    fDriver = driver;
  }

  public boolean isError() {
    return fError;
  }

  public void setError(boolean error) {
    fError = error;
  }

  public boolean isShowUI() {
    return fShowUI;
  }

  public void setShowUI(boolean showUI) {
    fShowUI = showUI;
  }

  public String getExceptionId() {
    return fExceptionId;
  }

  public void setExceptionId(String exceptionId) {
    fExceptionId = exceptionId;
  }

  public String getExceptionMsg() {
    return fExceptionMsg;
  }

  public void setExceptionMsg(String exceptionMsg) {
    fExceptionMsg = exceptionMsg;
  }

  public String getFilename() {
    return fFilename;
  }

  public void setFilename(String filename) {
    fFilename = filename;
  }

  public String getOutputOrientation() {
    return fOutputOrientation;
  }

  public void setOutputOrientation(String outputOrientation) {
    fOutputOrientation = outputOrientation;
  }

  public String getPrinterName() {
    return fPrinterName;
  }

  public void setPrinterName(String printerName) {
    fPrinterName = printerName;
  }

  public String getRenderer() {
    return fRenderer;
  }

  public void setRenderer(String renderer) {
    fRenderer = renderer;
  }

  public boolean isShowDialog() {
    return fShowDialog;
  }

  public void setShowDialog(boolean showDialog) {
    fShowDialog = showDialog;
  }

  public boolean isDontDisplayFigureWindows() {
    return fDontDisplayFigureWindows;
  }

  public void setDontDisplayFigureWindows(boolean dontDisplayFigureWindows) {
    this.fDontDisplayFigureWindows = dontDisplayFigureWindows;
  }

  public String getPaperType() {
    return fPaperType;
  }

  public void setPaperType(String paperType) {
    fPaperType = paperType;
  }

  public String getPaperUnits() {
    return fPaperUnits;
  }

  public void setPaperUnits(String paperUnits) {
    fPaperUnits = paperUnits;
  }

  public float getPaperPosition_X() {
    return fPaperPosition_X;
  }

  public void setPaperPosition_X(float paperPosition_X) {
    fPaperPosition_X = paperPosition_X;
  }

  public float getPaperPosition_Y() {
    return fPaperPosition_Y;
  }

  public void setPaperPosition_Y(float paperPosition_Y) {
    fPaperPosition_Y = paperPosition_Y;
  }

  public float getPaperPosition_Width() {
    return fPaperPosition_Width;
  }

  public void setPaperPosition_Width(float paperPosition_Width) {
    fPaperPosition_Width = paperPosition_Width;
  }

  public float getPaperPosition_Height() {
    return fPaperPosition_Height;
  }

  public void setPaperPosition_Height(float paperPosition_Height) {
    fPaperPosition_Height = paperPosition_Height;
  }

  public float getPaperSize_Width() {
    return fPaperSize_Width;
  }

  public void setPaperSize_Width(float paperSize_Width) {
    fPaperSize_Width = paperSize_Width;
  }

  public float getPaperSize_Height() {
    return fPaperSize_Height;
  }

  public void setPaperSize_Height(float paperSize_Height) {
    fPaperSize_Height = paperSize_Height;
  }

  public int getOriginal_Width() {
    return fOriginal_Width;
  }

  public void setOriginal_Width(int original_Width) {
    fOriginal_Width = original_Width;
  }

  public int getOriginal_Height() {
    return fOriginal_Height;
  }

  public void setOriginal_Height(int original_Height) {
    fOriginal_Height = original_Height;
  }

  /**
   * get whether the figure passed in contains TEX
   */
  public boolean getContainsTex() {
    return fContainsTex;
  }

  /**
   * set whether the figure passed in contains TEX
   */
  public void setContainsTex(boolean containsTex) {
    fContainsTex = containsTex;
  }

  /**
   * Defines if background must be rendered
   */
  public boolean getTransparent() {
    return fTransparent;
  }

  /**
   * Defines if background must be rendered
   */
  public void setTransparent(boolean transparent) {
    fTransparent = transparent;
  }

  /**
   * get the desired output width.
   */
  public int getDesired_Width() {
    return fDesired_Width;
  }

  /**
   * set the desired output width.
   */
  public void setDesired_Width(int desired_Width) {
    fDesired_Width = desired_Width;
  }

  /**
   * Get the desired output height.
   */
  public int getDesired_Height() {
    return fDesired_Height;
  }

  /**
   * set the desired output height.
   */
  public void setDesired_Height(int desired_Height) {
    fDesired_Height = desired_Height;
  }
  
  /**
   * Whether the driver is one of the PostScript drivers rendered in grayscale.
   */
  public boolean isGrayscale(){
      // Only the four PostScript driver names, matched ignoring case, count as grayscale; a null
      // driver would throw here.
      return fDriver.equalsIgnoreCase("ps") 
          || fDriver.equalsIgnoreCase("eps")
          || fDriver.equalsIgnoreCase("ps2")
          || fDriver.equalsIgnoreCase("eps2");
  }
  
  public boolean isUseCMYKColorspace()
  {
	  return fUseCMYKColorspace;
  }

  public void setUseCMYKColorspace(boolean useCMYKColorspace)
  {
	  this.fUseCMYKColorspace = useCMYKColorspace;
  }

  public boolean getPostScriptTightBBox() {
    return fPostScriptTightBBox;
  }

  public void setPostScriptTightBBox(boolean postScriptTightBBox) {
    this.fPostScriptTightBBox = postScriptTightBBox;
  }
  
  /**
  * Standard methods from now on, through isOpenGLRenderer().
  * These don't have standard accessors because they have additional logic.
  */
  
  //This returns the paper size in inches.
  public Dimension2D getPaperSize(){
      return new FloatDimension(fPaperSize_Width, fPaperSize_Height);
  }
  
  //This returns the paper Size in points
  public Dimension2D getPaperSizeInPoints() {
      // For example, an 11-inch height becomes 792 points.
      return new FloatDimension(fPaperSize_Width * POINTS_PER_INCH, fPaperSize_Height * POINTS_PER_INCH);
  }
  
  //This returns the paper size in points rounded to ints.
  public Dimension getRoundedPaperSizeInPoints() {
      //Math.round returns the closest long to the incoming double
      Dimension2D d = getPaperSizeInPoints();
      // Math.round rounds halves up, so 612.5 points becomes 613.
      return new Dimension((int)Math.round(d.getWidth()), (int)Math.round(d.getHeight()));
  }
  
  //This returns the paper position in inches
  public Rectangle2D getPaperPosition() {
     return new Rectangle2D.Float(
             fPaperPosition_X, fPaperPosition_Y,
             fPaperPosition_Width, fPaperPosition_Height);
  }
  
  //This returns the paper position in points
  public Rectangle2D getPaperPositionInPoints() {
     // All four fields, including X and Y, are scaled by 72.
     return new Rectangle2D.Float(
             fPaperPosition_X * POINTS_PER_INCH, fPaperPosition_Y * POINTS_PER_INCH,
             fPaperPosition_Width * POINTS_PER_INCH, fPaperPosition_Height * POINTS_PER_INCH);
  }
  
  //Whether the renderer is OpenGL.
  public boolean isOpenGLRenderer(){
      // A null renderer would throw; the constructor sets it to an empty string.
      return fRenderer.equalsIgnoreCase(OPENGL);
  }
  
  //The best size of image to create is based on the desired size.
  public Dimension getSourceSize(){
      // The source size comes only from the desired size, not from the original or paper size.
      return new Dimension(getDesired_Width(), getDesired_Height());
  }
  
  /**
   * <p><code>Dimension</code> with floating point dimensions. At the moment it is impossible to construct
   * <code>Dimension</code> with floating point dimensions from <code>Dimension2D</code>. This workarounds
   * the problem.</p>
   *
   */
  private static class FloatDimension extends Dimension2D {
      private float fWidth, fHeight;
      
      public FloatDimension(float width, float height) {
          setSize(width, height);
      }
      
      @Override
      public double getWidth() {
          return fWidth;
      }

      @Override
      public double getHeight() {
          return fHeight;
      }

      @Override
      public void setSize(double width, double height) {
          // Values are stored as float, so any double precision beyond that is lost.
          this.fWidth = (float) width;
          this.fHeight = (float) height;
      }
      
      @Override
      public Object clone() {
          return new FloatDimension(this.fWidth, this.fHeight);
      }
  };
}
