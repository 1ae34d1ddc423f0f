/* Stand-in for the maker's beans library interface (not available): an editor that takes an
   editor context. Only the members the parts call. */
package com.mathworks.beans.editors;

public interface IEditorContextSupport {

    void setContext(EditorContext context);
}
