/*
 * Stand-in for the anynet library, which no registry serves: a cache of one file a key in a
 * folder, the oldest files going first once the folder passes its total size.
 */
package co.zhiliao.anynet.cache;

import co.zhiliao.anycache.disc.IDiscCacheAware;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

public class NetTotalSizeLimitedDiscCacheImp implements IDiscCacheAware<String, String> {
    private final File dir;
    private final long sizeLimit;

    /** @param sizeLimit bytes */
    public NetTotalSizeLimitedDiscCacheImp(File dir, long sizeLimit) {
        this.dir = dir;
        this.sizeLimit = sizeLimit;
    }

    @Override
    public File getFile(String key) {
        try {
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized String get(String key) {
        File file = getFile(key);
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized void put(String key, String value) {
        dir.mkdirs();
        try {
            Files.write(getFile(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return;
        }
        File[] files = dir.listFiles();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; total > sizeLimit && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    @Override
    public synchronized void remove(String key) {
        getFile(key).delete();
    }

    @Override
    public synchronized void clear() {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }
}
