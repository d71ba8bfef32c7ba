/*
 * Each test gets a fresh backend on port 8089 and a new AppDriver first. Afterwards the driver
 * finishes every activity, the backend stops, and Parse's static setup is reset. The next test
 * therefore starts as a new process would. signIn is the shared path that subclasses take to reach
 * the main screen.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertTrue;

import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's job tests: the stand-in backend on the port config_url names, the app driven from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;
    protected AppDriver app;

    @Before
    public void startBackend() throws Exception {
        // Port 8089 is the port in the base URL that LaunchTest expects the config to give.
        backend = BackendServer.start(8089);
        app = new AppDriver(Boolean.getBoolean("print"));
    }

    @After
    public void stopBackend() throws Exception {
        if (app != null)
            app.finishAll();
        if (backend != null)
            backend.stop();
        // the app's process ends: Parse keeps its setup in statics that a new process wouldn't have
        java.lang.reflect.Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    /** From the launcher through the login screen (the account picked in the system chooser) to the main screen. */
    protected MainFragmentActivity signIn(String email) {
        app.launch(null);
        assertTrue("account chooser", app.waitUntil(app::hasPendingRequest, 10000));
        app.pickAccount(email);
        app.tap("btSignin");
        assertTrue("main screen", app.waitFor(MainFragmentActivity.class, 10000));
        return (MainFragmentActivity) app.current();
    }
}
