package com.ralvedex.doctor;

import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Runs a test with the app's own DocApplication from the manifest. The application is created
 * lazily, after SoLoader is put in test mode: the host has no native library folder for Fresco.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTestBase {
    @Before
    public void hostSetUp() {
        SoLoader.setInTestMode();
    }
}
