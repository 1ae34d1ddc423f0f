/*
 * Declares an empty package-private class with no members.
 */
package com.mathworks.hg.types;

class ContextMenuPropertyEditorClosure {}
