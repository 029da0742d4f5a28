/*
 * Rotates a frame stored as an imageWidth by imageHeight luma plane followed by
 * imageWidth*imageHeight/2 bytes of interleaved two-byte chroma pairs. The rotation is clockwise
 * by 90, 180 or 270 degrees into a new array. Each routine moves luma and chroma in separate
 * passes, and chroma pairs move as units so their byte order is kept. After 90 or 270, the result
 * is imageHeight wide and imageWidth tall.
 */
package com.megvii.demo.utils;

public class RotaterUtil {
    /**
     * Any other angle, including 0 or a negative value, returns the same input array, not a copy.
     */
    public static byte[] rotate(byte[] data, int imageWidth, int imageHeight, int rotate) {
        return rotate != 90 ? rotate != 180 ? rotate != 270 ? data : rotateYUV420Degree270(data, imageWidth, imageHeight) : rotateYUV420Degree180(data, imageWidth, imageHeight) : rotateYUV420Degree90(data, imageWidth, imageHeight);
    }

    public static byte[] rotateYUV420Degree90(byte[] data, int imageWidth, int imageHeight) {
        int frameSize = imageWidth * imageHeight;
        // Luma plus half as much chroma; 640x480 gives 307200 + 153600 = 460800 bytes.
        int outputSize = ((imageWidth * 3) * imageHeight) / 2;
        byte[] output = new byte[outputSize];

        int outIndex = 0;
        for (int x = 0; x < imageWidth; x++) {
            for (int y = imageHeight - 1; y >= 0; y--) {
                // Each source column becomes an output row read bottom to top; with width 4 and
                // height 2, the first bytes are data[4] then data[0].
                output[outIndex] = data[(y * imageWidth) + x];
                outIndex++;
            }
        }
        int uvIndex = outputSize - 1;
        // Chroma is filled backwards from the array's end. x visits pair ends w-1, w-3, ... down
        // to 1, and each pair keeps its byte order. With width 4 and height 2, data[11] and
        // data[10] go to slots 11 and 10, then data[9] and data[8] go to slots 9 and 8.
        for (int x = imageWidth - 1; x > 0; x -= 2) {
            for (int row = 0; row < imageHeight / 2; row++) {
                int rowStart = (row * imageWidth) + frameSize;
                int nextIndex = uvIndex - 1;
                output[uvIndex] = data[rowStart + x];
                uvIndex = nextIndex - 1;
                output[nextIndex] = data[(rowStart + x) - 1];
            }
        }
        return output;
    }

    public static byte[] rotateYUV420Degree180(byte[] data, int imageWidth, int imageHeight) {
        int frameSize = imageWidth * imageHeight;
        int outputSize = ((imageWidth * 3) * imageHeight) / 2;
        byte[] output = new byte[outputSize];
        int outIndex = 0;
        // Luma is reversed byte by byte, so output[i] = data[frameSize-1-i].
        for (int src = frameSize - 1; src >= 0; src--) {
            output[outIndex] = data[src];
            outIndex++;
        }
        int uvIndex = outputSize - 1;
        // Chroma pairs are reversed as units; chroma bytes a b c d become c d a b.
        while (uvIndex >= frameSize) {
            int nextOut = outIndex + 1;
            int prevIndex = uvIndex - 1;
            output[outIndex] = data[prevIndex];
            outIndex = nextOut + 1;
            output[nextOut] = data[uvIndex];
            uvIndex = prevIndex - 1;
        }
        return output;
    }

    public static byte[] rotateYUV420Degree270(byte[] data, int imageWidth, int imageHeight) {
        int frameSize = imageWidth * imageHeight;
        int ySize = frameSize;
        byte[] output = new byte[ySize + ((imageWidth * imageHeight) / 2)];
        int lastColumn = imageWidth - 1;
        int outIndex = 0;
        // Columns are taken right to left, each read top to bottom; with width 4 and height 2,
        // output starts data[3], data[7].
        for (int x = lastColumn; x >= 0; x--) {
            int offset = 0;
            for (int y = 0; y < imageHeight; y++) {
                output[outIndex] = data[offset + x];
                outIndex++;
                offset += imageWidth;
            }
        }
        int uvOut = frameSize;
        // Chroma is written forwards from frameSize, pair columns right to left and rows top to
        // bottom, each pair in (x-1, x) order.
        for (int x = lastColumn; x > 0; x -= 2) {
            int uvRowStart = frameSize;
            for (int row = 0; row < imageHeight / 2; row++) {
                int nextOut = uvOut + 1;
                output[uvOut] = data[(uvRowStart + x) - 1];
                uvOut = nextOut + 1;
                output[nextOut] = data[uvRowStart + x];
                uvRowStart += imageWidth;
            }
        }
        return output;
    }
}
