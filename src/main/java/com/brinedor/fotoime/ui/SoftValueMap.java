/*
 * Caches values behind soft references, so the garbage collector may reclaim them under memory
 * pressure. put, get and containsKey work on refs, a key-to-SoftValueRef map, not on the inherited
 * HashMap table. References whose values were reclaimed land on queue, and get drains it first so
 * their keys leave refs.
 */
package com.brinedor.fotoime.ui;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SoftValueMap<K, V> extends HashMap<K, V>{
    /**
     * Maps each key to its SoftValueRef; the value is reachable only through that reference.
     */
    private HashMap refs = new HashMap();
    private ReferenceQueue<V> queue = new ReferenceQueue();

    public V put(K key, V value) {
        SoftValueRef ref = new SoftValueRef(this, key, value, queue);
        refs.put(key, ref);
        return null;
    }

    public V get(Object key) {
        removeStaleEntries();
        SoftValueRef<K, V> ref = (SoftValueRef<K, V>) refs.get(key);
        if (ref == null) {
            return null;
        }
        // Also null when the value was reclaimed but its reference has not been polled yet.
        return ref.get();
    }

    public boolean containsKey(Object key) {
        // A key whose value was reclaimed counts as absent.
        return get(key) != null;
    }

    private void removeStaleEntries() {

        SoftValueRef ref = (SoftValueRef)queue.poll();
        while (ref != null) {
            // A key put again since holds a newer reference, which stays.
            if (refs.get(ref.key) == ref) {
                refs.remove(ref.key);
            }
            ref = (SoftValueRef) queue.poll();
        }

    }
    public void clearAll() {
        Set keyset = refs.entrySet();
        for (Iterator iterator = keyset.iterator();iterator.hasNext();) {
            Map.Entry<Object, SoftValueRef<K, V>> entry = ( Map.Entry<Object, SoftValueRef<K, V>>) iterator.next();
            SoftValueRef vref = entry.getValue();
            vref.clear();
        }
        refs.clear();
    }
}
