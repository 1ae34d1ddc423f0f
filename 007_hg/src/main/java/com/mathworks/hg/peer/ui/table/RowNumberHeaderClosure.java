/*
 * Declares an empty package-private class with no members.
 */
package com.mathworks.hg.peer.ui.table;

class RowNumberHeaderClosure {}
