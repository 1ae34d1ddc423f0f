/*
 * Holds the settings of one HG print or export job as plain mutable properties, with an error flag
 * and an exception id and message stored beside them. The constructor sets every property through
 * its setter, so a new job starts from fixed defaults, and callers then fill in what they need.
 * OutputHelperFactory reads getDriver() as the format key when choosing an output helper, and
 * OutputHelperCreator passes the job to the helper it builds. No setter checks or converts its
 * argument.
 */
package com.mathworks.hg.util;

/*
 * This class is used to store the required attributes
 * to perform an HG print and export job i.e. to EMF, EPS or PDF format.
 */
public class MPrintJob {

  /**
   * String properties start empty, numbers start at zero and flags start false, except showUI,
   * which starts true. An empty driver names no format in OutputHelperCreator's type map, so
   * setDriver must be called before the job goes to
   * OutputHelperFactory.createOutputHelper(MPrintJob).
   */
  public MPrintJob() 
  {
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
      setPaperPosition_X(0);
      setPaperPosition_Y(0);
      setPaperPosition_Width(0);
      setPaperPosition_Height(0);
      setPaperSize_Width(0);
      setPaperSize_Height(0);
      setOriginal_Width(0);
      setOriginal_Height(0);
      setShowUI(true);
  }
  
  
  
  /* --------------------------------- */
  /* Helper Methods used in this class */
  /* --------------------------------- */
  public boolean isDebugMode()
  {
    return fDebugMode;
  }
  
  public void setDebugMode(boolean debugmode)
  {
    fDebugMode = debugmode;
  }

  
  public String getDriver()
  {
    return fDriver;
  }
  
  /**
   * This value is the key for the factory lookup; OutputHelperCreator accepts only its listed
   * extensions, such as "pdf" or "png", and it compares them by exact string match.
   */
  public void setDriver(String driver)
  {
    fDriver = driver;
  }

  
  public boolean isError()
  {
    return fError;
  }

  /**
   * The error flag and the exception id and message are independent fields; setting one does not
   * clear or fill the others.
   */
  public void setError(boolean error)
  {
    fError = error;
  }
  
  
  public boolean isShowUI() {
        return fShowUI;
    }

  /**
   * This is the only property whose default is true rather than false, empty or zero.
   */
  public void setShowUI(boolean showUI) {
     this.fShowUI = showUI;
  }
    
  
  public String getExceptionId()
  {
    return fExceptionId;
  }
  
  public void setExceptionId(String exceptionId)
  {
    fExceptionId = exceptionId;
  }

  
  public String getExceptionMsg()
  {
    return fExceptionMsg;
  }
  
  public void setExceptionMsg(String exceptionMsg)
  {
    fExceptionMsg = exceptionMsg;
  }

  
  public String getFilename()
  {
    return fFilename;
  }
  
  public void setFilename(String filename)
  {
    fFilename = filename;
  }
  
  
  public String getOutputOrientation()
  {
    return fOutputOrientation;
  }
 
  /**
   * The value is stored as given and is not checked against the ORIENT_ constants. For example,
   * "Portrait" does not equal ORIENT_PORTRAIT under equals, because case differs. The default
   * empty string matches none of the three constants.
   */
  public void setOutputOrientation(String outputOrientation)
  {
    fOutputOrientation = outputOrientation;
  }
 
  
  public String getPrinterName()
  {
    return fPrinterName;
  }
 
  public void setPrinterName(String printerName)
  {
    fPrinterName = printerName;
  }
 
  public String getRenderer()
  {
    return fRenderer;
  }
  
  public void setRenderer(String renderer)
  {
    fRenderer = renderer;
  }
  
  
  public boolean isShowDialog()
  {
    return fShowDialog;
  }
  
  public void setShowDialog (boolean showDialog)
  {
    fShowDialog = showDialog;
  } 

  public boolean isDontDisplayFigureWindows() {
      return fDontDisplayFigureWindows;
  }

  public void setDontDisplayFigureWindows(boolean dontDisplayFigureWindows) {
      this.fDontDisplayFigureWindows = dontDisplayFigureWindows;
  }


  public String getPaperType()
  {
    return fPaperType;
  }
  
  public void setPaperType(String paperType)
  {
    fPaperType = paperType; 
  }

  
  public String getPaperUnits()
  {
       return fPaperUnits; 
  }
  
  public void setPaperUnits(String paperUnits)
  {
       fPaperUnits = paperUnits; 
  } 


  public float getPaperPosition_X()
  {
       return fPaperPosition_X; 
  }

  /**
   * The paper position and size floats are stored as given; nothing here converts them according
   * to getPaperUnits() or checks that they are positive or fit on the paper.
   */
  public void setPaperPosition_X(float paperPosition_X)
  {
       fPaperPosition_X = paperPosition_X; 
  }

  
  public float getPaperPosition_Y()
  {
       return fPaperPosition_Y; 
  }

  public void setPaperPosition_Y(float paperPosition_Y)
  {
       fPaperPosition_Y = paperPosition_Y; 
  }

  
  public float getPaperPosition_Width()
  {
       return fPaperPosition_Width; 
  }
  
  public void setPaperPosition_Width(float paperPosition_Width)
  {
       fPaperPosition_Width = paperPosition_Width; 
  }

  
  public float getPaperPosition_Height()
  {
       return fPaperPosition_Height; 
  }

  public void setPaperPosition_Height(float paperPosition_Height)
  {
       fPaperPosition_Height = paperPosition_Height; 
  }

  
  public float getPaperSize_Width()
  {
       return fPaperSize_Width; 
  }
  
  public void setPaperSize_Width(float paperSize_Width)
  {
       fPaperSize_Width = paperSize_Width; 
  }
 
  public float getPaperSize_Height()
  {
       return fPaperSize_Height; 
  }

  public void setPaperSize_Height(float paperSize_Height)
  {
       fPaperSize_Height = paperSize_Height; 
  }

  
  public int getOriginal_Width()
  {
       return fOriginal_Width; 
  }

  /**
   * The original width and height are ints, unlike the float paper measures, and default to zero.
   */
  public void setOriginal_Width(int original_Width)
  {
       fOriginal_Width = original_Width; 
  }

  
  public int getOriginal_Height()
  {
       return fOriginal_Height; 
  }
  
  public void setOriginal_Height(int original_Height)
  {
       fOriginal_Height = original_Height; 
  }

  /*
   * --------------------------------
   * Class fields definitions start
   * --------------------------------
   */  
  boolean fDebugMode;
  /**
   * The fields are package-private, so other classes in this package can read or write them
   * without going through the setters.
   */
  String fDriver;
  boolean fError;
  String  fExceptionId;
  String  fExceptionMsg;
  String  fFilename;
  String  fOutputOrientation;
  String  fPrinterName;
  String  fRenderer;
  boolean fShowDialog;
  String  fPaperType;
  String  fPaperUnits;
  float   fPaperPosition_X;
  float   fPaperPosition_Y;
  float   fPaperPosition_Width;
  float   fPaperPosition_Height;
  float   fPaperSize_Width;
  float   fPaperSize_Height;
  int     fOriginal_Width;
  int     fOriginal_Height;
  boolean fShowUI;
  boolean fDontDisplayFigureWindows;
  /*
   * --------------------------------
   * Class fields definitions end
   * --------------------------------
   */
  
  /*
   * --------------------------------
   * Constants
   * --------------------------------
   */
  public static final String ORIENT_PORTRAIT="portrait";
  /**
   * These are the orientation strings a caller can compare against getOutputOrientation().
   */
  public static final String ORIENT_LANDSCAPE="landscape";
  public static final String ORIENT_ROTATED="rotated";


}
