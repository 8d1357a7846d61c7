package com.evdazo.f3.android.corea.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evdazo.f3.android.util.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    private Application app;
    private PreferencesManager prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferencesManager(app);
        reset();
    }

    @After
    public void reset() {
        Constants.MAIN_INTERFACE_SERVER = "";
        Constants.MODULE_INTERFACE_SERVER = "";
        Constants.TT_UDP_PORT = 8080;
    }

    @Test
    public void serversFallBackToClientConfigElseUseTheSavedOneWithHttp() {
        assertEquals(ClientConfig.Global_ServerDomain, Constants.getCentralInterfaceServer(app));
        assertEquals(ClientConfig.ModuleServer, Constants.getModuleInterfaceServer(app));

        reset();
        prefs.savePreference(PreferencesManager.KEY_CENTRAL_SERVER, "center.saved.example");
        prefs.savePreference(PreferencesManager.KEY_HTTP_MAIN_SERVER, "http://module.saved.example:8081");
        assertEquals("http://center.saved.example", Constants.getCentralInterfaceServer(app));
        assertEquals("http://module.saved.example:8081", Constants.getModuleInterfaceServer(app));
    }

    @Test
    public void initValueKeepsPort8080UnlessAPositivePortIsSaved() {
        prefs.savePreference(PreferencesManager.KEY_UDP_MAIN_SERVER_PORT, 0);
        Constants.InitValue(app);
        assertEquals(8080, Constants.TT_UDP_PORT);

        prefs.savePreference(PreferencesManager.KEY_UDP_MAIN_SERVER_PORT, 9090);
        Constants.InitValue(app);
        assertEquals(9090, Constants.TT_UDP_PORT);
    }
}
