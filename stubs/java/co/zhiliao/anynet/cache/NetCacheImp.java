/*
 * Stand-in for the anynet library, which no registry serves: a memory cache in front of a file
 * cache.
 */
package co.zhiliao.anynet.cache;

import co.zhiliao.anycache.ICacheAware;
import co.zhiliao.anycache.disc.IDiscCacheAware;
import co.zhiliao.anycache.memory.IMemoryCacheAware;

public class NetCacheImp implements ICacheAware<String, String> {
    private final IMemoryCacheAware<String, String> memory;
    private final IDiscCacheAware<String, String> disc;

    public NetCacheImp(IMemoryCacheAware<String, String> memory, IDiscCacheAware<String, String> disc) {
        this.memory = memory;
        this.disc = disc;
    }

    @Override
    public String get(String key) {
        String value = memory.get(key);
        if (value == null) {
            value = disc.get(key);
            if (value != null) {
                memory.put(key, value);
            }
        }
        return value;
    }

    @Override
    public void put(String key, String value) {
        memory.put(key, value);
        disc.put(key, value);
    }

    @Override
    public void remove(String key) {
        memory.remove(key);
        disc.remove(key);
    }

    @Override
    public void clear() {
        memory.clear();
        disc.clear();
    }
}
