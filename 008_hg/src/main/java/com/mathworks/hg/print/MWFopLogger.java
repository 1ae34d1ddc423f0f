package com.mathworks.hg.print;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.SimpleLog;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.complexscripts.fonts.GlyphCoverageTable;
import org.apache.fop.fo.properties.PropertyMaker;
import org.apache.fop.fonts.truetype.TTFFile;
import org.apache.fop.fonts.type1.AFMParser;
import org.apache.fop.fonts.type1.Type1FontLoader;

/**
 * Class MWFopLogger.
 *
 * Controls the log levels of the loggers associated with the FOP classes.
 * The main purpose is to reduce the amount of log messages.
 */
public class MWFopLogger
{
    // Variables
    //------------------------------------------------------------------------------------------------------------------
    
    // Log level constants
    /**
     * All log output.
     */
    public static final int LogLevelAll = 0;
    
    /**
     * Log a message with trace log level.
     */
    public static final int LogLevelTrace = 1;
    
    /**
     * Log a message with debug log level.
     */
    public static final int LogLevelDebug = 2;
    
    /**
     * Log a message with info log level.
     */
    public static final int LogLevelInfo = 3;
    
    /**
     * Log a message with warn log level.
     */
    public static final int LogLevelWarn = 4;
    
    /**
     * Log a message with error log level.
     */
    public static final int LogLevelError = 5;
    
    /**
     * Log a message with fatal log level.
     */
    public static final int LogLevelFatal = 6;
    
    /**
     * No log output.
     */
    public static final int LogLevelOff = 7;
    
    /**
     * Classes to handle logging.
     */
    public static final Class<?>[] fopClasses = { FopFactory.class, FOUserAgent.class, TTFFile.class, Type1FontLoader.class, AFMParser.class, PropertyMaker.class, GlyphCoverageTable.class };
    
    // Maps logger classes to their initial log levels
    private HashMap<Class<?>, Integer> fInitialLevelMap = new HashMap<Class<?>, Integer>();
    
    
    // Public Methods
    //------------------------------------------------------------------------------------------------------------------
    /**
     * Set the log level for the FOP classes.     
     *  
     * @param aLevel Log level to be set.
     */
    public void setLevel(int aLevel)
    {
        // All listed FOP loggers get the same level. Only loggers that are SimpleLog instances are
        // affected; others are silently left alone.
        for ( Class<?> cls : fopClasses )
        {
            setClassLevel(cls, aLevel);
        }
        
        // If level is above warn, suppress font warnings
        if (aLevel > LogLevelWarn)
        {
            setClassLevel(TTFFile.class, LogLevelOff);
        }
    }

    /**
     * Save the FOP log level.
     *
     * Call this method before changing the log level so that
     * it can be restored to its current value.
     */
    public void saveLevel()
    {
        // The saved snapshot replaces any earlier snapshot one entry per class. A logger that is
        // not a SimpleLog is saved as -1, which restore then skips.
        for (Class<?> cls : fopClasses)
        {
            int level = getClassLevel(cls);
            fInitialLevelMap.put(cls, level);
        }
    }
    

    /**
     * Restores the log level that was last saved.
     */
    public void restoreLevel()
    {
        // If saveLevel was never called, the map is empty and nothing is restored.
        for (Class<?> cls : fInitialLevelMap.keySet())
        {
            setClassLevel(cls, fInitialLevelMap.get(cls));
        }
    }
    
    
    // Helper Methods
    //------------------------------------------------------------------------------------------------------------------
    private int getClassLevel(Class<?> klass)
    {
        // -1 is the marker for a logger whose level cannot be read, meaning one that is not a
        // SimpleLog.
        int level = -1;
        
        Log logger = LogFactory.getLog(klass);
        if (logger instanceof SimpleLog)
        {
            SimpleLog simpleLogger = (SimpleLog) logger;
            level = simpleLogger.getLevel();
        }
        
        return level;
    }
    
    private void setClassLevel(Class<?> klass, int level)
    {
        Log logger = LogFactory.getLog(klass);
        
        if (logger instanceof SimpleLog)
        {
            // A level of -1 comes from an unreadable logger and is never applied.
            if (level != -1)
            {
                SimpleLog simpleLogger = (SimpleLog) logger;
                simpleLogger.setLevel(level);
            }
        }
    }
    
}
