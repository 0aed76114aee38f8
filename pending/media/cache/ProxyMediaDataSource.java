/*
 * Serves media bytes to Android's MediaDataSource from a cache that a DownloadTask fills, making
 * callers wait until the bytes or the total length show up. getSize uses the finished cache file's
 * length when that file exists; otherwise it waits on the reader's lock for the download to report
 * a length. readAt reads from the cache file or the temp file, and past the written end it posts
 * the wanted offset and waits in 33 ms steps. close releases the file, stamps both files with the
 * current time and drops the entry from the shared sessions map.
 */
package media.cache;

import android.content.Context;
import android.media.MediaDataSource;
import android.text.TextUtils;

import com.bykv.vk.openvk.fm.fm.fm.lb.b_2;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ConcurrentHashMap;

import download.DownloadTask;

public final class ProxyMediaDataSource extends MediaDataSource {
  /**
   * Marks a length not yet known; as Integer.MIN_VALUE it can't clash with the -1 that stands for
   * an unknown or failed size.
   */
  private static final long UNKNOWN = -2147483648L;
  public static final ConcurrentHashMap sessions = new ConcurrentHashMap<>();

  /**
   * Filled by the first getSize call that resolves, so later calls return at once, even when the
   * stored value is -1.
   */
  public long totalLength = UNKNOWN;
  public final Context context;
  public final b_2 cacheSource;
  public final DownloadTask cacheReader;

  public ProxyMediaDataSource(
      Context context, b_2 source) {
    this.context = context;
    this.cacheSource = source;
    cacheReader = new DownloadTask(source);
  }

  @Override
  public void close() {
    cacheSource.irt();
    DownloadTask reader = cacheReader;
    if (reader != null) {
      try {
        // The file is closed at most once; any failure in this block is swallowed.
        if (!reader.closed) {
          reader.accessFile.close();
        }
        File tempFile = reader.tempFile;
        if (tempFile != null) {
          tempFile.setLastModified(System.currentTimeMillis());
        }
        File cacheFile = reader.cacheFile;
        if (cacheFile != null) {
          cacheFile.setLastModified(System.currentTimeMillis());
        }
      } catch (Throwable ignored) {
      }
      // Set after the try so that readAt loops and getSize waits stop even when closing or
      // stamping threw.
      reader.closed = true;
    }
    sessions.remove(cacheSource.qhl());
  }

  @Override
  public long getSize() throws IOException {
    if (totalLength == UNKNOWN) {
      long length = -1L;
      // Returns -1 without caching it, so the next call checks again.
      if (context == null || TextUtils.isEmpty(cacheSource.irt())) {
        return -1;
      }

      DownloadTask reader = cacheReader;
      // A finished cache file gives the size straight from disk and records it on the reader.
      if (reader.cacheFile.exists()) {
        reader.totalLength = reader.cacheFile.length();
        length = reader.totalLength;
      } else {
        synchronized (reader.lock) {
          // Wait for the download to report its total length, up to the timeout
          int waited = 0;
          // The counter grows by 15 per pass while each wait lasts 5 ms, so the loop ends after
          // 1334 passes (15 × 1334 = 20010). On timeout the result is -1; on close it is whatever
          // the reader holds.
          do {
            if (reader.totalLength != UNKNOWN || reader.closed) {
              length = reader.totalLength;
              break;
            }
            waited += 15;
            try {
              reader.lock.wait(5L);
            } catch (InterruptedException e) {
              throw new IOException("total length InterruptException");
            }
          } while (waited <= 20000);
        }
      }
      // Cached even when it is -1 after a timeout.
      totalLength = length;
    }
    return totalLength;
  }

  @Override
  public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
    DownloadTask reader = cacheReader;
    int bytesRead = -1;
    try {
      // Reading exactly at the known end returns -1 for end of stream.
      if (position == reader.totalLength) {
        return bytesRead;
      }
      int waited = 0;
      int read = 0;
      while (!reader.closed) {
        synchronized (reader.lock) {
          File cacheFile = reader.cacheFile;
          // Data counts as present below the finished file's length when that file exists, and
          // below the temp file's length otherwise.
          if (position < (cacheFile.exists() ? cacheFile.length() : reader.tempFile.length())) {
            reader.accessFile.seek(position);
            read = reader.accessFile.read(buffer, offset, size);
          } else {
            // Data not yet downloaded: wait for the writer to catch up
            waited += 33;
            // Lets the writer see which offset the reader is waiting on; it is reset to -1 once
            // the wait ends.
            reader.pendingPosition = position;
            reader.lock.wait(33L);
            reader.pendingPosition = -1L;
          }
        }
        if (read > 0) {
          bytesRead = read;
          break;
        }
        // Fails at once when source.fm() holds, status isn't -100, and the download is unfinished
        // or its length is -1.
        if (reader.source.fm() && reader.status != -100 && (!reader.finished || reader.totalLength == -1L)) {
          throw new IOException();
        }
        // waited grows by 33 per missed pass, so the 607th pass (607 × 33 = 20031) raises the
        // timeout after about 20 s.
        if (waited >= 20000) {
          throw new SocketTimeoutException();
        }
      }
    } catch (Throwable t) {
      // IOExceptions, including the timeout, pass through unchanged; anything else, such as an
      // interrupted wait, becomes a bare IOException.
      if (t instanceof IOException) {
        throw (IOException) t;
      }
      throw new IOException();
    }

    // Still -1 when the loop ended because the reader was closed.
    return bytesRead;
  }
}
