/*
 * Runs four timed sports events and keeps five highscore tables stored in one record. startEvent
 * drives a 20 ms loop that advances a private clock only while the game is shown, and calls update
 * while holding the owner's lock. update walks gameState through per-player phases and hands each
 * tick to one event's update method; keyPressed changes the same per-attempt fields and paint
 * draws them. Results go through enterScore into tables that loadScores reads lazily and
 * saveScores writes back, and newFlags marks the rows entered since start. paint draws
 * athleteSprite, so startStage runs before an event is played.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// the sports engine: the menu's scene, the highscore tables and the four events
public class GameCanvas
{

    public GameCanvas(DrawHelper drawHelper)
    {
        owner = drawHelper;
        playerNames = DrawHelper.playerNames;
        StringBuffer spaces = new StringBuffer();
        // Pads with spaces until DrawHelper measures the text at 156 px or more, giving a blank
        // string at least that wide.
        while(DrawHelper.measureText(spaces.toString()) < 156)
            spaces.append(' ');
        blankText = spaces.toString();
    }

    public void initHudSprites()
    {
        backSprite = new Sprite(88, 44, 0, 0, 0, 0, 0);
    }

    public void drawRoadLayer(Graphics g, int x, int y, int frame)
    {
        // Tiles the 88 px frame from x to the right edge at 176: with x = -40 the copies land at
        // -40, 48 and 136. Anchor 20 is TOP|LEFT.
        for(int i = x; i < 176; i += 88)
            backSprite.drawFrame(g, i, y, 20, frame, true);
    }

    public void initMenuSprites()
    {
        figures = new Sprite[2];
        figures[0] = new Sprite(30, 50, 0, 0, 0, 0, 1);
        figures[1] = new Sprite(30, 50, 0, 0, 0, 0, 2);
    }

    public void setRingScale(int perMille)
    {
        // Scales the outer ring's 60 px radius: 500 gives 30. drawScene and ringScore both split
        // it into ten equal steps.
        ringRadius = 60 * perMille / 1000;
    }

    public void drawScene(Graphics g, int dx, int dy, int color, int ringColor)
    {
        g.setClip(0, 0, 176, 176);
        g.setColor(color);
        g.fillRect(0, 0, 176, 176);
        g.setColor(ringColor);
        for(int ring = 1; ring <= 10; ring++)
        {
            // Ring r has a radius of r tenths of ringRadius, so at full scale the rings are 6, 12
            // ... 60 px.
            int radius = ringRadius * ring / 10;
            g.drawArc((88 + dx) - radius, (88 + dy) - radius, radius * 2, radius * 2, 0, 360);
        }

        if(figures != null)
        {
            for(int i = 0; i < figures.length; i++)
                figures[i].draw(g, 20 + i * 136 + dx, 150 + dy, 33);
        }
    }

    // the ring that a point at (dx, dy) from the centre hits: 10 at the centre, 0 off the target
    private int ringScore(int dx, int dy)
    {
        // The smallest ring is tested first, so the score comes from the innermost ring holding
        // the point. At full scale a point 20 px out misses 6, 12 and 18, falls in 24 (ring 4) and
        // scores 7.
        for(int ring = 1; ring <= 10; ring++)
        {
            int radius = ringRadius * ring / 10;
            if(dx * dx + dy * dy <= radius * radius)
                return 11 - ring;
        }

        return 0;
    }

    public void initButtons(boolean swimming, boolean diving, boolean archery, boolean shooting)
    {
        boolean wanted[] = {
            swimming, diving, archery, shooting
        };
        podiumSprite = new Sprite(60, 24, 0, 0, 0, 0, 3);
        iconSprites = new Sprite[4];
        for(int i = 0; i < 4; i++)
            if(wanted[i])
                iconSprites[i] = new Sprite(32, 24, 0, 0, 0, 0, 4 + i);
    }

    private static void loadScores()
    {
        // Loads only once; later calls use the tables held in memory.
        if(scores != null)
            return;
        scores = new int[5][10];
        scoreNames = new String[5][10];
        try
        {
            // Record layout: 5 tables of 10 rows, each row a UTF name followed by an int, table 0
            // first. saveScores writes the same order.
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(DrawHelper.readRecord("scores")));
            for(int table = 0; table < 5; table++)
            {
                for(int row = 0; row < 10; row++)
                {
                    scoreNames[table][row] = dataInputStream.readUTF();
                    scores[table][row] = dataInputStream.readInt();
                }
            }
        }
        catch(Exception exception)
        {
            // Any read failure, such as a missing or short record, replaces all five tables with
            // defaults and saves them. The arrays already exist, so the loadScores call inside
            // resetScores returns at once.
            resetScores(0);
        }
    }

    private static void saveScores()
    {
        try
        {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            DataOutputStream dataOutStream = new DataOutputStream(outStream);
            for(int table = 0; table < 5; table++)
            {
                for(int row = 0; row < 10; row++)
                {
                    dataOutStream.writeUTF(scoreNames[table][row]);
                    dataOutStream.writeInt(scores[table][row]);
                }
            }

            // A failed write is ignored, and the tables stay changed in memory.
            DrawHelper.writeRecord("scores", outStream.toByteArray());
        }
        catch(Exception exception) { }
    }

    public static void resetScores(int first)
    {
        loadScores();
        // Resets the tables from first to 4 and keeps those below; 0 resets every table.
        for(int table = first; table < 5; table++)
        {
            for(int row = 0; row < 10; row++)
            {
                scoreNames[table][row] = (new StringBuffer()).append("Player").append(row + 1).toString();
                // Swimming (table 1) gets times from 45000 ms (45.00) at row 0 to 90000 ms at row
                // 9. The other tables count down in ten steps, for example Diving 100, 90 ... 10.
                scores[table][row] = table != 1 ? (10 - row) * defaultSteps[table] : (9 + row) * 5000;
            }
        }

        saveScores();
    }

    // Swimming (mode 1) keeps times in ms, fewer is better; the others keep points
    private static String scoreText(int mode, int score)
    {
        if(mode != 1)
            return String.valueOf(score);
        // Keeps whole seconds and hundredths and drops the last millisecond digit. 45237 ms gives
        // 45 and 23, shown as 45.23; 45070 gives 7, padded to 45.07.
        int hundredths = (score / 10) % 100;
        return (new StringBuffer()).append(score / 1000).append(hundredths >= 10 ? "." : ".0").append(hundredths).toString();
    }

    public static String[] getScoreLines(int mode)
    {
        loadScores();
        // Four cells per row: the rank, the name, the formatted score, and "NEW" or an empty
        // string.
        String lines[] = new String[40];
        for(int row = 0; row < 10; row++)
        {
            lines[row * 4] = String.valueOf(row + 1);
            lines[row * 4 + 1] = scoreNames[mode][row];
            lines[row * 4 + 2] = scoreText(mode, scores[mode][row]);
            lines[row * 4 + 3] = "";
            // A row is marked if any newFlags entry holds its number; newFlags stores row numbers
            // without their table.
            for(int i = 0; i < 10; i++)
                if(newFlags[i] == row)
                    lines[row * 4 + 3] = "NEW";

        }

        return lines;
    }

    // puts a result into its table; returns the row it took or -1
    private static int enterScore(int mode, String name, int score)
    {
        loadScores();
        int row = 0;
        // Skips every row the result does not beat: points must be strictly higher and times
        // strictly lower, so a tie goes below the older entry. For example, 45 on the default
        // Diving table passes 100..50 and takes row 6, pushing 40 down to row 7.
        while(row < 10 && (mode != 1 ? score <= scores[mode][row] : score >= scores[mode][row]))
            row++;
        if(row == 10)
            return -1;
        // Moves rows row..8 down by one and drops the old row 9.
        for(int r = 9; r > row; r--)
        {
            scoreNames[mode][r] = scoreNames[mode][r - 1];
            scores[mode][r] = scores[mode][r - 1];
        }

        scoreNames[mode][row] = name;
        scores[mode][row] = score;
        // Earlier marks at or below the new row move down with their rows; a mark on row 9 leaves
        // the table and frees its slot (-1).
        for(int i = 0; i < 10; i++)
            if(newFlags[i] >= row)
                newFlags[i] = newFlags[i] != 9 ? newFlags[i] + 1 : -1;

        // The first free slot records the new row; if no slot is free, the row goes unmarked.
        for(int i = 0; i < 10; i++)
            if(newFlags[i] == -1)
            {
                newFlags[i] = row;
                break;
            }

        return row;
    }

    public void enterScreen()
    {
        // Resumes a saved tournament, taking the player count from settings[7] and turning
        // training off.
        if(hasSavedState)
        {
            playerCount = DrawHelper.settings[7];
            playerNames = DrawHelper.playerNames;
            training = false;
        } else
        if(tournament)
        {
            // A fresh tournament clears the event to resume (settings[4]) and the 40 point slots,
            // which hold four per player at settings[8 + 4 * player + event - 16].
            DrawHelper.settings[4] = 0;
            for(int i = 8; i < 48; i++)
                DrawHelper.settings[i] = 0;

        }
    }

    public void startStage(int event)
    {
        eventId = event;
        drawnFrame = false;
        // Events 16 to 19 use images 10 to 13.
        athleteSprite = new Sprite(24, 24, 0, 0, 0, 0, 10 + (event - 16));
        if(event == 16)
        {
            // Only Swimming paints from the pool buffer; paint builds it on its first frame.
            needsBuffer = true;
            bufferReady = false;
        }
    }

    public void resetAll(int event)
    {
        athleteSprite = null;
        // Also empties the shared image slot, so the next startStage loads the image again.
        Sprite.images[10 + (event - 16)] = null;
        poolImage = null;
        needsBuffer = false;
        bufferReady = false;
        System.gc();
    }

    public void setActive(boolean keep)
    {
        // Clearing active makes startEvent's loop return -1 at its next check.
        active = false;
        if(keep && tournament)
        {
            // With keep set, a tournament records this event as the one to resume.
            DrawHelper.settings[4] = eventId;
            DrawHelper.saveSettings();
        }
    }

    public int startEvent(int event)
    {
        int entered = -1;
        // Event 53 ends a tournament by summing each player's four stored event points into table
        // 0.
        if(event == 53)
        {
            for(int player = 0; player < playerCount; player++)
            {
                int total = 0;
                for(int i = 0; i < 4; i++)
                    total += DrawHelper.settings[8 + 4 * player + i];

                if(enterScore(0, playerNames[player], total) != -1)
                    entered = 0;
            }

            saveScores();
            // The tournament is over, so no event is left to resume.
            DrawHelper.settings[4] = 0;
            DrawHelper.saveSettings();
            return entered;
        }
        // Training plays one attempt by one player, whatever the player count.
        int players = training ? 1 : playerCount;
        results = new int[players];
        active = true;
        gameState = 2;
        lastTime = System.currentTimeMillis();
        // Each player's phase 4 adds 8 after 1500 ms, so 10p + 4 becomes 10(p + 1) + 2. Once the
        // last player finishes, gameState / 10 equals players and the loop ends. In training,
        // phase 4 calls showRetryMenu instead, gameState stays below 10, and only the active check
        // leaves the loop.
        while(gameState / 10 < players)
        {
            long time = System.currentTimeMillis();
            synchronized(owner)
            {
                // The clock gains time only while the game is in play and shown. lastTime still
                // moves on below, so paused or hidden time is never added and every timer stands
                // still meanwhile.
                if(DrawHelper.inGame && !DrawHelper.hidden)
                {
                    clock += time - lastTime;
                    update();
                }
            }
            lastTime = time;
            owner.repaint();
            owner.serviceRepaints();
            try
            {
                Thread.sleep(20L);
            }
            catch(InterruptedException interruptedexception) { }
            if(!active)
                return -1;
        }

        for(int player = 0; player < players; player++)
        {
            if(tournament)
                DrawHelper.settings[8 + 4 * player + (event - 16)] = event != 16 ? results[player] : Math.max(0, (120000 - results[player]) / 100);
            // The table gets the raw result, which is milliseconds for Swimming. The method
            // returns this event's table if any player entered it, otherwise -1.
            if(enterScore(event - 15, playerNames[player], results[player]) != -1)
                entered = event - 15;
        }

        saveScores();
        if(tournament)
        {
            // Sets the next event to resume. After Shooting (19), settings[4] is left as it was.
            if(event < 19)
                DrawHelper.settings[4] = event + 1;
            DrawHelper.saveSettings();
        }
        return entered;
    }

    // gameState = 10 * player + phase: 2 attempt ready to start, 3 playing, 4 result shown
    private void update()
    {
        // Per-attempt reset. It falls through to phase 3 in the same call, so play starts on this
        // tick.
        if(gameState % 10 == 2)
        {
            drawnFrame = false;
            score = 0;
            step = 0;
            stepStart = clock;
            jumping = false;
            shown = false;
            distance = 0;
            lastSide = 0;
            pushX = 0;
            pushY = 0;
            // The Shooting sight starts at the screen centre; Archery's aim overwrites these
            // values on its first tick.
            sightX = 88;
            sightY = 88;
            gameState++;
        }
        if(gameState % 10 == 3)
        {
            if(eventId == 16)
                updateSwimming();
            else
            if(eventId == 17)
                updateDiving();
            else
            if(eventId == 18)
                updateArchery();
            else
                updateShooting();
        } else
        if(clock - stepStart > 1500L)
            if(training)
                DrawHelper.showRetryMenu();
            else
                gameState += 8;
    }

    private void finish()
    {
        results[gameState / 10] = score;
        // Starts the 1500 ms result pause that update times.
        stepStart = clock;
        gameState++;
    }

    private void updateSwimming()
    {
        // The race is 5000 units: 200 alternating strokes of 25.
        if(distance < 5000)
            return;
        // Counts from the start signal, 1500 ms into the attempt: finishing at 31500 ms records
        // 30000, shown as 30.00.
        score = (int)(clock - stepStart - 1500L);
        // settings[48] keeps the best time from any mode.
        if(score < DrawHelper.settings[48])
        {
            DrawHelper.settings[48] = score;
            DrawHelper.saveSettings();
        }
        finish();
    }

    private void updateDiving()
    {
        if(shown)
        {
            // A dive's score shows for 1500 ms, and the third dive ends the attempt.
            if(clock - stepStart > 1500L)
            {
                shown = false;
                stepStart = clock;
                if(++step == 3)
                    finish();
            }
        } else
        if(!jumping)
        {
            int t = (int)((clock - stepStart) % 2000L);
            // Power rises and falls 0..100..0 every 2 s until the jump: t = 500 gives 50, t = 999
            // gives 99, and t = 1500 gives 50.
            power = t >= 1000 ? (2000 - t) / 10 : t / 10;
        } else
        if(clock >= landTime)
        {
            // Scores only if the last somersault ended by landing time; turnEnd 0 means there was
            // none. Power 60 with two somersaults gives 30 + 20 = 50.
            lastScore = turnEnd <= landTime ? power / 2 + 10 * somersaults : 0;
            score += lastScore;
            DrawHelper.vibrate(100);
            jumping = false;
            shown = true;
            stepStart = clock;
        }
    }

    private void updateArchery()
    {
        aim();
        // An arrow's score shows for 1000 ms, and six arrows end the attempt.
        if(shown && clock - stepStart > 1000L)
        {
            shown = false;
            if(++step == 6)
                finish();
        }
    }

    // the sight sways by itself around where the arrow keys pushed it
    private void aim()
    {
        // The two periods differ, so the axes drift out of step while staying within 8 px of the
        // pushed point.
        sightX = pushX + sway(1700);
        sightY = pushY + sway(2300);
    }

    // a triangle wave of the clock, -8 to 8
    private int sway(int period)
    {
        // clock % period * 32 / period runs 0..31. Subtracting 16, taking abs and subtracting 8
        // turns this into 8 at the start of the period and -8 half way: with a period of 1700,
        // clock 850 gives abs(16 - 16) - 8 = -8.
        return Math.abs((int)(clock % period) * 32 / period - 16) - 8;
    }

    private void updateShooting()
    {
        placeTarget();
        // A target that leaves the right edge unshot counts as a miss.
        if(targetX > 186)
            nextTarget();
    }

    // the target of this step crosses the screen on its own row
    private void placeTarget()
    {
        // Moves 196 px in 2000 ms from x = -10, so it passes 186 after 2 s.
        targetX = (int)((clock - stepStart) * 196L / 2000L) - 10;
        // Successive rows are 30, 67, 104, 51, 88 ...
        targetY = 30 + (step * 37) % 90;
    }

    private void nextTarget()
    {
        stepStart = clock;
        step++;
        placeTarget();
        // The tenth target ends the attempt.
        if(step == 10)
            finish();
    }

    public void keyPressed(int key)
    {
        // Codes 224 and 225 open the pause menu in any phase.
        if(key == 224 || key == 225)
        {
            DrawHelper.showPauseMenu();
            return;
        }
        if(gameState % 10 != 3)
            return;
        int action = owner.getGameAction(key);
        boolean fire = owner.isConfirmKey(key);
        if(eventId == 16)
        {
            // A stroke counts only after the 1500 ms start signal and only on alternating sides.
            // lastSide is 0 at each attempt, so either side can start.
            if(clock - stepStart >= 1500L && (action == Canvas.LEFT || action == Canvas.RIGHT) && action != lastSide)
            {
                lastSide = action;
                distance += 25;
            }
        } else
        if(eventId == 17)
        {
            if(fire && !shown && !jumping)
            {
                jumping = true;
                somersaults = 0;
                turnEnd = 0L;
                // Flight lasts 800 ms plus 20 ms per power point, so power 50 gives 1800 ms.
                landTime = clock + 800L + power * 20;
            } else
            if(fire && jumping && clock >= turnEnd)
            {
                // Each somersault turns for 500 ms. One started less than 500 ms before landTime
                // is still turning at landing, and the dive scores 0.
                somersaults++;
                turnEnd = clock + 500L;
            }
        } else
        if(fire)
        {
            if(eventId == 18 && !shown)
            {
                // sightX and sightY are offsets from the target's centre, the same frame of
                // reference ringScore tests.
                lastScore = ringScore(sightX, sightY);
                score += lastScore;
                shown = true;
                stepStart = clock;
            } else
            if(eventId == 19)
            {
                lastScore = 0;
                // A hit lies within 8 px (64 = 8 * 8) of the target's centre.
                if((sightX - targetX) * (sightX - targetX) + (sightY - targetY) * (sightY - targetY) <= 64)
                {
                    lastScore = 10;
                    score += 10;
                    DrawHelper.vibrate(100);
                }
                // Each target gets one shot; a miss also moves on.
                nextTarget();
            }
        } else
        {
            // LEFT gives -1, RIGHT gives 1 and any other action gives 0; dy works the same way
            // with UP and DOWN.
            int dx = action != Canvas.LEFT ? action != Canvas.RIGHT ? 0 : 1 : -1;
            int dy = action != Canvas.UP ? action != Canvas.DOWN ? 0 : 1 : -1;
            if(eventId == 18)
            {
                // Moves the sway's centre 4 px per press and re-aims at once, so the crosshair
                // follows within this frame.
                pushX += 4 * dx;
                pushY += 4 * dy;
                aim();
            } else
            {
                // Moves the sight 8 px per press, kept inside the 176 by 160 play area.
                sightX = Math.max(0, Math.min(175, sightX + 8 * dx));
                sightY = Math.max(0, Math.min(159, sightY + 8 * dy));
            }
        }
    }

    public void keyReleased(int key)
    {
    }

    public void paint(Graphics g)
    {
        g.setClip(0, 0, 176, 176);
        // The clear and the player's name are drawn once per attempt, because startStage and phase
        // 2 reset drawnFrame.
        if(!drawnFrame)
        {
            g.setColor(0);
            g.fillRect(0, 0, 176, 176);
            DrawHelper.drawText(g, playerNames[gameState / 10], 4, 164, 20);
            drawnFrame = true;
        }
        String text = String.valueOf(score);
        if(eventId == 16)
        {
            // Built once per Swimming stage: lanes every 40 px and the finish line at x 160.
            if(needsBuffer && !bufferReady)
            {
                poolImage = Image.createImage(176, 160);
                Graphics pool = poolImage.getGraphics();
                pool.setColor(0x2080ff);
                pool.fillRect(0, 0, 176, 160);
                pool.setColor(0xffffff);
                for(int y = 40; y < 160; y += 40)
                    pool.drawLine(0, y, 175, y);

                pool.drawLine(160, 0, 160, 159);
                bufferReady = true;
            }
            g.drawImage(poolImage, 0, 0, 20);
            // Red before the start signal, green after it.
            g.setColor(clock - stepStart >= 1500L ? 0x00ff00 : 0xff0000);
            g.fillRect(80, 4, 16, 16);
            // Maps distance 0..5000 to x 4..160, anchored VCENTER|RIGHT (10).
            athleteSprite.draw(g, 4 + distance * 156 / 5000, 88, 10);
            g.setColor(0xffff00);
            g.fillRect(distance * 156 / 5000, 84, 8, 8);
            long time = clock - stepStart - 1500L;
            // While swimming, shows the running time, held at 0 before the signal; after the
            // finish, shows the recorded time.
            text = scoreText(1, gameState % 10 != 3 ? score : (int)Math.max(0L, time));
        } else
        if(eventId == 17)
        {
            g.setColor(0x2080ff);
            g.fillRect(0, 0, 176, 160);
            g.setColor(0x808080);
            g.fillRect(10, 40, 40, 120);
            g.setColor(0xffff00);
            g.fillRect(60, 150, power, 6);
            int y = 28;
            if(jumping)
                y += (int)(120L - (landTime - clock) * 120L / (800L + power * 20));
            athleteSprite.draw(g, 70, y, 3);
            g.setColor(0xffffff);
            if(jumping && clock < turnEnd)
                g.fillRect(62, y - 3, 16, 6);
            else
                g.fillRect(67, y - 8, 6, 16);
        } else
        if(eventId == 18)
        {
            setRingScale(1000);
            // A full-size target centred at (88, 78), the point the sight offsets are measured
            // from.
            drawScene(g, 0, -10, 0x208020, 0xffffff);
            g.setColor(0xff0000);
            g.drawLine(80 + sightX, 78 + sightY, 96 + sightX, 78 + sightY);
            g.drawLine(88 + sightX, 70 + sightY, 88 + sightX, 86 + sightY);
            athleteSprite.draw(g, 4, 160, 36);
        } else
        {
            g.setColor(0x80c0ff);
            g.fillRect(0, 0, 176, 160);
            g.setColor(0xff0000);
            // Drawn with radius 8, matching the hit test in keyPressed.
            g.fillArc(targetX - 8, targetY - 8, 16, 16, 0, 360);
            g.setColor(0);
            g.drawLine(sightX - 8, sightY, sightX + 8, sightY);
            g.drawLine(sightX, sightY - 8, sightX, sightY + 8);
            athleteSprite.draw(g, 88, 160, 33);
        }
        // a dive or an arrow just taken: its score beside the total
        if(shown)
            text = (new StringBuffer()).append(lastScore).append(" / ").append(score).toString();
        // Anchor 24 is TOP|RIGHT.
        DrawHelper.drawText(g, text, 172, 4, 24);
    }

    private DrawHelper owner;
    public Sprite backSprite;
    public Sprite figures[];
    public Sprite podiumSprite;
    public Sprite iconSprites[];
    private Sprite athleteSprite;
    private Image poolImage;
    public String blankText;
    /**
     * Radius of the outer ring in px; 60 is full scale.
     */
    private int ringRadius = 60;
    public static boolean hasSavedState = false;
    /**
     * Rows entered since start, with -1 for a free slot.
     */
    public static int newFlags[] = {
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1
    };
    private static int scores[][];
    private static String scoreNames[][];
    private static final int defaultSteps[] = {
        100, 0, 10, 5, 8
    };
    public int eventId;
    public int gameState;
    public boolean drawnFrame;
    public boolean needsBuffer;
    public boolean bufferReady;
    public boolean exitRequested;
    public boolean training;
    public boolean tournament;
    public int playerCount = 1;
    public String playerNames[];
    private boolean active;
    private int results[];
    /**
     * Game time in ms; every timer in this class is measured on it.
     */
    private long clock;
    private long lastTime;
    private long stepStart;
    private int score;
    private int lastScore;
    private int step;
    private boolean shown;
    /**
     * Swimming progress: 25 per stroke, finishing at 5000.
     */
    private int distance;
    private int lastSide;
    private int power;
    private boolean jumping;
    private long landTime;
    /**
     * The clock value when the current somersault ends, or 0 before any somersault.
     */
    private long turnEnd;
    private int somersaults;
    /**
     * The sway centre set by the arrow keys, as an offset from the target's centre.
     */
    private int pushX;
    private int pushY;
    // the sight: from the target's centre in Archery, on the screen in Shooting
    private int sightX;
    private int sightY;
    private int targetX;
    private int targetY;
}
