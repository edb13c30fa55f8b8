/*
 * Plays Diving through GameDriver's key presses and checks dive scores, turn order and the
 * late-somersault rule.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DivingTest extends GameDriver
{

    @Test
    public void trainingScoresThreeDivesThenOffersARetry() throws Exception
    {
        start();
        training(17);
        int sum = 0;
        for(int i = 0; i < 3; i++)
        {
            int score = dive(true);
            // Both FIREs come at once, so the 500 ms somersault ends inside the 800 ms minimum
            // flight and adds 10 to power / 2.
            assertEquals((Integer)engine("power") / 2 + 10, score);
            sum += score;
        }
        waitForPhase(4);
        assertEquals(sum, ((int[])engine("results"))[0]);
        waitForScreen(39);
    }

    @Test
    public void twoPlayersDiveInTurnAndEnterTheTable() throws Exception
    {
        start();
        singleEvent(17, 2);
        for(int player = 0; player < 2; player++)
            for(int i = 0; i < 3; i++)
            {
                dive(true);
                assertEquals(player, (Integer)engine("gameState") / 10);
            }
        // Each dive scores at least 10, so every total is 30 or more. That beats the lowest
        // default rows (20 and 10), so both players enter the table.
        assertEquals(2, newRows());
    }

    @Test
    public void aSomersaultStillTurningAtTheWaterScoresZero() throws Exception
    {
        start();
        training(17);
        waitForReady();
        key(FIRE);
        waitFor("the water near", new Condition() {
            public boolean holds() throws Exception
            {
                // A somersault started less than 300 ms before landing is still turning at the
                // water.
                return (Long)engine("landTime") - (Long)engine("clock") < 300L;
            }
        });
        key(FIRE);
        waitForEngine("shown", Boolean.TRUE);
        assertEquals(1, engine("somersaults"));
        assertEquals(0, engine("lastScore"));
    }
}
