package com.mathworks.hg.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public interface OutputGenerator {

  /**
   * The paired constants let calls pass a named true or false instead of a bare boolean literal.
   */
  public static final boolean CLIPBOARD=true;
  public static final boolean NOCLIPBOARD=false;

  public static final boolean MULTIPAGE=true;
  public static final boolean NOMULTIPAGE=false;
  
  public static final boolean GETCDATA=true;
  public static final boolean NOGETCDATA=false;

  /* Purpose: Gets a java.awt.Graphics (or subclass) which is used to create the
   * vector or raster output content using java.awt.Graphics calls.
   * Returns: the java.awt.Graphics for this format.
   * Throws: OutputHelperProcessingException- Problem while processing in
   * an OutputHelper.
   */
  public Graphics open(String fileName, Dimension size, String benchStr)throws OutputHelperProcessingException;
  
  /**
   * The format string is passed through unchecked here; what values an implementation accepts is
   * up to that implementation.
   */
  public void setFormat(String format);
  
  public void setSize(int x, int y);
  
  public OutputStream setDestination(String str)throws FileNotFoundException;
  
  public Graphics createGraphicsForFormat();
  
  public void doPage(boolean nextPage);
  
  /* Purpose: Terminate output of content and close any files associated with
   * it. This call must be made after a valid call to open().
   */
  public void close();

}
