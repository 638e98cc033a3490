package com.cn.zennetro.xinhua_hanying;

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
}
