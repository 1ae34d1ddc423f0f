package com.mathworks.hg.util;

import com.mathworks.mwswing.MJFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Derived class from MJFileChooser that checks the selected files and
 * notifies the client through property change events.
 */


public class dFileChooser extends MJFileChooser implements ActionListener, Runnable {

    public dFileChooser() {
        super();
        loadStringResources();
    }


    // Option pane constant variables
    int no = JOptionPane.NO_OPTION;
    int yes = JOptionPane.YES_OPTION;
    int closed = JOptionPane.CLOSED_OPTION;

    // Option pane variables
    int selectedOption = JOptionPane.YES_OPTION;

    // To detect if user selected "Cancel"
    final String cancelStr = "CancelSelection";
    final String approveStr = "ApproveSelection";
    // These Strings give us some signals to notify the client.
    final String mathworksOk = "mathworksHgOk";
    final String mathworksCancel = "mathworksHgCancel";
    // Name of the file we want to save
    String fileName = "";
    final String bundleName = "com.mathworks.hg.util.resources.RES_dFileChooserResources";

    String message = null;
    String uiputfileMsg = null;
    String okStr = null;
    String openTitle = null;
    String writeTitle = null;

    // strings for the fields
    String defaultGetdirTitle = null;
    String defaultGetfileTitle = null;
    String defaultPutfileTitle = null;


    Vector filters = new Vector(100); // the noted filters
    Vector descriptions = new Vector(100); // the descriptions of the filters

    boolean isSaveDialog = false; // for a putfile dialog set to true
    FileFilter allFilter = null;
    FileFilter filterToSet = null;
    FileFilter newFilter = null;

    public void loadStringResources() {
        try {
            PropertyResourceBundle rb = (PropertyResourceBundle) ResourceBundle.getBundle( bundleName );
            message = rb.getString("message");
            uiputfileMsg = rb.getString("uiputfileMsg");
            okStr = rb.getString("okStr");
            openTitle = rb.getString("openTitle");
            writeTitle = rb.getString("writeTitle");
            defaultGetdirTitle = rb.getString("defaultGetdirTitle");
            defaultGetfileTitle = rb.getString("defaultGetfileTitle");
            defaultPutfileTitle = rb.getString("defaultPutfileTitle");
        }
        catch (Exception e) {
            // On failure every message and title string stays null, so later dialogs show "null"
            // text.
            System.out.println("Error opening dFileChooserResources");
        }
    }

    public void init( boolean saveDialog, String title ) {
        isSaveDialog = saveDialog;
        if( isSaveDialog ) {
            setDialogType( JFileChooser.SAVE_DIALOG );
        }

    }

    //     tell this object to listen to the jfilechooser object(this)
    public void listen() {
        addActionListener( this );
    }


    public void addFileFilter( FileFilter ff ) {
         // Filters are added later on the event thread, so noteName called right after may not
         // find them in the chooser yet.
         SwingUtilities.invokeLater(  new FilterAdder( this, ff ) );
    }

    public void noteName( String theName ) {
        // only if we are a save dialog
        if( !isSaveDialog )
            return ;

        String FilterStr = "*.";
        if( null != theName ) {
            int dotIndex = theName.lastIndexOf( "." );
            // For "plot.fig" this builds "*.fig"; a name without a dot gives "*.", which matches
            // any description containing that text.
            if( -1 != dotIndex )
                FilterStr += theName.substring( dotIndex+1 );

            int num = descriptions.size();
            String nextDescription = null;
            filterToSet = null;
            for( int n=0; n<num; n++ ) {
                if( -1 != ((String) descriptions.elementAt( n ) ).indexOf( FilterStr ) ) {
                    filterToSet =(FileFilter) filters.elementAt( n );
                    break;
                }
            }

            if( null != filterToSet )
                setFileFilter( filterToSet );
            else if( null != allFilter )
                    setFileFilter( allFilter );
        }
    }


    class ClientNotifier  implements Runnable {
        String propName;

        public ClientNotifier( String inPropName ) {
            propName = inPropName;
        }
        public void run() {
            // The old and new values 1 and 0 differ so the event is always delivered; listeners
            // identify the outcome by property name.
            firePropertyChange( propName, 1, 0 );
        }

    }

    // for adding choosable file filters
    class FilterAdder  implements Runnable {
        FileFilter filter = null;
        JFileChooser jfc = null;
        public FilterAdder( JFileChooser chooser, FileFilter ff ) {
           jfc = chooser;
           filter = ff;
        }
        public void run() {
            jfc.addChoosableFileFilter( filter );
        }

    }


    public void actionPerformed(ActionEvent e) {

        String command = e.getActionCommand();

        // Ok button clicked on the WarningDialog box
        if( mathworksOk.equalsIgnoreCase( command ) ) {
            // nothing for now
            return ;
        }

        // Cancel button clicked on the JFileChooser dialog
        if( cancelStr.equalsIgnoreCase( command ) ) {
            notifyClient( mathworksCancel );
            return;
        }

        File theFile = getSelectedFile();
        // For an existing file in a save dialog the client is told OK only after the user answers
        // Yes to the overwrite warning.
        if( approveStr.equals( command ) && (null != theFile) && (isSaveDialog) ) {

                // let command take its course.
                if( !theFile.exists() ) {
                    notifyClient( mathworksOk );
                    return;
                }
                else {
                    fileName = theFile.getName();
                    showPutWarning();
                    if( yes == selectedOption )
                        notifyClient( mathworksOk );
                }
        }

        // The ApproveSelection command will be called for
        // closing files too, i.e. when theFile is NULL. If we make the file
        // null, a file dialog keeps appearing for closing eventhough the
        // user has done that already.
        else if( approveStr.equals( command ) && (null != theFile) && !this.isMultiSelectionEnabled() && (!isSaveDialog) ) {

            if( theFile.exists() ) {
                notifyClient( mathworksOk );
                return;
            }
            else
                fileName = theFile.getName();

            showWarning();
            return;

        }

        // Note: If user has selected muliple files, getSelectedFile() returns
        // a null value. Instead use getSelectedFiles().

        else if( approveStr.equals( command ) && this.isMultiSelectionEnabled() ) {
            File[] files = getSelectedFiles();

            if( null != files ) {
                // Check for first non-existent name
                for( int i = 0; i < files.length; i++) {
                    // Stops at the first missing file, so only its name appears in the warning and
                    // no OK is sent.
                    if( !files[i].exists() ) {
                        fileName = files[i].getName();
                        showWarning();
                        return;
                    }
                }

                notifyClient( mathworksOk );
            }

        }

    }

    void notifyClient( String str ) {
         // Deferred to the event thread so listeners run after the current action event finishes.
         SwingUtilities.invokeLater(  new ClientNotifier( str ) );
    }

    void showPutWarning() {
        JOptionPane optionPane = new JOptionPane();

        // Add file name to the warning message
        String putMsg = fileName + uiputfileMsg;

        selectedOption = JOptionPane.showOptionDialog(null,
                                 putMsg,
                                 writeTitle,
                                 JOptionPane.YES_NO_OPTION,
                                 JOptionPane.WARNING_MESSAGE,
                                 null, // No custom icon
                                 null, // default options
                                 null); // no initial value
    }

    void showWarning() {
          String[] options = {okStr};
          JOptionPane optionPane = new JOptionPane();
          String openMsg = fileName +  message;
          JOptionPane.showOptionDialog(null,
							                    openMsg,
												openTitle,
													JOptionPane.DEFAULT_OPTION,
														JOptionPane.WARNING_MESSAGE,
														 null,
                                                          options,
                                                          options[0]);
    }

     // Returns an array of selected FileNames.
    public String[] getSelectedFileNames() {
        File[] files = getSelectedFiles();
        int    i;
        // Throws if getSelectedFiles returns null; with no selection the result is an empty array.
        int length = files.length;

        String[] fileNames = new String[length];
        for( i=0; i<length; i++ ) {
            fileNames[i] = files[i].getName();
        }
        return fileNames;
    }


    // Returns the home directory of the user.
    public static String getUserHome() {
        String userHome = System.getProperties().getProperty("user.home");
        return( userHome );
    }

    public void noteFilter( FileFilter fi ) {
        // get the description and add to description vector
        FileFilter filterToAdd = null;

        if( null == fi )
            return;

        String description = fi.getDescription();
        descriptions.add( description );

        // keep track of the all files filter -- assume that this one
        // is the *.*
        if( -1 != description.indexOf( "*.*" ) )
            allFilter = fi;

        filters.add( fi );
      }


	public void run() {
		// Adds newFilter, which is never assigned here, so it has an effect only once that field
		// is set.
		super.addChoosableFileFilter( newFilter );
	}

	public String getDefaultGetdirTitle() {
		return defaultGetdirTitle;
	}

	public String getDefaultGetfileTitle() {
		return defaultGetfileTitle;
	}

	public String getDefaultPutfileTitle() {
		return defaultPutfileTitle;
	}

}
