// Stand-in for com.android.internal.util.Predicate, a framework interface of older Android that
// Fresco 0.9.0 loads and SDK 35's framework lacks.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
