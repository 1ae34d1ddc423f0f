/*
 * A file chooser that checks the user's approve or cancel before reporting it. Once listen()
 * registers it on its own actions, it warns before overwriting an existing file in save mode, and
 * before accepting a missing file in open mode. Outcomes go out as property changes named
 * "mathworksHgOk" or "mathworksHgCancel", fired later on the event thread. Parallel lists of
 * filters and descriptions, filled by noteFilter, let noteName switch the active filter to match a
 * typed extension.
 */
package com.mathworks.hg.util;

import com.mathworks.mwswing.MJFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class dFileChooser
	extends MJFileChooser
	implements ActionListener, Runnable
{
   int no = JOptionPane.NO_OPTION;
   int yes = JOptionPane.YES_OPTION;
   int closed = JOptionPane.CLOSED_OPTION;
   /**
    * Answer from the last overwrite prompt, read by actionPerformed right after showPutWarning.
    */
   int selectedOption = JOptionPane.YES_OPTION;

   /**
    * These equal JFileChooser's CANCEL_SELECTION and APPROVE_SELECTION command strings.
    */
   final String cancelStr = "CancelSelection";
   final String approveStr = "ApproveSelection";
   /**
    * Property names fired to clients through ClientNotifier.
    */
   final String mathworksOk = "mathworksHgOk";
	final String mathworksCancel = "mathworksHgCancel";
   String fileName = "";

	final String bundleName = "com.mathworks.hg.util.resources.RES_dFileChooserResources";

   String message = null;
	String uiputfileMsg = null;
	String okStr = null;
	String openTitle = null;
	String writeTitle = null;
	String defaultGetdirTitle = null;
	String defaultGetfileTitle = null;
        String defaultPutfileTitle = null;

   /**
    * Parallel lists: descriptions element i is the description of filters element i, and
    * noteFilter adds to both together.
    */
   Vector filters = new Vector(100);
   Vector descriptions = new Vector(100);
   boolean isSaveDialog = false;
   /**
    * Last noted filter whose description contains "*.*"; noteName falls back to it.
    */
   FileFilter allFilter =  null;
   FileFilter filterToSet = null;
   FileFilter newFilter = null;

    public void loadStringResources(){

        	try {
                    // Any failure, including a missing key or a bundle that is not property-based,
                    // is caught; strings read before the failure keep their values and the rest
                    // stay null.
                    PropertyResourceBundle rb = (PropertyResourceBundle) ResourceBundle.getBundle(bundleName);

                    message = rb.getString("message");
                    uiputfileMsg = rb.getString("uiputfileMsg");
                    okStr = rb.getString("okStr");
                    openTitle = rb.getString("openTitle");
                    writeTitle = rb.getString("writeTitle");
                    defaultGetdirTitle = rb.getString("defaultGetdirTitle");
                    defaultGetfileTitle = rb.getString("defaultGetfileTitle");
                    defaultPutfileTitle = rb.getString("defaultPutfileTitle");

        	} catch (Exception e) {
           	System.out.println("Error opening dFileChooserResources");
        	}


	}


  //---------
   public dFileChooser()
      {

		loadStringResources();

      }

   //---------

   public void init( boolean putFile, String lookIn)
      {
      // true makes this a save dialog and sends actionPerformed and noteName down their save
      // paths; false leaves the dialog type as it is.
      isSaveDialog = putFile;

      if (isSaveDialog) {

         setDialogType(JFileChooser.SAVE_DIALOG);

      }

   }

//-------------------------------------

   public void listen(){

      // Each call adds this chooser again, so two calls would run actionPerformed twice per
      // action.
      addActionListener(this);

   }

//-------------------------------------

   /*
     addFileFilter adds the filter to the end of the list.
     the call to addChoosableFileFilter is queued on the
     event dispatch thread.
   */

   public void addFileFilter( FileFilter newFilter)
   {
       // Adding happens later on the event thread; noteFilter must be called separately for
       // noteName to consider the filter.
       SwingUtilities.invokeLater( new FilterAdder(this, newFilter));

   } //  end addFileFilter ( FileFilter newFilter)


   //  implement the runnable interface

   class FilterAdder
		implements Runnable {

      FileFilter filter = null;
      JFileChooser chooser = null;

		public FilterAdder(JFileChooser chooser, FileFilter filter)
		{
   		this.chooser = chooser;
   		this.filter = filter;
		}

		public void run()
		{
   		chooser.addChoosableFileFilter(filter);
		}
	}


   //---------------------
   public void noteName( String nameEntered)
   {
      // the only thing involved in changing the file type is
      // in the filtering
      // the call to setFileFilter does the right thing
      // with the filter, setting the file to be filter

      if (!isSaveDialog){

         return;

      }

      String extensionToMatch = "*.";

      if (null != nameEntered){
         int loc = nameEntered.lastIndexOf(".");

         if( -1 != loc ){
            // "data.csv" gives "*.csv"; a name with no dot leaves just "*.", which matches any
            // description containing "*.".
            extensionToMatch += nameEntered.substring( loc+1);

         }

      } else {

         return;

      }

      int len = descriptions.size();
      filterToSet = null;

      // The first filter in noted order whose description contains the pattern wins, e.g. a
      // description "CSV files (*.csv)" for "*.csv".
      for ( int i = 0; i < len; i++ ){

         String description = (String) descriptions.elementAt(i);

         //check if the description mentions the extension

         int m = description.indexOf(extensionToMatch);

         if( -1 != m ){

            filterToSet = (FileFilter)filters.elementAt(i);

            break;

         }

      }

      if (null != filterToSet) {

         setFileFilter(filterToSet);

      } else {

         // With no match and no "*.*" filter noted, the current filter stays.
         if (null != allFilter){

            setFileFilter (allFilter);

         }

      }

   } // end noteName

   //---------------------------------

   public void actionPerformed( ActionEvent e)
   {

      String cmd = e.getActionCommand();

	// Commands equal to mathworksOk are ignored.
	if (mathworksOk.equalsIgnoreCase(cmd)){

		return;

	}

	if (cancelStr.equalsIgnoreCase(cmd)){

		notifyClient(mathworksCancel);

		return;

	}

      // May be null, which each branch below checks before using it.
      File selected = getSelectedFile();

      // put file on all platforms..
      //
      if( approveStr.equals(cmd) && (null != selected) && isSaveDialog )  {

         // Saving to a new file is accepted without a prompt.
         if( !selected.exists() )  {

		notifyClient(mathworksOk);

		return;

         }

         fileName = selected.getName();
         showPutWarning();

         // Only Yes reports OK; No or closing the prompt sends nothing.
         if (yes == selectedOption) {

		notifyClient(mathworksOk);

		return;

         } // else return
	 // will not notify client
      } else if( approveStr.equals(cmd) && (null != selected) &&
	 !isMultiSelectionEnabled() && !isSaveDialog ) {

         // In single-selection open mode, an existing file is accepted; a missing one gets a
         // warning and no notification.
         if( selected.exists() ) {

		notifyClient(mathworksOk);

		return;

         }

         fileName = selected.getName();
         showWarning();

      } else if( approveStr.equals(cmd) && isMultiSelectionEnabled() ) {

         File[] selected_array = getSelectedFiles();

         if ( null != selected_array ){
            int len = selected_array.length;

            // Stops at the first missing file with a warning; OK is reported only when every
            // selected file exists.
            for ( int i = 0; i < len; i++){
               if( !selected_array[i].exists() ){
                  fileName = selected_array[i].getName();
                  showWarning();
                  return;

                }
            }

				notifyClient(mathworksOk);

         }

      }

   }  // end actionPerformed



   //---------------------------------

	void notifyClient(final String propertyName)
	{
		// Deferred with invokeLater, so clients hear about it after the current event has been
		// handled.
		SwingUtilities.invokeLater( new ClientNotifier(propertyName));
	}

	class ClientNotifier implements Runnable
	{
		String propName = null;

		public ClientNotifier(String propertyName)
		{
			propName = propertyName;
		}

		public void run()
		{
			// Old and new values differ, so PropertyChangeSupport always delivers the event.
			firePropertyChange(propName, 1, 0);

		}

	}

   //---------------------------------

   void showPutWarning(){

      JOptionPane  optionPane = new JOptionPane();

		// Stores YES_OPTION, NO_OPTION or CLOSED_OPTION; the text is the file name followed by
		// uiputfileMsg.
		selectedOption =  optionPane.showOptionDialog(null, fileName +  uiputfileMsg, writeTitle, JOptionPane.YES_NO_OPTION,
		JOptionPane.WARNING_MESSAGE, null, null, null);

   }

   //---------------------------------

	void showWarning(){

		String[] contents = new String[1];

		contents[0] = okStr;

		JOptionPane  optionPane = new JOptionPane();

		// One button labelled okStr; the answer is not used.
		JOptionPane.showOptionDialog(null, fileName +  message, openTitle,
		JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, contents,
		contents[0]);

	}


   //---------------------------------

   public String[] getSelectedFileNames(){

      // Names only, without directories; JFileChooser returns an empty array when nothing is
      // selected.
      File[] files = getSelectedFiles();

      int num_files = files.length;
      String filenames[] = new String[num_files];

      for (int i=0; i < num_files; i++){

         filenames[i] = files[i].getName();

      }

      return filenames;

   } // end getSelectedFileNames


   public static String getUserHome()
   {
      Properties p = System.getProperties();
      return p.getProperty("user.home");
   }


   //---------------------------------


   public void noteFilter(FileFilter aFilter){

      String oneDescription = null;

      // Null filters are ignored; a noted filter's description must be non-null, since indexOf is
      // called on it.
      if ( null != aFilter ){
         oneDescription = aFilter.getDescription();
         descriptions.add (oneDescription);

         int looksLikeAllFilter = oneDescription.indexOf("*.*");

         // A later "*.*" filter replaces an earlier one as the fallback.
         if ( -1 != looksLikeAllFilter){
            allFilter = aFilter;

         }

         filters.add (aFilter);

      }

   }

// ------------------------

		public void run(){
	   	super.addChoosableFileFilter(newFilter);
		}

    public String getDefaultGetdirTitle() {
        // Null if the resource strings failed to load.
        return defaultGetdirTitle;
    }

    public String getDefaultGetfileTitle() {
        return defaultGetfileTitle;
    }

    public String getDefaultPutfileTitle() {
        return defaultPutfileTitle;
    }

} // class dFileChooser...... end
