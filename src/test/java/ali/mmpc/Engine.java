package ali.mmpc;

import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;

/** Plays the native engine: the callback object the SDK handed the engine, whose entry points the engine calls. */
final class Engine {
    private Engine() {
    }

    @SuppressWarnings("unchecked")
    static <T> T handed(Object owner, String field) throws Exception {
        // Looks only in the owner's own class, not its superclasses.
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        T value = (T) f.get(owner);
        // A field still null fails the test, naming the field.
        assertNotNull(field, value);
        return value;
    }
}
