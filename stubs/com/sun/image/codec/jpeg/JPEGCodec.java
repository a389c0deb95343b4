/*
 * Stand-in for the JDK's removed JPEG codec (com.sun.image.codec.jpeg, gone since JDK 7):
 * its encoder and decoder hand on to javax.imageio's JPEG reader and writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.imageio.ImageIO;

public class JPEGCodec {
    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(final OutputStream dest) {
        return new JPEGImageEncoder() {
            public void encode(BufferedImage bi) throws IOException {
                if (!ImageIO.write(bi, "jpeg", dest)) {
                    throw new ImageFormatException("no JPEG writer for image type " + bi.getType());
                }
            }
        };
    }

    public static JPEGImageDecoder createJPEGDecoder(final InputStream src) {
        return new JPEGImageDecoder() {
            public BufferedImage decodeAsBufferedImage() throws IOException {
                BufferedImage bi = ImageIO.read(src);
                if (bi == null) {
                    throw new ImageFormatException("not a JPEG image");
                }
                return bi;
            }
        };
    }
}
