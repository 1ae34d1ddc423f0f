/* Stand-in for the maker's widget library class (not available): is told of edits to records of a record list. Only the members the parts call. */
package com.mathworks.widgets.recordlist;

public interface IEditingObserver {
}
