/*
 * End-to-end tests that drive the game only through key presses and check the outcome by reading
 * engine fields, settings slots and the shown items through the inherited GameDriver helpers. Each
 * test calls start() first and then follows one flow: a training swim, a single event with turns,
 * a poor result, a record time, pausing, a whole tournament, or leaving a tournament and
 * continuing it. Several tests call relaunch() and read settings() again, so the tests also check
 * that these values survive a new launch.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameFlowTest extends GameDriver
{

    @Test
    public void trainingSwimOffersARetryAndExitsToTheMenu() throws Exception
    {
        start();
        training(16);
        swim(0);
        // engine() returns a plain Object, so the results are cast to int[]; slot 0 holds the
        // first result, which must be positive after a swim.
        int time = ((int[])engine("results"))[0];
        assertTrue(time > 0);
        waitForScreen(39);
        key(SOFT_LEFT);
        // SOFT_LEFT on screen 39 starts the event again, and the distance check shows that the
        // retry begins at 0, not where the last swim ended.
        waitForPhase(3);
        assertEquals(0, engine("distance"));
        key(SOFT_RIGHT, DOWN, DOWN, SOFT_LEFT);
        waitForScreen(40);
        // Leaving a training event leaves settings()[4] at 0, whereas leaving a tournament event
        // keeps the event number there, as the continue test checks with 16.
        assertEquals(0, settings()[4]);
    }

    @Test
    public void singleEventSwimmersTakeTurnsAndEnterTheTable() throws Exception
    {
        start();
        singleEvent(16, 2);
        // Integer division keeps only the tens digit of gameState, so 13 / 10 = 1; that digit must
        // go from 0 to 1 between the two swims.
        assertEquals(0, (Integer)engine("gameState") / 10);
        swim(0);
        waitForPhase(3);
        assertEquals(1, (Integer)engine("gameState") / 10);
        swim(300);
        int results[] = (int[])engine("results");
        assertTrue(results[0] < results[1]);
        assertEquals(2, newRows());
        // items() is read as rows of four cells, so index n is row n / 4, column n % 4: indexes 1
        // and 5 are the names in rows 0 and 1, and index 7 is the last cell of row 1.
        assertEquals("Playman1", items()[1]);
        assertEquals("Playman2", items()[5]);
        assertEquals("NEW", items()[7]);
        key(STAR);
        waitForScreen(40);
    }

    @Test
    public void aResultTooPoorForTheTableShowsNoTable() throws Exception
    {
        start();
        // Ten FIRE presses without aiming finish event 19 with a result of 0, after which only
        // screen 40 is expected.
        singleEvent(19, 1);
        for(int i = 0; i < 10; i++)
            key(FIRE);
        waitForScreen(40);
        assertEquals(0, ((int[])engine("results"))[0]);
    }

    @Test
    public void aFasterSwimIsTheNewRecordAfterANewStart() throws Exception
    {
        start();
        // 46740 is the stored value before any swim; after the training swim slot 48 must hold the
        // new time, and it must still hold it after relaunch.
        assertEquals(46740, settings()[48]);
        training(16);
        swim(0);
        int time = ((int[])engine("results"))[0];
        assertEquals(time, settings()[48]);
        relaunch();
        assertEquals(time, settings()[48]);
    }

    @Test
    public void pauseStopsTheClockUntilResumed() throws Exception
    {
        start();
        training(16);
        key(SOFT_RIGHT);
        assertEquals(32, screen());
        long clock = (Long)engine("clock");
        Thread.sleep(300);
        assertEquals(clock, engine("clock"));
        key(DOWN, SOFT_LEFT);
        assertEquals(33, screen());
        key(SOFT_RIGHT);
        assertEquals(32, screen());
        key(DOWN, DOWN, SOFT_LEFT);
        assertEquals(34, screen());
        key(SOFT_RIGHT, UP, UP, UP, SOFT_LEFT);
        assertTrue((Boolean)get("inGame"));
        Thread.sleep(100);
        // The two sleeps add up to 400 ms, yet the clock may have moved less than 300 ms since it
        // was read during the pause, so paused time was not counted.
        assertTrue((Long)engine("clock") - clock < 300L);
        // Hiding and showing the app must pause the game again and leave inGame false.
        hideAndShow();
        waitFor("paused", Boolean.TRUE);
        assertEquals(32, screen());
        assertFalse((Boolean)get("inGame"));
    }

    @Test
    public void aTournamentPlaysTheFourEventsAndEndsWithItsTable() throws Exception
    {
        start();
        newGame(0);
        startPlayers(1);
        swim(0);
        // Points are derived from the swim time: for a time of 46740, (120000 - 46740) / 100 =
        // 732, with the fraction dropped by integer division.
        int swimPoints = (120000 - ((int[])engine("results"))[0]) / 100;
        assertEquals(1, newRows());
        key(STAR);
        assertEquals(swimPoints, settings()[8]);
        // settings()[4] moves on to the next event, 17 here, then 18 and 19, and becomes 0 once
        // the fourth event is over.
        assertEquals(17, settings()[4]);
        int divePoints = 0;
        for(int dive = 0; dive < 3; dive++)
            divePoints += dive(true);
        assertEquals(1, newRows());
        key(STAR);
        waitForEvent(18);
        assertEquals(divePoints, settings()[9]);
        assertEquals(18, settings()[4]);
        for(int i = 0; i < 25; i++)
            key(LEFT);
        for(int arrow = 0; arrow < 6; arrow++)
            assertEquals(0, shoot());
        waitForEvent(19);
        assertEquals(0, settings()[10]);
        assertEquals(19, settings()[4]);
        for(int target = 0; target < 10; target++)
            key(FIRE);
        assertEquals(1, newRows());
        assertEquals(0, get("highscoreMode"));
        // Row 0, column 2 of the final table is the tournament total; it must equal swim plus dive
        // points, so the last two events add nothing.
        assertEquals(String.valueOf(swimPoints + divePoints), items()[2]);
        assertEquals(0, settings()[4]);
        key(STAR);
        waitForScreen(40);
        relaunch();
        assertEquals(0, settings()[4]);
    }

    @Test
    public void exitingATournamentEventLetsContinueStartItAgain() throws Exception
    {
        start();
        newGame(0);
        startPlayers(2);
        key(SOFT_RIGHT, DOWN, DOWN, SOFT_LEFT);
        waitForScreen(40);
        assertEquals(16, settings()[4]);
        // With a tournament event saved, the menu cursor starts on entry 0, while a fresh start in
        // the menu tests puts it on entry 1.
        assertEquals(0, selected());
        key(SOFT_LEFT);
        waitForEvent(16);
        swim(0);
        waitForPhase(3);
        swim(0);
        newRows();
        key(STAR);
        waitForEvent(17);
        int points = settings()[12];
        assertTrue(points > 0);
        key(SOFT_RIGHT, DOWN, DOWN, SOFT_LEFT);
        waitForScreen(40);
        relaunch();
        toMenu(SOFT_LEFT);
        assertEquals(0, selected());
        key(SOFT_LEFT);
        waitForEvent(17);
        // After relaunch, continuing must restore the player count, the tournament flag and the
        // points kept in slot 12.
        assertEquals(2, engine("playerCount"));
        assertTrue((Boolean)engine("tournament"));
        assertEquals(points, settings()[12]);
    }
}
