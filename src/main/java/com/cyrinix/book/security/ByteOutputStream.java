package com.cyrinix.book.security;

import android.support.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uses byte instead of char and don't synchronize. Otherwise it works like a
 * StringBuilder.
 */
public final class ByteOutputStream extends OutputStream {

    /** Current number of bytes in buffer */
    protected int count = 0;

    /** Internal data storage */
    protected byte[] buf;

    /**
     * Construct output stream with an initial buffer size of 'count' bytes.
     * 
     * @param count
     *            buffer initial size
     */
    public ByteOutputStream(final int count) {
        this.buf = new byte[count];
    }

    /**
     * Construct output stream with an initial buffer size of 1024 bytes.
     * 
     */
    public ByteOutputStream() {
        this(1024);
    }

    /**
     * Grows to the larger of double the current length or the exact need, so repeated small writes
     * copy rarely. Example: length 1024, count 1000, nbytes 100 gives 2048. Only the first count
     * bytes are carried over.
     */
    private void ensureCapacity(final int nbytes) {
        final int newCount = this.count + nbytes;
        if (newCount > this.buf.length) {
            final byte[] newBuf = new byte[Math.max(this.buf.length << 1,
                    newCount)];
            System.arraycopy(this.buf, 0, newBuf, 0, this.count);
            this.buf = newBuf;
        }
    }

    /**
     * Get a copy of byte array contained in this stream.
     * 
     * @return a copy of contained byte array
     */
    public byte[] getBytes() {
        // The copy is sized to count, so later writes or reset() do not change the returned array.
        final byte[] bytes = new byte[count];
        System.arraycopy(this.buf, 0, bytes, 0, this.count);
        return bytes;
    }

    /**
     * Get the length of this stream.
     * 
     * @return the length of this stream
     */
    public int getCount() {
        return count;
    }

    /**
     * Reset the length of this stream.
     * 
     */
    public void reset() {
        // Keeps the buffer and its capacity. Old bytes stay in memory until later writes overwrite
        // them.
        this.count = 0;
    }

    /**
     * Get the length of this stream.
     * 
     * @return the length of this stream
     */
    public int size() {
        return this.count;
    }

    /**
     * Retrieve the byte array from this stream with the number of valid bytes.
     * The length is the number of valid bytes and is smaller or equal to the
     * length of the array.
     * 
     * @return this stream's byte array
     */
    public byte[] toByteArray() {
        final byte[] bytes = new byte[this.count];
        System.arraycopy(this.buf, 0, bytes, 0, this.count);
        return bytes;
    }

    @SuppressWarnings("deprecation")
    public String toString() {
        // Decodes with the platform default charset, not a fixed one.
        return new String(this.buf, 0, this.count);
    }

    /**
     * Writes the specified byte to this stream.
     * 
     * @param b
     *            the byte to write
     */
    public void write(final int b) {
        ensureCapacity(1);
        // Only the low 8 bits are kept. Example: 0x1FF is stored as 0xFF.
        this.buf[this.count] = (byte) b;
        this.count += 1;
    }

    /**
     * Writes bytes from a stream to this stream.
     * 
     * @param is
     *            the stream to read from
     */
    public void write(final InputStream is) throws IOException {
        if (is instanceof ByteArrayInputStream) {
            // For a ByteArrayInputStream, available() is all remaining bytes, so a single read
            // fills the reserved space. An empty stream reads -1, which adds nothing.
            final int size = is.available();
            ensureCapacity(size);
            this.count += Math.max(0, is.read(this.buf, this.count, size));
        } else {
            int nremain = this.buf.length - this.count;
            int nread = 0;
            for (;;) {
                // Adds the previous read's length before growing. The buffer grows only when the
                // last read filled all remaining space, and ensureCapacity(count) at least doubles
                // it. The loop ends only when read returns -1.
                this.count += nread;
                if (nremain == nread) {
                    ensureCapacity(this.count);
                }
                nremain = this.buf.length - this.count;
                nread = is.read(this.buf, this.count, nremain);
                if (nread < 0) {
                    break;
                }
            }
        }
    }

    /**
     * Writes the specified byte array to this output stream.
     * 
     * @param b
     *            the array to write
     */
    public void write(@NonNull final byte[] b) {
        write(b, 0, b.length);
    }

    /**
     * Writes bytes from byte array b to this stream.
     * 
     * @param b
     *            the byte array to read from
     * @param off
     *            the offset into buffer to start reading.
     * @param len
     *            the number of bytes to read
     */
    public void write(@NonNull final byte[] b, final int off, final int len) {
        ensureCapacity(len);
        System.arraycopy(b, off, this.buf, this.count, len);
        this.count += len;
    }

    /**
     * Write only lower byte of char
     * 
     * @param astr
     *            string presented as ascii chars
     */
    public void writeAsAscii(final String astr) {
        final int len = astr.length();
        ensureCapacity(len);
        int pos = this.count;
        for (int i = 0; i < len; i++) {
            // Each char keeps only its low byte. Example: U+0100 is written as 0x00, so this fits
            // only chars up to 0xFF.
            this.buf[pos++] = (byte) astr.charAt(i);
        }
        this.count = pos;
        return;
    }

    /**
     * Writes this entire stream to an OutputStream.
     * 
     * @param out
     *            the output stream to write to
     */
    public void writeTo(final OutputStream out)
            throws IOException {
        // Writes only the valid bytes, not the spare capacity of buf.
        out.write(this.buf, 0, this.count);
    }

    /**
     * Closes this stream
     */
    @Override
    public void close() {
    }

}
