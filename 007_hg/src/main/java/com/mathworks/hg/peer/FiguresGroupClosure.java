/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.mathworks.hg.peer;

class FiguresGroupClosure {}
