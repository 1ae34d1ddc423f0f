/* Stand-in for the host's tree-node bean interface (the host is not here): the graphics object
   interfaces extend it. Only the members the parts call. */
package com.mathworks.jmi.bean;

public interface TreeObject {
}
