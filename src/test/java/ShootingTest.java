/*
 * Tests of the shooting event: shootAt aims by reading the sight and target positions from the
 * engine and fires once they line up, and play builds a ten-target round from aimed hits followed
 * by unaimed shots.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShootingTest extends GameDriver
{

    // moves the sight onto the row of the target, then shoots when the target is dx from the sight
    int shootAt(final int dx) throws Exception
    {
        // UP or DOWN is pressed repeatedly until the sight and the target are within 4 of each
        // other vertically.
        while((Integer)engine("sightY") - (Integer)engine("targetY") > 4)
            key(UP);
        while((Integer)engine("targetY") - (Integer)engine("sightY") > 4)
            key(DOWN);
        waitFor("the target", new Condition() {
            public boolean holds() throws Exception
            {
                // Fires when sightX is within 3 of targetX + dx; with dx 20 the sight is about 20
                // to the right of the target, and that shot scores 0.
                return Math.abs((Integer)engine("targetX") - (Integer)engine("sightX") + dx) <= 3;
            }
        });
        key(FIRE);
        return (Integer)engine("lastScore");
    }

    void play(int hits) throws Exception
    {
        for(int i = 0; i < hits; i++)
            assertEquals(10, shootAt(0));
        // The remaining targets get FIRE without aiming, so every round has ten shots.
        for(int i = hits; i < 10; i++)
            key(FIRE);
    }

    @Test
    public void trainingCountsTheHitsOfTenTargetsThenOffersARetry() throws Exception
    {
        start();
        training(19);
        play(1);
        waitForPhase(4);
        assertEquals(10, ((int[])engine("results"))[0]);
        waitForScreen(39);
    }

    @Test
    public void twoPlayersShootInTurnAndEnterTheTable() throws Exception
    {
        start();
        singleEvent(19, 2);
        play(2);
        waitForPhase(3);
        assertEquals(1, (Integer)engine("gameState") / 10);
        play(3);
        assertEquals(2, newRows());
        // Index row * 4 + 2 is column 2: row 7 holds the second player's 30 from three hits, and
        // row 9 holds the first player's 20.
        assertEquals("30", items()[7 * 4 + 2]);
        assertEquals("20", items()[9 * 4 + 2]);
    }

    @Test
    public void aShotOnTheTargetHitsAndOneBesideItMisses() throws Exception
    {
        start();
        training(19);
        assertEquals(10, shootAt(0));
        assertEquals(0, shootAt(20));
        assertEquals(10, engine("score"));
    }
}
