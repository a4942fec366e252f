/*
 * A thread that downloads one URL into the file fileName inside directory. run delegates to
 * download, which prints and drops IO errors and out-of-memory errors, so a failed download ends
 * quietly. Callers that need the IOException can call downloadToFile directly.
 */
package com.bralaro.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PictureDownloader extends Thread {
    public String directory;
    private String url;
    private String fileName;

    public PictureDownloader(String url, String fileName, String directory) {
        this.url = url;
        this.fileName = fileName;
        this.directory = directory;
    }

    public void run() {
        download();
    }

    public void download() {
        try {
            downloadToFile();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public void downloadToFile() throws IOException {
        File file = new File(directory);
        if (!file.exists()) {
            // Only the last folder level is created, and the result is not checked; if the folder
            // can't be made, opening the output file throws instead.
            file.mkdir();
        }

        URL fileUrl = new URL(url);
        URLConnection connection = fileUrl.openConnection();
        connection.connect();
        connection.getContentLength();
        // The output path is plain string concatenation, so directory must end with a separator,
        // as SplashManager's download folder does.
        File fileOutputPath = new File(directory + fileName);
        // try-with-resources closes both streams even when the copy throws part way through.
        try (InputStream is = new BufferedInputStream(fileUrl.openStream());
             BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(fileOutputPath))) {

            byte[] data = new byte[1024];
            long total = 0L;

            int count;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((count = is.read(data)) != -1) {
                total += count;
                os.write(data, 0, count);
            }

            os.flush();
        }
    }
}
