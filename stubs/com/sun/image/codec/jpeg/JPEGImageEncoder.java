/*
 * Stand-in for the JDK's removed JPEG codec (com.sun.image.codec.jpeg, gone since JDK 7):
 * writes an image as JPEG to the stream it was made for (see JPEGCodec).
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {
    void encode(BufferedImage bi) throws IOException, ImageFormatException;
}
