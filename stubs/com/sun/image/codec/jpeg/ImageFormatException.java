/*
 * Stand-in for the JDK's removed JPEG codec (com.sun.image.codec.jpeg, gone since JDK 7):
 * the error of an encode or decode that the image data does not allow.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {
    public ImageFormatException(String s) {
        super(s);
    }
}
