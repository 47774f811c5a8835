/*
 * Stand-in for the anycache library, which no registry serves: a cache kept in files.
 */
package co.zhiliao.anycache.disc;

import co.zhiliao.anycache.ICacheAware;

import java.io.File;

public interface IDiscCacheAware<K, V> extends ICacheAware<K, V> {

    /** The file that holds the value of the key, whether or not it exists yet. */
    File getFile(K key);
}
