/*
 * One Robolectric test checks that ProductPlayerActivity starts its MediaPlayer once the player is
 * prepared, and that the player reaches the end of the clip. The shadow player is given media info
 * for the video address before the screen starts; the player object is then read from a private
 * field by reflection.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductPlayerActivityTest {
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
    public void theVideoStartsOnceItIsPrepared() {
        // The system player's view of the video address: a one-second clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://flashmedia.eastday.com/newdate/news/2016-11/shznews1125-19.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        host.start(new Intent(host.app, ProductPlayerActivity.class));
        // Reads the private field named mediaPlayer, so renaming that field breaks this test.
        MediaPlayer player = ReflectionHelpers.getField(host.top(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Waiting 1200 ms, longer than the 1000 ms clip, lets playback reach the end.
        host.waitMs(1200);
        assertEquals("played to the end", ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
