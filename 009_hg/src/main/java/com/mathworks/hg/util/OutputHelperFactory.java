package com.mathworks.hg.util;

import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * OutputHelperFactory (OHF) is a singleton class used to create an output
 * handler for a given format and print job. The OHF can also be used to register
 * other OutputHelperCreators.
 * 
 */
public class OutputHelperFactory {

    //Private constructor to make singleton
    private OutputHelperFactory() {
    }
    
    /**
     * getInstance - This command as the name suggests returns a reference to
     * the singleton OutputHelperFactory (OHF).  The OHF is used to create
     * OutputHandlers for the supported output formats in MATLAB.
     * 
     * To create an OutputHelper call @link createOutputHelper after obtaining
     * the reference to the OHF.
     */
    public static OutputHelperFactory getInstance() {
        // The instance is created eagerly when the class loads, so no synchronization is needed to
        // obtain it.
        return sInstance;
    }

    /**
     * createOutputHelper allows the user to obtain a reference to an OutputHelper
     * object using the value in the passed MPrintJob object.
     * 
     * @throws OutputHelperFactoryException is thrown when the given format
     * is not supported OR no OutputHelperCreator has been registered with this
     * factory or a BAD condition within the factory has occurred.
     */
    public OutputHelper createOutputHelper(MPrintJob printJob)
            throws OutputHelperFactoryException {
        // The job's driver string is used as the format key; the constructor default "" finds no
        // creator unless one was registered under "".
        return createOutputHelper(printJob.getDriver(), printJob);
    }
    
    /**
     * createOutputHelper allows the user to obtain a reference to an OutputHelper
     * object using the value in the provided printJob object. 
     * 
     * @throws OutputHelperFactoryException is thrown when the given format
     * is not supported OR no OutputHelperCreator has been registered with this
     * factory or a BAD condition within the factory has occurred.
     */
    public OutputHelper createOutputHelper(String format, MPrintJob printJob)
            throws OutputHelperFactoryException {
        // Unlike registration, lookup never creates the map, so before the first registration
        // every format throws "not registered".
        OutputHelper helper= null;
        //
        // Find the requested OutputHandler.
        if ((null != fHelpers) &&
            fHelpers.containsKey(format)) {
            
            OutputHelperCreator creator= (OutputHelperCreator)fHelpers.get(format);
            
            // containsKey is true for a key registered with a null creator, which is why get can
            // still return null here.
            if (null == creator) {
                // A null creator was registered for this format.
                throw new OutputHelperFactoryException(sFactoryInfo.getString("factory.noOutputHelpeCreatorProvided") + " " + format);
            }
            
            try {   
                helper= creator.create(format, printJob);
            } catch (OutputHelperInstantiationException ex) {
                // The original exception and its message are dropped; only the format name appears
                // in the new message.
                throw new OutputHelperFactoryException(sFactoryInfo.getString("factory.OutputHelperNotCreated") + " " + format);
            }
        } else {
            throw new OutputHelperFactoryException(sFactoryInfo.getString("factory.noOutputHelperRegistered") + " " + format);
        }
        
        return helper;
    }
    
    /**
     * registerOutputHelperCreater allows the user to register their own implementation
     * of an OutputHelperCreator. A format that is already registered must be
     * unregistered first.
     * 
     * @throws OutputHelperFactoryException is thrown if the user attempts to
     * register another creator with the same format or a BAD condition occurs
     * while trying to register the new creator.
     */
    public void registerOutputHelperCreator(String format, OutputHelperCreator creator)
            throws OutputHelperFactoryException {
        // The map is created lazily on first registration, without synchronization, so concurrent
        // first registrations can race.
        if (null == fHelpers) {
            fHelpers= new HashMap();
        }
        
        // The map was just allocated above, so this check never sees null.
        if (null == fHelpers) {
            // If we do not have a map, then we should throw an error. This
            // would indicate something bad has happened.
            throw new OutputHelperFactoryException(sFactoryInfo.getString("factory.unableToAllocate") + " " + format);
        } else if (fHelpers.containsKey(format)) {
            // If the key already exists, throw an error; the caller
            // needs to unregister the format first.
            throw new OutputHelperFactoryException(sFactoryInfo.getString("factory.FormatKeyAlreadyRegistered") + " " + format);
        }
        
        // Register the given OutputHelperCreator with the given format.
        fHelpers.put(format, creator);
    }
    
    /**
     * unregisterOutputHelperCreator removes the OutputHelperCreator mapping for the
     * given format. The given format is case sensitive.
     * 
     * @returns boolean true if unregister operation was successful, otherwise false
     * is returned when format is not registered with this factory.
     */
    public boolean unregisterOutputHelperCreator(String format)
            throws OutputHelperFactoryException {
        boolean result= false;
        
        // The registration check also guards against a null map, so remove is only reached once a
        // map exists.
        if (isOutputHelperCreatorRegistered(format)) {
            fHelpers.remove(format);
            result= true;
        }
        
        return result;
    }
    
    /**
     * isOutputHelperCreator registered is used to determine if an OutputHelperCreator
     * has been registered for the given format.
     * 
     * @returns boolean true if the format has been registered with this factory, otherwise false
     * is returned.
     * @throws OutputHelperFactoryException 
     */
     public boolean isOutputHelperCreatorRegistered(String format)
            throws OutputHelperFactoryException {
        // This is false both before any registration and for formats that differ only in case.
        return ((null != fHelpers) &&
                fHelpers.containsKey(format));
    }
           
    private HashMap fHelpers= null;
    private static OutputHelperFactory sInstance= new OutputHelperFactory();
    
    // Resources for OutputHelperFactory
    private static ResourceBundle sFactoryInfo= ResourceBundle.getBundle("com.mathworks.hg.util.resources.RES_outputhelperfactory");
}
