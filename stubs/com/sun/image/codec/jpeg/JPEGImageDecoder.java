/*
 * Stand-in for the JDK's removed JPEG codec (com.sun.image.codec.jpeg, gone since JDK 7):
 * reads a JPEG from the stream it was made for (see JPEGCodec).
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageDecoder {
    BufferedImage decodeAsBufferedImage() throws IOException, ImageFormatException;
}
