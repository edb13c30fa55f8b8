/*
 * Tests of the menu screens, each driven by key presses and checked through screen numbers,
 * selections, settings slots and the shown items. They cover the sound question at launch, the
 * options, the about and instruction pages, the highscore tables and their reset, the new game
 * pickers and players screen, and quitting. Every test but the first starts with start(); the
 * first uses launch() so that it can answer the sound question itself. Some tests relaunch to
 * check that options, answers and the reset are read back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends GameDriver
{

    @Test
    public void startAsksForSoundRunsTheIntroAndHidesContinue() throws Exception
    {
        launch();
        key(SOFT_RIGHT);
        // SOFT_RIGHT answers the sound question shown at launch, and slot 0 then holds 0.
        assertEquals(0, settings()[0]);
        waitForScreen(3);
        Thread.sleep(300);
        key(STAR);
        waitForScreen(40);
        assertEquals(1, selected());
        // From entry 1, UP wraps round to entry 6 instead of reaching entry 0, so entry 0 is
        // skipped on a fresh start.
        key(UP);
        assertEquals(6, selected());
        key(DOWN);
        assertEquals(1, selected());
        key(DOWN, DOWN, DOWN, SOFT_LEFT, SOFT_RIGHT);
        relaunch();
        // The stored 0 survives the relaunch; answering with SOFT_LEFT this time changes slot 0 to
        // 1.
        assertEquals(0, settings()[0]);
        toMenu(SOFT_LEFT);
        assertEquals(1, settings()[0]);
    }

    @Test
    public void optionsToggleAndAreReadBackAfterANewStart() throws Exception
    {
        start();
        key(DOWN, DOWN, DOWN, SOFT_LEFT);
        assertEquals(33, screen());
        key(SOFT_LEFT);
        assertEquals(0, settings()[0]);
        key(DOWN, SOFT_LEFT);
        assertEquals(0, settings()[1]);
        key(SOFT_LEFT);
        assertEquals(1, settings()[1]);
        // The third SOFT_LEFT turns option 1 back to 0 (0, 1, 0), which is the value read back
        // after relaunch.
        key(SOFT_LEFT, SOFT_RIGHT);
        assertEquals(40, screen());
        relaunch();
        assertEquals(0, settings()[0]);
        assertEquals(0, settings()[1]);
    }

    @Test
    public void aboutHasThreePages() throws Exception
    {
        start();
        key(UP, UP, SOFT_LEFT);
        assertEquals(31, screen());
        String pages[][] = (String[][])get("aboutPages");
        for(int page = 0; page < 3; page++)
        {
            // assertSame checks identity, so items() must be the page array itself.
            assertSame(pages[page], items());
            key(DOWN);
        }
        // DOWN on the last page keeps page 2 shown.
        assertSame(pages[2], items());
        key(UP);
        assertSame(pages[1], items());
        key(SOFT_RIGHT);
        assertEquals(40, screen());
    }

    @Test
    public void instructionsShowFiveTopicsAndTheGeneralOneScrolls() throws Exception
    {
        start();
        key(DOWN, DOWN, SOFT_LEFT);
        assertEquals(37, screen());
        assertEquals(5, items().length);
        key(SOFT_LEFT);
        assertEquals(38, screen());
        String pages[][] = (String[][])get("instructionPages");
        for(int page = 0; page < 3; page++)
        {
            assertSame(pages[page], items());
            key(DOWN);
        }
        assertSame(pages[2], items());
        // Topics 1 to 4 show a single page each, pages[topic + 2], so topic 4 shows pages[6], and
        // DOWN leaves that page in place.
        for(int topic = 1; topic < 5; topic++)
        {
            // SOFT_RIGHT returns to the topic list, DOWN moves to the next topic and SOFT_LEFT
            // opens it.
            key(SOFT_RIGHT, DOWN, SOFT_LEFT);
            assertSame(pages[topic + 2], items());
            key(DOWN);
            assertSame(pages[topic + 2], items());
        }
    }

    @Test
    public void highscoresShowTenRowsAndResetIsKept() throws Exception
    {
        start();
        singleEvent(16, 1);
        swim(0);
        newRows();
        key(STAR);
        waitForScreen(40);
        key(DOWN, SOFT_LEFT);
        assertEquals(35, screen());
        for(int table = 0; table < 5; table++)
        {
            key(SOFT_LEFT);
            assertEquals(36, screen());
            assertEquals(table, get("highscoreMode"));
            // Each table has 40 items, which is ten rows of four cells, with rank "10" at index
            // 36, the first cell of row 9.
            assertEquals(40, items().length);
            assertEquals("10", items()[36]);
            // Only table 1 shows the swim's Playman1 in row 0; the other tables keep Player1.
            assertEquals(table != 1 ? "Player1" : "Playman1", items()[1]);
            key(SOFT_RIGHT, DOWN);
        }
        // After the fifth table, SOFT_LEFT opens screen 34, and a second SOFT_LEFT confirms and
        // returns to screen 35.
        key(SOFT_LEFT);
        assertEquals(34, screen());
        key(SOFT_LEFT);
        assertEquals(35, screen());
        relaunch();
        toMenu(SOFT_LEFT);
        key(DOWN, SOFT_LEFT, DOWN, SOFT_LEFT);
        // After relaunch, table 1 starts again with the row 1, Player1, 45.00, so the reset was
        // stored.
        assertArrayEquals(new String[] {"1", "Player1", "45.00", ""}, new String[] {items()[0], items()[1], items()[2], items()[3]});
    }

    @Test
    public void newGameLeadsToTheEventPickersAndThePlayersScreen() throws Exception
    {
        start();
        newGame(2);
        assertEquals(50, screen());
        key(SOFT_RIGHT, UP, SOFT_LEFT);
        assertEquals(51, screen());
        int moves[] = {RIGHT, DOWN, LEFT, UP};
        // The four moves walk a 2x2 grid clockwise from the top-left cell and back to it, as
        // (1,0), (1,1), (0,1), (0,0).
        int cells[][] = {{1, 0}, {1, 1}, {0, 1}, {0, 0}};
        for(int i = 0; i < 4; i++)
        {
            key(moves[i]);
            assertEquals(cells[i][0], get("columnIndex"));
            assertEquals(cells[i][1], get("rowIndex"));
        }
        key(FIRE);
        assertEquals(52, screen());
        key(SOFT_RIGHT, SOFT_RIGHT, UP, SOFT_LEFT);
        assertEquals(53, screen());
        key(DOWN, LEFT);
        // The count wraps: LEFT gives 10, and two RIGHT presses then give 2, passing 1 on the way.
        assertEquals(10, get("playerCount"));
        key(RIGHT, RIGHT);
        assertEquals(2, get("playerCount"));
        key(DOWN, FIRE, '2', '2', '3', SOFT_RIGHT, FIRE);
        assertEquals("B", ((String[])get("playerNames"))[0]);
        key(DOWN, DOWN, DOWN, FIRE);
        assertEquals("B", get("savedName"));
        // a second after the last key the cursor blinks, at any time of the clock
        Object canvas = ((Display)get("Start", "display")).getCurrent();
        // invoke with a null target only works for a static method, so getTypedText must be
        // static; it takes a time and a flag.
        Method typed = canvas.getClass().getMethod("getTypedText", long.class, boolean.class);
        long later = System.currentTimeMillis() + 1000L;
        synchronized(canvas)
        {
            // Both readings, 512 ms apart, must give the same length of 2.
            assertEquals(2, ((String)typed.invoke(null, later, true)).length());
            assertEquals(2, ((String)typed.invoke(null, later + 512L, true)).length());
        }
        // the next name starts afresh after a name erased to its end
        key('2', SOFT_RIGHT, SOFT_RIGHT, UP, RIGHT, FIRE, '2', FIRE);
        assertEquals("A", ((String[])get("playerNames"))[1]);
        // after a name edit left with UP, Back leads from the players screen through the event picker
        key(SOFT_RIGHT, DOWN, SOFT_LEFT, FIRE, DOWN, DOWN, FIRE, UP, SOFT_RIGHT, SOFT_RIGHT);
        assertEquals(30, screen());
    }

    @Test
    public void quitAsksFirstAndYesEndsTheMidlet() throws Exception
    {
        start();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        key(SOFT_RIGHT);
        assertEquals(34, screen());
        key(SOFT_RIGHT);
        assertEquals(40, screen());
        key(SOFT_RIGHT);
        assertEquals(34, screen());
        press(SOFT_LEFT);
        Thread.sleep(500);
        // The sleep gives the midlet time to end; after it the game thread must be gone and a
        // different MIDlet must be current.
        assertNull(get("gameThread"));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
