/*
 * Helpers for assembling a multipart/form-data body in memory. The constructor draws a random
 * boundary, and writeBoundary() appends a delimiter line to the public output stream.
 * contentDisposition() produces a part's header line as bytes, and toByteArray() returns a copy of
 * everything written so far. Any other bytes reach the body by writing directly to output.
 */
package com.megvii.apo.net;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.Random;

public final class MultipartBuilder {
    private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private final String lineEnd = "\r\n";
    private final String contentDispositionHeader = "Content-Disposition: ";
    private final String contentTypeHeader = "Content-Type: ";
    private final String textPlainType = "text/plain";
    private final String octetStreamType = "application/octet-stream";
    private final byte[] binaryEncodingHeader = "Content-Transfer-Encoding: binary\r\n\r\n".getBytes();
    public String boundary = null;
    public final byte[] eightBitEncodingHeader = "Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes();
    public ByteArrayOutputStream output = new ByteArrayOutputStream();

    /**
     * Builds a 30-character boundary, each character picked from the 64 in BOUNDARY_CHARS by a new
     * java.util.Random created per call.
     */
    private static String generateBoundary() {
        StringBuffer stringBuffer = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < 30; i++) {
            stringBuffer.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        return stringBuffer.toString();
    }

    public MultipartBuilder() {
        this.boundary = generateBoundary();
    }

    /**
     * Writes "--", the boundary and CRLF; a boundary of abc gives the bytes --abc\r\n.
     */
    public final void writeBoundary() throws IOException {
        this.output.write(("--" + this.boundary + "\r\n").getBytes());
    }

    /**
     * Ignores null, and prints and swallows any IOException from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The filename clause is added only when fileName is non-null and non-empty. ("img", "a.jpg")
     * gives: Content-Disposition: form-data; name="img"; filename="a.jpg" followed by CRLF,
     * encoded with the default charset.
     */
    public static byte[] contentDisposition(String name, String fileName) {
        StringBuilder sb = new StringBuilder();
        sb.append("Content-Disposition: form-data; name=\"" + name + "\"");
        if (fileName != null && !"".equals(fileName)) {
            sb.append("; filename=\"" + fileName + "\"");
        }
        sb.append("\r\n");
        return sb.toString().getBytes();
    }

    /**
     * Copies the accumulated bytes through a second in-memory stream; the empty catch only meets
     * the IOException declared by OutputStream.write.
     */
    public final byte[] toByteArray() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byteArrayOutputStream.write(this.output.toByteArray());
        } catch (IOException ignored) {
        }
        return byteArrayOutputStream.toByteArray();
    }
}
