package com.mathworks.hg.peer;

/**
 * The SplitButtonPeer class provides a heavyweight intelligent agent to react to changes
 * in a SplitButton graphics object. It is an extension of the AbstractSplitButtonPeer.
 *
 */
public class SplitButtonPeer extends AbstractSplitButtonPeer
{
	/**
	 * Builds a peer related to a specific SplitButton object in JAVA.
	 */
	public SplitButtonPeer()
	{
		super(false);
	}
	
	/**
	 * Initialization of other properties during deserialization
	 * 
	 * @param doublePropertyValueArray double property values
	 * @param stringPropertyValueArray String property values
	 * @param intPropertyValueArray true int values
	 * @param numOfCDataRows number of rows in C Data if mapping is used
	 * @param numOfCDataColumns number of columns in C Data if mapping is used
	 * @return boolean value
	 */
	protected boolean doPreInitializePeerProperty(double[] doublePropertyValueArray, String[] stringPropertyValueArray,
		int[] intPropertyValueArray, int numOfCDataRows, int numOfCDataColumns)
	{
		int doubleIndex = 0;
		int stringIndex = 0;

		// Each optional property comes as a flag followed by its value; the value is read only
		// when the flag is > 0, so the flags that come after are found at a different index
		// depending on earlier flags.
		if (doublePropertyValueArray[doubleIndex++] > 0)
		{
			doPreSetEnable(doublePropertyValueArray[doubleIndex++] != 0);
		}
		
		if (doublePropertyValueArray[doubleIndex++] > 0)
		{
			doPreSetSeparator(doublePropertyValueArray[doubleIndex++] != 0);
		}

		// The tooltip string is always present, with no flag ahead of it.
		doPreSetTooltipString(stringPropertyValueArray[stringIndex++]);
		
		doPreSetCData(intPropertyValueArray, numOfCDataRows, numOfCDataColumns);

		if (doublePropertyValueArray[doubleIndex++] > 0)
		{
			doPreSetVisible(doublePropertyValueArray[doubleIndex++] != 0);
		}
		
		return true;
	}
	
	/**
	 * Initialization of other properties during deserialization
	 * 
	 * @param doublePropertyValueArray double property values
	 * @param stringPropertyValueArray String property values
	 * @param intPropertyValueArray true int values
	 * @param numOfCDataRows number of rows in C Data if mapping is used
	 * @param numOfCDataColumns number of columns in C Data if mapping is used
	 */
	protected void doInitializePeerProperty(double[] doublePropertyValueArray, String[] stringPropertyValueArray,
		int[] intPropertyValueArray, int numOfCDataRows, int numOfCDataColumns)
	{
		int doubleIndex = 0;
		int stringIndex = 0;

		// The order of the properties must be the same as in doPreInitializePeerProperty, because
		// both read the same array layout.
		if (doublePropertyValueArray[doubleIndex++] > 0)
		{
			doSetEnable(doublePropertyValueArray[doubleIndex++] != 0);
		}
		
		if (doublePropertyValueArray[doubleIndex++] > 0)
		{
			doSetSeparator(doublePropertyValueArray[doubleIndex++] != 0);
		}

		doSetTooltipString(stringPropertyValueArray[stringIndex++]);
		
		doSetCData(intPropertyValueArray, numOfCDataRows, numOfCDataColumns);

		if (doublePropertyValueArray[doubleIndex++] > 0)
		{
			doSetVisible(doublePropertyValueArray[doubleIndex++] != 0);
		}
	}
}
