/*
 * Configures Robolectric for every test class that names it. The constructor calls
 * StandInServer.start, and createClassLoaderConfig keeps JNIUtils and the stubserver package out
 * of the instrumented class loader for each test method. waitFor is the shared helper the tests
 * use to let work from other threads reach the main looper.
 */
package com.cn.zennetro.xinhua_hanying;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The one runner of every test: JNIUtils (native-lib can be loaded by one class loader only) and the
 * stand-in server stay out of Robolectric's sandbox, so they load once per JVM. The server starts
 * before any test, so the app's HTTPS client, made once, already trusts its certificate.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        stubserver.StandInServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.cn.zennetro.xinhua_hanying.utils.JNIUtils")
                .doNotAcquirePackage("stubserver")
                .build();
    }

    /** Runs the main looper, its clock moving on, until done holds (about 15 s at most). */
    public static void waitFor(BooleanSupplier done) {
        // Each pass advances the looper clock by 20 ms and sleeps 10 ms of real time so other
        // threads can post, and 500 passes make up the 15 s bound.
        for (int i = 0; i < 500 && !done.getAsBoolean(); ++i) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        // A last full idle runs anything posted after the condition turned true; the assertion
        // then fails the test if it never did.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
