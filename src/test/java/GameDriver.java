import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

// runs the game in MicroEmulator inside the test JVM and plays it with keys, as a player does;
// each start has its own class loader, so the game's fields are read by reflection
public abstract class GameDriver
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = 224, SOFT_RIGHT = 225, STAR = 42;

    // a new phone with empty record stores, the game at "Sounds?"
    void launch() throws Exception
    {
        Headless.main(new String[] {"--rms", "memory", "Start"});
        waitForQuestion();
    }

    // the same phone and its record stores, the game started anew
    void relaunch() throws Exception
    {
        stopGame();
        ((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitForQuestion();
    }

    void start() throws Exception
    {
        launch();
        toMenu(SOFT_LEFT);
    }

    private void waitForQuestion() throws Exception
    {
        while(MIDletBridge.getCurrentMIDlet() == null || get("engine") == null || engine("backSprite") == null)
            Thread.sleep(10);
        assertEquals(1, screen());
    }

    // answers "Sounds?" with soundKey, then skips the intro
    void toMenu(int soundKey) throws Exception
    {
        key(soundKey);
        for(int i = 0; i < 50 && screen() != 40; i++)
        {
            key(STAR);
            Thread.sleep(100);
        }
        assertEquals(40, screen());
    }

    @After
    public void stopGame()
    {
        for(Object thread : Thread.getAllStackTraces().keySet().toArray())
            if(((Thread)thread).getName().startsWith("MIDletThread"))
                ((Thread)thread).stop();
    }

    // the key goes through the phone's event queue to DrawHelper.keyPressed; returns when it is handled
    void key(int... codes) throws Exception
    {
        for(int code : codes)
        {
            final CountDownLatch done = new CountDownLatch(1);
            press(code);
            ((Display)get("Start", "display")).callSerially(new Runnable() {
                public void run()
                {
                    done.countDown();
                }
            });
            assertTrue("key handled", done.await(10, TimeUnit.SECONDS));
        }
    }

    // the soft keys are the canvas's two commands, given from another thread as the emulator's window does
    void press(int code) throws Exception
    {
        final DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        if(code != SOFT_LEFT && code != SOFT_RIGHT)
        {
            display.keyPressed(code);
            return;
        }
        final Command command = (Command)get(code == SOFT_LEFT ? "leftCommand" : "rightCommand");
        Thread window = new Thread() {
            public void run()
            {
                display.commandAction(command, display.getCurrent());
            }
        };
        window.start();
        window.join(10000L);
        assertFalse("soft key handled", window.isAlive());
    }

    // another screen covers the game's canvas (a call, say), then the canvas is shown again
    void hideAndShow() throws Exception
    {
        Display display = (Display)get("Start", "display");
        Displayable canvas = display.getCurrent();
        display.setCurrent(new Form(""));
        key(STAR);
        long clock = (Long)engine("clock");
        Thread.sleep(200);
        assertEquals(clock, engine("clock"));
        display.setCurrent(canvas);
    }

    static Object field(Class<?> type, Object target, String name) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static Object get(String type, String name) throws Exception
    {
        return field(Class.forName(type, true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader()), null, name);
    }

    static Object get(String name) throws Exception
    {
        return get("DrawHelper", name);
    }

    static Object engine(String name) throws Exception
    {
        Object engine = get("engine");
        return field(engine.getClass(), engine, name);
    }

    static int screen() throws Exception
    {
        return (Integer)get("screenState");
    }

    static int[] settings() throws Exception
    {
        return (int[])get("settings");
    }

    static String[] items() throws Exception
    {
        return (String[])get("menuItems");
    }

    static int selected() throws Exception
    {
        return (Integer)get("selectedIndex");
    }

    static int phase() throws Exception
    {
        return (Integer)engine("gameState") % 10;
    }

    interface Condition
    {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) throws Exception
    {
        long end = System.currentTimeMillis() + 20000L;
        while(!condition.holds())
        {
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    void waitForScreen(final int screen) throws Exception
    {
        waitFor("screen " + screen, new Condition() {
            public boolean holds() throws Exception
            {
                return screen() == screen;
            }
        });
    }

    // the phase of the running attempt (gameState % 10): 3 playing, 4 result shown
    void waitForPhase(final int phase) throws Exception
    {
        waitFor("phase " + phase, new Condition() {
            public boolean holds() throws Exception
            {
                return (Boolean)get("inGame") && phase() == phase;
            }
        });
    }

    void waitForEvent(final int event) throws Exception
    {
        waitFor("event " + event, new Condition() {
            public boolean holds() throws Exception
            {
                return (Integer)engine("eventId") == event && (Boolean)get("inGame") && phase() == 3;
            }
        });
    }

    void waitForEngine(final String name, final Object value) throws Exception
    {
        waitFor(name + " " + value, new Condition() {
            public boolean holds() throws Exception
            {
                return engine(name).equals(value);
            }
        });
    }

    void waitFor(final String name, final Object value) throws Exception
    {
        waitFor(name + " " + value, new Condition() {
            public boolean holds() throws Exception
            {
                return get(name).equals(value);
            }
        });
    }

    // main menu -> New game -> a mode (0 tournament, 1 single event, 2 training)
    void newGame(int mode) throws Exception
    {
        key(SOFT_LEFT);
        for(int i = 0; i < mode; i++)
            key(DOWN);
        key(SOFT_LEFT);
    }

    // on the event picker (50/51): 16 Swimming, 17 Diving, 18 Archery, 19 Shooting
    void pickEvent(int event) throws Exception
    {
        if(event % 2 == 1)
            key(RIGHT);
        if(event >= 18)
            key(DOWN);
        key(FIRE);
    }

    // on the players screen (52/53): sets the count from 1 and starts
    void startPlayers(int players) throws Exception
    {
        key(DOWN);
        for(int i = 1; i < players; i++)
            key(RIGHT);
        key(UP, FIRE);
        waitForPhase(3);
    }

    void training(int event) throws Exception
    {
        newGame(2);
        pickEvent(event);
        waitForPhase(3);
    }

    void singleEvent(int event, int players) throws Exception
    {
        newGame(1);
        pickEvent(event);
        startPlayers(players);
    }

    // swims 50 m after the start signal, pausing wait ms half way
    void swim(int wait) throws Exception
    {
        waitFor("start signal", new Condition() {
            public boolean holds() throws Exception
            {
                return (Boolean)get("inGame") && (Long)engine("clock") - (Long)engine("stepStart") >= 1500L;
            }
        });
        for(int i = 0; i < 200; i++)
        {
            key(i % 2 == 0 ? LEFT : RIGHT);
            if(i == 100)
                Thread.sleep(wait);
        }
        waitForPhase(4);
    }

    // waits until the event takes the next dive or arrow
    void waitForReady() throws Exception
    {
        waitFor("ready", new Condition() {
            public boolean holds() throws Exception
            {
                return (Boolean)get("inGame") && phase() == 3 && !(Boolean)engine("shown") && !(Boolean)engine("jumping");
            }
        });
    }

    // one dive: FIRE at once jumps with little power, a second FIRE turns a somersault; returns its score
    int dive(boolean somersault) throws Exception
    {
        waitForReady();
        key(FIRE);
        if(somersault)
            key(FIRE);
        waitForEngine("shown", Boolean.TRUE);
        return (Integer)engine("lastScore");
    }

    // one arrow at the sight as it stands; returns its ring score
    int shoot() throws Exception
    {
        waitForReady();
        key(FIRE);
        return (Integer)engine("lastScore");
    }

    // the highscore screen after an event: its table's rows marked NEW
    int newRows() throws Exception
    {
        waitFor("awaitingNext", Boolean.TRUE);
        assertEquals(36, screen());
        int rows = 0;
        for(int row = 0; row < 10; row++)
            if(items()[row * 4 + 3].equals("NEW"))
                rows++;
        return rows;
    }
}
