/*
 * Contract for a random-access byte source: read from a position, report its total size, release
 * it.
 */
package com.netease.neliveplayer.misc;

import java.io.IOException;

public interface NEMediaDataSource {

    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;

}
