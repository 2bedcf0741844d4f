/*
 * JUnit base that, before each test, clears static library state, starts a server on copies of the
 * stub data in the rule's per-test temporary folder and takes the Robolectric application as
 * context. After each test it stops the server.
 */
package com.pelvilix;

import android.content.Context;

import com.pelvilix.stubs.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

/**
 * A test against the platform server stand-in, on a copy of its data, with fresh singletons.
 */
public abstract class ServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected PlatformServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        // The reset runs first, so the server and the test start with no library state left from
        // an earlier test.
        TestSupport.resetSingletons();
        server = TestSupport.startServer(folder.getRoot());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
