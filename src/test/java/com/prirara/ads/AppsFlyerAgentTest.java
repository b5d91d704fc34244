/*
 * Tests AppsFlyerAgent on the Application side alone, through Game.startApplication. The tests
 * cover the start event, the user source before attribution (-1), after attribution (0) or when
 * overridden by the cloud priority, pause and resume timing once attribution has arrived, the
 * values carried by custom events, and a cloud object that is read once and then kept.
 */
package com.prirara.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerAgentTest {

    @Test
    public void initInstanceStartsTheGameAndItsAttribution() throws Exception {
        Game.startApplication(null);
        assertTrue(Game.sent("StarGame {StarGame=MainActivity}"));
        // Attribution is delivered only when the main looper runs, so userFrom is -1 until the
        // idle below.
        assertEquals(-1, AppsFlyerAgent.getUserFrom());

        Game.idle();
        assertEquals(0, AppsFlyerAgent.getUserFrom());
        assertTrue(Game.sent("af_channel {userfrom=0}"));
    }

    @Test
    public void cloudPriorityOverridesTheAttribution() throws Exception {
        Game.startApplication("{'adShowLimit':300,'priority':1}");
        Game.idle();
        // A cloud priority of 1 replaces the attributed source, and the channel event then also
        // carries about=unknown.
        assertEquals(1, AppsFlyerAgent.getUserFrom());
        assertTrue(Game.sent("af_channel {about=unknown, userfrom=1}"));
    }

    @Test
    public void pauseAndResumeAreTimedOnceAttributionHasArrived() throws Exception {
        Game.startApplication(null);
        AppsFlyerAgent.getInstance().onPause();
        // A pause before attribution has arrived sends no app_leave; after the idle, a pause and
        // resume with no clock advance are timed as 0s.
        assertFalse(Game.sent("app_leave {OfflineTimeLong=0s}"));

        Game.idle();
        AppsFlyerAgent.getInstance().onPause();
        AppsFlyerAgent.getInstance().onResume();
        assertTrue(Game.sent("app_leave {OfflineTimeLong=0s}"));
        assertTrue(Game.sent("app_resume {ComeBackGame=0s}"));
    }

    @Test
    public void customEventsCarryTheirValues() throws Exception {
        Game.startApplication(null);
        AppsFlyerAgent.eventCustomText("level", "five");
        AppsFlyerAgent.eventCustomInteger("coins", 3);
        AppsFlyerAgent.eventCustom("buy", "price", 1.5f, "empty", "none");
        AppsFlyerAgent.getInstance().eventUserInformation("vip");
        assertTrue(Game.sent("level {level=five}"));
        assertTrue(Game.sent("coins {coins=3}"));
        // Game.sent matches the end of the whole message, so the event must carry price and
        // nothing for the "empty" pair.
        assertTrue(Game.sent("buy {price=1.5}"));
        assertTrue(Game.sent("user {UserInformation=vip}"));
    }

    @Test
    public void avConfigIsFetchedOnceAndAgainWhileMissing() throws Exception {
        Game.startApplication(null);
        // With no object written, there is nothing to read, so the config is null.
        assertNull(AppsFlyerAgent.getInstance().getAvConfig());

        Game.writeAppObject("{'adShowLimit':7}");
        assertEquals(7, AppsFlyerAgent.getInstance().getAvConfig().get("adShowLimit"));
        Game.writeAppObject("{'adShowLimit':8}");
        // Once 7 has been read, rewriting the object to 8 changes nothing, so a config that has
        // been found is not read again.
        assertEquals(7, AppsFlyerAgent.getInstance().getAvConfig().get("adShowLimit"));
    }
}
