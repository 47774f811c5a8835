/*
 * Stand-in for the anynet library, which no registry serves: a memory cache whose entries are
 * gone once older than the age given.
 */
package co.zhiliao.anynet.cache;

import co.zhiliao.anycache.memory.IMemoryCacheAware;

import java.util.HashMap;
import java.util.Map;

public class NetLimitedAgeMemoryCacheImp implements IMemoryCacheAware<String, String> {
    private final IMemoryCacheAware<String, String> cache;
    private final long maxAgeMillis;
    private final Map<String, Long> putTimes = new HashMap<String, Long>();

    /** @param maxAge seconds */
    public NetLimitedAgeMemoryCacheImp(IMemoryCacheAware<String, String> cache, long maxAge) {
        this.cache = cache;
        this.maxAgeMillis = maxAge * 1000;
    }

    @Override
    public synchronized String get(String key) {
        Long putTime = putTimes.get(key);
        if (putTime != null && System.currentTimeMillis() - putTime > maxAgeMillis) {
            remove(key);
        }
        return cache.get(key);
    }

    @Override
    public synchronized void put(String key, String value) {
        cache.put(key, value);
        putTimes.put(key, System.currentTimeMillis());
    }

    @Override
    public synchronized void remove(String key) {
        cache.remove(key);
        putTimes.remove(key);
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        putTimes.clear();
    }
}
