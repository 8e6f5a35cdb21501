/*
 * Keeps a separate map of named values for each thread: the ThreadLocal lazily creates a
 * ConcurrentHashMap per thread, and every accessor touches only the caller's map. setValue with
 * null deletes the key, and getTid throws when no tid is present. withScope holds a non-null value
 * under a reserved key only while its task runs, and getScope reads it from code the task calls.
 * remove discards the thread's map, and the next access starts an empty one.
 */
package cn.rallara.codec.utils;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

class CodecContext {

    public static final String TID = "x-tid";
    public static final String USER_ID = "x-user-id";

    private static final String WITH_SCOPE = "with_scope";

    private static ThreadLocal<Map<String, Object>> values = new ThreadLocal<Map<String, Object>>() {
        @Override
        protected Map<String, Object> initialValue() {
            return new ConcurrentHashMap<>();
        }
    };


    public static void setValue(String key, Object value) {
        if (value == null) {
            // ConcurrentHashMap rejects null values, so null is treated as removal.
            CodecContext.values.get().remove(key);
        } else {
            CodecContext.values.get().put(key, value);
        }
    }

    public static <T> T getValue(String key) {
        return (T) CodecContext.values.get().get(key);
    }

    public static void setTid(Long tid) {
        CodecContext.setValue(TID, tid);
    }

    public static void remove() {
        CodecContext.values.remove();
    }

    public static Long getTid() {
        Map<String, Object> map = CodecContext.values.get();
        if (map != null && map.containsKey(TID)) {
            // The stored object is cast to Long, so a tid stored through setValue with another
            // type fails here with ClassCastException.
            return (Long) map.get(TID);
        }
        throw new IllegalStateException("系统异常(NotFound tid)");
    }

    public static boolean hasValue(String name) {
        return CodecContext.values.get().containsKey(name);
    }

    public static void withScope(Object value, Runnable task) {
        withScope(value, () -> {
            task.run();
            return null;
        });
    }

    public static <T> T withScope(Object value, Supplier<T> task) {
        Map<String, Object> map = values.get();
        try {
            // A null value throws before the task runs; finally deletes the key whether the task
            // returns or throws, so getScope is empty afterwards.
            map.put(WITH_SCOPE, Objects.requireNonNull(value));
            return task.get();
        } finally {
            map.remove(WITH_SCOPE);
        }
    }

    public static <T> Optional<T> getScope() {
        return Optional.ofNullable((T) values.get().get(WITH_SCOPE));
    }
}
