package com.veltefen.iloveyougif;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test runs in a new process of the app, with the host's part done as the start does it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startProcess() {
        Host.setUp();
    }

    @After
    public void endProcess() {
        Host.tearDown();
    }
}
