package com.elretec.cn;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Test helper: Robolectric gives every test a new Application, but the app's singletons are
 * static and would keep the previous test's Context (and its preferences, cache and database).
 * This drops the static instance a class keeps of its own type, so the next call builds one on
 * the current Application.
 */
public final class AppReset {
    private AppReset() {
    }

    public static void singletons(Class<?>... classes) {
        try {
            for (Class<?> c : classes) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Clears only static, non-final fields of the class's own type. A static final
                    // field cannot be set by reflection, so an eager final instance keeps its
                    // state.
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
