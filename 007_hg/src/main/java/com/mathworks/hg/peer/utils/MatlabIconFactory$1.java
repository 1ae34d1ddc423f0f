/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.mathworks.hg.peer.utils;

class MatlabIconFactory$1 {
}
