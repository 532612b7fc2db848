/*
 * Exercises the search screen: typing shows suggestions, a chosen suggestion or history tag opens
 * the results screen with that word, and the clear button empties both the tag list and the stored
 * history. setUp marks the app as past its first launch before host.launch runs. The test walks
 * one session forward, so each step depends on the history written by the step before.
 */
package com.sydavan.qicaitaoke.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.ui.shop.ProductNewActivity;
import com.sydavan.qicaitaoke.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import apphost.Host;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        AKAppService.setFirstLancher(host.app, false);
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /**
     * Reads the query shown in the results screen's search box.
     */
    private String searchedWord() {
        return ((EditText) host.find("edt_search_content", 0)).getText().toString();
    }

    @Test
    public void suggestionAndHistoryTagOpenTheResultsAndClearEmptiesTheHistory() {
        host.launch(null);
        assertTrue(host.waitFor(() -> host.find("btn_search", 0) != null, 5000));
        host.tap("btn_search");
        host.type("edt_search_content", "连衣裙");
        // Waits for a third suggestion row (index 2) to exist before tapping the second (index 1).
        assertTrue(host.describe(), host.waitFor(() -> host.find("tv_suggest", 2) != null, 3000));
        host.tap("tv_suggest", 1);
        assertTrue(host.top() instanceof ProductNewActivity);
        assertEquals("碎花雪纺连衣裙", searchedWord());
        // The chosen word becomes the only entry in the stored history.
        assertEquals(Collections.singletonList("碎花雪纺连衣裙"), Hawk.get(Constants.SEARCH_HISTORY));

        host.back();
        host.type("edt_search_content", "");
        // With the box cleared, the first history tag holds the word searched before.
        assertEquals("碎花雪纺连衣裙", ((TextView) host.find("tag_txt", 0)).getText().toString());
        host.back();
        host.tap("btn_search");
        host.tap("tag_txt", 0);
        assertTrue(host.top() instanceof ProductNewActivity);
        assertEquals("碎花雪纺连衣裙", searchedWord());

        host.back();
        host.tap("img_clear_history");
        // After clearing, no tag view remains and the Hawk key reads back null rather than an
        // empty list.
        assertNull(host.find("tag_txt", 0));
        assertNull(Hawk.get(Constants.SEARCH_HISTORY));
    }
}
