/*
 * Gives this installation a stable identifier: a random UUID written once to a file in the app's
 * private files directory and read back on later calls and launches. The value is cached in a
 * static field, and the synchronized getter ensures concurrent first calls create and read the
 * file only once.
 */
package com.ixdelor.health.xfjh.util;

import com.ixdelor.health.xfjh.HealthApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {
    /**
     * Null until the first call; after that it holds the file's content for the life of the
     * process.
     */
    private static String installationId;

    /**
     * 获取安装标识
     */
    public static synchronized String getInstallationId() {
        if (installationId == null) {
            File installation = new File(HealthApplication.getInstance()
                    .getFilesDir(), "INSTALLATION");
            try {
                // The file is created only when it is absent, so later launches reuse the same ID
                // until the file is deleted.
                if (!installation.exists()) {
                    writeNewIdFile(installation);
                }
                installationId = readIdFile(installation);
            } catch (Exception e) {
                // I/O failures are wrapped in an unchecked exception, so callers never receive a
                // null ID.
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }


    /**
     * 读取安装标识
     */
    private static String readIdFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file into a buffer sized by its length; the cast to int assumes a small
        // file, which holds for a UUID string.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * create installation id
     */
    private static void writeNewIdFile(File installation) throws IOException {
        // toString gives the standard 36-character form that readIdFile later returns unchanged.
        UUID uid = UUID.randomUUID();
        FileOutputStream out = new FileOutputStream(installation);
        out.write(uid.toString().getBytes());
        out.close();
    }


}
