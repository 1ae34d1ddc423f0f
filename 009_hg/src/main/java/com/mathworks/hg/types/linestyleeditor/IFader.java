/*
 * The single start operation shared by every fader FaderFactory returns.
 */
package com.mathworks.hg.types.linestyleeditor;

interface IFader {
    void start();
}
