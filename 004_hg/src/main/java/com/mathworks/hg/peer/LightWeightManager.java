package com.mathworks.hg.peer;

import com.mathworks.jmi.Matlab;
import com.mathworks.util.PlatformInfo;

/**
 * Encapsulates logic and run-time state for whether the figure should have
 * a lightweight or heavyweight container.<p>
 *
 * Heavyweight containers are not available on Macintosh.<p>
 *
 * The run-time state allows Java-based graphics systems to explicitly take
 * control of the lightweight/heavyweight choice.
 */
public class LightWeightManager 
{ 
  private boolean fInitialized = false;
  
  /**
   * Exception thrown to respond to invalid configuration.
   */
  public static class InvalidConfigurationException extends Exception
  { 
    InvalidConfigurationException(String message)
    { super(message); }
  }
  
  /**
   * Whether figure is lightweight.<p>
   *
   * Set to <code>true</code> when running on the Macintosh.<p>
   *
   * Set to <code>true</code> when running without MATLAB present.
   */
  private boolean fUseLightWeightContainer = true;

  private void initialize()
  {
    // The choice is made lazily once; an explicit setUseLightWeightContainer call also counts as
    // initialization and is never overridden.
    if (this.fInitialized)
    { return;
    }

    // Lightweight is forced on Macintosh and when MATLAB is absent; otherwise heavyweight is used.
    boolean useLightWeight = isMacintosh() || !isMatlabAvailable();

    this.setUsingLightWeightContainerImpl(useLightWeight);
  }

  /**
   * Overridable so that tests can fake the platform.
   */
  protected boolean isMacintosh() {
    return defaultIsMacintosh();
  }
  protected boolean isMatlabAvailable() {
    return defaultIsMatlabAvailable();
  }

  protected static boolean defaultIsMacintosh()
  { return PlatformInfo.isMacintosh(); }

  protected static boolean defaultIsMatlabAvailable()
  { return Matlab.isMatlabAvailable();
  }
  
  
  /**
   * Whether by default light weight container should be used.
   */
  public static boolean defaultUseLightWeightContainer()
  { return defaultIsMacintosh() || !defaultIsMatlabAvailable();
  }

  /**
   * Whether the figure currently has a lightweight container.
   */
  public boolean useLightWeightContainer()
  { this.initialize();
    return this.fUseLightWeightContainer;
  }
  
  /**
   * Sets whether figure has a lightweight container.<p>
   *
   * Does NOT alter particular features in use or invoke feature specific callbacks.
   */
  private void setUsingLightWeightContainerImpl(boolean useIt)
  { this.fInitialized = true;
    this.fUseLightWeightContainer = useIt;
  }
  
  /**
   * Explicitly sets whether light weight container should be used.
   *
   * <p>Heavyweight is not available on the Macintosh.
   *
   * Throws exception if not allowed in particular environment: heavyweight
   * is only allowed when MATLAB is running.
   */
  public void setUseLightWeightContainer(boolean useLightWeight) throws InvalidConfigurationException
  { 
    // The checks mirror initialize: lightweight is always accepted, while heavyweight needs a
    // non-Mac platform and MATLAB running.
    if (!useLightWeight && this.isMacintosh())
    { throw new InvalidConfigurationException("Heavyweight not available on Macintosh");
    }
    
    else if (!useLightWeight && !this.isMatlabAvailable())
    { throw new InvalidConfigurationException("Heavyweight support only available when MATLAB is running");
    }
    else
    { this.setUsingLightWeightContainerImpl(useLightWeight);
    }
  }
}
