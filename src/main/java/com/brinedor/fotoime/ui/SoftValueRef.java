/*
 * Soft reference to a SoftValueMap value that also keeps its key, so a reference polled from the
 * map's queue can find its entry.
 */
package com.brinedor.fotoime.ui;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

class SoftValueRef<K, V> extends SoftReference<V>
{
    final SoftValueMap owner;
    Object key;

    public SoftValueRef(SoftValueMap owner, Object key, Object value, ReferenceQueue queue) {
        super((V) value, queue);
        this.owner = owner;
        this.key = key;
    }


}
