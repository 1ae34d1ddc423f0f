/* Stand-in for the maker's widget library class (not available): is asked before records of a record list are deleted. Only the members the parts call. */
package com.mathworks.widgets.recordlist;

public interface IDeletionObserver {
}
