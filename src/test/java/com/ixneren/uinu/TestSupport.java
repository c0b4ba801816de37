/*
 * launch resets the singletons before building the activity and then idles the main looper, while
 * get and set reach private fields by reflection.
 */
package com.ixneren.uinu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Helpers for the tests: the app's singletons outlive a test under Robolectric, so each test
 * starts them anew.
 */
final class TestSupport {

    /**
     * Null in each static instance field makes the next getInstance call build a new object.
     */
    static void resetSingletons() throws Exception {
        set(GameSettings.class, null, "instance", null);
        set(MusicManager.class, null, "instance", null);
    }

    /** Starts the manifest's launcher activity as a launcher would. */
    static Activity launch() throws Exception {
        resetSingletons();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        // Lets work that the activity posted during start-up run on the main looper, up to one
        // second of its clock.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** The next activity that the given one started for a result with the given class. */
    static ShadowActivity.IntentForResult started(Activity activity, Class<?> type) {
        ShadowActivity.IntentForResult next;
        // Each call consumes an intent, so any skipped here are gone for later calls; the result
        // is null when none matches.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) throws Exception {
        // A Class owner means a static field, read with a null owner; getDeclaredField sees only
        // fields declared in that exact class.
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner instanceof Class ? null : owner);
    }

    static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        // The class is given apart from the owner so that a static field can be set with a null
        // owner.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
