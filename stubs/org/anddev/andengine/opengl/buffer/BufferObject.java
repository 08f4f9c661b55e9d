/* Stand-in for AndEngine GLES1's BufferObject: there is no GL buffer behind it. */
package org.anddev.andengine.opengl.buffer;

public class BufferObject {
}
