package core.app.ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    @Test
    public void firstLaunchOpensTheWelcomePages() {
        host.launch(null);
        System.out.println(host.describe());
        assertEquals("com.sydavan.qicaitaoke.ui.WelcomeActivity", host.top().getClass().getName());
    }
}
