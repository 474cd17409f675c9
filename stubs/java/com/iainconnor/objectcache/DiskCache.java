// Small working replacement for ObjectCache's disk store (the library is not served): one file per key in a folder, wiped when
// the app version changes, oldest files dropped when the folder grows past its maximum size.
package com.iainconnor.objectcache;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class DiskCache {

    private static final String VERSION_FILE = "cache.version";

    private final File directory;
    private final long maxSize;

    public DiskCache(File directory, int appVersion, int maxSize) throws IOException {
        this.directory = directory;
        this.maxSize = maxSize;
        if (!directory.isDirectory() && !directory.mkdirs()) throw new IOException("cannot create " + directory);
        File versionFile = new File(directory, VERSION_FILE);
        String version = Integer.toString(appVersion);
        if (!versionFile.exists() || !version.equals(new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8))) {
            clearCache();
            Files.write(versionFile.toPath(), version.getBytes(StandardCharsets.UTF_8));
        }
    }

    File getDirectory() {
        return directory;
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(directory, String.format("%040x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the stored value, or null */
    String getValue(String key) throws IOException {
        File file = fileFor(key);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    void setKeyValue(String key, String value) throws IOException {
        Files.write(fileFor(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        trimToSize();
    }

    void remove(String key) {
        fileFor(key).delete();
    }

    void clearCache() throws IOException {
        File[] files = directory.listFiles();
        if (files == null) throw new IOException("cannot list " + directory);
        for (File f : files) {
            if (!f.getName().equals(VERSION_FILE)) f.delete();
        }
    }

    /**
     * Deletes files oldest-written first, in the calling thread, until the folder's total is
     * within maxSize; reading a key never refreshes its age, unlike the library's
     * least-recently-used disk cache, where reads count as use too.
     */
    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) return;
        long size = 0;
        for (File f : files) size += f.length();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && size > maxSize; i++) {
            if (files[i].getName().equals(VERSION_FILE)) continue;
            size -= files[i].length();
            files[i].delete();
        }
    }
}
