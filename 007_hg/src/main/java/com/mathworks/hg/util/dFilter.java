/*
 * Filters files for a Swing file chooser by extension. addExtension fills a Hashtable whose keys
 * are bare extensions. accept lets directories through, lets every file through once "*.*" is
 * present, and otherwise looks up the lowercased text after a name's last dot among the keys. The
 * static returnExtensionString and checkExt turn patterns such as "*.m;*.fig" into "m;fig", or
 * into the extError marker when any part is malformed.
 */
package com.mathworks.hg.util;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

public class dFilter
	extends FileFilter
{
   /**
    * Marker returned for any malformed pattern; callers compare results against it with equals.
    */
   static String extError = "mExtError";
	String identifier = null;
   String description = null;
   /**
    * Maps each extension to itself; only the keys are ever read.
    */
   Hashtable filterHash = null;

   public dFilter()
   {
   	filterHash = new Hashtable(10);
   }

 //---------------------------------

	public void setIdentifier(String id)
	{
		identifier = id;
	}

	public String getIdentifier()
	{
		return identifier;
	}

   public String getDescription()
   {
   	return description;
   }

   //---------------------------------

   public void addExtension(String anExtension)
   {

		// Null is ignored, and "*.*" is stored as a marker that makes accept pass every file.
		// Keys are stored as given while getExt lowercases, so uppercase keys never
		// match.
		if (null == anExtension ){

			return;

		}

		if (anExtension.equals ("*.*")){

			filterHash.put (anExtension, anExtension);
			return;

		}

      // look for composites...
      // separate each extension

      if ( -1 == anExtension.indexOf(";") ){

         // Stored as given, so callers pass bare extensions such as "m", the form getExt produces.
         filterHash.put (anExtension, anExtension);

         return;

      }

      // For "m;fig" this stores "m" and "fig". StringTokenizer skips empty tokens, and a token
      // that is only "." is dropped.
      StringTokenizer extensionParts = new StringTokenizer (anExtension,";");

      while (extensionParts.hasMoreTokens()){

         String periodOrExtension = extensionParts.nextToken();

         if ( !".".equals(periodOrExtension) ){

            filterHash.put (periodOrExtension, periodOrExtension);

         }

      }

  }

   //---------------------------------
   public void setDescription(String aDescription)
   {
   	description = aDescription;
   }

   //---------------------------------

   public boolean accept(File f){

      if (f.isDirectory()) {
         return true;

      }

      if ( null == f ){
         return false;

      }

      // With no extensions added, every file that is not a directory is rejected.
      if( filterHash.isEmpty() ){
         return false;

      }

      if ( filterHash.containsKey("*.*") ){
         return true;

      }

      // A name with no usable extension yields null and is rejected just below.
      String test = getExt(f);

      if ( null == test ) {

				return false;

			}

      if ( filterHash.containsKey(test) ){

         return true;

      }

      else {

         return filterHash.containsKey(test);

      }

   }

//---------------------------------

   String getExt(File f)
   {
      String ext = null;
      String s = f.getName();

      int k = s.lastIndexOf('.');

      // k>0 excludes names whose only dot is the first character, and k<length-1 excludes a
      // trailing dot; for "Data.MAT" k is 4 and the result is "mat".
      if (k>0 && k<s.length()-1){

         ext = s.substring(k+1).toLowerCase();

      }

      return ext;

   }

//---------------------------------

   public static String returnExtensionString(String extension)
   {	
      int ix = 0;

      // first case we have something with a single extension
      // and we can parse using the error string

      if (null == extension){

			return extError;

		}

      if ( -1 == extension.indexOf(';') ){//using single quotes
         return checkExt(extension);

      }

      StringTokenizer paraTokens = new StringTokenizer (extension,";");
      String extensionString = "";

      while (paraTokens.hasMoreTokens()){

         // Separators go before every token but the first, so the output has no leading or
         // trailing ';'.
         if (ix > 0){
            extensionString += ";";

         }

         String tempExt = paraTokens.nextToken();
         tempExt = checkExt (tempExt);

         // One bad part voids the whole list: "*.m;*.fig" gives "m;fig", but "*.m;fig" gives
         // extError.
         if (extError.equals(tempExt)){

				return extError;

			}

         extensionString += tempExt;
         ix++;

      }

      return extensionString;

   } // end returnExtensionString


   //---------------------

   static String checkExt(String extension) {

      //valid régexps are *.* or *.Extension

      if (extension.equals("*.*") ) {

			return "*.*";

		}

      if ( ( null !=  extension) && extension.startsWith("*.") ){
         // "*." alone has length 2 and has nothing to return.
         if (extension.length() < 3) {

				return extError;

			} // nothing after *.

         // A second '*' after the first, as in "*.*m", is rejected.
         if (-1 != extension.indexOf('*', 1)) {

				return extError;

			}

         // Strips the leading "*.", so "*.txt" gives "txt".
         return extension.substring(2);

      } // end if (extension.startsWith("*."))

      // Anything not starting with "*.", such as a bare "txt", is rejected.
      return extError;

   } // end checkExt

} // dFilter
