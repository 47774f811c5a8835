/*
 * Stand-in for the anycache library, which no registry serves: a key/value cache.
 */
package co.zhiliao.anycache;

public interface ICacheAware<K, V> {

    V get(K key);

    void put(K key, V value);

    void remove(K key);

    void clear();
}
