/*
 * Plays Archery through GameDriver's key presses and checks ring scoring, turn order and table
 * entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArcheryTest extends GameDriver
{

    @Test
    public void trainingScoresSixArrowsThenOffersARetry() throws Exception
    {
        start();
        training(18);
        int sum = 0;
        for(int i = 0; i < 6; i++)
        {
            int score = shoot();
            // The sway keeps the sight within 8 px of the centre on each axis, well inside the 60
            // px target, so every arrow scores.
            assertTrue(score >= 1 && score <= 10);
            sum += score;
        }
        waitForPhase(4);
        assertEquals(sum, ((int[])engine("results"))[0]);
        waitForScreen(39);
    }

    @Test
    public void twoPlayersShootInTurnAndEnterTheTable() throws Exception
    {
        start();
        singleEvent(18, 2);
        for(int player = 0; player < 2; player++)
            for(int i = 0; i < 6; i++)
            {
                shoot();
                assertEquals(player, (Integer)engine("gameState") / 10);
            }
        // Each arrow lands within about 11.3 px of the centre and scores at least 9, so six arrows
        // total 54 or more. That beats the default Archery top of 50, so both players enter the
        // table.
        assertEquals(2, newRows());
    }

    @Test
    public void theCentreScoresTenAndAShotOffTheTargetNothing() throws Exception
    {
        start();
        training(18);
        waitFor("the sight on the centre", new Condition() {
            public boolean holds() throws Exception
            {
                int x = (Integer)engine("sightX");
                int y = (Integer)engine("sightY");
                // Within 3 px of the centre, which is inside the 6 px inner ring.
                return x * x + y * y <= 9;
            }
        });
        assertEquals(10, shoot());
        // Twenty presses push the sway centre 80 px right, beyond 60 + 8, so the arrow misses.
        for(int i = 0; i < 20; i++)
            key(RIGHT);
        assertEquals(0, shoot());
    }
}
