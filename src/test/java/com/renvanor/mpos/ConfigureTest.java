package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.renvanor.mpos.activities.LoginActivity;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {

    private BackOfficeServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        server = new BackOfficeServer();
        url = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typedConfigurationRegistersTheDeviceAndOpensLogIn() {
        Intent next = Flows.configure(url);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
