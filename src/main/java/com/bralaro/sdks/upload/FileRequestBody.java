/*
 * Streams a file to OkHttp as an octet-stream body, in 4096-byte chunks. After each chunk it posts
 * a progress report for the owning MultipartRequest to the main thread. The callback is read from
 * request.callback on every chunk, so a callback set or cleared during the upload takes effect
 * from the next chunk.
 */
package com.bralaro.sdks.upload;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;

/**
 * The file part of an upload. While it is written out, the request's callback hears onProgress
 * (bytes sent, file length) on the main thread.
 */
public class FileRequestBody extends RequestBody {
    private static final MediaType TYPE = MediaType.parse("application/octet-stream");
    private final MultipartRequest request;
    private final File file;

    public FileRequestBody(MultipartRequest request, File file) {
        this.request = request;
        this.file = file;
    }

    @Override
    public MediaType contentType() {
        return TYPE;
    }

    @Override
    public long contentLength() {
        // Declared to OkHttp as the body length; File.length() is 0 for a missing file.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // total is read once, so every progress report of this write uses the same denominator.
        final long total = file.length();
        long sent = 0;
        byte[] buffer = new byte[4096];
        InputStream in = new FileInputStream(file);
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                sink.write(buffer, 0, n);
                sent += n;
                // Example: a 10000-byte file whose reads fill the buffer gives reports of 4096,
                // 8192 and then 10000, each out of 10000.
                reportProgress(sent, total);
            }
        } finally {
            // Closing in finally releases the file even when a sink write throws.
            in.close();
        }
    }

    private void reportProgress(final long sent, final long total) {
        final UploadCallback callback = request.callback;
        if (callback == null) {
            return;
        }
        // sent and total are final copies, so each posted report keeps its own values even though
        // the loop moves on before the main thread runs it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(request, sent, total);
            }
        });
    }
}
