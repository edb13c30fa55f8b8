/*
 * Runs the menu front end and intro of a MIDP game on one canvas, while a GameCanvas engine plays
 * the events. A background thread (run) moves through the sound prompt, the intro screens, the
 * main menu and the loop of events. paint draws whatever screen the static screenState selects,
 * and keyPressed turns keys into state changes. Many key branches only set pendingAction, and the
 * next paint applies it through applyPendingAction, so the change lands just before the frame that
 * shows it. Text is drawn from a bitmap font strip through charIndex, charWidths and charOffsets,
 * and player names are entered in a multi-tap buffer. Settings and names are kept in a record
 * store through loadSettings and saveSettings.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Nearly all screen state lives in static fields, so static helpers such as showMainMenu or
 * applyPendingAction can switch what this canvas's paint draws, and every instance shares that
 * state.
 */
public class DrawHelper extends Canvas
        implements Runnable, CommandListener
{

    /**
     * Fills the ten default player names and prepares the text-entry buffer before the thread
     * starts. The engine is created before the thread starts because run calls it at once.
     */
    public DrawHelper(Start start)
    {
        midlet = start;
        playerNames = new String[10];
        for(int i = 0; i < 10; i++)
        {
            // Indexes 0 to 8 become the prefix with 1 to 9 appended; index 9 is replaced by a
            // fixed name on the next line.
            playerNames[i] = (new StringBuffer()).append("Playman").append(i + 1).toString();
            if(i == 9)
                playerNames[i] = "PlaymanX";
        }

        initTextBuffer();
        engine = new GameCanvas(this);
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Renders the menu panel once into an off-screen image, which paint copies to (7,12) instead
     * of redrawing the frame every frame. The loops visit a grid of 7-pixel columns and 8-pixel
     * rows, inset by 4 pixels and stopping short of the border. For 162x114 the rows run 0, 8, …,
     * 96 (row < 100) and the columns run 0, 7, …, 147 (col < 150).
     */
    public void buildBackBuffer(int width, int height, boolean intro)
    {
        backBuffer = Image.createImage(width, height);
        Graphics graphics = backBuffer.getGraphics();
        drawPanel(graphics, 0, 0, width, height);
        for(int row = 0; row < height - 9 - 5; row += 8)
        {
            for(int col = 0; col < width - 7 - 5; col += 7)
                drawText(graphics, intro ? "" : "", col + 4, row + 4, 20);
        }
    }

    /**
     * Builds slot 0 or 1 of the 78x54 event-grid highlight by repeating glyph ch. Columns advance
     * by the glyph's charWidths entry and rows by 8, so for '\004' (charIndex 72, width 6) glyphs
     * start at x 0, 6, 12 and so on. The array is created lazily with two slots, so state must be
     * 0 or 1. paint alternates the two slots every 512 ms.
     */
    public static void buildTileImage(int state, char ch, int width, int height)
    {
        if(tileImages == null)
            tileImages = new Image[2];
        tileImages[state] = Image.createImage(width, height);
        Graphics graphics = tileImages[state].getGraphics();
        int j = 0;
        do
        {
            if(j >= height)
                break;
            int k = 0;
            do
            {
                if(k >= width)
                    break;
                drawText(graphics, (new StringBuffer()).append("").append(ch).toString(), k, j, 20);
                k += charWidths[charIndex(ch)];
            } while(true);
            j += 8;
        } while(true);
        // Only slot 0 gets the frame rectangle, so the blinking highlight shows the frame in every
        // other phase.
        if(state != 1)
        {
            graphics.setColor(0xffff8f00);
            graphics.drawRect(0, 0, width - 1, height - 1);
        }
    }

    /**
     * Builds the full-width row highlights used behind menu entries (11 high) and highscore rows
     * (9 high). The columns run to width inclusive, and every row after the first is drawn one
     * pixel further left so the glyphs overlap the left edge.
     */
    public static void buildFramedTile(int state, char ch, int width, int height)
    {
        if(framedTiles == null)
            framedTiles = new Image[2];
        framedTiles[state] = Image.createImage(width, height);
        Graphics graphics = framedTiles[state].getGraphics();
        int i = 0;
        do
        {
            if(i >= height)
                break;
            int j = 0;
            do
            {
                if(j >= width + 1)
                    break;
                drawText(graphics, (new StringBuffer()).append("").append(ch).toString(), j - (i <= 0 ? 0 : 1), i, 20);
                j += charWidths[charIndex(ch)];
            } while(true);
            i += 8;
        } while(true);
        // The frame goes on slot 1, except while the highscore table (screen 36) is up. In that
        // case the blinking NEW rows, which use slot 1, stay unframed.
        if(state != 0 && screenState != 36)
        {
            graphics.setColor(0xffff8f00);
            graphics.drawRect(0, 0, width - 1, height - 1);
        }
    }

    /**
     * Builds three 78x11 tiles on a black fill for the two-column name slots of the player setup
     * screen. Slots 0 and 1 are the blinking highlight, and slot 2 marks slots past playerCount.
     * Each row first gets a pass at 7-pixel steps and then glyph ch repeated as in
     * buildFramedTile.
     */
    public static void buildDarkTile(int state, char ch, int width, int height)
    {
        if(darkTiles == null)
            darkTiles = new Image[3];
        darkTiles[state] = Image.createImage(width, height);
        Graphics graphics = darkTiles[state].getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        int j = 0;
        do
        {
            if(j >= height)
                break;
            int k = 0;
            do
            {
                if(k >= width)
                    break;
                drawText(graphics, "", k, j, 20);
                k += 7;
            } while(true);
            int l = 0;
            do
            {
                if(l >= width + 1)
                    break;
                drawText(graphics, (new StringBuffer()).append("").append(ch).toString(), l - (j <= 0 ? 0 : 1), j, 20);
                // Slot 2 stops each row once x has passed 22. With '-' (charIndex 44, width 5),
                // glyphs land at 0, 5, 10, 15, 20 and 25, so only the left part of the tile is
                // filled.
                if(state == 2 && l > 22)
                    break;
                l += charWidths[charIndex(ch)];
            } while(true);
            j += 8;
        } while(true);
        // Only slot 1 is framed, the reverse of buildTileImage.
        if(state == 1)
        {
            graphics.setColor(0xffff8f00);
            graphics.drawRect(0, 0, width - 1, height - 1);
        }
    }

    public void run()
    {
        try
        {
            // Screen 1 is the sound prompt. Settings are read before anything is drawn so that
            // settings[4] and the player names are ready for the menus.
            screenState = 1;
            loadSettings();
            // Zero or anything above the default is reset to the default, so settings[48] stays
            // within 1..46740 whatever the stored record held.
            if(settings[48] == 0 || settings[48] > 46740)
                settings[48] = 46740;
            introSprites = new Sprite[2];
            introSprites[0] = new Sprite(92, 66, 0, 0, 0, 0, 26);
            introSprites[1] = new Sprite(76, 123, 0, 0, 0, 0, 18);
            // Registers the two soft-key commands so the soft keys reach commandAction, which
            // forwards them as key codes 224 and 225.
            addCommand(leftCommand);
            addCommand(rightCommand);
            setCommandListener(this);
            stateStartTime = 0L;
            buildBackBuffer(162, 114, true);
            engine.initMenuSprites();
            // The HUD sprites are created only if initMenuSprites left backSprite null. paint uses
            // backSprite to choose between "loading..." and the sound question.
            if(engine.backSprite == null)
                engine.initHudSprites();
            // Keeps repainting until keyPressed answers the prompt and moves screenState to 2.
            for(; screenState == 1; Thread.yield()){
				repaint();
				serviceRepaints();
            }

            needsRedraw = false;
            SoundPlayer.play(0);
            screenState = 2;

            stateStartTime = System.currentTimeMillis();
            splashImage = Sprite.loadImage("");
			// Shows the splash for up to 4096 ms; waitMillis returns early once a key sets
			// skipRequested.
			waitMillis(4096);
            splashImage = null;
            System.gc();
            // skipRequested still holds the result of the splash wait, so a key during the splash
            // also skips the second intro screen (3) and its 30-second wait.
            if(!skipRequested)
            {
                stateStartTime = System.currentTimeMillis();
                screenState = 3;
					waitMillis(30000);				
                screenState = 2;
                backBuffer = null;
                System.gc();
                introSprites[0] = null;
                introSprites[1] = null;
                introSprites = null;
                logoImage = null;
            }
            // Drops the image slots 26 and 18, the indexes passed to the two intro sprites, before
            // the title and menu graphics are loaded.
            Sprite.images[26] = null;
            Sprite.images[18] = null;
            System.gc();
            titleSprite = new Sprite(125, 36, 0, 0, 0, 0, 36);
            loadMenuStrings();
			buildBackBuffer(162, 114, false);
			needsRedraw = true;
            System.gc();
            // The highlight tiles are built only after buildBackBuffer, because paint needs all of
            // them once the main menu is shown.
            buildTileImage(0, '\002', 78, 54);
            buildTileImage(1, '\004', 78, 54);
            buildFramedTile(0, '\004', 156, 11);
            buildFramedTile(1, '\002', 156, 11);
            buildDarkTile(0, '\004', 78, 11);
            buildDarkTile(1, '\002', 78, 11);
            buildDarkTile(2, '-', 78, 11);
            showMainMenu();
			
            // One pass per trip from the menu into play and back. Setting gameThread to null on
            // quit ends the loop after the current pass.
            while(gameThread != null)
            {
                inGame = false;
                repaint();
                serviceRepaints();

                // Menu screens are numbered 20 and up. A value below 20 ends this wait, such as
                // the event numbers 16 to 19 set in keyPressed or the saved settings[4] when
                // continuing.
                for(; screenState >= 20; Thread.yield())
                {
                    inGame = false;
                    repaint();
					serviceRepaints();
                }

                // The chosen screen becomes the first event of the round. All menu images are
                // released before the engine takes over, and they are rebuilt at the end of the
                // pass.
                roundScreen = screenState;
                cachedItems = null;
                engine.enterScreen();
                backBuffer = null;
                tileImages = null;
                framedTiles = null;
                darkTiles = null;
                System.gc();
                // Each iteration plays one event. A single event breaks out after its first
                // iteration, while a tournament (always started at 16) walks roundScreen up to 19.
                while(roundScreen <= 19)
                {
                    needsRedraw = false;
                    clearMenuStrings();
                    engine.startStage(roundScreen);
                    fromGame = true;
                    inGame = true;
					// inGame routes paint and key input to the engine only while startEvent runs.
					// Its result picks the highscore table to show, and -1 skips it.
					int eventTable = engine.startEvent(roundScreen);
                    inGame = false;
                    engine.resetAll(roundScreen);
                    if(eventTable != -1)
                    {
                        showHighscores(eventTable);
                        // Highscore rows are 9 pixels apart, so the framed highlight is rebuilt at
                        // that height instead of the 11-pixel menu height.
                        buildFramedTile(0, '\004', 156, 9);
                        buildFramedTile(1, '\002', 156, 9);
                        backEnabled = false;
                        awaitingNext = true;
                        fromGame = false;
                        sceneDrawn = false;
                        needsRedraw = true;
                        // Spins until a key press sees awaitingNext and sets screenState back to
                        // roundScreen, which leaves 36.
                        do
                        {
                            if(screenState != 36)
                                break;
                            repaint();
                            serviceRepaints();
                        } while(true);
                        Thread.yield();
                    }
                    if(!engine.tournament)
                        break;
                    // the tournament ends with its own highscore table
                    if(roundScreen == 19 && engine.tournament)
                    {
                        // After the last event, 53 is passed to startEvent for the tournament's
                        // overall table.
                        int tournamentTable = engine.startEvent(53);
                        if(tournamentTable != -1)
                        {
                            showHighscores(tournamentTable);
                            // The tiles built for event 19's own table are reused; they are built
                            // here only when that event showed no table.
                            if(framedTiles == null)
                            {
                                buildFramedTile(0, '\004', 156, 9);
                                buildFramedTile(1, '\002', 156, 9);
                            }
                            backEnabled = false;
                            awaitingNext = true;
                            fromGame = false;
                            sceneDrawn = false;
                            needsRedraw = true;
                            do
                            {
                                if(screenState != 36)
                                    break;
                                repaint();
                                serviceRepaints();
                                Thread.yield();
                            } while(true);
                        }

                    }

                    roundScreen++;
                    // Dropped after every round so that the next table or the pause menu builds
                    // tiles at the height it needs.
                    framedTiles = null;

                }

                // Back to the menu: the strings cleared during play and every image freed before
                // the events are rebuilt in the same order as at start-up.
                loadMenuStrings();
                buildBackBuffer(162, 114, false);
                sceneDrawn = false;
                needsRedraw = true;
                buildTileImage(0, '\002', 78, 54);
                buildTileImage(1, '\004', 78, 54);
                buildFramedTile(0, '\004', 156, 11);
                buildFramedTile(1, '\002', 156, 11);
                buildDarkTile(0, '\004', 78, 11);
                buildDarkTile(1, '\002', 78, 11);
                buildDarkTile(2, '-', 78, 11);
                sceneDrawn = false;
                showMainMenu();
                fromGame = false;
            }
        }
        catch(Exception exception) { }
    }

    public synchronized void paint(Graphics g)
    {
        // hideNotify sets pausePending while an event is running. The pause menu is opened here,
        // on the painting thread, over a full-screen fill.
        if(pausePending)
        {
            g.setColor(7775999);
            g.fillRect(0, 0, 176, 176);
            showPauseMenu();
            pausePending = false;
        }
        // Actions queued by keyPressed run here before anything is drawn. paint and keyPressed are
        // both synchronized, so a queued action never interleaves with the handler that queued it.
        if(pendingAction != 0)
            applyPendingAction();
        try
        {
            if(menuItems != null)
                itemCount = menuItems.length;
            if(settings[2] == 1)
                playSounds();
            // During an event the engine paints the whole screen, and none of the menu drawing
            // below runs.
            if(inGame)
            {
                engine.paint(g);
                return;
            }
            now = System.currentTimeMillis();
            // The 3D scene behind the menus is drawn once and stays until someone clears
            // sceneDrawn, for example showNotify or a page change.
            if((!sceneDrawn || dirtyFlag) && engine.figures != null)
            {
                if(paused)
                    Painter.get(g).fillPolygon(new int[] {}, 0, new int[] {}, 0, 4, 1880564537);
                else
                {
                    engine.setRingScale(850);
                    engine.drawScene(g, 0, -50, 4023039, 16765179);
                }
                sceneDrawn = true;
            }
            if(engine.backSprite != null && !paused)
            {
                g.setColor(5197649);
                g.fillRect(43, 126, 90, 6);
                // The frame index combines a 256 ms clock and a 512 ms clock. At now = 0 it is
                // ((1353 >> 8) + 0) % 2 = 5 % 2 = 1.
                engine.drawRoadLayer(g, 0, 132, (int)((now + 1353L >> 8) + (now >> 9)) % 2);
            }
            // stateStartTime is zero from the start of run until the splash begins, so the panel
            // is not copied during the sound prompt.
            if(backBuffer != null && stateStartTime != 0L)
            {
                // Screens 52 and 53 copy the panel only when needsRedraw is set, so player setup
                // can repaint just the changed rows. backdropDrawn stops repeated copies until the
                // next key press clears it.
                if(!backdropDrawn && (screenState != 52 && screenState != 53 || needsRedraw))
                    g.drawImage(backBuffer, 7, 12, 20);
				if(screenState > 40){
					 
					if((tileImages != null) && (screenState == 50 || screenState == 51)){
						 // The highlight alternates between the two tile slots every 512 ms. It is
						 // placed 77 pixels per column and 53 per row over the 2x2 event grid.
						 g.drawImage(tileImages[(int)(now - stateStartTime >> 9) % 2], 11 + columnIndex * 77, 16 + rowIndex * 53, 20);
					}
				}               
                else
                if((screenState >= 20 || skipRequested) && !backdropDrawn && (screenState == 40 || screenState == 30 || screenState == 33))
                {
                    // The title sits 7 pixels higher when settings[4] is non-zero, which is when
                    // the first main-menu entry is shown and the list needs the room.
                    if(titleSprite != null)
                        if(settings[4] != 0)
                            titleSprite.draw(g, 88, 32, 3);
                        else
                            titleSprite.draw(g, 88, 39, 3);
                    backdropDrawn = true;
                }
            } else if(!paused)
            {
                if(engine.backSprite == null)
                {
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 176);
                } else
                {
                    drawPanel(g, 7, 12, 162, 114);
                }
            }
            if(splashImage != null)
            {
                if(screenState == 2)
                {
					// After 3072 ms the splash slides left one pixel per 8 ms; at 3584 ms the
					// offset is -(512) >> 3 = -64. During the first 1024 ms drawFade gets
					// elapsed/64, so at 512 ms the shade is 8.
					introElapsed = (int)(now - stateStartTime);
                    if(introElapsed > 3072)
                        introOffset = -(introElapsed - 3072) >> 3;
                    g.setClip(11, 16, 154, 106);
                    g.drawImage(splashImage, 88 + introOffset, 66, 3);
                    if(introElapsed < 1024)
                        drawFade(g, introElapsed >> 6);
                } else
                {
                    g.drawImage(splashImage, 88, 66, 3);
                }
            } else if(introSprites != null && introSprites[1] != null && screenState == 3)
            {
                introElapsed = (int)(now - stateStartTime);
                g.setClip(11, 16, 154, 106);
                // Sprite 1 slides in from the right: at 0 ms x is 88 + 128 + 37 = 253, and it
                // reaches 125 at 1024 ms and stays there.
                if(introElapsed < 1024)
                    introSprites[1].drawFrame(g, (88 - (introElapsed - 1024 >> 3)) + 37, 16, 17, 0, true);
                else
                    introSprites[1].drawFrame(g, 125, 16, 17, 0, true);
                // Sprite 0 starts at 1536 ms from the left at x = 88 - 128 - 28 = -68 and stops at
                // 60 when 2560 ms is reached.
                if(introElapsed > 1536)
                {
                    g.setClip(11, 16, 154, 106);
                    if(introElapsed < 2560)
                        introSprites[0].drawFrame(g, 88 + (introElapsed - 2560 >> 3) - 28, 84, 3, 0, true);
                    else
                        introSprites[0].drawFrame(g, 60, 84, 3, 0, true);
                }
            }
            switch(screenState)
            {
            case 1:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                if(menuItems != null)
                    itemCount = menuItems.length;
                // The width of the menu block comes from engine.blankText. The height is 11 pixels
                // per entry, the confirm screen adds 9 for its question, and the highscore table
                // uses a fixed 113.
                textWidth = measureText(engine.blankText);
                textHeight = 11 * itemCount;
                if(screenState == 34)
                    textHeight += 9;
                else
                if(screenState == 36)
                    textHeight = 113;
                // The block is centred on x 88 and ends 2 pixels above y 126. With five entries
                // the height is 55 and textY = 126 - 55 - 2 = 69.
                textX = (88 - (textWidth >> 1)) + 1;
                textY = (126 - textHeight) - 2;
                g.setClip(0, 0, 176, 176);
							    
                if(paused || screenState == 39)
                {
                    // Over a paused game or the retry question, a panel is drawn behind the list,
                    // four lines high (50 pixels, top at 76) or two lines high for retry (28
                    // pixels, top at 98).
                    drawPanel(g, textX - 4, 126 - (11 * (screenState != 39 ? 4 : 2) + 6), textWidth + 8, 11 * (screenState != 39 ? 4 : 2) + 6);
                    if(screenState == 33 || screenState == 34)
                        textY -= 5;
                }
                if(screenState == 34)
                    drawText(g, " Are you sure? ", 88, textY, 17);
                else
                    if(screenState == 35)
                        drawText(g, (new StringBuffer()).append(" ").append(mainMenuItems[2]).append(" ").toString(), 88, textY - 22, 17);
                    else
                        if(screenState == 36)
                            drawText(g, (new StringBuffer()).append(highscoreMode <= 0 ? "Tournament" : highscoreMode != 1 ? highscoreMode != 2 ? highscoreMode != 3 ? "Shooting" : "Archery" : "Diving" : "Swimming").append(" ").append("Highscores").append(" ").toString(), 90, textY + 3, 17);
                        else
                            if(screenState == 30)
                                drawText(g, " Select game mode ", 88, textY - 22, 17);
                            else
                                if(screenState == 37)
                                    drawText(g, (new StringBuffer()).append(" ").append(mainMenuItems[3]).append(" ").toString(), 88, textY - 22, 17);
                                else
                                    if(screenState == 32 || screenState == 39)
                                    {
                                        drawPanel(g, 43, 28, 90, 14);
                                        drawText(g, (new StringBuffer()).append("").append(screenState != 32 ? "Retry?" : "Paused").append("").toString(), 88, 35, 3);
                                    }
                // The highscore list needs at least 40 strings: ten rows of rank, name, score and
                // marker. The score is right-aligned at textX + textWidth (align 24 is TOP|RIGHT).
                if(screenState == 36 && menuItems != null && menuItems[0] != null && menuItems.length >= 40)
                {
                    // each highscore row holds four entries: rank, name, score and a "NEW" marker
                    for(int row = 0; row < 10; row++)
                    {
                        // Rows marked NEW blink with the framed highlight, which is visible in
                        // every other 512 ms phase.
                        if(menuItems.length >= row * 4 + 3 && menuItems[row * 4 + 3].equals("NEW") && (now - stateStartTime >> 9) % 2L == 0L)
                            g.drawImage(framedTiles[1], textX, (textY + 3) + (row + 1) * 10, 20);
                        drawText(g, menuItems[row * 4], textX, (textY + 3) + (row + 1) * 10, 20);
                        drawText(g, menuItems[row * 4 + 1], textX + 12, (textY + 3) + (row + 1) * 10, 20);
                        drawText(g, menuItems[row * 4 + 2], textX + textWidth, (textY + 3) + (row + 1) * 10, 24);
                    }
                    break;
                }
                if(screenState == 1)
                {
                    if(engine.backSprite != null)
                        drawText(g, "Sounds?", 88, 88, 3);
                    else
                        drawText(g, "loading...", 88, 88, 3);
                    break;
                }
                if(screenState >= 30)
                {
                    int line = 0;
                    // Lists longer than ten entries are not drawn as a menu; the 40-string
                    // highscore list has already been handled above.
                    if(menuItems.length > 10)
                        return;
                    int item = 0;
                    while(item < itemCount)
                    {
                        // The selected entry alternates between the two framed tiles every 512 ms.
                        // On the confirm screen every row sits one line lower to leave room for
                        // the question.
                        if(item == selectedIndex && selectable)
                            if((now - stateStartTime >> 9) % 2L == 0L)
                                g.drawImage(framedTiles[1], 10, (textY - 1) + (line + (screenState != 34 ? 0 : 1)) * 11, 20);
                            else
                                g.drawImage(framedTiles[0], 10, (textY - 1) + (line + (screenState != 34 ? 0 : 1)) * 11, 20);
                        String s = menuItems[item];
                        if(screenState == 33 && !s.equals(""))
                            s = (new StringBuffer()).append(menuItems[item]).append(": ").append(settings[item] != 1 ? "Off" : "").toString();
                        // Main-menu entry 0 is hidden while settings[4] is zero, matching
                        // keyPressed, which never lets the selection rest there.
                        if(item != 0 || screenState != 40 || settings[4] != 0)
                            drawText(g, (new StringBuffer()).append(" ").append(s).append(" ").toString(), 88, textY + (line - ((screenState == 38 || screenState == 31) ? 1 : 0) + (screenState == 34 ? 1 : 0)) * 11, 17);
                        line++;
                        item++;
                    }
                    // Scroll markers on the paged screens: rowIndex runs 0..2, so the up marker
                    // appears from page 1 and the other marker up to page 1.
                    if(screenState == 38 && selectedIndex == 0 || screenState == 31)
                    {
                        if(rowIndex >= 1)
                            drawText(g, "^", 158, 15, 20);
                        if(rowIndex <= 1)
                            drawText(g, "", 158, 123, 36);
                    }
                }
                break;

            case 50:
            case 51:
                // Icons are created on first use of the event grid and then kept in the engine.
                if(engine.iconSprites == null)
                    engine.initButtons(true, true, true, true);
                engine.podiumSprite.draw(g, 48, 41, 3);
                engine.podiumSprite.draw(g, 128, 41, 3);
                engine.podiumSprite.draw(g, 48, 94, 3);
                engine.podiumSprite.draw(g, 128, 94, 3);
                engine.iconSprites[0].draw(g, 48, 37, 20);
                engine.iconSprites[1].draw(g, 128, 37, 20);
                engine.iconSprites[2].draw(g, 48, 90, 20);
                engine.iconSprites[3].draw(g, 128, 90, 20);
                drawText(g, "Swimming", 47, 67, 33);
                drawText(g, "Diving", 128, 67, 33);
                drawText(g, "Archery", 47, 121, 33);
                drawText(g, "Shooting", 128, 121, 33);
                break;

            case 52:
            case 53:
                // Player setup lays out slot 0 (start), slot 1 (player count) and the name slots 2
                // to 11 in two columns. For slot s ≥ 2, x = 10 + (s % 2) * 79 and the line is (s +
                // 2 >> 1) + 2. So slot 2 is at (10, 59), slot 3 at (89, 59) and slot 4 at (10,
                // 70).
                for(index = 0; index < 12; index++)
                    if(index == selectedIndex && selectable)
                    {
                        // While a name is being edited the highlight stops blinking and shows the
                        // first tile of each pair; otherwise it alternates every 512 ms.
                        if(editingName || (now - stateStartTime >> 9) % 2L != 0L)
                            if(index <= 1)
                                g.drawImage(framedTiles[0], 10, 15 + (index + 1 + 1) * 11, 20);
                            else
                                g.drawImage(darkTiles[0], 10 + index % 2 * 79, 15 + ((index + 2 >> 1) + 1 + 1) * 11, 20);
                        else
                        if(index <= 1)
                            g.drawImage(framedTiles[1], 10, 15 + (index + 1 + 1) * 11, 20);
                        else
                            g.drawImage(darkTiles[1], 10 + index % 2 * 79, 15 + ((index + 2 >> 1) + 1 + 1) * 11, 20);
                    } else
                    if(needsRedraw && index > 1 && index - 2 >= playerCount)
                        g.drawImage(darkTiles[2], 10 + index % 2 * 79, 15 + ((index + 2 >> 1) + 1 + 1) * 11, 20);

                drawText(g, "", 88, 16, 17);
                drawText(g, "Start game", 88, 38, 17);
                drawText(g, (new StringBuffer()).append("< Players:  ").append(playerCount).append("  >").toString(), 88, 49, 17);
                // Name i is drawn in slot i + 2, with one pixel more inset than the tiles. Outside
                // a full redraw only the selected name is redrawn.
                for(index = 0; index < playerCount; index++)
                    if(editingName && index == selectedIndex - 2)
                        drawText(g, getTypedText(System.currentTimeMillis(), true), 11 + index % 2 * 79, 16 + ((index + 2 >> 1) + 2 + 1) * 11, 20);
                    else
                    if(needsRedraw || index == selectedIndex - 2)
                        drawText(g, playerNames[index], 11 + index % 2 * 79, 16 + ((index + 2 >> 1) + 2 + 1) * 11, 20);

                break;
            }
            // Soft-key labels: while editing a name the right key erases, and otherwise the labels
            // follow selectable, backEnabled and the screen. Main menu shows Quit, and a highscore
            // table reached after an event shows Next.
            if(screenState > 10)
                if(editingName)
                {
					drawBoxedText(g, "", 3, 173, 36);
                    drawBoxedText(g, "Erase", 173, 173, 40);
                } else
                {
                    if(selectable)
                        drawBoxedText(g, "Select", 3, 173, 36);
                    if(backEnabled)
                        drawBoxedText(g, "Back", 173, 173, 40);
                    else
                    if(screenState == 40)
					{
                        drawBoxedText(g, "Quit", 173, 173, 40);
					}
					else
                    if(screenState == 36 && awaitingNext)
                        drawBoxedText(g, "Next", 3, 173, 36);
                }
            else
            if(screenState == 2 || screenState == 3)
                drawBoxedText(g, "Skip intro", 3, 173, 36);
            // The sound prompt offers Yes on the left key once the sprites have loaded, the same
            // moment paint stops showing "loading...".
            if(screenState == 1 && engine.backSprite != null)
            {
                drawBoxedText(g, "Yes", 3, 173, 36);
                drawBoxedText(g, "", 173, 173, 40);
            }
        }
        catch(Exception exception) { }
    }

    /**
     * Darkens the whole screen for the intro fade-in. The alpha byte is (15 - shade) * 16, so
     * shade 0 gives alpha 0xF0 and shade 15 gives 0. The shade is clamped first so the shifted
     * value cannot exceed the alpha byte.
     */
    public void drawFade(Graphics g, int shade)
    {
        if(shade > 15)
            shade = 15;
        Painter.get(g).setARGBColor(0x40 | 15 - shade << 4 << 24);
        g.fillRect(0, 0, 176, 176);
    }

    /**
     * Repaints continuously from the calling thread until millis have passed or a key sets
     * skipRequested. The flag is cleared first, so a key pressed before the wait does not cut it
     * short.
     */
    private void waitMillis(int millis)
    {
        long start = System.currentTimeMillis();
		repaint();
		serviceRepaints();
        skipRequested = false;
        do
        {
            if(System.currentTimeMillis() - start >= millis || skipRequested)
                break;
			repaint();
			serviceRepaints();
            try
            {
                Thread.yield();
            }
            catch(Exception exception) { }
        } while(true);
    }

    /**
     * Draws the bordered panel behind menus: a fill inset by 3, two inner outlines and an outer
     * outline in a lighter colour. The clip is reset first so a clip left by a previous draw
     * cannot cut the panel.
     */
    public static void drawPanel(Graphics g, int x, int y, int width, int height)
    {
        g.setClip(0, 0, 196, 176);
        g.setColor(-15007744);
        g.fillRect(x + 3, y + 3, width - 6, height - 6);
        g.setColor(-13095383);
        g.drawRect(x + 2, y + 2, width - 5, height - 5);
        g.drawRect(x + 1, y + 1, width - 3, height - 3);
        g.setColor(-4081245);
        g.drawRect(x, y, width - 1, height - 1);
    }

    /**
     * Switches to the highscore table for the given mode. Mode 0 is titled as the tournament
     * table, and 1 to 4 are the four events, as the title in paint shows. Selection is off because
     * the table is only read.
     */
    public static void showHighscores(int mode)
    {
        highscoreMode = mode;
        menuItems = GameCanvas.getScoreLines(mode);
        screenState = 36;
        backEnabled = true;
        selectable = false;
    }

    public static void applyPendingAction()
    {
        // Each number is a target set by keyPressed. Most cases reset selectedIndex so that the
        // entry just left stays highlighted when going back. For example, 3 returns from options
        // to main-menu entry 4, and 6 returns from the highscore menu to entry 2.
        switch(pendingAction)
        {
        case 1:
            screenState = 51;
            needsRedraw = true;
            sceneDrawn = false;
            break;

        case 2:
            showModeMenu();
            selectedIndex = 0;
            break;

        case 3:
            showMainMenu();
            selectedIndex = 4;
            break;

        case 4:
            screenState = 32;
            menuItems = pauseMenuItems;
            selectedIndex = 1;
            break;

        case 5:
            showMainMenu();
            selectedIndex = 1;
            break;

        case 6:
            showMainMenu();
            selectedIndex = 2;
            break;

        case 7:
            showMainMenu();
            selectedIndex = 3;
            instructionPages = null;
            aboutPages = null;
            break;

        case 8:
            selectable = true;
            screenState = 37;
            menuItems = instructionItems;
            rowIndex = 0;
            break;

        case 9:
            showMainMenu();
            selectedIndex = 5;
            instructionPages = null;
            aboutPages = null;
            break;

        case 10:
            showModeMenu();
            selectedIndex = 2;
            break;

        case 11:
            showModeMenu();
            selectedIndex = 1;
            break;

        case 12:
            screenState = 35;
            menuItems = highscoreMenuItems;
            selectable = true;
            backEnabled = true;
            selectedIndex = highscoreMode;
            break;

        case 13:
            screenState = 52;
            needsRedraw = true;
            // Player setup has two fixed rows plus one per player, and navigation in cases 107 to
            // 110 wraps on this count.
            itemCount = 2 + playerCount;
            selectedIndex = 0;
            break;

        case 14:
            menuItems = aboutPages[rowIndex];
            break;

        case 15:
            menuItems = instructionPages[rowIndex];
            break;

        case 16:
            showModeMenu();
            break;

        case 17:
            screenState = 35;
            selectedIndex = 0;
            menuItems = highscoreMenuItems;
            backEnabled = true;
            selectable = true;
            break;

        case 18:
            selectedIndex = 0;
            backEnabled = true;
            selectable = true;
            menuItems = instructionItems;
            screenState = 37;
            break;

        case 19:
            screenState = 33;
            needsRedraw = true;
            menuItems = optionItems;
            selectedIndex = 0;
            backEnabled = true;
            selectable = true;
            break;

        case 20:
            screenState = 31;
            selectedIndex = 0;
            rowIndex = 0;
            menuItems = aboutPages[0];
            backEnabled = true;
            selectable = false;
            break;

        case 21:
            screenState = 33;
            selectedIndex = 0;
            menuItems = optionItems;
            break;

        case 22:
            rowIndex = 0;
            // Instruction item 0 opens page 0, which scrolls through pages 0 to 2 via rowIndex.
            // Other items skip those, so item 1 opens page 3 and item 4 opens page 6, the last of
            // seven.
            menuItems = instructionPages[selectedIndex != 0 ? selectedIndex + 2 : selectedIndex];
            selectable = false;
            screenState = 38;
            break;

        case 23:
            showHighscores(0);
            break;

        case 24:
            showHighscores(1);
            break;

        case 25:
            showHighscores(2);
            break;

        case 26:
            showHighscores(3);
            break;

        case 27:
            showHighscores(4);
            break;

        case 28:
            screenState = 53;
            selectedIndex = 0;
            break;

        case 29:
            screenState = 51;
            selectedIndex = 0;
            break;

        case 30:
            screenState = 50;
            selectedIndex = 0;
            break;

        case 100:
            typeKey(5, System.currentTimeMillis());
            break;

        case 101:
            // A name that still starts with the default prefix (compared ignoring case) starts
            // editing from an empty buffer, and a custom name is loaded into the buffer to be
            // changed. setTypedText also stores savedName, so the assignment below must come after
            // it to keep the old default for a cancel.
            if(playerNames[selectedIndex - 2] != null && (playerNames[selectedIndex - 2].length() < "Playman".length() || !playerNames[selectedIndex - 2].substring(0, "Playman".length()).toUpperCase().equals("Playman".toUpperCase())))
                setTypedText(playerNames[selectedIndex - 2]);
            else
            {
                setTypedText("");
                savedName = playerNames[selectedIndex - 2];
            }
            break;

        case 102:
            // Confirming the edit stores the typed text, limited to the 8-character buffer.
            playerNames[selectedIndex - 2] = getTypedText(0L, false);
            break;

        case 103:
            playerCount++;
            if(playerCount > 10)
                playerCount = 1;
            break;

        case 104:
            // lastKeyCode holds the key that queued this action, and subtracting KEY_NUM0 gives
            // digit 0 to 9 as the multi-tap group.
            typeKey(lastKeyCode - KEY_NUM0, System.currentTimeMillis());
            break;

        case 105:
            backspaceKey();
            break;

        case 106:
            editingName = false;
            backEnabled = true;
            // Cancelling restores the name saved when editing began and makes Back available
            // again.
            playerNames[selectedIndex - 2] = getSavedName();
            break;

        case 107:
            // The two single rows step by 1, and the name grid steps by 2 to stay in the same
            // column. With 3 players (itemCount 5), moving down goes 0, 1, 2, 4 and then wraps to
            // 0 because 6 ≥ 5.
            if(selectedIndex < 2)
                selectedIndex++;
            else
                selectedIndex += 2;
            if(selectedIndex >= itemCount)
                selectedIndex = 0;
            break;

        case 108:
            // The reverse of 107. From row 0 the index becomes -1 and wraps to itemCount - 1.
            if(selectedIndex > 2)
                selectedIndex -= 2;
            else
                selectedIndex--;
            if(selectedIndex < 0)
                selectedIndex = itemCount - 1;
            break;

        case 109:
            // On the count row left lowers the player count, wrapping 1 back to 10. In the grid it
            // switches column. The guard stops a move into a right slot that does not exist: with
            // 3 players, slot 4 (left, last row) fails 4 < 4 and stays.
            if(selectedIndex == 1)
            {
                playerCount--;
                if(playerCount < 1)
                    playerCount = 10;
            } else
            if(selectedIndex > 1 && (playerCount % 2 == 0 || selectedIndex < playerCount + 1))
                if(selectedIndex % 2 == 0)
                    selectedIndex++;
                else
                    selectedIndex--;
            break;

        case 110:
            // The mirror of 109: the count wraps from 10 to 1, and the same guard keeps the
            // selection off missing slots.
            if(selectedIndex == 1)
            {
                playerCount++;
                if(playerCount > 10)
                    playerCount = 1;
            } else
            if(selectedIndex > 1 && (playerCount % 2 == 0 || selectedIndex < playerCount + 1))
                if(selectedIndex % 2 == 1)
                    selectedIndex--;
                else
                    selectedIndex++;
            break;
        }
        // Cleared after every case so each queued action runs once.
        pendingAction = 0;
    }

    public synchronized void keyPressed(int keyCode)
    {
        // Kept for applyPendingAction case 104, which derives the typed digit from it.
        lastKeyCode = keyCode;
        if(inGame)
        {
            engine.keyPressed(keyCode);
            return;
        }
        if(loadingMenus)
            return;
        // After a highscore table shown between events, any key resumes. It clears the NEW markers
        // of all ten rows and sets screenState back to roundScreen, which ends the wait loop in
        // run.
        if(awaitingNext)
        {
            needsRedraw = false;
            awaitingNext = false;
            for(int i = 0; i < 10; i++)
                GameCanvas.newFlags[i] = -1;

            screenState = roundScreen;
            return;
        }
        // Any key also cuts the intro waits short. From screen 3 on, it restarts the clock the
        // blinking highlights count from, so the selection is visible right after a move.
        skipRequested = true;
        if(screenState > 2)
            stateStartTime = System.currentTimeMillis();
        if(screenState == 1)
        {
            // At the sound prompt the right soft key (225) answers no and turns settings[0] off;
            // every other key turns it on.
            if(keyCode == 225)
                settings[0] = 0;
            else
                settings[0] = 1;
            screenState = 2;
        }
        if(screenState == 52 || screenState == 53)
        {
            itemCount = 2 + playerCount;
            // isConfirmKey also accepts the 5 key, so while a name is being edited 5 is sent to
            // typeKey as a letter key instead of closing the editor.
            if(isConfirmKey(keyCode) && selectedIndex > 1)
                if(editingName && keyCode == KEY_NUM5)
                    pendingAction = 100;
                else
                {
                    editingName = !editingName;
                    backEnabled = !editingName;
                    if(editingName)
                        pendingAction = 101;
                    else
                        pendingAction = 102;
                }
            else
            if(isConfirmKey(keyCode) && selectedIndex == 0)
            {
                // Starting play stores the player count and names in the engine and in
                // settings[7]. A tournament always starts at screen 16; a single event uses the
                // nextScreen picked on the grid. run leaves its wait loop once screenState drops
                // below 20.
                engine.training = false;
                engine.playerCount = playerCount;
                engine.playerNames = playerNames;
                GameCanvas.hasSavedState = false;
                settings[7] = playerCount;
                if(screenState == 53)
                {
                    engine.tournament = true;
                    settings[3] = 1;
                    screenState = 16;
                } else
                {
                    engine.tournament = false;
                    settings[3] = 0;
                    screenState = nextScreen;
                }
            } else
            if(isConfirmKey(keyCode) && selectedIndex == 1)
                pendingAction = 103;
            else
            if(keyCode == 225 && !editingName)
            {
                if(screenState == 52)
                    pendingAction = 1;
                else
                    pendingAction = 2;
            } else
            if(editingName)
            {
                // While editing, digit keys type, the right soft key erases and up or down cancels
                // the edit. Other keys are ignored.
                if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
                    pendingAction = 104;
                else
                if(keyCode == 225)
                    pendingAction = 105;
                else
                if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == UP || (keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == DOWN)
                    pendingAction = 106;
            } else
            {
                needsRedraw = true;
                // The repeated ternary keeps the soft-key codes 224 and 225 away from
                // getGameAction by mapping them to -999, which matches no game action.
                if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == DOWN)
                    pendingAction = 107;
                else
                if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == UP)
                    pendingAction = 108;
                else
                if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == LEFT)
                    pendingAction = 109;
                else
                if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == RIGHT)
                    pendingAction = 110;
            }
        } else
        {
        // On the main menu the right soft key quits, but only after the confirm screen has set
        // confirmQuit and replayed this key.
        if(screenState == 40 && keyCode == 225)
        {
            if(!confirmQuit)
                showQuitConfirm("Quit Game?", keyCode, selectedIndex);
            else
            {
                gameThread = null;
                midlet.quit();
            }
            return;
        }
        if(backEnabled && keyCode == 225)
        {
            if(screenState == 33)
            {
                // Leaving options saves settings and returns to the main menu or to the pause
                // menu, depending on whether a game was interrupted.
                saveSettings();
                if(!fromGame)
                    pendingAction = 3;
                else
                    pendingAction = 4;
            } else
            if(screenState == 32 || screenState == 39)
            {
                if(fromGame)
                {
                    framedTiles = null;
                    System.gc();
                    if(screenState == 39)
                    {
                        engine.exitRequested = true;
                        // Sets the last decimal digit of the engine state to 2 and keeps the rest;
                        // 37 becomes 37 - (7 - 2) = 32.
                        engine.gameState -= engine.gameState % 10 - 2;
                        engine.drawnFrame = false;
                        inGame = true;
                    } else
                    {
                        inGame = true;
                        // Resuming the first event (16) asks the engine to rebuild its buffer
                        // before the next frame.
                        if(roundScreen == 16)
                        {
                            engine.needsBuffer = true;
                            engine.bufferReady = false;
                            engine.drawnFrame = false;
                        }
                    }
                    clearMenuStrings();
                }
                paused = false;
                savedMenu = null;
            } else
            if(screenState == 34)
            {
                selectedIndex = 1;
                // Back on the confirm screen means no: selecting entry 1 and replaying the left
                // soft key takes the confirm branch, which restores the saved screen.
                keyPressed(224);
            } else
            if(screenState == 30)
                pendingAction = 5;
            else
            if(screenState == 35)
                pendingAction = 6;
            else
            if(screenState == 37)
                pendingAction = 7;
            else
            if(screenState == 38)
                pendingAction = 8;
            else
            if(screenState == 31)
                pendingAction = 9;
            else
            if(screenState == 50)
                pendingAction = 10;
            else
            if(screenState == 51)
                pendingAction = 11;
            else
            if(screenState == 36)
                pendingAction = 12;
        } else
        if(screenState == 50 || screenState == 51)
        {
            if(isConfirmKey(keyCode))
            {
                // The 2x2 grid maps to screens 16 to 19: (0,0) is 16, (1,0) is 17, (0,1) is 18 and
                // (1,1) is 19. Training (screen 50) starts at once with no tournament; screen 51
                // goes to player setup first.
                if(columnIndex == 0 && rowIndex == 0)
                    nextScreen = 16;
                else
                if(columnIndex == 1 && rowIndex == 0)
                    nextScreen = 17;
                else
                if(columnIndex == 0 && rowIndex == 1)
                    nextScreen = 18;
                else
                if(columnIndex == 1 && rowIndex == 1)
                    nextScreen = 19;
                if(screenState == 50)
                {
                    engine.training = true;
                    engine.tournament = false;
                    GameCanvas.hasSavedState = false;
                    screenState = nextScreen;
                } else
                {
                    pendingAction = 13;
                }
            } else
            if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == DOWN)
            {
                // Down from the bottom row wraps to the top of the other column, so repeated
                // presses cycle (0,0), (0,1), (1,0), (1,1) and back.
                if(rowIndex == 0)
                    rowIndex = 1;
                else
                {
                    rowIndex = 0;
                    columnIndex = 1 - columnIndex;
                }
            } else
            if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == UP)
            {
                if(rowIndex == 1)
                    rowIndex = 0;
                else
                {
                    rowIndex = 1;
                    columnIndex = 1 - columnIndex;
                }
            } else
            if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == RIGHT)
            {
                if(columnIndex == 0)
                    columnIndex = 1;
            } else
            if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == LEFT && columnIndex == 1)
                columnIndex = 0;
        } else
        if(screenState == 38 && selectedIndex == 0 || screenState == 31)
        {
            // Pages scroll within 0..2. The page itself is swapped by the queued action on the
            // next paint, and sceneDrawn is cleared so the backdrop is redrawn under it.
            if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == DOWN)
            {
                rowIndex++;
                if(rowIndex > 2)
                    rowIndex = 2;
            } else
            if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == UP)
            {
                rowIndex--;
                if(rowIndex < 0)
                    rowIndex = 0;
            }
            if(screenState == 31)
                pendingAction = 14;
            else
                pendingAction = 15;
            sceneDrawn = false;
        } else
        if(screenState == 39)
        {
            String chosen = menuItems[selectedIndex];
            itemCount = menuItems.length;
            needsRedraw = true;
            if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == DOWN)
            {
                selectedIndex++;
                if(selectedIndex >= itemCount)
                    selectedIndex = 0;
                // The empty-literal entry is skipped by handling the same key again, which moves
                // one entry further.
                if(menuItems[selectedIndex] == "")
                    keyPressed(keyCode);
            } else
            if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == UP)
            {
                selectedIndex--;
                if(selectedIndex < 0)
                    selectedIndex = itemCount - 1;
                if(menuItems[selectedIndex] == "")
                    keyPressed(keyCode);
            } else
            if(isConfirmKey(keyCode) && (chosen.equals("Yes") || chosen.equals("")))
            {
                menuItems = savedItems;
                selectable = savedSelectable;
                backEnabled = savedBackEnabled;
                // Yes on retry exits the event through the engine, as Back does on this screen.
                // The other entry deactivates the engine and drops the tournament flag, reloading
                // the menu strings first if play had cleared them.
                if(chosen.equals("Yes"))
                {
                    confirmQuit = true;
                    if(fromGame)
                    {
                        framedTiles = null;
                        System.gc();
                        engine.exitRequested = true;
                        engine.gameState -= engine.gameState % 10 - 2;
                        engine.drawnFrame = false;
                        inGame = true;
                    }
                    paused = false;
                    savedMenu = null;
                } else
                {
                    if(mainMenuItems == null)
                        loadMenuStrings();
                    confirmQuit = false;
                    engine.setActive(false);
                    engine.tournament = false;
                    paused = false;
                    backdropDrawn = false;
                }
            }
        } else
        if(screenState == 40 || screenState == 35 || screenState == 33 || screenState == 32 || screenState == 34 || screenState == 30 || screenState == 37)
        {
            itemCount = menuItems.length;
            needsRedraw = true;
            if(mainMenuItems == null)
                loadMenuStrings();
            // Up and down wrap around the list, and empty-literal entries are skipped by repeating
            // the key.
            if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == DOWN)
            {
                selectedIndex++;
                if(selectedIndex >= itemCount)
                    selectedIndex = 0;
                if(menuItems[selectedIndex] == "")
                    keyPressed(keyCode);
            } else
            if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == UP)
            {
                selectedIndex--;
                if(selectedIndex < 0)
                    selectedIndex = itemCount - 1;
                if(menuItems[selectedIndex] == "")
                    keyPressed(keyCode);
            } else
            if(isConfirmKey(keyCode))
            {
                String chosen = menuItems[selectedIndex];
                // Entries are told apart by reference against the loaded arrays, so menuItems must
                // hold the very strings of those arrays for a choice to match.
                if(chosen == mainMenuItems[0])
                {
                    // Continue reloads settings and jumps straight to the saved event in
                    // settings[4], restoring the tournament flag from settings[3].
                    GameCanvas.hasSavedState = true;
                    loadSettings();
                    screenState = settings[4];
                    if(settings[3] == 1)
                        engine.tournament = true;
                    else
                        engine.tournament = false;
                } else
                if(chosen == mainMenuItems[1])
                    pendingAction = 16;
                else
                if(chosen == mainMenuItems[2])
                    pendingAction = 17;
                else
                if(chosen == mainMenuItems[3])
                    pendingAction = 18;
                else
                if(chosen == mainMenuItems[4])
                    pendingAction = 19;
                else
                if(chosen == mainMenuItems[5])
                {
                    if(aboutPages == null)
                        loadHelpStrings();
                    pendingAction = 20;
                } else
                if(chosen == mainMenuItems[6])
                {
                    if(!confirmQuit)
                        showQuitConfirm(chosen, keyCode, selectedIndex);
                    else
                    {
                        gameThread = null;
                        midlet.quit();
                    }
                    return;
                } else
                if(chosen == optionItems[0])
                    settings[0] = 1 - settings[0];
                else
                if(chosen == optionItems[1])
                {
                    settings[1] = 1 - settings[1];
                    // Toggling vibration gives immediate feedback; vibrate only runs when the new
                    // value is 1.
                    vibrate(100);
                } else
                if(chosen == pauseMenuItems[0])
                {
                    if(fromGame)
                    {
                        framedTiles = null;
                        System.gc();
                        inGame = true;
                        // As with Back on the pause menu, resuming event 16 makes the engine
                        // rebuild its buffer.
                        if(engine.eventId == 16)
                        {
                            engine.needsBuffer = true;
                            engine.bufferReady = false;
                            engine.drawnFrame = false;
                        }
                        clearMenuStrings();
                    }
                    paused = false;
                    savedMenu = null;
                } else
                if(chosen == pauseMenuItems[1])
                    pendingAction = 21;
                else
                if(chosen == pauseMenuItems[2])
                {
                    // Leaving to the main menu deactivates the engine only when the running event
                    // is the saved one.
                    if(settings[4] != engine.eventId)
                        engine.setActive(true);
                    else
                        engine.setActive(false);
                    engine.tournament = false;
                    paused = false;
                    return;
                } else
                if(chosen == pauseMenuItems[3])
                {
                    if(!confirmQuit)
                        showQuitConfirm(chosen, keyCode, selectedIndex);
                    else
                    {
                        gameThread = null;
                        midlet.quit();
                    }
                    return;
                } else
                if(chosen.equals("Yes") || chosen.equals(""))
                {
                    // An answer on the confirm screen restores everything showQuitConfirm saved.
                    // On Yes the original key is replayed with confirmQuit set, so its handler
                    // performs the quit or reset instead of asking again. The flag is then cleared
                    // for the next confirmation.
                    screenState = savedScreen;
                    menuItems = savedItems;
                    if(savedIndex != Integer.MAX_VALUE)
                        selectedIndex = savedIndex;
                    selectable = savedSelectable;
                    backEnabled = savedBackEnabled;
                    if(chosen.equals("Yes"))
                    {
                        confirmQuit = true;
                        if(savedKey != Integer.MAX_VALUE)
                            keyPressed(savedKey);
                        if(fromGame)
                            inGame = true;
                    }
                    confirmQuit = false;
                } else
                if(menuItems == instructionItems)
                {
                    if(instructionPages == null)
                        loadHelpStrings();
                    pendingAction = 22;
                } else
                if(chosen == highscoreMenuItems[0])
                    pendingAction = 23;
                else
                if(chosen == highscoreMenuItems[1])
                    pendingAction = 24;
                else
                if(chosen == highscoreMenuItems[2])
                    pendingAction = 25;
                else
                if(chosen == highscoreMenuItems[3])
                    pendingAction = 26;
                else
                if(chosen == highscoreMenuItems[4])
                    pendingAction = 27;
                else
                if(chosen == highscoreMenuItems[5])
                {
                    if(!confirmQuit)
                    {
                        showQuitConfirm(chosen, keyCode, selectedIndex);
                    } else
                    {
                        // Reached only through the replayed key after Yes, so the scores are reset
                        // only after confirmation.
                        GameCanvas.resetScores(0);
                        savedMenu = null;
                    }
                } else
                if(chosen == gameModeItems[0])
                    pendingAction = 28;
                else
                if(chosen == gameModeItems[1])
                    pendingAction = 29;
                else
                if(chosen == gameModeItems[2])
                    pendingAction = 30;
            }
            // without a saved game the first main menu entry is skipped
            if(menuItems == mainMenuItems && settings[4] == 0 && selectedIndex == 0)
                if((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == DOWN)
                    selectedIndex = 1;
                else
                    selectedIndex = itemCount - 1;
        }
        }
        // Every handled menu key forces the backdrop and the changed rows to be drawn again and
        // paints at once, which also runs any action queued above.
        backdropDrawn = false;
        needsRedraw = true;
        repaint();
        serviceRepaints();
    }

    public void keyReleased(int keyCode)
    {
        // Key releases only matter during play; the menus react to presses alone.
        if(inGame)
            engine.keyReleased(keyCode);
    }

    /**
     * Returns to the main menu with the grid and page positions reset. Without a saved game
     * (settings[4] zero) the selection starts on entry 1, since entry 0 is hidden.
     */
    public static void showMainMenu()
    {
        screenState = 40;
        menuItems = mainMenuItems;
        selectedIndex = 0;
        rowIndex = 0;
        columnIndex = 0;
        if(settings[4] == 0)
            selectedIndex = 1;
        selectable = true;
        backEnabled = false;
        needsRedraw = true;
        SoundPlayer.stop();
    }
    public static void showModeMenu()
    {
        screenState = 30;
        menuItems = gameModeItems;
        selectedIndex = 0;
        backEnabled = true;
        needsRedraw = true;
    }
    /**
     * The screen came back, so the scene, backdrop and rows are all marked to be drawn again.
     */
    public void showNotify()
    {
        hidden = false;
        sceneDrawn = false;
        backdropDrawn = false;
        needsRedraw = true;
    }
    public void hideNotify()
    {
        // Sound stops when the canvas is hidden, and a running event is paused on the next paint.
        hidden = true;
        SoundPlayer.stop();
        if(inGame)
            pausePending = true;
    }
    /**
     * Opens the pause menu over a running event. The framed tiles are rebuilt because they are
     * dropped whenever play resumes.
     */
    public static void showPauseMenu()
    {
		selectedIndex = 0;
        screenState = 32;
        buildFramedTile(0, '\004', 156, 11);
        buildFramedTile(1, '\002', 156, 11);
        menuItems = pauseMenuItems;
        backEnabled = true;
        selectable = true;
        sceneDrawn = false;
        needsRedraw = true;
        paused = true;
        inGame = false;
    }
    /**
     * Same setup as the pause menu, but with a two-entry list whose first entry is Yes, drawn
     * under the Retry? heading.
     */
    public static void showRetryMenu()
    {
		selectedIndex = 0;
        screenState = 39;
        buildFramedTile(0, '\004', 156, 11);
        buildFramedTile(1, '\002', 156, 11);
        String items[] = new String[2];
        items[0] = "Yes";
        items[1] = "";
        menuItems = items;
        backEnabled = true;
        selectable = true;
        sceneDrawn = false;
        needsRedraw = true;
        paused = true;
        inGame = false;
    }
    /**
     * Saves the current screen, list, flags, key and selection, then shows a two-entry Yes
     * question. Confirming restores them and replays the key with confirmQuit set, so the original
     * action then goes through.
     */
    private void showQuitConfirm(String message, int keyCode, int index)
    {
        confirmQuit = false;
        inGame = false;
        savedScreen = screenState;
        savedItems = menuItems;
        savedSelectable = selectable;
        savedBackEnabled = backEnabled;
        screenState = 34;
        String items[] = new String[2];
        items[0] = "Yes";
        items[1] = "";
        menuItems = items;
        selectedIndex = 0;
        quitPrompt = message;
        savedKey = keyCode;
        savedIndex = index;
        backEnabled = true;
        selectable = true;
        backdropDrawn = false;
        repaint();
        serviceRepaints();
    }
    // 224 and 225 are the left and right soft keys forwarded by commandAction
    public boolean isConfirmKey(int keyCode)
    {
        // Of the soft keys only the left one (224) confirms; the right one is Back.
        if(keyCode == 224 || keyCode == 225)
        {
            if(keyCode == 224)
                return true;
            return false;
        }
        return ((keyCode != 224 && keyCode != 225 ? getGameAction(keyCode) : -999) == FIRE || keyCode == KEY_NUM5);
    }
    /**
     * Draws a soft-key label in a black box with a frame. For right alignment the box is measured
     * back from x, and for bottom alignment it is raised 12 pixels (the 9-pixel glyph height plus
     * 3). "Back" at x 173 with align 40 (BOTTOM|RIGHT) ends its box at the right screen edge.
     */
    public static void drawBoxedText(Graphics g, String text, int x, int y, int align)
    {
        int i = x;
        if((align & Graphics.RIGHT) != 0)
            i = (x - measureText(text)) + 1;
        int j = y;
        if((align & Graphics.BOTTOM) != 0)
            j = (y - 9) - 3;
        if((align & Graphics.RIGHT) != 0)
            x++;
        g.setClip(0, 0, 176, 176);
        g.setColor(0);
        g.fillRect(i - 3, j, measureText(text) + 4 + 1, 15);
        g.setColor(0xffff8f00);
        g.drawRect(i - 3, j, measureText(text) + 4, 14);
        drawText(g, text, x, y, align);
    }
    
    public static byte[] readRecord(String recordName) throws Exception
    {
        // Opening without create throws when the store does not exist yet, so a first run leaves
        // loadSettings with its defaults.
        RecordStore recordStore = RecordStore.openRecordStore(recordName, false);
        byte[] data = recordStore.getRecord(1);
        recordStore.closeRecordStore();
        return data;
    }
    public static void writeRecord(String recordName, byte data[])
        throws Exception
    {
        // Everything is kept in record 1: the first save adds it, which is id 1 in a new store,
        // and later saves overwrite it.
        RecordStore recordStore = RecordStore.openRecordStore(recordName, true);
        if(recordStore.getNumRecords() == 0)
            recordStore.addRecord(data, 0, data.length);
        else
            recordStore.setRecord(1, data, 0, data.length);
        recordStore.closeRecordStore();
    }
    private static void loadSettings()
    {
        try
        {
            // The record is settings.length ints followed by ten UTF names, the order saveSettings
            // writes. A record that ends early throws midway, leaving the values read so far and
            // the current values for the rest.
            byte[] recordData = readRecord("playman2");
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(recordData));
            for(slot = 0; slot < settings.length; slot++)
                settings[slot] = dataInputStream.readInt();
            for(slot = 0; slot < 10; slot++)
            {
                String playerName = dataInputStream.readUTF();
                // Names shorter than two characters fall back to the default prefix with slot + 1
                // appended; slot 9 gets the prefix alone.
                if(playerName != null && playerName.length() >= 2)
                    playerNames[slot] = playerName;
                else
                    playerNames[slot] = (new StringBuffer()).append("Playman").append(slot >= 9 ? "" : (new StringBuffer()).append("").append(slot + 1).toString()).toString();
            }
        }
        catch(Exception exception) { }
    }
     public static void saveSettings() {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            DataOutputStream dataOutStream = new DataOutputStream(outStream);
            
            
            // Must match the read order in loadSettings exactly, since the record carries no field
            // markers.
            for (slot = 0; slot < settings.length; slot++) {
                dataOutStream.writeInt(settings[slot]);
            }
            
            for (slot = 0; slot < 10; slot++) {
                dataOutStream.writeUTF(playerNames[slot]);
            }
            
            byte[] data = outStream.toByteArray();
             writeRecord("playman2", data);
            
        } catch (Exception e) {
        }
    }



    public void loadMenuStrings()
    {
        // loadingMenus makes keyPressed ignore keys while the arrays are half filled.
        loadingMenus = true;
        try
        {
            DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream("/menu"));
            mainMenuItems = new String[7];
            optionItems = new String[2];
            highscoreMenuItems = new String[6];
            instructionItems = new String[5];
            gameModeItems = new String[3];
            // The resource holds the lists in a fixed order: 7 main-menu entries, 2 options, one
            // unused string, 6 highscore entries, 5 instruction items and 3 game modes.
            for(int i = 0; i < mainMenuItems.length; i++)
                mainMenuItems[i] = dataInputStream.readUTF();

            for(int j = 0; j < optionItems.length; j++)
                optionItems[j] = dataInputStream.readUTF();

            // one entry of the resource is not used
            dataInputStream.readUTF();
            for(int k = 0; k < highscoreMenuItems.length; k++)
                highscoreMenuItems[k] = dataInputStream.readUTF();

            for(int l = 0; l < instructionItems.length; l++)
                instructionItems[l] = dataInputStream.readUTF();

            for(int i = 0; i < gameModeItems.length; i++)
                gameModeItems[i] = dataInputStream.readUTF();

            dataInputStream.close();
        }
        catch(Exception exception) { }
        loadingMenus = false;
    }

    public void clearMenuStrings()
    {
        // The lists are released during play. The menu paths in keyPressed reload them when
        // mainMenuItems is null, and run reloads them after the events.
        mainMenuItems = null;
        optionItems = null;
        highscoreMenuItems = null;
        instructionItems = null;
        gameModeItems = null;
        System.gc();
    }

    public void loadHelpStrings()
    {
        try
        {
            DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream("/help"));
            // About page 0 is built in code; pages 1 and 2, then seven instruction pages, are read
            // from the resource, each nine lines long.
            aboutPages = new String[3][9];
            for(int i = 0; i < 9; i++)
                aboutPages[0][i] = "";

            aboutPages[0][2] = "Playman";
            aboutPages[0][3] = "Shoot & Splash";
            aboutPages[0][5] = "version 1.2.6";
            for(int j = 0; j < 2; j++)
            {
                for(int k = 0; k < 9; k++)
                    aboutPages[j + 1][k] = dataInputStream.readUTF();

            }

            instructionPages = new String[7][9];
            for(int l = 0; l < 7; l++)
            {
                for(int k = 0; k < 9; k++)
                    instructionPages[l][k] = dataInputStream.readUTF();

            }

            dataInputStream.close();
        }
        catch(Exception exception) { }
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // The soft keys are turned into key codes 224 and 225 for keyPressed. Any other command
        // wakes threads waiting on commandLock and shows this canvas again.
        if(command == leftCommand)
            softKeyPressed(224);
        else
        if(command == rightCommand)
        {
            softKeyPressed(225);
        } else
        {
            synchronized(commandLock)
            {
                commandLock.notifyAll();
            }
            Start.display.setCurrent(this);
        }
    }

    // MicroEmulator calls commandAction from its window's thread: the key goes through the display's
    // thread, serialized with paint as MIDP has it, or keyPressed and paint lock each other out
    private void softKeyPressed(final int key)
    {
        Start.display.callSerially(new Runnable() {

            public void run()
            {
                keyPressed(key);
            }

        });
    }

    public static void vibrate(int length)
    {
        // Vibration runs only while the option is on, and for twice the given time, so
        // vibrate(100) lasts 200 ms.
        if(settings[1] == 1)
        {
            Start.display.vibrate(length << 1);
        }
    }

    public static void playSounds()
    {
        if(settings[2] == 1) {}
    }

    private static int charIndex(char ch)
    {
        // Maps a character to its glyph index. Letters ignore case and take 1 to 26, digits take
        // 27 to 36, fontChars entries take 37 onward, and anything else falls back to glyph 0. For
        // example, 'b' is 2, '5' is 32 and '-' is 44.
        char lower = Character.toLowerCase(ch);
        if(lower >= 'a' && lower <= 'z')
            return (lower - 97) + 1;
        if(lower >= '0' && lower <= '9')
            return (lower - 48) + 27;
        for(int i = 0; i < fontChars.length; i++)
            if(lower == fontChars[i])
                return 37 + i;

        return 0;
    }

    public static int measureText(String text)
    {
        // Sums glyph widths plus one pixel. "Hi" is charWidths[8] + charWidths[9] + 1 = 6 + 3 + 1
        // = 10.
        int width = 0;
        for(textIndex = 0; textIndex < text.length(); textIndex++)
            width += charWidths[charIndex(text.charAt(textIndex))];

        return width + 1;
    }

    public static void drawText(Graphics g, String text, int x, int y, int align)
    {
        drawTextAligned(g, text, x, y, 0, align, true);
    }

    public static void drawTextOffset(Graphics g, String text, int x, int y, int clipTop, int align)
    {
        drawTextAligned(g, text, x, y, clipTop, align, true);
    }

    public static void drawTextAligned(Graphics g, String text, int x, int y, int clipTop, int align, boolean ignoreClip)
    {
        try
        {
            // Both drawText wrappers pass true, which skips saving the caller's clip, and the full
            // screen clip is set afterwards.
            if(!ignoreClip)
            {
                clipX = g.getClipX();
                clipY = g.getClipY();
                clipWidth = g.getClipWidth();
                clipHeight = g.getClipHeight();
            }
            int drawX;
            // Alignment follows the MIDP anchor bits: RIGHT starts one text width to the left, and
            // HCENTER starts half a width to the left. BOTTOM and VCENTER lift the 9-pixel glyph
            // row by 9 and 4.
            if((align & Graphics.LEFT) != 0)
                drawX = x;
            else
            if((align & Graphics.RIGHT) != 0)
                drawX = x - measureText(text);
            else
            if((align & Graphics.HCENTER) != 0)
                drawX = x - (measureText(text) >> 1);
            else
                drawX = x;
            int drawY;
            if((align & Graphics.TOP) != 0)
                drawY = y;
            else
            if((align & Graphics.BOTTOM) != 0)
                drawY = y - 9;
            else
            if((align & Graphics.BASELINE) != 0)
                drawY = y - 14;
            else
            if((align & Graphics.VCENTER) != 0)
                drawY = y - 4;
            else
                drawY = y;
            for(int i = 0; i < text.length(); i++)
            {
                int glyph = charIndex(text.charAt(i));
                // A clip the size of one glyph cuts that glyph out of the strip image. clipTop
                // trims its top rows.
                g.setClip(drawX, drawY + clipTop, charWidths[glyph], 9 - clipTop);
                if(ignoreClip || drawX >= clipX && drawX + charWidths[glyph] <= clipX + clipWidth && drawY >= clipY && drawY + 9 <= clipY + clipHeight)
                {
                    // the font strip is 128 pixels wide, each row 9 pixels high
                    int offset = charOffsets[glyph];
                    // Glyphs from offset 250 on are found 2 pixels further along the strip, and
                    // from 378 on 4 pixels. For offset 260 the adjusted 262 lands in strip row 2
                    // at x 6.
                    if(offset >= 378)
                        offset += 4;
                    else
                    if(offset >= 250)
                        offset += 2;
                    g.drawImage(fontImage, drawX - (offset & 0x7f), (drawY + clipTop) - (offset >> 7) * 9, 20);
                }
                drawX += charWidths[glyph];
            }

            // The clip is left at the full screen, or restored to the caller's clip when it was
            // saved.
            if(ignoreClip)
                g.setClip(0, 0, 176, 176);
            else
                g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        catch(Exception exception) { }
    }

    public static void initTextBuffer()
    {
        // Resets the 8-character name buffer to spaces and indexes the letter groups by digit, so
        // typeKey can use the pressed digit directly.
        cursorPos = 0;
        keyRepeatIndex = 0;
        lastKeyTime = 0L;
        textBuffer = new char[textCapacity];
        for(int i = 0; i < textCapacity; i++)
            textBuffer[i] = ' ';

        typeSequences = new char[10][];
        typeSequences[0] = charSet0;
        typeSequences[1] = charSet1;
        typeSequences[2] = charSet2;
        typeSequences[3] = charSet3;
        typeSequences[4] = charSet4;
        typeSequences[5] = charSet5;
        typeSequences[6] = charSet6;
        typeSequences[7] = charSet7;
        typeSequences[8] = charSet8;
        typeSequences[9] = charSet9;
    }

    // multi-tap input: the same key within the timeout cycles through its characters
    public static void typeKey(int key, long time)
    {
        // The same key within keyTimeout (1000 ms) cycles its group in place: 2 pressed twice
        // quickly writes 'A' and then 'B' at one position. A different key or a pause moves to the
        // next position.
        if(lastKeyGroup == key && time <= lastKeyTime + keyTimeout)
        {
            keyRepeatIndex++;
            if(keyRepeatIndex >= typeSequences[lastKeyGroup].length)
                keyRepeatIndex = 0;
        } else
        {
            // After erasing back past the first character the cursor is held at 0, and the next
            // key writes there instead of advancing.
            if(pendingBackspace)
                pendingBackspace = false;
            else
                cursorPos++;
            // The cursor stops at the last buffer cell, so further keys overwrite the eighth
            // character.
            if(cursorPos >= textCapacity)
                cursorPos = textCapacity - 1;
            lastKeyGroup = key;
            keyRepeatIndex = 0;
        }
        lastKeyTime = time;
        // setTypedText("") leaves cursorPos at -1, so the first key of an empty name advances to 0
        // and writes the first character.
        textBuffer[cursorPos] = typeSequences[lastKeyGroup][keyRepeatIndex];
    }

    public static void backspaceKey()
    {
        // Clears the character under the cursor and steps back. Erasing at position 0 sets
        // pendingBackspace and keeps the cursor at 0.
        if(cursorPos < 0)
            cursorPos = 0;
        textBuffer[cursorPos] = ' ';
        cursorPos--;
        if(cursorPos < 0)
        {
            pendingBackspace = true;
            cursorPos = 0;
        }
    }

    public static String getTypedText(long time, boolean showCursor)
    {
        typedText = "";
        // Returns characters 0 to cursorPos; with cursorPos -1 the loop does not run and the text
        // is empty.
        for(int i = 0; i < cursorPos + 1; i++)
            typedText = (new StringBuffer()).append(typedText).append(textBuffer[i]).toString();

        // The cursor glyph is appended once typing has paused for keyTimeout and blinks every 512
        // ms. After the buffer is erased only the cursor is shown.
        if(showCursor && time > lastKeyTime + keyTimeout)
            typedText = (new StringBuffer()).append(typedText).append(cursorChars[(int)((time >> 9) % 2L)]).toString();
        if(pendingBackspace && showCursor)
            return (new StringBuffer()).append("").append(cursorChars[(int)((time >> 9) % 2L)]).toString();
        else
            return typedText;
    }

    public static String getSavedName()
    {
        return savedName;
    }

    public static void setTypedText(String text)
    {
        if(text == null)
            text = "";
        // The text is kept as savedName so a cancelled edit can restore it. The cursor goes on the
        // last character, so the next key in another group appends after it.
        savedName = text;
        pendingBackspace = false;
        lastKeyTime = 0L;
        for(int i = 0; i < text.length(); i++)
            textBuffer[i] = text.charAt(i);

        cursorPos = text.length() - 1;
    }

    private static Start midlet;
    public static GameCanvas engine;
    public static int lastKeyCode = -1;
    private static int slot;
    private static int textIndex;
    private int index;
    /**
     * Released once the splash has been shown and checked by paint to decide whether the splash is
     * drawn.
     */
    private static Image splashImage;
    private static Image logoImage;
    /**
     * The pre-rendered menu panel, rebuilt by buildBackBuffer after each return to the menu and
     * cleared while an event runs.
     */
    public static Image backBuffer;
    public static Image tileImages[];
    public static Image framedTiles[];
    public static Image darkTiles[];
    private static final Font menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static Thread gameThread;
    public static boolean paused = false;
    /**
     * Set after a highscore table between events, so the next key resumes play instead of working
     * the table.
     */
    private static boolean awaitingNext = false;
    public static boolean hidden = false;
    /**
     * Asks paint to redraw the whole list and panel instead of only the changed rows on screens 52
     * and 53.
     */
    private static boolean needsRedraw = false;
    private static int spareValue = 0;
    private static String savedMenu[] = null;
    /**
     * The action keyPressed queues for the next paint; 0 means none.
     */
    public static int pendingAction = 0;
    /**
     * The screen shown: 1 sound prompt, 2 and 3 intro, 16 to 19 events, 30 to 40 menus (40 main,
     * 36 highscores, 34 confirm, 32 pause, 39 retry), 50 and 51 the event grids, 52 and 53 player
     * setup.
     */
    private static int screenState;
    private static int nextScreen;
    private static String menuItems[];
    private static int selectedIndex;
    private static String cachedItems[];
    private static boolean selectable;
    private static boolean backEnabled;
    private int textX;
    private int textY;
    private int textWidth;
    private int textHeight;
    public static boolean fromGame = false;
    public static boolean inGame = false;
    public static boolean loadingMenus = false;
    private static Command commandLock = new Command("", Command.OK, 0);
    private static boolean confirmQuit = false;
    private static int savedScreen;
    private static String savedItems[];
    private static boolean savedSelectable;
    private static boolean savedBackEnabled;
    public static String quitPrompt;
    private static int savedKey;
    private static int savedIndex;
    private static int itemCount;
    private static int columnIndex = 0;
    /**
     * Row of the event grid on screens 50 and 51, and the page number on the scrolling help
     * screens.
     */
    private static int rowIndex = 0;
    private static boolean skipRequested = false;
    private static boolean pausePending = false;
    private static Command leftCommand = new Command(" ", Command.SCREEN, 0);
    private static Command rightCommand = new Command(" ", Command.SCREEN, 1);
    private static int spareCounter = 0;
    /**
     * Persisted values. Index 0 holds the sound answer, 1 vibration, 3 the tournament flag, 4 the
     * saved event (0 when none), 7 the player count, and 48 is clamped on load to 1..46740.
     */
    public static int settings[] = {
        1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 46740
    };
    private static int highscoreMode = 1;
    private long stateStartTime;
    private long now;
    private int introElapsed;
    private int introOffset;
    /**
     * The event being played; keyPressed returns screenState to it after a highscore table.
     */
    private int roundScreen;
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;
    private Sprite introSprites[];
    private Sprite titleSprite;
    public static int playerCount = 1;
    public static String playerNames[];
    public static boolean sceneDrawn = false;
    /**
     * Set once the title is drawn; a key press clears it so the backdrop is drawn again.
     */
    public boolean backdropDrawn = false;
    private boolean dirtyFlag = false;
    private static boolean editingName = false;
    private static final String pauseMenuItems[] = {
        "Resume Game", "Options", "Exit to main menu", "Quit Game"
    };
    private static String mainMenuItems[] = null;
    private static String optionItems[] = null;
    private static String highscoreMenuItems[] = null;
    private static String instructionItems[] = null;
    private static String gameModeItems[] = null;
    public static String instructionPages[][] = null;
    public static String aboutPages[][] = null;
    public static Image fontImage = Sprite.loadImage("");
    public static final int charWidths[] = {
        4, 6, 6, 6, 6, 6, 5, 6, 6, 3, 
        4, 6, 3, 7, 6, 6, 6, 6, 5, 6, 
        5, 6, 6, 7, 6, 6, 6, 6, 4, 6, 
        6, 6, 6, 6, 6, 6, 6, 5, 3, 3, 
        3, 3, 3, 6, 5, 6, 6, 5, 5, 4, 
        4, 4, 4, 5, 5, 6, 7, 3, 5, 6, 
        7, 7, 6, 8, 6, 3, 7, 5, 5, 4, 
        6, 6, 6, 6, 6, 6, 6, 6
    };
    public static final char fontChars[] = {
        ' ', '.', ',', ':', ';', '!', '?', '-', '+', '=', 
        '/', '\\', '(', ')', '[', ']', '<', '>', '^', '&', 
        '\'', '"', '*', '#', '%', '$', '@', '_', '|', '~', 
        '{', '}', '`', '\002', '\003', '\004', '\344', '\366', '\374', '\345', 
        '\351'
    };
    /**
     * Start of each glyph in the font strip, filled as running sums of charWidths by the static
     * block.
     */
    public static final int charOffsets[] = new int[78];
    /**
     * Letter groups for multi-tap input indexed by digit: key 2 cycles A, B, C, 2 and key 0 cycles
     * space, 0.
     */
    public static char typeSequences[][];
    public static final char charSet1[] = {
        '.', ',', '-', '!', '?', '1'
    };
    public static final char charSet2[] = {
        'A', 'B', 'C', '2'
    };
    public static final char charSet3[] = {
        'D', 'E', 'F', '3'
    };
    public static final char charSet4[] = {
        'G', 'H', 'I', '4'
    };
    public static final char charSet5[] = {
        'J', 'K', 'L', '5'
    };
    public static final char charSet6[] = {
        'M', 'N', 'O', '6'
    };
    public static final char charSet7[] = {
        'P', 'Q', 'R', 'S', '7'
    };
    public static final char charSet8[] = {
        'T', 'U', 'V', '8'
    };
    public static final char charSet9[] = {
        'W', 'X', 'Y', 'Z', '9'
    };
    public static final char charSet0[] = {
        ' ', '0'
    };
    public static final char cursorChars[] = {
        '\003', ' '
    };
    private static int lastKeyGroup;
    private static int keyRepeatIndex;
    private static int cursorPos;
    private static long lastKeyTime;
    private static long keyTimeout;
    private static int textCapacity;
    private static char textBuffer[];
    private static String typedText;
    private static String savedName;
    private static boolean pendingBackspace;

    static 
    {
        // x offset of every glyph in the font strip
        int width = 0;
        // Running sum: glyph 0 starts at 0, glyph 1 at 4 and glyph 2 at 10, following widths 4 and
        // 6.
        for(int i = 0; i < 78; i++)
        {
            charOffsets[i] = width;
            width += charWidths[i];
        }

        lastKeyGroup = 0;
        keyRepeatIndex = 0;
        cursorPos = 0;
        lastKeyTime = 0L;
        // Presses of the same key more than 1000 ms apart count as a new character.
        keyTimeout = 1000L;
        // Names are at most 8 characters, the size of textBuffer built by initTextBuffer.
        textCapacity = 8;
        pendingBackspace = false;
    }
}
