/*
 * Starts AKFragmentContainerActivity on its own and checks that it hosts the home tab. Once the
 * view named tabs appears, its titles must equal the list IndexHomeFragmentTest expects, so both
 * tests share one source of titles. host.describe() supplies the failure message if the wait times
 * out.
 */
package core.app.ui;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;
import core.app.fragment.IndexHomeFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AKFragmentContainerActivityTest {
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
    public void itHostsTheHomeTab() {
        host.start(new Intent(host.app, AKFragmentContainerActivity.class));
        assertTrue(host.describe(), host.waitFor(() -> host.find("tabs", 0) != null, 5000));
        assertEquals(IndexHomeFragmentTest.TITLES, IndexHomeFragmentTest.tabTitles(host));
    }
}
