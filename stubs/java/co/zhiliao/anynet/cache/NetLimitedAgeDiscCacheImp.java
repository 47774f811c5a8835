/*
 * Stand-in for the anynet library, which no registry serves: a file cache whose entries are gone
 * once their file is older than the age given.
 */
package co.zhiliao.anynet.cache;

import co.zhiliao.anycache.disc.IDiscCacheAware;

import java.io.File;

public class NetLimitedAgeDiscCacheImp implements IDiscCacheAware<String, String> {
    private final IDiscCacheAware<String, String> cache;
    private final long maxAgeMillis;

    /** @param maxAge seconds */
    public NetLimitedAgeDiscCacheImp(IDiscCacheAware<String, String> cache, long maxAge) {
        this.cache = cache;
        this.maxAgeMillis = maxAge * 1000;
    }

    @Override
    public File getFile(String key) {
        return cache.getFile(key);
    }

    @Override
    public String get(String key) {
        File file = getFile(key);
        if (file.exists() && System.currentTimeMillis() - file.lastModified() > maxAgeMillis) {
            remove(key);
        }
        return cache.get(key);
    }

    @Override
    public void put(String key, String value) {
        cache.put(key, value);
    }

    @Override
    public void remove(String key) {
        cache.remove(key);
    }

    @Override
    public void clear() {
        cache.clear();
    }
}
