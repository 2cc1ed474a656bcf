/*
 * Runs each test class under Robolectric with one change to the class loader: classes under
 * org.apache.http are loaded from the test classpath instead of being instrumented from
 * android-all.
 */
package com.dalrator.test;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.junit.runners.model.FrameworkMethod;

/**
 * Robolectric's runner with org.apache.http left to httpclient: android-all still carries old
 * copies of some of its classes, which would otherwise shadow httpclient's.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Builds on the parent's configuration for this method, so every other Robolectric rule
		// stays as it is.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.client.methods.HttpPost")
				.build();
	}
}
