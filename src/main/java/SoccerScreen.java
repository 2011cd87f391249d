/*
 * Runs every screen outside live play: the splash screens and sound prompt, the main and options
 * menus, the team and formation pickers, the cup group tables, fixtures and results, the win and
 * lose screens, and the in-match pause menu with its submenus. update reads input and render
 * draws, both switching on screenId; changeScreen loads images and fonts and lays out panels
 * before it sets screenId, and while it runs screenId is 0, which neither switch handles. Cup
 * progress lives in stage, groupDraw, groupTable, knockoutTeams, goals and teamStats, which
 * setStage and computeOpponent read to find the player's next opponent. The pause menu is drawn by
 * drawMenuView and driven by handleInput, both checking the same submenu flags. Settings and an
 * unfinished match or cup are kept in the record store as comma-terminated number lists, written
 * by saveGameSession and read back in the same order by loadGameSession.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class SOCCER.
 * Contains code related to all the menu screens and stuff before the game
 */
class SoccerScreen {

    /**
     * Host object: supplies image loading, the input flags, the clock in now, random numbers, flag
     * drawing and the match state (teams, scores, stats) that this class reads and writes.
     */
    Animator game;
    /**
     * Music player; its mute value follows musicIndex, and track 0 is started on the loading
     * screen, from the options music row and when leaving a match.
     */
    public MidiPlayer cursor = new MidiPlayer();
    /**
     * Particle effect shown over the cup; created only on entering the win screen 14 and rendered
     * only there.
     */
    Particles trophyScreen;
    /**
     * Record store holding the settings in slots 1 to 6 and a saved session in slots 7 to 12.
     */
    RecordStoreWrapper store;
    /**
     * True when the store holds a session to resume; it adds the resume entry to the main menu,
     * which moves the options, about and exit entries one index later.
     */
    public boolean hasSavedGame;
    /**
     * Indices into the GameData label tables for time, difficulty, music and effects, persisted by
     * saveSettings; musicIndex feeds cursor.mute and sfxIndex feeds game.muteLevel.
     */
    public int timeIndex;
    public int difficultyIndex;
    public int musicIndex;
    public int sfxIndex;
    /**
     * Centred picture: a splash logo on the intro screens and the menu background elsewhere, drawn
     * at imageX, imageY.
     */
    private Image menuBackground;
    /**
     * Top strip image; its height becomes imageY so the menu background sits directly beneath it.
     */
    private Image backdrop;
    /**
     * Corner icon drawn by drawFooter at (162, 204) on every screen that has a footer.
     */
    public Image skipIcon;
    private Image pitchImage;
    /**
     * Frame drawn one pixel up and left of a flag to mark the selected team while blinkOn is set.
     */
    private Image highlightImage;
    public Image cursorImage;
    private Image stripeImage;
    /**
     * Meter image with two 8-pixel strips: it is drawn once to show the top strip as the track,
     * then drawn 8 pixels higher through a narrower clip so the lower strip shows as the fill.
     */
    private Image barImage;
    /**
     * Pitch diagram on the formation and strategy views; formation points are percentages of its
     * width and height.
     */
    private Image fieldImage;
    private Image playerImage;
    private Image cupImage;
    /**
     * Top-left corner of menuBackground, recomputed by each changeScreen case that loads it.
     */
    public int imageX;
    public int imageY;
    /**
     * Value of game.now when a timed splash began; render moves on once more than 3000 has passed.
     */
    private long startTime;
    // active screen, 0 while a screen is being set up
    public int screenId;
    /**
     * Panel of the sound prompt, holding its question text and the two-choice menu under it.
     */
    public TextPanel menuPanel;
    /**
     * changeScreen builds boldFont, mediumFont and accentFont anew on each screen that draws with
     * them; textFont is made once in the constructor and is reused as the about and controls text
     * panel and as the formation list.
     */
    public TextPanel boldFont;
    public TextPanel mediumFont;
    public TextPanel textFont;
    public TextPanel accentFont;
    /**
     * Panel frames whose position and size each screen sets in changeScreen; the stripe and column
     * layout fields below are derived from them.
     */
    private TextPanel mainPanel;
    private TextPanel subPanel;
    public boolean dialogOpen;
    /**
     * Labels of the current vertical menu; the main menu, options, pause menu and stats view each
     * replace it, and itemX holds each label's left edge.
     */
    private String[] menuItems;
    private int[] itemX;
    /**
     * y of the first menu label; each following label, and the highlight bar, is 15 pixels lower
     * per row.
     */
    private int menuTop;
    /**
     * Calls left before drawMenuItems reveals one more label.
     */
    private int revealTimer;
    /**
     * Highlighted row in whichever menu is active; screens reset it on entry and restore the
     * parent's row when the player backs out.
     */
    private int selectedIndex;
    /**
     * Set while resume rebuilds a saved screen, so changeScreen(12) skips game.startTournament for
     * a round already counted.
     */
    public boolean inMatch;
    /**
     * Player's team id, used as an index into the GameData country tables, flags, teamStats and
     * goals.
     */
    public int selectedTeam;
    /**
     * Random for a single match, then chosen by computeOpponent from the cup tables during a cup.
     */
    public int opponentTeam;
    /**
     * Flags per row on the team picker, derived from the panel width in changeScreen(6).
     */
    private int rowItems;
    /**
     * Counts update calls down; each time it drops below 0 blinkOn flips and the count is
     * reloaded.
     */
    private int blinkTimer;
    private boolean blinkOn;
    /**
     * Horizontal inset of flags from the panel edge; each screen sets its own value (14 on the
     * team picker, 3 on the group view, 15 on fixtures).
     */
    private int scrollX;
    /**
     * Row of groupDraw or groupTable shown on the group and fixtures screens; in stage 4 it is the
     * even first row of a pair of groups, in stage 5 the quarter-final half.
     */
    private int groupIndex;
    /**
     * Layout of the formation screen and the in-match strategy view: pitch, formation list, meters
     * and team info, all placed relative to mainPanel.
     */
    private int fieldX;
    private int fieldY;
    private int listX;
    private int listY;
    private int barX;
    private int barY;
    private int infoX;
    private int infoY;
    /**
     * Index into GameConstants.ATTACK_LEVELS: the attack meter shows that level in percent and the
     * defence meter shows 100 minus it.
     */
    public int formationIndex;
    /**
     * Chosen entry of GameConstants.FORMATIONS; the formation screen starts it at a random entry.
     */
    public int formation;
    /**
     * True when the formation list row is active; the meter selector is drawn active only while it
     * is false.
     */
    private boolean playerSide;
    /**
     * Active row on the formation and strategy views: 0 attack meter, 1 defence meter, 2 formation
     * list.
     */
    private int teamPickColumn;
    /**
     * Stripe table geometry shared by drawStripes and the table, fixture and stats layouts: rowY
     * is the first stripe's top, rowSize its height, rowCount the number of slots and rowHeight
     * the header margin.
     */
    private int rowHeight;
    private int scrollOffset;
    private int rowCount;
    private int rowSize;
    private int rowWidth;
    private int rowX;
    private int rowY;
    private int teamSlot;
    /**
     * Group table columns: narrow columns columnSpacing wide from columnStartX, then one last
     * column columnWidth wide; tickLength is the separator height.
     */
    private int columnWidth;
    private int columnTotal;
    private int tickLength;
    private int columnSpacing;
    private int columnStartX;
    private int columnStartY;
    /**
     * 0 copies the fixed GameConstants.GROUP_DRAW groups, 1 deals the groups at random; it also
     * picks the header text of the cup screens.
     */
    private int tournamentType;
    /**
     * screenId recorded when the session was saved; resume returns to this screen.
     */
    private int lastScreen;
    /**
     * Progress of the panel unfold in drawPanel: border height, then length of the bottom border
     * from each side, then height of the grey fill.
     */
    private int openHeight;
    private int openWidth;
    private int openFill;
    /**
     * Number of labels drawMenuItems currently shows during the reveal.
     */
    private int visibleItems;
    /**
     * True once the panel has fully unfolded; cleared only when the loading screen hands over to
     * the main menu, so later menus show the panel at once.
     */
    private boolean panelOpen;
    /**
     * Remainder of a session record being parsed; readInt consumes it from the front.
     */
    private String sessionData;
    /**
     * Pause submenus; handleInput and drawMenuView test them in the order controls, help,
     * strategy, stats, so only the first one set is acted on.
     */
    private boolean teamPickOpen;
    private boolean helpOpen;
    private boolean statsOpen;
    private boolean controlsOpen;
    /**
     * x of the home and away flag columns on the stats view.
     */
    private int statsLeftX;
    private int statsRightX;
    
    /**
     * Cup progress: 0 not started, 1 to 3 group rounds, 4 last sixteen, 5 quarter-finals, 6
     * semi-finals, 7 final, 8 a single match, 9 the trophy stage that ends the cup.
     */
    public int stage = 0;
    /**
     * Stage that changeScreen(11) hands to setStage; a new cup sets it to 1, and on the group view
     * 1 also makes back return to team selection instead of saving and leaving.
     */
    public int entryMode;
    /**
     * Eight team ids for the knockout rounds, paired by slot: quarter-finals 0 v 2, 1 v 3, 4 v 6,
     * 5 v 7; semi-finals 0 v 2, 1 v 3; final 0 v 1.
     */
    public byte[] knockoutTeams = new byte[8];
    /**
     * Group table per team, one value per GameData.resultCodes entry, shown on the group view; a
     * new cup zeroes it.
     */
    public byte[][] teamStats = new byte[32][6];
    /**
     * Eight groups of four team ids; read by the group view, the last-sixteen pairings and
     * findGroupOf.
     */
    public byte[][] groupDraw = new byte[8][4];
    /**
     * Copy of the group draw that the three group-round fixtures are read from.
     */
    public byte[][] groupTable = new byte[8][4];
    /**
     * Goals per team id, shown on the results screen and compared after the final to pick win or
     * lose.
     */
    public byte[] goals = new byte[32];
    /**
     * Score texts of the upper and lower tie on the fixtures panel; setStage sets both to "VS."
     * and the results screen fills in numbers.
     */
    private String scoreTop;
    private String scoreBottom;
    /**
     * Set by computeOpponent when the player's team is not found in the current knockout round,
     * and in stage 9; the fixtures screen then ends the cup.
     */
    public boolean tournamentOver;
    /**
     * 1 for a single match, 2 for a cup; setStage forces stage 8 for a single match.
     */
    public int gameType;

    /**
     * Builds the small font shared by many screens and reads stored settings; screenId stays 0, so
     * nothing draws until changeScreen is first called.
     */
    public SoccerScreen(Animator m) {
        game = m;
        skipIcon = game.loadImage("sk.png");
        store = new RecordStoreWrapper("WorldSoccer");
        textFont = new TextPanel(GameData.charCodes, GameData.smallWidths, (byte) 7, game.loadImage("fonts.png"));
        loadSettings();
    }

    /**
     * Handles one update of input for the current screen. Branches end in game.resetInput so a key
     * acts once; the branches that return early before it keep the pressed flags for a later call.
     */
    public void update() {
        switch (screenId) {
            case 2: // sound active yes/no
                if (game.pressedLeft || game.pressedNum4) {
                    menuPanel.selectPrevious();
                } else if (game.pressedRight || game.pressedNum6) {
                    menuPanel.selectNext();
                } else if (game.pressedFire || game.pressedNum5) {
                    // The yes/no answer sets both the music and the effects index, and the loading
                    // screen then starts music with that mute value.
                    musicIndex = menuPanel.getSelectedIndex();
                    sfxIndex = musicIndex;
                    game.muteLevel = sfxIndex;
                    changeScreen(3);
                }
                game.resetInput();
                break;
            case 4: // menu
                // wait until all items are revealed
                if (!panelOpen && visibleItems < menuItems.length) {
                    return;
                }
                // Up and down clamp at the first and last entries rather than wrapping.
                if (game.pressedUp || game.pressedNum2) {
                    selectedIndex--;
                    selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;
                } else if (game.pressedDown || game.pressedNum8) {
                    selectedIndex++;
                    selectedIndex = selectedIndex > menuItems.length - 1 ? menuItems.length - 1 : selectedIndex;
                }

                // enter selected menu ...
                if (game.pressedFire || game.pressedNum5) {
                    // With a saved game the list has six entries and resume is index 2, so
                    // options, about and exit sit one index later than in the five-entry branch
                    // below.
                    if (hasSavedGame) {
                        switch (selectedIndex) {
                            case 0:
                                // "play"
                                gameType = 1;
                                changeScreen(6);
                                break;
                            case 1:
                                // tournament
                                screenId = 17;
                                selectedIndex = 0;
                                break;
                            case 2:
                                // resume
                                game.logoWidth = 134;
                                game.logoX = (176 - game.logoWidth) >> 1;
                                // A save made during a match reloads through the field-view
                                // loader; otherwise the session is parsed here and the saved
                                // screen is rebuilt with inMatch set, so changeScreen(12) does not
                                // call game.startTournament again.
                                if (lastScreen == 9) {
                                    // saved during a match
                                    inMatch = true;
                                    changeScreen(9);
                                } else {
                                    // restore menu
                                    loadGameSession();
                                    inMatch = true;
                                    changeScreen(lastScreen);
                                    inMatch = false;
                                }
                                game.resetInput();
                                break;
                            case 3:
                                // options
                                changeScreen(5);
                                break;
                            case 4:
                                // about screen
                                textFont.init(34, 34, 107, 123, 0, 0, 0, 0, 0);
                                textFont.toggleBackground();
                                textFont.toggleScrollbar();
                                textFont.wrapText("(C) 2006 #EXAMPLE GAMES LTD. #COPYRIGHT \u00a9 2006 #SAMPLE PUBLISHING. #ALL RIGHTS RESERVED.", 0, 2, 1);
                                // Centres the wrapped text vertically at 7 pixels per line; e.g. 4
                                // lines add (123 - 28) >> 1 = 47 to the panel's top.
                                textFont.setPanelY(textFont.getPanelY() + (textFont.getPanelHeight() - textFont.getPageCount() * 7 >> 1));
                                screenId = 15;
                                break;
                            case 5:
                                // exit game
                                saveSettings();
                                game.midlet.destroyApp(false);
                                break;
                        }
                    } else {
                        switch (selectedIndex) {
                            case 0:
                                // "play"
                                gameType = 1;
                                changeScreen(6);
                                break;
                            case 1:
                                // tournament
                                screenId = 17;
                                selectedIndex = 0;
                                break;
                            case 2:
                                // options
                                changeScreen(5);
                                break;
                            case 3:
                                // about screen
                                textFont.init(34, 34, 107, 123, 0, 0, 0, 0, 0);
                                textFont.toggleBackground();
                                textFont.toggleScrollbar();
                                textFont.wrapText("(C) 2006 #EXAMPLE GAMES LTD. #COPYRIGHT \u00a9 2006 #SAMPLE PUBLISHING. #ALL RIGHTS RESERVED.", 0, 2, 1);
                                textFont.setPanelY(textFont.getPanelY() + (textFont.getPanelHeight() - textFont.getPageCount() * 7 >> 1));
                                screenId = 15;
                                break;
                            case 4:
                                // exit game
                                saveSettings();
                                game.midlet.destroyApp(false);
                                break;
                        }
                    }
                }
                
                // empty key buffer
                game.resetInput();
                break;
            case 5: // options
                // wait until all items are revealed
                if (!panelOpen && visibleItems < menuItems.length) {
                    return;
                }
                if (game.pressedBack) {
                    // close menu back to main menu
                    changeScreen(4);
                    // Restores the highlight to the options entry, which is index 3 with a resume
                    // entry and 2 without.
                    selectedIndex = hasSavedGame ? 3 : 2;
                } else if (game.pressedUp || game.pressedNum2) {
                    selectedIndex--;
                    selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;
                    // update option indicator
                    drawSettingValue();
                } else if (game.pressedDown || game.pressedNum8) {
                    selectedIndex++;
                    selectedIndex = selectedIndex > menuItems.length - 1 ? menuItems.length - 1 : selectedIndex;
                    // update option indicator
                    drawSettingValue();
                } else if (game.pressedLeft || game.pressedNum4) {
                    // Left and right step the value selector of the highlighted row, then copy its
                    // index into the matching setting; the controls row has no value.
                    switch (selectedIndex) {
                        case 0:
                            mediumFont.selectPrevious();
                            timeIndex = mediumFont.getSelectedIndex();
                            break;
                        case 1:
                            mediumFont.selectPrevious();
                            difficultyIndex = mediumFont.getSelectedIndex();
                            break;
                        case 2:
                            mediumFont.selectPrevious();
                            musicIndex = mediumFont.getSelectedIndex();
                            // update master sound level
                            cursor.mute = musicIndex;
                            cursor.play(0, -1);
                            break;
                        case 3:
                            mediumFont.selectPrevious();
                            sfxIndex = mediumFont.getSelectedIndex();
                            game.muteLevel = sfxIndex;
                            break;
                    }
                } else if (game.pressedRight || game.pressedNum6) {
                    switch (selectedIndex) {
                        case 0:
                            mediumFont.selectNext();
                            timeIndex = mediumFont.getSelectedIndex();
                            break;
                        case 1:
                            mediumFont.selectNext();
                            difficultyIndex = mediumFont.getSelectedIndex();
                            break;
                        case 2:
                            mediumFont.selectNext();
                            musicIndex = mediumFont.getSelectedIndex();
                            // update master sound level
                            cursor.stopTrack(0);
                            cursor.mute = musicIndex;
                            break;
                        case 3:
                            mediumFont.selectNext();
                            sfxIndex = mediumFont.getSelectedIndex();
                            game.muteLevel = sfxIndex;
                            break;
                    }
                }

                // Only the fifth row, controls, reacts to fire: it loads the controls text into
                // textFont and opens screen 16.
                if ((game.pressedFire || game.pressedNum5) && selectedIndex == 4) {
                    // show controls
                    textFont.init(36, 39, 103, 113, 0, 0, 0, 0, 5);
                    textFont.toggleBackground();
                    textFont.toggleScrollbar();
                    textFont.wrapText("CORRER - CONTROLE OU BOTbO 1, 2, 3, 4, 6, 7, 8, 9 # #CORRER RaPIDO - CLIQUE DUPLO NO CONTROLE OU BOTbO 1, 2, 3, 4, 6, 7, 8, 9 # #PASSES OU CHUTES - CONTROLE CENTRAL OU BOTbO 5 # #TENTATIVA DE GOL OU PASSES LONGOS - PRESSIONAR BOTbO CENTRAL POR MAIS TEMPO # #CHUTES OU PASSES ALTOS - BOTbO 0 # #PASSE ESPECIAL PARA DIREITA OU ESQUERDA - 4 OU 6 DEPOIS DO CHUTE", 0, 1, 1);
                    screenId = 16;
                }

                // empty key buffer
                game.resetInput();
                // done
                break;
            case 6: // select your team
                if (game.pressedBack) {
                    // Back returns to the menu that led here: the cup chooser with its earlier
                    // choice highlighted, or the main menu.
                    if (gameType == 2) {
                        // back to the cup menu
                        changeScreen(4);
                        // changeScreen(4) loads the menu assets that screen 17 draws with;
                        // screenId is then overridden to 17.
                        screenId = 17;
                        selectedIndex = tournamentType;
                    } else {
                        // leave match - goto main menu
                        changeScreen(4);
                        selectedIndex = 0;
                    }
                    
                    // empty key buffer
                    game.resetInput();
                    // done
                    return;
                } else 
                if (game.pressedUp || game.pressedNum2) {
                    // Up and down move a whole row of rowItems and undo any move that leaves the
                    // list; e.g. with 8 per row, team 3 going up gives -5, so it stays 3.
                    selectedTeam -= rowItems;
                    selectedTeam = selectedTeam < 0 ? selectedTeam + rowItems : selectedTeam;
                } else if (game.pressedDown || game.pressedNum8) {
                    selectedTeam += rowItems;
                    selectedTeam = selectedTeam > GameData.countryNames.length - 1 ? selectedTeam - rowItems : selectedTeam;
                } else if (game.pressedLeft || game.pressedNum4) {
                    // Left and right step one team and clamp at the first and last.
                    selectedTeam--;
                    selectedTeam = selectedTeam < 0 ? 0 : selectedTeam;
                } else if (game.pressedRight || game.pressedNum6) {
                    selectedTeam++;
                    selectedTeam = selectedTeam > GameData.countryNames.length - 1 ? GameData.countryNames.length - 1 : selectedTeam;
                }

                if (game.pressedFire || game.pressedNum5) {
                    // generate opponent
                    opponentTeam = game.nextRandom(GameData.countryNames.length);
                    while (opponentTeam == selectedTeam) {
                        opponentTeam = game.nextRandom(GameData.countryNames.length);
                    }
                    // enter next menu
                    if (gameType == 2) {
                        changeScreen(7);
                    } else {
                        changeScreen(11);
                    }
                }
                
                // empty key buffer
                game.resetInput();
                // update blink indicator
                if (blinkTimer-- < 0) {
                    blinkTimer = 2;
                    blinkOn = !blinkOn;
                }
                // done
                break;
            case 7: // group overview
                if (game.pressedBack) {
                    // entryMode 1 means the cup has just been started from team selection, so back
                    // returns there; otherwise the progress is saved before leaving to the main
                    // menu.
                    if (entryMode == 1) {
                        // new game
                        changeScreen(6);
                    } else {
                        // save session and leave
                        saveGameSession();
                        changeScreen(4);
                    }
                    
                    // empty key buffer
                    game.resetInput();
                    // done
                    return;
                } else 
                if (game.pressedLeft || game.pressedNum4) {
                    // previous group
                    mediumFont.selectPrevious();
                    // The group selector's index maps one-to-one onto groupDraw rows.
                    groupIndex = mediumFont.getSelectedIndex();
                } else if (game.pressedRight || game.pressedNum6) {
                    // next group
                    mediumFont.selectNext();
                    groupIndex = mediumFont.getSelectedIndex();
                } else if (game.pressedFire || game.pressedNum5) {
                    // enter next menu
                    changeScreen(11);
                }

                // empty key buffer
                game.resetInput();
                // blinking
                if (blinkTimer-- < 0) {
                    blinkTimer = 2;
                    blinkOn = !blinkOn;
                }
                // done
                break;
            case 8: // select your team formation
                if (game.pressedBack) {
                    // resume tournament screen
                    changeScreen(11);
                } else if (game.pressedUp || game.pressedNum2) {
                    // Up and down move between the attack meter (0), defence meter (1) and
                    // formation list (2), clamped at both ends; the meter selector follows to the
                    // row being edited, 10 pixels (8 + 2) lower for defence.
                    teamPickColumn--;
                    if (teamPickColumn < 0) {
                        teamPickColumn = 0;
                    } // set list active column
                    playerSide = teamPickColumn == 2 ? true : false;
                    // reset list selectors
                    if (teamPickColumn == 0) {
                        mediumFont.setMenuY(barY);
                    }
                    if (teamPickColumn == 1) {
                        mediumFont.setMenuY(barY + 8 + 2);
                    }
                } else if (game.pressedDown || game.pressedNum8) {
                    teamPickColumn++;
                    if (teamPickColumn > 2) {
                        teamPickColumn = 2;
                    } // set list active column
                    playerSide = teamPickColumn == 2 ? true : false;
                    // reset list selectors
                    if (teamPickColumn == 0) {
                        mediumFont.setMenuY(barY);
                    }
                    if (teamPickColumn == 1) {
                        mediumFont.setMenuY(barY + 8 + 2);
                    }
                } else if (game.pressedLeft || game.pressedNum4) {
                    // show selection in selected list
                    switch (teamPickColumn) {
                        case 0:
                            // On the defence row left and right call the opposite selector step to
                            // the attack row, since the defence bar is the complement of the same
                            // formationIndex.
                            mediumFont.selectPrevious();
                            formationIndex = mediumFont.getSelectedIndex();
                            break;
                        case 1:
                            mediumFont.selectNext();
                            formationIndex = mediumFont.getSelectedIndex();
                            break;
                        case 2:
                            // The formation list lives in textFont, set up by changeScreen(8).
                            textFont.selectPrevious();
                            formation = textFont.getSelectedIndex();
                            break;
                    }
                } else if (game.pressedRight || game.pressedNum6) {
                    // show selection in selected list
                    switch (teamPickColumn) {
                        case 0:
                            mediumFont.selectNext();
                            formationIndex = mediumFont.getSelectedIndex();
                            break;
                        case 1:
                            mediumFont.selectPrevious();
                            formationIndex = mediumFont.getSelectedIndex();
                            break;
                        case 2:
                            textFont.selectNext();
                            formation = textFont.getSelectedIndex();
                            break;
                    }
                } else if (game.pressedFire || game.pressedNum5) {
                    // enter next menu
                    changeScreen(9);
                }
                
                // empty key buffer
                game.resetInput();
                // done
                break;
            case 11: // tournament
                // Once computeOpponent has flagged the cup as over, this screen hands off at once:
                // before stage 9 the player was knocked out; at stage 9 the final's goals decide
                // between the win and lose screens.
                if (gameType == 2 && tournamentOver) {
                    if (stage != 9) {
                        changeScreen(13);
                    } else if (goals[selectedTeam] > goals[opponentTeam]) {
                        changeScreen(14);
                    } else {
                        changeScreen(13);
                    }
                    // empty key buffer
                    game.resetInput();
                    // done
                    return;
                }
                
                if (game.pressedBack) {
                    // Back returns to the group view in a cup or to team selection for a single
                    // match.
                    if (gameType == 2) {
                        changeScreen(7);
                    } else {
                        changeScreen(6);
                    }
                    
                    // empty key buffer
                    game.resetInput();
                    // done
                    return;
                }

                // Fire moves on to formation choice; left and right browse other groups or ties,
                // and the stage decides how the selector index maps to a table row.
                if (game.pressedFire || game.pressedNum5) {
                    // enter next menu
                    changeScreen(8);
                } else if (stage == 1
                        || stage == 2
                        || stage == 3) {
                    if (game.pressedLeft || game.pressedNum4) {
                        mediumFont.selectPrevious();
                        groupIndex = mediumFont.getSelectedIndex();
                    } else if (game.pressedRight || game.pressedNum6) {
                        mediumFont.selectNext();
                        groupIndex = mediumFont.getSelectedIndex();
                    }
                } else if (stage == 4) {
                    // In the last sixteen each selector entry covers two group rows, so the index
                    // is doubled: entry 2 reads rows 4 and 5.
                    if (game.pressedLeft || game.pressedNum4) {
                        mediumFont.selectPrevious();
                        groupIndex = mediumFont.getSelectedIndex();
                        groupIndex <<= 1;
                    } else if (game.pressedRight || game.pressedNum6) {
                        mediumFont.selectNext();
                        groupIndex = mediumFont.getSelectedIndex();
                        groupIndex <<= 1;
                    }
                } else if (stage == 5) {
                    if (game.pressedLeft || game.pressedNum4) {
                        mediumFont.selectPrevious();
                        groupIndex = mediumFont.getSelectedIndex();
                    } else if (game.pressedRight || game.pressedNum6) {
                        mediumFont.selectNext();
                        groupIndex = mediumFont.getSelectedIndex();
                    }
                }
                
                // empty key buffer
                game.resetInput();
                // done
                break;
            case 12: // tournament quick view
                // Back saves a cup and leaves; after a single match it clears the resume flag when
                // the stored session is also a single match.
                if (game.pressedBack) {
                    if (gameType == 2) {
                        saveGameSession();
                        changeScreen(4);
                    } else {
                        clearSessionIfMatches(1);
                        changeScreen(4);
                    }

                    // empty key buffer
                    game.resetInput();
                    // done
                    return;
                }

                // Fire moves on: during the group stage to the group table, later to the next
                // fixtures; a single match ends at the main menu.
                if (game.pressedFire || game.pressedNum5) {
                    if (gameType == 2) {
                        if (stage < 4) {
                            changeScreen(7);
                        } else {
                            changeScreen(11);
                        }
                    } else {
                        clearSessionIfMatches(1);
                        changeScreen(4);
                    }
                    
                    // empty key buffer
                    game.resetInput();
                    // done
                    return;
                } else 
                if (stage == 1) {
                    if (game.pressedLeft || game.pressedNum4) {
                        mediumFont.selectPrevious();
                        groupIndex = mediumFont.getSelectedIndex();
                    } else if (game.pressedRight || game.pressedNum6) {
                        mediumFont.selectNext();
                        groupIndex = mediumFont.getSelectedIndex();
                    }
                    // Group round 1 pairs positions 0 v 1 and 2 v 3; rounds 2 and 3 below pair 1 v
                    // 2, 3 v 0 and 0 v 2, 1 v 3, so over three rounds each team meets the other
                    // three once, matching computeOpponent.
                    scoreTop = Integer.toString(goals[groupTable[groupIndex][0]]) + " : " + Integer.toString(goals[groupTable[groupIndex][1]]);
                    scoreBottom = Integer.toString(goals[groupTable[groupIndex][2]]) + " : " + Integer.toString(goals[groupTable[groupIndex][3]]);
                } else if (stage == 2) {
                    if (game.pressedLeft || game.pressedNum4) {
                        mediumFont.selectPrevious();
                        groupIndex = mediumFont.getSelectedIndex();
                    } else if (game.pressedRight || game.pressedNum6) {
                        mediumFont.selectNext();
                        groupIndex = mediumFont.getSelectedIndex();
                    }
                    scoreTop = Integer.toString(goals[groupTable[groupIndex][1]]) + " : " + Integer.toString(goals[groupTable[groupIndex][2]]);
                    scoreBottom = Integer.toString(goals[groupTable[groupIndex][3]]) + " : " + Integer.toString(goals[groupTable[groupIndex][0]]);
                } else if (stage == 3) {
                    if (game.pressedLeft || game.pressedNum4) {
                        mediumFont.selectPrevious();
                        groupIndex = mediumFont.getSelectedIndex();
                    } else if (game.pressedRight || game.pressedNum6) {
                        mediumFont.selectNext();
                        groupIndex = mediumFont.getSelectedIndex();
                    }
                    scoreTop = Integer.toString(goals[groupTable[groupIndex][0]]) + " : " + Integer.toString(goals[groupTable[groupIndex][2]]);
                    scoreBottom = Integer.toString(goals[groupTable[groupIndex][1]]) + " : " + Integer.toString(goals[groupTable[groupIndex][3]]);
                } else if (stage == 4) {
                    if (game.pressedLeft || game.pressedNum4) {
                        mediumFont.selectPrevious();
                        groupIndex = mediumFont.getSelectedIndex();
                        groupIndex <<= 1;
                    } else if (game.pressedRight || game.pressedNum6) {
                        mediumFont.selectNext();
                        groupIndex = mediumFont.getSelectedIndex();
                        groupIndex <<= 1;
                    }
                    // Last-sixteen ties cross two adjacent groups: position 0 of row g meets
                    // position 1 of row g + 1, and position 1 of row g meets position 0 of row g +
                    // 1.
                    scoreTop = Integer.toString(goals[groupDraw[groupIndex][0]]) + " : " + Integer.toString(goals[groupDraw[groupIndex + 1][1]]);
                    scoreBottom = Integer.toString(goals[groupDraw[groupIndex][1]]) + " : " + Integer.toString(goals[groupDraw[groupIndex + 1][0]]);
                } else if (stage == 5) {
                    if (game.pressedLeft || game.pressedNum4) {
                        mediumFont.selectPrevious();
                        groupIndex = mediumFont.getSelectedIndex();
                    } else if (game.pressedRight || game.pressedNum6) {
                        mediumFont.selectNext();
                        groupIndex = mediumFont.getSelectedIndex();
                    }
                    // Quarter-final half 0 shows knockoutTeams slots 0 to 3, half 1 slots 4 to 7.
                    if (groupIndex == 0) {
                        scoreTop = Integer.toString(goals[knockoutTeams[0]]) + " : " + Integer.toString(goals[knockoutTeams[2]]);
                        scoreBottom = Integer.toString(goals[knockoutTeams[1]]) + " : " + Integer.toString(goals[knockoutTeams[3]]);
                    } else {
                        scoreTop = Integer.toString(goals[knockoutTeams[4]]) + " : " + Integer.toString(goals[knockoutTeams[6]]);
                        scoreBottom = Integer.toString(goals[knockoutTeams[5]]) + " : " + Integer.toString(goals[knockoutTeams[7]]);
                    }
                } else if (stage == 6) {
                    scoreTop = Integer.toString(goals[knockoutTeams[0]]) + " : " + Integer.toString(goals[knockoutTeams[2]]);
                    scoreBottom = Integer.toString(goals[knockoutTeams[1]]) + " : " + Integer.toString(goals[knockoutTeams[3]]);
                } else if (stage == 7) {
                    scoreTop = Integer.toString(goals[knockoutTeams[0]]) + " : " + Integer.toString(goals[knockoutTeams[1]]);
                    scoreBottom = "";
                } else if (stage == 8) {
                    // A single match shows the game's own match score rather than the goals table.
                    scoreTop = Integer.toString(game.homeScore) + " : " + Integer.toString(game.awayScore);
                    scoreBottom = "";
                }
                
                // empty key buffer
                game.resetInput();
                // done
                break;
            case 13: // losing
                // The lose and win screens wait for back or fire and return to the main menu; the
                // blink reloads 5 here, so the text toggles every 7 calls.
                if (game.pressedBack
                        || game.pressedFire || game.pressedNum5) {
                    // empty key buffer
                    game.resetInput();
                    changeScreen(4);
                }
                // update blink indicator
                if (blinkTimer-- < 0) {
                    blinkTimer = 5;
                    blinkOn = !blinkOn;
                }
                // done
                break;
            case 14: // winning
                if (game.pressedBack
                        || game.pressedFire || game.pressedNum5) {
                    // empty key buffer
                    game.resetInput();
                    changeScreen(4);
                }
                // update blink indicator
                if (blinkTimer-- < 0) {
                    blinkTimer = 5;
                    blinkOn = !blinkOn;
                }
                // done
                break;
            case 15: // about screen
                // Returns to the main menu with the about entry highlighted, index 4 with a resume
                // entry and 3 without.
                if (game.pressedBack) {
                    game.resetInput();
                    changeScreen(4);
                    selectedIndex = hasSavedGame ? 4 : 3;
                    // done
                    break;
                } else if (game.pressedUp || game.pressedNum2) {
                    // Up and down are only swallowed here; the about text does not scroll.
                    game.resetInput();
                } else if (game.pressedDown || game.pressedNum8) {
                    game.resetInput();
                }
                
                break;
            case 16: // help screen
                if (game.pressedBack) {
                    game.resetInput();
                    
                    // go back to options menu
                    changeScreen(5);
                    // Highlights the controls row of the options menu.
                    selectedIndex = 4;
                    // done
                    break;
                } else if (game.pressedUp || game.pressedNum2) {
                    textFont.scrollUp();
                    game.resetInput();
                } else if (game.pressedDown || game.pressedNum8) {
                    textFont.scrollDown();
                    game.resetInput();
                }
                break;
            case 17: // cup selection
                if (game.pressedBack) {
                    game.resetInput();
                    changeScreen(4);
                    // Highlights the cup entry of the main menu.
                    selectedIndex = 1;
                } else if (game.pressedUp || game.pressedNum2) {
                    selectedIndex--;
                    selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;
                } else if (game.pressedDown || game.pressedNum8) {
                    selectedIndex++;
                    // Only two cups exist, so the index is clamped to 0 and 1.
                    selectedIndex = selectedIndex > 1 ? 1 : selectedIndex;
                } else if (game.pressedFire || game.pressedNum5) {
                    // Both choices start a fresh cup: stage 0 makes changeScreen(7) deal new
                    // groups and clear the table, and entryMode 1 makes the fixtures open at group
                    // round 1; they differ only in tournamentType.
                    if (selectedIndex == 0) {
                        gameType = 2;
                        stage = 0;
                        entryMode = 1;
                        tournamentType = 0;
                        tournamentOver = false;
                        changeScreen(6);
                    }
                    if (selectedIndex == 1) {
                        gameType = 2;
                        stage = 0;
                        entryMode = 1;
                        tournamentType = 1;
                        tournamentOver = false;
                        changeScreen(6);
                    }
                }
                
                // empty key buffer
                game.resetInput();
                // done
                break;
        }
    }

    /**
     * Draws the current screen; the timed splash screens also advance from here by comparing
     * game.now with startTime.
     */
    public void render(Graphics g) {
        switch (screenId) {
            case 1:
                // clear screen
                g.setClip(0, 0, 176, 208);
                g.setColor(0xffffff);
                g.fillRect(0, 0, 176, 208);
                
                // logo
                g.drawImage(menuBackground, imageX, imageY, Graphics.TOP | Graphics.LEFT);
                // check
                if (game.now - startTime > 3000) {
                    // After more than 3000 of game.now the first splash gives way to the second
                    // (34), which in turn leads to the sound prompt.
                    changeScreen(34);
                }
                break;
            case 2: // ask for sound
                // clear screen
                g.setClip(0, 0, 176, 208);
                g.setColor(0x0);
                g.fillRect(0, 0, 176, 208);
                // draw background
                menuPanel.paintWithFont(g);

                g.setClip(0, 0, 176, 208);
                g.setColor(0xfdb42b);
                // The bar spans the panel's inner width at the menu row: panel bottom 132 minus 7
                // and 9 is the menu's y 116, and 2 more lifts the 11-pixel bar to 114.
                g.fillRect(menuPanel.getPanelX() + 1, menuPanel.getPanelY() + menuPanel.getPanelHeight() - 7 - 9 - 2, menuPanel.getPanelWidth() - 1, 11);
                
                // draw items
                menuPanel.drawMenu(g, true);
                break;
            case 3: // loading game
                // clear screen
                g.setClip(0, 0, 176, 208);
                g.setColor(0x0);
                g.fillRect(0, 0, 176, 208);
                // logo
                g.drawImage(menuBackground, imageX, imageY, Graphics.TOP | Graphics.LEFT);
                // check
                if (game.now - startTime > 3000) {
                    // Clearing panelOpen here makes the main menu unfold its panel; no other code
                    // clears it.
                    panelOpen = false;
                    changeScreen(4);
                }
                break;
            case 4: // menu
                // clear screen
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                
                // draw background images
                g.drawImage(backdrop, imageX, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, imageX, imageY, Graphics.TOP | Graphics.LEFT);
                
                // draw menu header text
                boldFont.drawTextPlain(g, 176 - boldFont.measureWidthSpaced("MENU", 1) >> 1, imageY - 10 >> 1, "MENU", 1);
                
                // draw background panel to display menu
                drawPanel(g);
                // draw menu
                drawMenuItems(g);

                // draw footer
                drawFooter(g);
                break;
            case 5: // options
                // clear screen
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                
                // draw background images
                g.drawImage(backdrop, imageX, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, imageX, imageY, Graphics.TOP | Graphics.LEFT);
                
                // draw menu header text
                boldFont.drawTextPlain(g, 176 - boldFont.measureWidthSpaced("OPcpES", 1) >> 1, imageY - 10 >> 1, "OPcpES", 1);
                
                // draw background panel to display menu
                drawPanel(g);
                // draw menu
                drawMenuItems(g);

                // draw footer
                drawFooter(g);
                break;
            case 6: // select your team
                // clear screen
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);

                // draw background images
                g.drawImage(backdrop, imageX, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, imageX, imageY, Graphics.TOP | Graphics.LEFT);

                // draw menu header text
                boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("TIME", 1) >> 1), 5, "TIME", 1);

                boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("SELEcbO", 1) >> 1), imageY - 10 - 5, "SELEcbO", 1);

                // draw selected team panel
                subPanel.drawPanel(g);
                // draw selected team
                drawStripes(g);
                // The flag sits scrollX (14) in from the panel's left and is centred on the
                // 12-pixel flag height.
                game.drawFrame(g, subPanel.getPanelX() + scrollX, subPanel.getPanelY() + (subPanel.getPanelHeight() - 12 >> 1), selectedTeam);
                textFont.drawTextPlain(g, subPanel.getPanelX() + (subPanel.getPanelWidth() - textFont.measureWidthSpaced(GameData.countryNames[selectedTeam], 0) >> 1), subPanel.getPanelY() + 3, GameData.countryNames[selectedTeam], 0);
                // draw team attack/defence meters 
                int meterX = (subPanel.getPanelX() + subPanel.getPanelWidth() - 65 - scrollX) - 2;
                int meterY = subPanel.getPanelY() + ((subPanel.getPanelHeight() - 8 - 8 - 2) >> 1);
                g.setClip(meterX, meterY, 65, 8);
                g.drawImage(barImage, meterX, meterY, Graphics.TOP | Graphics.LEFT);
                // The fill is clipped to the team's rating as a percentage of 65 pixels; e.g. 60
                // gives 39 pixels, and the defence meter then shows 40 percent, 26 pixels.
                g.setClip(meterX, meterY, (GameConstants.TEAM_RATINGS[selectedTeam][3] * 65 / 100), 8);
                g.drawImage(barImage, meterX, meterY - 8, Graphics.TOP | Graphics.LEFT);
                textFont.drawTextPlain(g, meterX - textFont.measureWidthSpaced("ATA.", 0) - 2, meterY + 0, "ATA.", 0);
                // shift
                meterY += 8 + 2;
                // draw meter
                g.setClip(meterX, meterY, 65, 8);
                g.drawImage(barImage, meterX, meterY, Graphics.TOP | Graphics.LEFT);
                g.setClip(meterX, meterY, ((100 - GameConstants.TEAM_RATINGS[selectedTeam][3]) * 65 / 100), 8);
                g.drawImage(barImage, meterX, meterY - 8, Graphics.TOP | Graphics.LEFT);
                textFont.drawTextPlain(g, meterX - textFont.measureWidthSpaced("DEF.", 0) - 2, meterY + 0, "DEF.", 0);

                // draw country flags (and selection bucket) 
                mainPanel.drawPanel(g);
                int selX;
                int selY;
                for (int i = 0; i < GameData.countryNames.length; i++) {
                    // Flags are laid out rowItems per row, 16 pixels apart across and 14 down,
                    // starting 7 and 10 pixels in from the panel corner.
                    selX = mainPanel.getPanelX() + 7 + (16 * (i % rowItems));
                    selY = (mainPanel.getPanelY() + 10 + (14 * (i / rowItems)));
                    game.drawFrame(g, selX, selY, i);
                }
                // selection box
                selX = mainPanel.getPanelX() + 7 + (16 * (selectedTeam % rowItems));
                selY = (mainPanel.getPanelY() + 10 + (14 * (selectedTeam / rowItems)));
                // indicator
                if (blinkOn) {
                    // The highlight is clipped to its own size so it touches nothing around it.
                    g.setClip(selX - 1, selY - 1, highlightImage.getWidth(), highlightImage.getHeight());
                    g.drawImage(highlightImage, selX - 1, selY - 1, Graphics.TOP | Graphics.LEFT);
                }

                // draw footer
                drawFooter(g);
                break;
            case 7: // group overview
                // clear screen
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);

                // draw background images
                g.drawImage(backdrop, imageX, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, imageX, imageY, Graphics.TOP | Graphics.LEFT);

                // draw menu header text
                if (tournamentType == 0) {
                    boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("MUNDIAL", 1) >> 1), 5, "MUNDIAL", 1);
                } else {
                    boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("ESPECIAL", 1) >> 1), 5, "ESPECIAL", 1);
                }
                // draw group selector panel
                subPanel.drawPanel(g);
                mediumFont.drawMenu(g, true);

                mainPanel.drawPanel(g);
                drawStripes(g);

                // draw column headers
                for (int i = 0; i < GameData.resultCodes.length - 1; i++) {
                    int columnX = columnStartX + (columnSpacing * i);
                    int textY = columnStartY + ((rowHeight - 7) >> 1);
                    // draw column separator
                    g.setColor(0x0);
                    g.setClip(0, 0, 176, 208);
                    g.drawLine(columnX, columnStartY, columnX, columnStartY + tickLength);
                    // draw text
                    accentFont.drawTextPlain(g, columnX + ((columnSpacing - textFont.measureWidthSpaced(GameData.resultCodes[i], 0)) >> 1), textY, GameData.resultCodes[i], 0);
                }
                // last column
                int columnX = columnStartX + (columnSpacing * (GameData.resultCodes.length - 1));
                // Text widths come from textFont but are drawn with accentFont; both use
                // GameData.smallWidths, so centring holds.
                int textY = columnStartY + ((rowHeight - 7) >> 1);
                // draw column separator
                g.setClip(0, 0, 176, 208);
                g.drawLine(columnX, columnStartY, columnX, columnStartY + tickLength);
                // draw text
                accentFont.drawTextPlain(g, columnX + (columnWidth - textFont.measureWidthSpaced(GameData.resultCodes[GameData.resultCodes.length - 1], 0) >> 1), textY, GameData.resultCodes[GameData.resultCodes.length - 1], 0);

                // draw one row per team in the group
                for (int j = 0; j < groupDraw[groupIndex].length; j++) {
                    // Each team row is rowSize (16) high from rowY (62) with the 12-pixel flag
                    // centred, so row j's flag is at y 64 + 16 × j.
                    int listX = mainPanel.getPanelX() + scrollX;
                    int listY = rowY + (rowSize * j) + ((rowSize - 12) >> 1);
                    //draw flag
                    game.drawFrame(g, listX, listY, groupDraw[groupIndex][j]);

                    // highlight the selected team
                    if (selectedTeam == groupDraw[groupIndex][j]) {
                        if (blinkOn) {
                            g.setClip(listX - 1, listY - 1, highlightImage.getWidth(), highlightImage.getHeight());
                            g.drawImage(highlightImage, listX - 1, listY - 1, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    // draw flag title
                    listY += 2;
                    textFont.drawTextPlain(g, listX + 14 + 2, listY, GameData.countryCodes[groupDraw[groupIndex][j]], 0);
                    // highlight The selected team
                    if (selectedTeam == groupDraw[groupIndex][j]) {
                        accentFont.drawTextPlain(g, listX + 14 + 2, listY, GameData.countryCodes[groupDraw[groupIndex][j]], 0);
                    }

                    // draw list columns
                    for (int k = 0; k < GameData.resultCodes.length - 1; k++) {
                        // This team's teamStats value for column k, centred in a
                        // columnSpacing-wide column.
                        String msg = Integer.toString(teamStats[groupDraw[groupIndex][j]][k]);
                        int valueX = columnStartX + (columnSpacing * k) + ((columnSpacing - textFont.measureWidthSpaced(msg, 0)) >> 1);
                        // draw stats
                        textFont.drawTextPlain(g, valueX, listY, msg, 0);
                    }
                    // draw total column
                    String msg = Integer.toString(teamStats[groupDraw[groupIndex][j]][GameData.resultCodes.length - 1]);
                    int valueX = columnStartX + (columnSpacing * (GameData.resultCodes.length - 1));
                    valueX += (columnWidth - textFont.measureWidthSpaced(msg, 0)) >> 1;
                    textFont.drawTextPlain(g, valueX, listY, msg, 0);
                }

                // draw footer
                drawFooter(g);
                break;
            case 8: // select your team's formation
                // clear screen
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);

                // draw background images
                g.drawImage(backdrop, imageX, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, imageX, imageY, Graphics.TOP | Graphics.LEFT);

                // draw menu header text
                boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("TIME", 1) >> 1), 5, "TIME", 1);

                boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("INFO", 1) >> 1), imageY - 10 - 5, "INFO", 1);

                // draw selected team information box
                mainPanel.drawPanel(g);
                // draw selected team
                g.setClip(0, 0, 176, 208);
                game.drawFrame(g, infoX, infoY, selectedTeam);
                String teamName;
                switch (selectedTeam) {
                    case 23:
                        teamName = "SERBIA AND";
                        mediumFont.drawTextPlain(g, infoX + 14 + 2, infoY + 2, teamName, 1);
                        teamName = "MONTENEGRO";
                        mediumFont.drawTextPlain(g, infoX + 14 + 2, infoY + 2 + 2 + 7, teamName, 1);
                        break;
                    case 28:
                        teamName = "TRINIDAD AND";
                        mediumFont.drawTextPlain(g, infoX + 14 + 2, infoY + 2, teamName, 1);
                        teamName = " TOBAGO";
                        mediumFont.drawTextPlain(g, infoX + 14 + 2, infoY + 2 + 2 + 7, teamName, 1);
                        break;
                    default:
                        teamName = GameData.countryNames[selectedTeam];
                        mediumFont.drawTextPlain(g, infoX + 14 + 2, infoY + 2, teamName, 1);
                        break;
                }

                // draw pitch
                g.setClip(0, 0, 176, 208);
                g.drawImage(fieldImage, fieldX, fieldY, Graphics.TOP | Graphics.LEFT);

                // draw team indicators
                for (int i = 0; i < GameConstants.FORMATION_POINTS[formation].length; i++) {
                    int plrY = (fieldY - 2) + (GameConstants.FORMATION_POINTS[formation * 6][i] * fieldImage.getHeight() / 100);
                    int plrX = fieldX + (GameConstants.FORMATION_POINTS[(formation * 6) + 1][i] * fieldImage.getWidth() / 100);
                    g.drawImage(playerImage, plrX - ((GameConstants.ATTACK_LEVELS.length >> 1) - formationIndex), plrY, Graphics.TOP | Graphics.LEFT);
                }

                // draw team formations
                textFont.drawMenu(g, playerSide);
                // superimposed panel behind the meters
                int formationX = mainPanel.getPanelX() + 1;
                int formationY = barY - 5;
                g.setClip(formationX, formationY, mainPanel.getPanelWidth() - 1, 28);
                g.drawImage(stripeImage, formationX, formationY, Graphics.TOP | Graphics.LEFT);
                // The meter selector is drawn active only while the formation list is not.
                mediumFont.drawMenu(g, !playerSide);
                
                // draw team attack/defence meters 
                meterX = barX;
                meterY = barY;
                g.setClip(meterX, meterY, 65, 8);
                g.drawImage(barImage, meterX, meterY, Graphics.TOP | Graphics.LEFT);
                // Same clip-and-shift fill as on the team picker, but reading the chosen attack
                // level instead of the team's rating.
                g.setClip(meterX, meterY, (GameConstants.ATTACK_LEVELS[formationIndex] * 65 / 100), 8);
                g.drawImage(barImage, meterX, meterY - 8, Graphics.TOP | Graphics.LEFT);
                textFont.drawTextPlain(g, meterX - textFont.measureWidthSpaced("ATA.", 0) - 10, meterY + 0, "ATA.", 0);
                // shift
                meterY += 8 + 2;
                // draw meter
                g.setClip(meterX, meterY, 65, 8);
                g.drawImage(barImage, meterX, meterY, Graphics.TOP | Graphics.LEFT);
                g.setClip(meterX, meterY, ((100 - GameConstants.ATTACK_LEVELS[formationIndex]) * 65 / 100), 8);
                g.drawImage(barImage, meterX, meterY - 8, Graphics.TOP | Graphics.LEFT);
                textFont.drawTextPlain(g, meterX - textFont.measureWidthSpaced("DEF.", 0) - 10, meterY + 0, "DEF.", 0);

                // draw footer
                drawFooter(g);
                break;
            case 11: // fixtures
            case 12: // results
                g.setClip(0, 0, 176, 208);

                // draw background images
                g.drawImage(backdrop, imageX, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, imageX, imageY, Graphics.TOP | Graphics.LEFT);

                // draw menu header text
                if (tournamentType == 0) {
                    boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("MUNDIAL", 1) >> 1), 5, "MUNDIAL", 1);
                } else {
                    boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("ESPECIAL", 1) >> 1), 5, "ESPECIAL", 1);
                }
                // draw footer
                drawFooter(g);

                // draw complex form
                subPanel.drawPanel(g);
                mainPanel.drawPanel(g);
                drawStripes(g);

                // draw the matches of the current stage
                switch (stage) {
                    case 1:
                        mediumFont.drawMenu(g, true);
                        drawMatchup(g, groupTable[groupIndex][0], groupTable[groupIndex][1],
                                    scoreTop,
                                    groupTable[groupIndex][2], groupTable[groupIndex][3],
                                    scoreBottom);
                        break;
                    case 2:
                        mediumFont.drawMenu(g, true);
                        drawMatchup(g, groupTable[groupIndex][1], groupTable[groupIndex][2],
                                    scoreTop,
                                    groupTable[groupIndex][3], groupTable[groupIndex][0],
                                    scoreBottom);
                        break;
                    case 3:
                        mediumFont.drawMenu(g, true);
                        drawMatchup(g, groupTable[groupIndex][0], groupTable[groupIndex][2],
                                    scoreTop,
                                    groupTable[groupIndex][1], groupTable[groupIndex][3],
                                    scoreBottom);
                        break;
                    case 4:
                        mediumFont.drawMenu(g, true);
                        drawMatchup(g, groupDraw[groupIndex][0], groupDraw[groupIndex + 1][1],
                                    scoreTop,
                                    groupDraw[groupIndex][1], groupDraw[groupIndex + 1][0],
                                    scoreBottom);
                        break;
                    case 5:
                        mediumFont.drawMenu(g, true);
                        if (groupIndex == 0) {
                            drawMatchup(g, knockoutTeams[0], knockoutTeams[2],
                                        scoreTop,
                                        knockoutTeams[1], knockoutTeams[3],
                                        scoreBottom);
                        } else {
                            drawMatchup(g, knockoutTeams[4], knockoutTeams[6],
                                    scoreTop,
                                    knockoutTeams[5], knockoutTeams[7],
                                    scoreBottom);
                        }
                        break;
                    case 6:
                        mediumFont.drawMenu(g, false);
                        drawMatchup(g, knockoutTeams[0], knockoutTeams[2],
                                    scoreTop,
                                    knockoutTeams[1], knockoutTeams[3],
                                    scoreBottom);
                        break;
                    case 7:
                        mediumFont.drawMenu(g, false);
                        // Passing -1 for the lower pair makes drawMatchup draw a single tie.
                        drawMatchup(g, knockoutTeams[0],
                                    knockoutTeams[1],
                                    scoreTop,
                                    -1, -1,
                                    "");
                        break;
                    case 8:
                        mediumFont.drawMenu(g, false);
                        drawMatchup(g, selectedTeam, opponentTeam,
                                    scoreTop,
                                    -1, -1,
                                    "");
                        break;
                }
                break;
            case 13: // losing game
                // clear screen
                g.setClip(0, 0, 176, 208);

                // draw background images
                g.drawImage(backdrop, imageX, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, imageX, imageY, Graphics.TOP | Graphics.LEFT);

                // draw menu header
                if (tournamentType == 0) {
                    boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("MUNDIAL", 1) >> 1), 5, "MUNDIAL", 1);
                } else {
                    boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("ESPECIAL", 1) >> 1), 5, "ESPECIAL", 1);
                }
                // draw footer
                drawFooter(g);

                // clear panel
                g.setColor(0x0);
                // Black strip behind the blinking result text near the bottom of the screen.
                g.fillRect(0, 166, 176, 14);
                if (blinkOn) {
                    boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("VOCh PERDEU", 1) >> 1), 168, "VOCh PERDEU", 1);
                }

                break;
            case 14: // winning game
                // clear screen
                g.setClip(0, 0, 176, 208);

                // draw background images
                g.drawImage(backdrop, imageX, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, imageX, imageY, Graphics.TOP | Graphics.LEFT);

                // draw cup
                g.drawImage(cupImage, (176 - cupImage.getWidth()) >> 1, (208 - cupImage.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);

                // show winner text
                g.setColor(0x0);
                g.fillRect(0, 166, 176, 14);

                // draw menu header
                if (tournamentType == 0) {
                    boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("MUNDIAL", 1) >> 1), 5, "MUNDIAL", 1);
                } else {
                    boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("ESPECIAL", 1) >> 1), 5, "ESPECIAL", 1);
                }
                if (blinkOn) {
                    boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("VOCh GANHOU", 1) >> 1), 168, "VOCh GANHOU", 1);
                }

                // Particles are drawn after the cup and texts, so they appear on top.
                trophyScreen.renderAndUpdate(g, true);

                // draw footer
                drawFooter(g);
                break;
            case 15: // about screen 
                // clear screen
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);

                // draw background images
                g.drawImage(backdrop, imageX, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, imageX, imageY, Graphics.TOP | Graphics.LEFT);

                // draw menu header text
                boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("SOBRE", 1) >> 1), imageY - 10 >> 1, "SOBRE", 1);

                // draw background panel to display menu
                drawPanel(g);

                // render text
                textFont.paintWithFont(g);

                // draw footer
                drawFooter(g);
                break;
            case 16: // instructions screen 
                // clear screen
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);

                // draw background images
                g.drawImage(backdrop, imageX, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, imageX, imageY, Graphics.TOP | Graphics.LEFT);

                // draw menu header text
                boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("CONTROLES", 1) >> 1), imageY - 10 >> 1, "CONTROLES", 1);

                // draw background panel to display menu
                drawPanel(g);

                // render text
                textFont.paint(g);

                // draw footer
                drawFooter(g);
                break;

            case 17: // tournament menu
                // draw background images
                g.drawImage(backdrop, imageX, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, imageX, imageY, Graphics.TOP | Graphics.LEFT);

                // draw menu header text
                boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("COPA", 1) >> 1), 5, "COPA", 1);
                boldFont.drawTextPlain(g, (176 - boldFont.measureWidthSpaced("SELEcbO", 1) >> 1), imageY - 10 - 5, "SELEcbO", 1);

                // draw panel
                drawPanel(g);
                // Screen 17 keeps menuTop from the main menu it was entered from, so both options
                // sit on that menu's first two row positions.
                int menuY = menuTop + 15 * selectedIndex;
                // highlight option
                g.setClip(0, 0, 176, 208);
                g.setColor(0xfdb42b);
                g.fillRect(34, menuY - 2, 107, 11);

                // draw text options
                mediumFont.drawTextPlain(g, (176 - mediumFont.measureWidthSpaced("MUNDIAL", 0)) >> 1, menuTop, "MUNDIAL", 0);
                mediumFont.drawTextPlain(g, (176 - mediumFont.measureWidthSpaced("ESPECIAL", 0)) >> 1, menuTop + 15, "ESPECIAL", 0);

                // draw footer
                drawFooter(g);
                break;
            case 34: // second splash
                // clear screen
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                // draw background images
                g.drawImage(menuBackground, imageX, imageY, Graphics.TOP | Graphics.LEFT);

                // check
                if (game.now - startTime > 3000) {
                    changeScreen(2);
                }
                break;
        }
    }

    /**
     * Loads and lays out the target screen, then publishes it. screenId is 0 while this runs, so
     * update and render do nothing; the field-view case can return early and leave it at 0 during
     * loading.
     */
    public void changeScreen(int nextScreen) {
        screenId = 0;
        
        switch (nextScreen) {
            case 1: // logo
                // load logo
                menuBackground = game.loadImage("spl1.png");
                // Centres the splash on the 176 by 208 screen; since >> binds after -, this is
                // (176 - width) / 2.
                imageX = 176 - menuBackground.getWidth() >> 1;
                imageY = 208 - menuBackground.getHeight() >> 1;
                // reset timer
                startTime = game.now;
                break;
            case 2: // sound yes/no
                int leftX = 17;
                int rightY = 76;

                cursorImage = game.loadImage("ma.png");
                // Panel 17 in from each side and 76 from top and bottom: 142 by 56 at (17, 76).
                menuPanel = new TextPanel(leftX,
                                             rightY, 176 - (leftX << 1),
                                             208 - (rightY << 1),
                                             18, 1,
                                             0x666666, 0xffffff, 0);
                menuPanel.setGlyphs(GameData.charCodes, GameData.smallWidths, (byte) 7, game.loadImage("fonts.png"));
                menuPanel.wrapText("VOCh QUER ATIVAR O aUDIO DO JOGO?", 0, 2, 1);
                menuPanel.setTextOffsetY(9);
                // present dialog!
                dialogOpen = true;
                // The yes/no menu sits 7 + 9 pixels above the panel bottom, y 116 for a panel
                // ending at 132, and is then centred across.
                menuPanel.initMenu(GameData.onOffLabels, 88, rightY + (208 - (rightY << 1)) - 7 - 9, 1, 2, cursorImage, 0, 2);
                menuPanel.setMenuX((176 - menuPanel.getMenuWidth()) >> 1 );
            break;
            case 3: // loading game
                // load logo
                menuBackground = game.loadImage("t.png");
                imageX = 176 - menuBackground.getWidth() >> 1;
                // startTime restarts, so render waits another 3000 before opening the main menu.
                imageY = 208 - menuBackground.getHeight() >> 1;
                // reset timer
                startTime = game.now;
                // music enabled ?
                cursor.mute = musicIndex;
                // Music starts here with the mute value chosen on the sound prompt or loaded from
                // settings.
                cursor.play(0, -1);
                break;
            case 4: // menu
                // load graphics
                backdrop = game.loadImage("nag.png");
                menuBackground = game.loadImage("mback.png");
                
                imageX = 176 - menuBackground.getWidth() >> 1;
                // The menu background starts right below the top strip.
                imageY = backdrop.getHeight();

                // load fonts
                boldFont = new TextPanel(GameData.charCodes, GameData.boldWidths, (byte) 10, game.loadImage("fontb.png"));
                // menu fonts
                mediumFont = new TextPanel(GameData.charCodes, GameData.mediumWidths, (byte) 7, game.loadImage("fontm.png"));

                // init menu
                if (hasSavedGame) {
                    menuItems = new String[6];
                    menuItems[0] = "PARTIDA";
                    menuItems[1] = "COPA";
                    menuItems[2] = "RESUMO";
                    menuItems[3] = "OPcpES";
                    menuItems[4] = "SOBRE";
                    menuItems[5] = "SAIR";
                    // Centres the labels in the 123-pixel panel interior at 15 pixels each: six
                    // labels give 34 + (123 - 90) / 2 = 50, five give 58.
                    menuTop = 34 + ((123 - (15 * menuItems.length)) >> 1);
                    itemX = new int[menuItems.length];
                } else {
                    menuItems = new String[5];
                    menuItems[0] = "PARTIDA";
                    menuItems[1] = "COPA";
                    menuItems[2] = "OPcpES";
                    menuItems[3] = "SOBRE";
                    menuItems[4] = "SAIR";
                    menuTop = 34 + ((123 - (15 * menuItems.length)) >> 1);
                    itemX = new int[menuItems.length];
                }                

                // default focus
                selectedIndex = 0;
                // set item layout
                for (int i = 0; i < menuItems.length; i++) {
                    // Each label is centred across the screen.
                    itemX[i] = (176 - mediumFont.measureWidthSpaced(menuItems[i], 0)) >> 1;
                }

                // reset menu animation
                openWidth = 0;
                openHeight = 0;
                openFill = 0;

                visibleItems = 0;
                revealTimer = 0;
                break;
            case 5: // options
                // load graphics
                backdrop = game.loadImage("nag.png");
                menuBackground = game.loadImage("mback.png");

                // UI platform elements
                cursorImage = game.loadImage("ma.png");

                imageX = 176 - menuBackground.getWidth() >> 1;
                imageY = backdrop.getHeight();

                // load fonts
                boldFont = new TextPanel(GameData.charCodes, GameData.boldWidths, (byte) 10, game.loadImage("fontb.png"));
                // menu fonts
                mediumFont = new TextPanel(GameData.charCodes, GameData.mediumWidths, (byte) 7, game.loadImage("fontm.png"));

                // init menu
                menuItems = new String[5];

                menuItems[0] = "TEMPO";
                menuItems[1] = "DIF.";
                menuItems[2] = "MFX";
                menuItems[3] = "SFX";
                menuItems[4] = "CONTROLES";
                menuTop = 34 + ((123 - (15 * menuItems.length)) >> 1);
                itemX = new int[menuItems.length];

                // default focus
                selectedIndex = 0;
                for (int i = 0; i < menuItems.length; i++) {
                    // Option labels are left-aligned at x 42 so the values can be right-aligned
                    // against the panel edge.
                    itemX[i] = 42;
                }
                // setup indicator
                drawSettingValue();

                // reset menu animation
                openWidth = 0;
                openHeight = 0;
                openFill = 0;

                visibleItems = 0;
                revealTimer = 0;
                break;
            case 6: // select your team
                // load background
                stripeImage = game.loadImage("ww.png");
                // load background
                backdrop = game.loadImage("nag.png");
                menuBackground = game.loadImage("mback.png");
                // load media
                pitchImage = game.loadImage("f.png");
                barImage = game.loadImage("bgm.png");
                game.setImage(pitchImage);
                // load animation frame
                highlightImage = game.loadImage("fr.png");

                imageX = 176 - menuBackground.getWidth() >> 1;
                imageY = backdrop.getHeight();

                // load fonts
                boldFont = new TextPanel(GameData.charCodes, GameData.boldWidths, (byte) 10, game.loadImage("fontb.png"));
                // item table
                mainPanel = new TextPanel(17, 40, 176 - (17 << 1), 72, 18, 1, 0x666666, 0, 0);
                // team table
                subPanel = new TextPanel(17, 40
                                              + mainPanel.getPanelHeight() + 8, 176 - (17 << 1),
                                              52,
                                              18, 1,
                                              0x666666, 0, 0);
                // team table stripe
                scrollX = subPanel.getPanelWidth() * 10 / 100;
                rowHeight = subPanel.getPanelHeight() * 30 / 100;
                scrollOffset = 0;
                rowCount = 1;
                rowSize = (subPanel.getPanelHeight() - (rowHeight << 1)) / rowCount; // stripe number
                rowWidth = subPanel.getPanelWidth() - 1;
                rowX = subPanel.getPanelX() + 1;
                rowY = subPanel.getPanelY() + rowHeight;
                // team table icon area
                rowItems = (mainPanel.getPanelWidth() - 14) / 16;

                // setup menu animation values
                blinkTimer = 0;
                break;
            case 7: // group overview
                // load background
                stripeImage = game.loadImage("ww.png");
                // load background
                backdrop = game.loadImage("nag.png");
                menuBackground = game.loadImage("mback.png");
                // load media
                pitchImage = game.loadImage("f.png");
                // load animation frame
                highlightImage = game.loadImage("fr.png");
                // UI platform elements
                cursorImage = game.loadImage("ma.png");

                game.setImage(pitchImage);
                imageX = 176 - menuBackground.getWidth() >> 1;
                imageY = backdrop.getHeight();

                // load fonts
                boldFont = new TextPanel(GameData.charCodes, GameData.boldWidths, (byte) 10, game.loadImage("fontb.png"));
                accentFont = new TextPanel(GameData.charCodes, GameData.smallWidths, (byte) 7, game.loadImage("fontsa.png"));
                // menu fonts
                mediumFont = new TextPanel(GameData.charCodes, GameData.mediumWidths, (byte) 7, game.loadImage("fontm.png"));

                // list container
                mainPanel = new TextPanel(8, 40, 176 - (8 << 1), 93, 18, 1, 0x666666, 0, 0);
                scrollX = 3;
                // With the 160 by 93 panel at (8, 40): rowHeight 22, rowSize (93 - 44) / 3 = 16,
                // rowY 62; columnWidth 40, columnSpacing (160 - 80) / 5 = 16, columnStartX 48.
                rowHeight = mainPanel.getPanelHeight() * 24 / 100;
                scrollOffset = 0;
                rowCount = 3;
                rowSize = (mainPanel.getPanelHeight() - (rowHeight << 1)) / rowCount; // stripe number
                rowWidth = mainPanel.getPanelWidth() - 1;
                rowX = mainPanel.getPanelX() + 1;
                rowY = mainPanel.getPanelY() + rowHeight;

                // horizontal list
                teamSlot = 0;
                columnWidth = mainPanel.getPanelWidth() * 25 / 100;
                columnTotal = 5;
                tickLength = mainPanel.getPanelHeight() - 1;
                columnSpacing = (mainPanel.getPanelWidth() - (columnWidth << 1)) / columnTotal;
                columnStartX = mainPanel.getPanelX() + columnWidth;
                columnStartY = mainPanel.getPanelY() + 1;

                // team icon container
                subPanel = new TextPanel(26, 40
                                              + mainPanel.getPanelHeight() + 8, 176 - (26 << 1),
                                              33, 18, 1, 0x666666, 0, 0);

                // new tournament: draw the groups and clear the table
                if (stage == 0) {
                    // build group draw
                    initGroups(true);
                    // clear score table
                    for (int i = 0; i < GameData.countryNames.length; i++) {
                        for (int j = 0; j < GameData.resultCodes.length; j++) {
                            teamStats[i][j] = 0;
                        }
                    }
                }
                // Opens the group selector on the player's own group.
                groupIndex = findGroupOf(1);
                // The selector is centred in the 33-pixel subpanel at y 141: 141 + (33 - 7) / 2 =
                // 154.
                mediumFont.initMenu(GameData.groupLabels, 88, 40 + mainPanel.getPanelHeight() + 8 + ((33 - 7) >> 1), 0, 4, cursorImage, groupIndex, 2);
                mediumFont.setMenuX((176 - mediumFont.getMenuWidth()) >> 1);

                // reset menu animation
                blinkTimer = 0;
                break;
            case 8: // select your team formation
                {
                    // load background
                    stripeImage = game.loadImage("ww.png");
                    // load background
                    backdrop = game.loadImage("nag.png");
                    menuBackground = game.loadImage("mback.png");
                    // load media
                    pitchImage = game.loadImage("f.png");
                    barImage = game.loadImage("bgm.png");
                    fieldImage = game.loadImage("fs.png");
                    playerImage = game.loadImage("fsp.png");
                    // UI platform elements
                    cursorImage = game.loadImage("ma.png");

                    game.setImage(pitchImage);
                    imageX = 176 - menuBackground.getWidth() >> 1;
                    imageY = backdrop.getHeight();

                    // load fonts
                    boldFont = new TextPanel(GameData.charCodes, GameData.boldWidths, (byte) 10, game.loadImage("fontb.png"));
                    // menu fonts
                    mediumFont = new TextPanel(GameData.charCodes, GameData.mediumWidths, (byte) 7, game.loadImage("fontm.png"));

                    mainPanel = new TextPanel(17, 50, 176 - (17 << 1), 114, 18, 1, 0x666666, 0, 0);
                    // The pitch is centred across the panel and ends 10 pixels above its bottom (y
                    // 164); the formation list goes 12 pixels above the pitch.
                    fieldX = mainPanel.getPanelX() + ((mainPanel.getPanelWidth() - fieldImage.getWidth()) >> 1);
                    fieldY = (mainPanel.getPanelY() + mainPanel.getPanelHeight() - fieldImage.getHeight()) - 10;
                    listX = 88;
                    listY = fieldY - 5 - 7;
                    // team selection bar
                    barX = mainPanel.getPanelX() + ((mainPanel.getPanelWidth() - 65) >> 1) + 20;
                    barY = mainPanel.getPanelY() + 30;
                    // selected team information section
                    infoX = mainPanel.getPanelX() + 5;
                    infoY = mainPanel.getPanelY() + 5;
                    game.logoWidth = mainPanel.getPanelWidth() - 8;
                    game.logoX = (176 - game.logoWidth) >> 1;
                    // find the meter level matching the selected team
                    formationIndex = 0;
                    while (formationIndex < GameConstants.ATTACK_LEVELS.length && (GameConstants.TEAM_RATINGS[selectedTeam][3] != GameConstants.ATTACK_LEVELS[formationIndex])) {
                        formationIndex++;
                    }
                    // pre-select a random formation
                    formation = game.nextRandom(GameConstants.FORMATIONS.length);
                    // The formation list is centred across the screen with the random formation
                    // preselected.
                    textFont.initMenu(GameConstants.FORMATIONS, listX, listY, 0, 5, cursorImage, formation, 2);
                    textFont.setMenuX((176 - textFont.getMenuWidth()) >> 1);
                    // init meter
                    String[] items = {"", "", "", "", "", "", ""};
                    mediumFont.initMenu(items, barX - 7, barY, 0, 35, cursorImage, formationIndex, 2);
                    break;
                }
            case 9: // field view
                System.out.println("loading: " + game.loadProgress);
                // Field view is entered in steps keyed on game.loadProgress: at 0 the game goes to
                // state 8 with loadIndex 9; at 10 the in-match assets and pause menu are built;
                // any other value switches the game to state 1 and only then is screenId set to 9.
                if (game.loadProgress == 0) {
                    // pause game
                    game.state = 8;
                    // push next value
                    game.loadIndex = 9;
                    // done
                    return;
                } else 
                if (game.loadProgress == 10) {
                    // load media
                    barImage = game.loadImage("bgm.png");
                    fieldImage = game.loadImage("fs.png");
                    playerImage = game.loadImage("fsp.png");
                    // UI platform elements
                    cursorImage = game.loadImage("ma.png");
                    // load background
                    stripeImage = game.loadImage("ww.png");

                    // Same panel and layout as the formation screen, so the in-match strategy view
                    // draws identically.
                    mainPanel = new TextPanel(17, 50, 176 - (17 << 1), 114, 18, 1, 0x666666, 0, 0);
                    // menu fonts
                    mediumFont = new TextPanel(GameData.charCodes, GameData.mediumWidths, (byte) 7, game.loadImage("fontm.png"));

                    fieldX = mainPanel.getPanelX() + ((mainPanel.getPanelWidth() - fieldImage.getWidth()) >> 1);
                    fieldY = (mainPanel.getPanelY() + mainPanel.getPanelHeight() - fieldImage.getHeight()) - 10;
                    listX = 88;
                    listY = (fieldY - 5 - 7);
                    // team selection bar
                    barX = mainPanel.getPanelX() + ((mainPanel.getPanelWidth() - 65) >> 1) + 20;
                    barY = mainPanel.getPanelY() + 30;
                    // selected team information section
                    infoX = mainPanel.getPanelX() + 5;
                    infoY = mainPanel.getPanelY() + 5;
                    // init meter
                    String[] items = {"", "", "", "", "", "", ""};
                    mediumFont.initMenu(items, barX - 7, barY, 0, 35, cursorImage, formationIndex, 2);

                    // setup strings ...
                    setMenuItems(9);

                    // initialize match statistics table ...
                    statsLeftX = mainPanel.getPanelX() + 10;
                    // Stats columns: home flag 10 in from the left, away flag 10 plus its 14-pixel
                    // width in from the right.
                    statsRightX = mainPanel.getPanelX() + mainPanel.getPanelWidth() - 14 - 10;

                    // Stripe layout for the pause and stats views: five 15-pixel slots starting 14
                    // below menuTop.
                    rowHeight = 10;
                    scrollOffset = 0;
                    rowCount = 5;
                    rowSize = 15; // stripe number
                    rowWidth = mainPanel.getPanelWidth() - 1;
                    rowX = mainPanel.getPanelX() + 1;
                    rowY = 12 + menuTop + 2;

                    if (cursor.mute == 0) {
                        cursor.stopTrack(0);
                    }
                    // done
                    return;
                } else {
                    // exit loading mode
                    game.setState(1);
                    
                    // done
                    break;
                }
            case 12:
                // Results screen: in a cup not being rebuilt by resume, game.startTournament runs
                // first; both cases then share the fixtures setup below.
                if (gameType == 2 && !inMatch) {
                    game.startTournament();
                }
                // fall through
            case 11:
                // load background
                stripeImage = game.loadImage("ww.png");
                // load background
                backdrop = game.loadImage("nag.png");
                menuBackground = game.loadImage("mback.png");
                // load media
                pitchImage = game.loadImage("f.png");
                // load animation frame
                highlightImage = game.loadImage("fr.png");
                // UI platform elements
                cursorImage = game.loadImage("ma.png");

                game.setImage(pitchImage);
                imageX = 176 - menuBackground.getWidth() >> 1;
                imageY = backdrop.getHeight();

                // load fonts
                boldFont = new TextPanel(GameData.charCodes, GameData.boldWidths, (byte) 10, game.loadImage("fontb.png"));
                // Second small font, drawn over textFont for scores and highlights; it shares
                // GameData.smallWidths, so textFont's widths centre it.
                accentFont = new TextPanel(GameData.charCodes, GameData.smallWidths, (byte) 7, game.loadImage("fontsa.png"));
                // menu fonts
                mediumFont = new TextPanel(GameData.charCodes, GameData.mediumWidths, (byte) 7, game.loadImage("fontm.png"));

                // list container
                mainPanel = new TextPanel(8, 40, 176 - (8 << 1), 93, 18, 1, 0x666666, 0, 0);
                scrollX = 15;
                rowHeight = mainPanel.getPanelHeight() * 24 / 100;
                scrollOffset = 0;
                rowCount = 3;
                rowSize = (mainPanel.getPanelHeight() - (rowHeight << 1)) / rowCount; // stripe number
                rowWidth = mainPanel.getPanelWidth() - 1;
                rowX = mainPanel.getPanelX() + 1;
                rowY = mainPanel.getPanelY() + rowHeight;

                // horizontal list
                teamSlot = 0;
                columnWidth = mainPanel.getPanelWidth() * 25 / 100;
                columnTotal = 5;
                tickLength = mainPanel.getPanelHeight() - 1;
                columnSpacing = (mainPanel.getPanelWidth() - (columnWidth << 1)) / columnTotal;
                columnStartX = mainPanel.getPanelX() + columnWidth;
                columnStartY = mainPanel.getPanelY() + 1;

                // team icon container
                subPanel = new TextPanel(26, 40
                                              + mainPanel.getPanelHeight() + 8, 176 - (26 << 1),
                                              33, 18, 1, 0x666666, 0, 0);

                // set stage
                if (nextScreen == 11) {
                    // Fixtures open at entryMode's stage; results keep the current stage so they
                    // show the round just played.
                    setStage(entryMode);
                } else {
                    setStage(stage);
                }
                break;
            case 13: // losing game
                // Ending a cup drops a saved cup from the resume entry.
                clearSessionIfMatches(2);
                // load background
                backdrop = game.loadImage("nag.png");
                menuBackground = game.loadImage("mback.png");

                imageX = 176 - menuBackground.getWidth() >> 1;
                imageY = backdrop.getHeight();

                boldFont = new TextPanel(GameData.charCodes, GameData.boldWidths, (byte) 10, game.loadImage("fontb.png"));
                // update blink indicator
                blinkTimer = 0;
                break;
            case 14: // winning game
                clearSessionIfMatches(2);
                // load background
                backdrop = game.loadImage("nag.png");
                menuBackground = game.loadImage("mback.png");
                // load media
                cupImage = game.loadImage("cup.png");

                imageX = 176 - menuBackground.getWidth() >> 1;
                imageY = backdrop.getHeight();

                boldFont = new TextPanel(GameData.charCodes, GameData.boldWidths, (byte) 10, game.loadImage("fontb.png"));
                // fireworks over the cup
                trophyScreen = new Particles(game);
                // update blink indicator
                blinkTimer = 0;
                break;
            case 34: // second splash
                // load logo
                menuBackground = game.loadImage("spl0.png");
                imageX = 176 - menuBackground.getWidth() >> 1;
                // The second splash is centred and timed the same way as the first.
                imageY = 208 - menuBackground.getHeight() >> 1;
                // reset timer
                startTime = game.now;
                break;
        }
        screenId = nextScreen;
    }

    /**
     * Paints the even stripe slots (0, 2, ...) of the current layout so rows alternate; each slot
     * is clipped to rowSize, and the stripe image is drawn once more when the row is wider than
     * it, covering at most twice its width.
     */
    private void drawStripes(Graphics g) {
        for (int i = 0; i < rowCount; i++) {
            if (i % 2 == 0) {
                g.setClip(rowX, rowY + (i * rowSize), rowWidth, rowSize);
                g.drawImage(stripeImage, rowX, rowY + (i * rowSize), Graphics.TOP | Graphics.LEFT);
                // the usual repeat
                if( rowWidth > stripeImage.getWidth() ) {
                    g.setClip(rowX + stripeImage.getWidth(), rowY + (i * rowSize), rowWidth - stripeImage.getWidth(), rowSize);
                    g.drawImage(stripeImage, rowX + stripeImage.getWidth(), rowY + (i * rowSize), Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Draws the dark-bordered grey menu panel: borders at x 26 and 145, bottom at y 161, grey
     * interior 107 by 123 at (34, 34). Until panelOpen each call advances the unfold one step:
     * borders grow 8 a call to 131 (17 calls), the bottom closes 8 from each side to 61 (8 calls),
     * then the fill grows 16 a call to 123 (8 calls) and sets panelOpen.
     */
    private void drawPanel(Graphics g) {
        if (panelOpen) {
            // panel
            g.setClip(0, 0, 176, 208);
            g.setColor(0x130202);
            g.fillRect(26, 34, 4, 131);
            g.fillRect(145, 34, 4, 131);
            g.fillRect(26, 161, 123, 4);
            g.setColor(0x666666);
            g.fillRect(34, 34, 107, 123);
        } else // !panelOpen
        {
            // already expanded vertically?
            if (openHeight < 131) {
                // not yet! expand further ...
                g.setClip(0, 0, 176, 208);
                g.setColor(0x130202);
                // borders
                g.fillRect(26, 34, 4, openHeight);
                g.fillRect(145, 34, 4, openHeight);
                openHeight += 8;

                if (openHeight > 131) {
                    // restrict
                    openHeight = 131;
                }
            } else {
                // already expanded horizontally?
                if (openWidth < 61) {
                    // not yet! close the bottom border from both sides
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0x130202);
                    g.fillRect(26, 34, 4, 131);
                    g.fillRect(145, 34, 4, 131);
                    // The two bottom segments grow toward the middle and overlap at 61, since 30 +
                    // 61 passes 145 - 61 = 84.
                    g.fillRect(30, 161, openWidth, 4);
                    g.fillRect(145 - openWidth, 161, openWidth, 4);

                    openWidth += 8;

                    if (openWidth > 61) {
                        // restrict
                        openWidth = 61;
                    }
                } else {
                    // already filled visible area with expansion?
                    if (openFill < 123) {
                        // not yet! expand further ...
                        g.setClip(0, 0, 176, 208);
                        g.setColor(0x130202);
                        g.fillRect(26, 34, 4, 131);
                        g.fillRect(145, 34, 4, 131);
                        g.fillRect(26, 161, 123, 4);
                        g.setColor(0x666666);
                        g.fillRect(34, 34, 107, openFill);
                        openFill += 8 + 8;

                        // final structure ?
                        if (openFill > 123) {
                            // restrict
                            openFill = 123;
                            // done! allow option select.
                            panelOpen = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the current menu's labels once the panel is open. While visibleItems is below the
     * label count, labels appear one at a time without a highlight; after that the bar and all
     * labels are drawn, and on options (5) each value is right-aligned 8 pixels inside the panel
     * edge at 145, or shown as the live selector on the highlighted row.
     */
    private void drawMenuItems(Graphics g) {
        // allow options opened?
        if (!panelOpen) {
            // no! do not draw options yet ...
            return;
        }

        // check if all items are visible ...
        if (visibleItems == menuItems.length) {

            // compute vertical position
            int menuY = menuTop + 15 * selectedIndex;

            // highlight option
            g.setClip(0, 0, 176, 208);
            g.setColor(0xfdb42b);
            g.fillRect(34, menuY - 2, 107, 11);

            // render all items
            for (int i = 0; i < menuItems.length; i++) {
                // compute vertical position
                int menuYi = menuTop + 15 * i;
                // draw text options
                mediumFont.drawTextPlain(g, itemX[i], menuYi, menuItems[i], 0);

                if (screenId == 5) {
                    // The four setting rows show the live selector when highlighted; the controls
                    // row (4) has no value.
                    if (i == selectedIndex && i < 4) {
                        mediumFont.drawMenu(g, true);
                    } else 
                    switch (i) {
                        case 0:
                            mediumFont.drawTextPlain(g, 145 - mediumFont.measureWidthSpaced(GameData.timeLabels[timeIndex], 0) - 8, menuYi, GameData.timeLabels[timeIndex], 0);
                            break;
                        case 1:
                            mediumFont.drawTextPlain(g, 145 - mediumFont.measureWidthSpaced(GameData.difficultyLabels[difficultyIndex], 0) - 8, menuYi, GameData.difficultyLabels[difficultyIndex], 0);
                            break;
                        case 2:
                            mediumFont.drawTextPlain(g, 145 - mediumFont.measureWidthSpaced(GameData.onOffLabels[musicIndex], 0) - 8, menuYi, GameData.onOffLabels[musicIndex], 0);
                            break;
                        case 3:
                            mediumFont.drawTextPlain(g, 145 - mediumFont.measureWidthSpaced(GameData.onOffLabels[sfxIndex], 0) - 8, menuYi, GameData.onOffLabels[sfxIndex], 0);
                            break;
                    }
                }
            }
        } else 
        // need to reveal items before selectable ...
        if (visibleItems < menuItems.length) {
            int menuY = menuTop;

            // draw only visible ...
            for (int i = 0; i < visibleItems; i++) {
                // compute vertical position
                menuY = menuTop + 15 * i;
                // draw text options
                mediumFont.drawTextPlain(g, itemX[i], menuY, menuItems[i], 0);

                if (screenId == 5) {
                    switch (i) {
                        case 0:
                            // draw options
                            mediumFont.drawTextPlain(g, 145 - mediumFont.measureWidthSpaced(GameData.timeLabels[timeIndex], 0) - 8, menuY, GameData.timeLabels[timeIndex], 0);
                            break;
                        case 1:
                            // draw options
                            mediumFont.drawTextPlain(g, 145 - mediumFont.measureWidthSpaced(GameData.difficultyLabels[difficultyIndex], 0) - 8, menuY, GameData.difficultyLabels[difficultyIndex], 0);
                            break;
                        case 2:
                            // draw options
                            mediumFont.drawTextPlain(g, 145 - mediumFont.measureWidthSpaced(GameData.onOffLabels[musicIndex], 0) - 8, menuY, GameData.onOffLabels[musicIndex], 0);
                            break;
                        case 3:
                            // draw options
                            mediumFont.drawTextPlain(g, 145 - mediumFont.measureWidthSpaced(GameData.onOffLabels[sfxIndex], 0) - 8, menuY, GameData.onOffLabels[sfxIndex], 0);
                            break;
                    }
                }
            }

            // currently showing more?
            if (revealTimer-- < 0) {
                // display more ...
                visibleItems++;
                // update reveal animation
                revealTimer = 3;
            }
            if (visibleItems > menuItems.length) {
                visibleItems = menuItems.length;
            }
        }
    }

    /**
     * Rebuilds mediumFont's selector with the highlighted row's label table and stored value, on
     * that row, then right-aligns it 8 pixels inside the panel edge at x 145. The controls row
     * keeps the earlier selector, which drawMenuItems does not draw for that row.
     */
    private void drawSettingValue() {
        int menuYi = menuTop + 15 * selectedIndex;
        switch (selectedIndex) {
            case 0:
                mediumFont.initMenu(GameData.timeLabels, itemX[selectedIndex], menuYi, 0, 2, cursorImage, timeIndex, 2);
                break;
            case 1:
                mediumFont.initMenu(GameData.difficultyLabels, itemX[selectedIndex], menuYi, 0, 2, cursorImage, difficultyIndex, 2);
                break;
            case 2:
                mediumFont.initMenu(GameData.onOffLabels, itemX[selectedIndex], menuYi, 0, 2, cursorImage, musicIndex, 2);
                break;
            case 3:
                mediumFont.initMenu(GameData.onOffLabels, itemX[selectedIndex], menuYi, 0, 2, cursorImage, sfxIndex, 2);
                break;
        }
        mediumFont.setMenuX(145 - mediumFont.getMenuWidth() - 8);
    }

    /**
     * Paints the 17-pixel footer from y 191 to the screen's bottom at 208: dark and light bands of
     * 2, 1, 2, 1 and 2 pixels and a final 9-pixel light band, then skipIcon at (162, 204).
     */
    private void drawFooter(Graphics g) {
        int lineY = 174 + 17;
        int lightColor = 0xffffff;
        int darkColor = 0x000000;
        g.setClip(0, 0, 176, 208);
        g.setColor(darkColor);
        g.fillRect(0, lineY, 176, 2);
        lineY += 2;
        g.setColor(lightColor);
        g.fillRect(0, lineY, 176, 1);
        lineY += 1;
        g.setColor(darkColor);
        g.fillRect(0, lineY, 176, 2);
        lineY += 2;
        g.setColor(lightColor);
        g.fillRect(0, lineY, 176, 1);
        lineY += 1;
        g.setColor(darkColor);
        g.fillRect(0, lineY, 176, 2);
        lineY += 2;
        g.setColor(lightColor);
        g.fillRect(0, lineY, 176, 9);

        g.drawImage(skipIcon, 162, 204, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the in-match statistics: panel, both flags, a title, then the labels set by
     * setMenuItems(10) with home and away values centred in 14-pixel columns under each flag, rows
     * from menuTop + 6 at 15 pixels. The loop stops one short of menuItems.length, which stays 6
     * after case 10, so all five stat rows are drawn.
     */
    public void drawStats(Graphics g) {
        mainPanel.drawPanel(g);
        drawStripes(g);
        game.drawFrame(g, statsLeftX, mainPanel.getPanelY() + 10, game.homeTeam);
        game.drawFrame(g, statsRightX, mainPanel.getPanelY() + 10, game.awayTeam);

        mediumFont.drawTextPlain(g, ((176 - mediumFont.measureWidthSpaced("ESTATISTICAS", 0)) >> 1), mainPanel.getPanelY() + 10, "ESTATISTICAS", 0);
        for (int i = 0; i < menuItems.length - 1; i++) {
            // draw details
            int itemY = menuTop + 6 + 15 * i;
            textFont.drawTextPlain(g, itemX[i], itemY, menuItems[i], 0);

            // Slot 4 holds the score, copied in when the stats view is opened. The local itemX
            // declared next shadows the field array only from there on, so the label above still
            // used the field.
            String msg = Integer.toString(game.homeStats[i]);
            int itemX = (statsLeftX + ((14 - textFont.measureWidthSpaced(msg, 0)) >> 1));
            textFont.drawTextPlain(g, itemX, itemY, msg, 0);

            msg = Integer.toString(game.awayStats[i]);
            itemX = (statsRightX + ((14 - textFont.measureWidthSpaced(msg, 0)) >> 1));
            textFont.drawTextPlain(g, itemX, itemY, msg, 0);
        }
    }

    /**
     * Draws the pause overlay: the panel, then the first open submenu in the order controls, help,
     * strategy, stats, or else the pause list with its highlight across the panel's inner width.
     */
    public void drawMenuView(Graphics g) {
        mainPanel.drawPanel(g);

        if (controlsOpen) {
            // compute vertical position
            int menuY = menuTop + 15 * selectedIndex;
            // highlight option
            g.setClip(0, 0, 176, 208);
            g.setColor(0xfdb42b);
            g.fillRect(mainPanel.getPanelX() + 1, menuY - 2, mainPanel.getPanelWidth() - 1, 11);
            // draw options ....
            mediumFont.drawTextPlain(g, ((176 - mediumFont.measureWidthSpaced("CONTROLES", 0)) >> 1), menuTop, "CONTROLES", 0);
            // The effects row shows its current on/off label.
            String msg = "SFX " + GameData.onOffLabels[sfxIndex];
            mediumFont.drawTextPlain(g, ((176 - mediumFont.measureWidthSpaced(msg, 0)) >> 1), menuTop + 15 * 1, msg, 0);
            mediumFont.drawTextPlain(g, ((176 - mediumFont.measureWidthSpaced("VOLTAR", 0)) >> 1), menuTop + 15 * 2, "VOLTAR", 0);
            return;
        } else if (helpOpen) {
            // draw text
            textFont.paint(g);
            return;
        } else if (teamPickOpen) {
            // draw selected team
            game.drawFrame(g, infoX, infoY, selectedTeam);
            mediumFont.drawTextPlain(g, infoX + 14 + 2, infoY + 2, GameData.countryNames[selectedTeam], 1);

            // draw pitch
            g.setClip(0, 0, 176, 208);
            g.drawImage(fieldImage, fieldX, fieldY, Graphics.TOP | Graphics.LEFT);
            // team players
            for (int i = 0; i < GameConstants.FORMATION_POINTS[formation].length; i++) {
                int plrY = (fieldY - 2) + (GameConstants.FORMATION_POINTS[formation * 6][i] * fieldImage.getHeight() / 100);
                int plrX = fieldX + (GameConstants.FORMATION_POINTS[formation * 6 + 1][i] * fieldImage.getWidth() / 100);
                g.drawImage(playerImage, plrX - ((GameConstants.ATTACK_LEVELS.length >> 1) - formationIndex), plrY, Graphics.TOP | Graphics.LEFT);

            }

            // draw formation list
            textFont.drawMenu(g, playerSide);
            // draw formation meter background
            int x = mainPanel.getPanelX() + 1;
            int y = barY - 5;

            g.setClip(x, y, mainPanel.getPanelWidth() - 1, 28);
            g.drawImage(stripeImage, x, y, Graphics.TOP | Graphics.LEFT);
            
            x = barX;
            y = barY;
            mediumFont.drawMenu(g, !playerSide);

            // draw team attack/defence meters 
            g.setClip(x, y, 65, 8);
            g.drawImage(barImage, x, y, Graphics.TOP | Graphics.LEFT);
            g.setClip(x, y, (GameConstants.ATTACK_LEVELS[formationIndex] * 65 / 100), 8);
            g.drawImage(barImage, x, y - 8, Graphics.TOP | Graphics.LEFT);
            textFont.drawTextPlain(g, x - textFont.measureWidthSpaced("ATA.", 0) - 10, y + 0, "ATA.", 0);
            // shift
            y += 8 + 2;
            // draw meter
            g.setClip(x, y, 65, 8);
            g.drawImage(barImage, x, y, Graphics.TOP | Graphics.LEFT);
            g.setClip(x, y, ((100 - GameConstants.ATTACK_LEVELS[formationIndex]) * 65 / 100), 8);
            g.drawImage(barImage, x, y - 8, Graphics.TOP | Graphics.LEFT);
            textFont.drawTextPlain(g, x - textFont.measureWidthSpaced("DEF.", 0) - 10, y + 0, "DEF.", 0);

            return;
        } else if (statsOpen) {
            drawStats(g);
            return;
        } else 
        {
            // compute vertical position
            int menuY = menuTop + 15 * selectedIndex;
            // highlight option
            g.setClip(0, 0, 176, 208);
            g.setColor(0xfdb42b);
            g.fillRect(mainPanel.getPanelX() + 1, menuY - 2, mainPanel.getPanelWidth() - 1, 11);

            for (int i = 0; i < menuItems.length; i++) {
                // compute vertical position
                int menuYi = menuTop + 15 * i;
                mediumFont.drawTextPlain(g, itemX[i], menuYi, menuItems[i], 0);
            }
        }
    }

    /**
     * Handles pause-menu input for the submenu the view draws, tested in the same order; each
     * submenu returns after resetInput so the pause list below sees none of its keys. Fire on the
     * pause list resumes, opens a submenu or leaves the match.
     */
    public void handleInput() {
        // are we drawing a menu?
        if (controlsOpen) {
            // controls options
            if (game.pressedBack) {
                // Back leaves controls with the pause list's options entry (1) highlighted.
                selectedIndex = 1;
                controlsOpen = false;
            } else if (game.pressedUp || game.pressedNum2) {
                selectedIndex--;
                selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;
            } else if (game.pressedDown || game.pressedNum8) {
                selectedIndex++;
                selectedIndex = selectedIndex > 2 ? 2 : selectedIndex;
            } else if (game.pressedLeft || game.pressedNum4
                    || game.pressedRight || game.pressedNum6) {
                if (selectedIndex == 1) {
                    // Left or right on the effects row flips sfxIndex between 0 and 1 and applies
                    // it at once.
                    sfxIndex = sfxIndex == 0 ? 1 : 0;
                    game.muteLevel = sfxIndex;
                }
            } else if (game.pressedFire || game.pressedNum5) {
                if (selectedIndex == 0) {
                    // The help text fills the pause panel, inset 5 pixels.
                    textFont.init(mainPanel.getPanelX() + 5, mainPanel.getPanelY() + 5, mainPanel.getPanelWidth() - 5, mainPanel.getPanelHeight() - 10, 0, 0, 0, 0, 5);
                    textFont.toggleBackground();
                    textFont.toggleScrollbar();
                    // show controls
                    textFont.wrapText("CORRER - CONTROLE OU BOTbO 1, 2, 3, 4, 6, 7, 8, 9 # #CORRER RaPIDO - CLIQUE DUPLO NO CONTROLE OU BOTbO 1, 2, 3, 4, 6, 7, 8, 9 # #PASSES OU CHUTES - CONTROLE CENTRAL OU BOTbO 5 # #TENTATIVA DE GOL OU PASSES LONGOS - PRESSIONAR BOTbO CENTRAL POR MAIS TEMPO # #CHUTES OU PASSES ALTOS - BOTbO 0 # #PASSE ESPECIAL PARA DIREITA OU ESQUERDA - 4 OU 6 DEPOIS DO CHUTE", 0, 1, 1);
                    // Opening help closes controls; back from help reopens controls at its first
                    // row.
                    helpOpen = true;
                    controlsOpen = false;
                }
                // toggle sound effects
                if (selectedIndex == 1) {
                    sfxIndex = sfxIndex == 0 ? 1 : 0;
                    game.muteLevel = sfxIndex;
                }
                // exit back to main menu
                if (selectedIndex == 2) {
                    selectedIndex = 1;
                    controlsOpen = false;
                }
            }
            game.resetInput();
            // do nothing else!
            return;
        } else // help screen
        if (helpOpen) {
            // information scroller options
            if (game.pressedBack) {
                // clear actions
                game.resetInput();
                // reset flags
                helpOpen = false;
                // back to controls menu
                controlsOpen = true;
                // set default index in controls menu
                selectedIndex = 0;
            } else if (game.pressedUp || game.pressedNum2) {
                textFont.scrollUp();
            } else if (game.pressedDown || game.pressedNum8) {
                textFont.scrollDown();
            }
            // do nothing else
            game.resetInput();
            return;
        } else // strategy screen
        if (teamPickOpen) {
            if (game.pressedUp || game.pressedNum2) {
                teamPickColumn--;
                if (teamPickColumn < 0) {
                    teamPickColumn = 0;
                } // set list active column
                playerSide = teamPickColumn == 2 ? true : false;
                // reset list selectors
                if (teamPickColumn == 0) {
                    mediumFont.setMenuY(barY);
                }
                if (teamPickColumn == 1) {
                    mediumFont.setMenuY(barY + 8 + 2);
                }
            } else if (game.pressedDown || game.pressedNum8) {
                teamPickColumn++;
                if (teamPickColumn > 2) {
                    teamPickColumn = 2;
                } // set list active column
                playerSide = teamPickColumn == 2 ? true : false;
                // reset list selectors
                if (teamPickColumn == 0) {
                    mediumFont.setMenuY(barY);
                }
                if (teamPickColumn == 1) {
                    mediumFont.setMenuY(barY + 8 + 2);
                }
            } else if (game.pressedLeft || game.pressedNum4) {
                // show selection in selected list
                switch (teamPickColumn) {
                    case 0:
                        mediumFont.selectPrevious();
                        formationIndex = mediumFont.getSelectedIndex();
                        break;
                    case 1:
                        mediumFont.selectNext();
                        formationIndex = mediumFont.getSelectedIndex();
                        break;
                    case 2:
                        textFont.selectPrevious();
                        formation = textFont.getSelectedIndex();
                        break;
                }
            } else if (game.pressedRight || game.pressedNum6) {
                // show selection in selected list
                switch (teamPickColumn) {
                    case 0:
                        mediumFont.selectNext();
                        formationIndex = mediumFont.getSelectedIndex();
                        break;
                    case 1:
                        mediumFont.selectPrevious();
                        formationIndex = mediumFont.getSelectedIndex();
                        break;
                    case 2:
                        textFont.selectNext();
                        formation = textFont.getSelectedIndex();
                        break;
                }
            } else if (game.pressedFire || game.pressedNum5 || game.pressedBack) {
                // apply the chosen formation to the player's side
                if (game.homeSide == 0) {
                    game.field.loadOwnFormation(formation, formationIndex);
                } else {
                    game.field.loadEnemyFormation(formation, formationIndex);
                }
                // return to game view and close menu.
                game.state = 7;
                teamPickOpen = false;
            }
            // do nothing else
            game.resetInput();
            return;
        }
        // stats screen
        else if (statsOpen) {
            if (game.pressedFire || game.pressedNum5 || game.pressedBack) {
                // Leaving stats restores the pause labels that stats replaced; setMenuItems(9)
                // resets the index to 0, so the stats entry (3) is highlighted after it.
                setMenuItems(9);
                // default focus
                selectedIndex = 3;
                game.state = 7;
                statsOpen = false;
            }
            game.resetInput();
            return;
        } else if (game.pressedUp || game.pressedNum2) {
            selectedIndex--;
            selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;
        } else if (game.pressedDown || game.pressedNum8) {
            selectedIndex++;
            selectedIndex = selectedIndex > menuItems.length - 1 ? menuItems.length - 1 : selectedIndex;
        }

        // enter selected menu ...
        if (game.pressedFire || game.pressedNum5) {
            // Entries: 0 resumes play with game.state 1, 1 opens controls, 2 strategy, 3 stats, 4
            // leaves the match after saving, 5 shows the game's exit dialog.
            switch (selectedIndex) {
                case 0:
                    game.state = 1;
                    break;
                case 1:
                    controlsOpen = true;
                    break;
                case 2:
                    // Help uses textFont as a text panel, so the formation list is set up again
                    // each time strategy opens.
                    textFont.initMenu(GameConstants.FORMATIONS, listX, listY, 0, 5, cursorImage, formation, 2);
                    textFont.setMenuX((176 - textFont.getMenuWidth()) >> 1);
                    teamPickOpen = true;
                    break;
                case 3:
                    // Copies the scores into slot 4 so the goals row of the stats view matches the
                    // match.
                    game.homeStats[4] = game.homeScore;
                    game.awayStats[4] = game.awayScore;
                    setMenuItems(10);
                    statsOpen = true;
                    break;
                case 4:
                    // The session is saved after game.penaltyAdvance and with screenId as it
                    // stands, which becomes lastScreen for resume; menu music then restarts on
                    // track 0.
                    game.penaltyAdvance();
                    saveGameSession();
                    game.setState(2);
                    cursor.play(0, -1);
                    break;
                case 5:
                    game.drawExitDialog();
                    game.state = 6;
                    break;
            }
        }

        // empty key buffer
        game.resetInput();
    }

    /**
     * Fills menuItems for the pause menu (9) or the stats view (10). Case 10 overwrites the first
     * five labels of the array case 9 built, so case 9 must have run first; the sixth label
     * remains and keeps the length at 6.
     */
    public void setMenuItems(int value) {
        switch (value) {
            case 9: // pause menu
                menuItems = new String[6];
                menuItems[0] = "RESUMO";
                menuItems[1] = "OPcpES";
                menuItems[2] = "ESTRATfGIA";
                menuItems[3] = "ESTATjSTICAS";
                menuItems[4] = "SAIR DA PARTIDA";
                menuItems[5] = "SAIR DO JOGO";
                // Centres six 15-pixel rows in the 114-pixel pause panel starting at y 50: 50 +
                // (114 - 90) / 2 = 62.
                menuTop = 50 + ((mainPanel.getPanelHeight() - (15 * menuItems.length)) >> 1);
                itemX = new int[menuItems.length];

                // default focus
                selectedIndex = 0;
                // set item layout
                for (int i = 0; i < menuItems.length; i++) {
                    itemX[i] = (176 - mediumFont.measureWidthSpaced(menuItems[i], 0)) >> 1;
                }
                break;
            case 10: // stats screen
                menuItems[0] = "CHUTES";
                menuItems[1] = "ESCANTEIOS";
                menuItems[2] = "COBRANcAS DE FALTAS";
                menuItems[3] = "IMPEDIMENTO";
                menuItems[4] = "GOLS";

                // Stats rows start 12 lower to clear the title: with length 6 that is 62 + 12 =
                // 74.
                menuTop = 50 + 12 + ((mainPanel.getPanelHeight() - (15 * menuItems.length)) >> 1);

                // Only the labels drawStats shows are measured, and with textFont because they are
                // drawn in it.
                for (int i = 0; i < menuItems.length - 1; i++) {
                    itemX[i] = (176 - textFont.measureWidthSpaced(menuItems[i], 0)) >> 1;
                }
                break;
        }
    }

    /**
     * Fills groupDraw and an identical groupTable. Type 0 copies GameConstants.GROUP_DRAW; type 1
     * shuffles all team ids and deals them row by row, GROUP_DRAW[0].length per group, so with 4
     * per group shuffle position 5 lands in row 1, column 1. GROUP_DRAW's size sets how many
     * entries are dealt.
     */
    public void initGroups(boolean xulu) {
        int col;
        if (tournamentType == 0) {
            // fixed group draw
            for (int row = 0; row < GameConstants.GROUP_DRAW.length; row++) {
                for (col = 0; col < GameConstants.GROUP_DRAW[0].length; col++) {
                    groupDraw[row][col] = GameConstants.GROUP_DRAW[row][col];
                    groupTable[row][col] = groupDraw[row][col];
                }
            }
        } else {
            if (tournamentType == 1) {
                // draw every team exactly once in random order
                byte[] permutation = new byte[GameData.countryNames.length];

                // Each pick is redrawn until it matches none of the k already taken, so the result
                // is a permutation of 0 to length - 1; later picks take more tries as fewer ids
                // remain.
                int k = 0;
                while (k < permutation.length) {
                    int team;
                    int taken;
                    // Redraws until the id is not among the first k already taken. The inner loop
                    // ends with taken == k only when no duplicate was found.
                    do {
                        team = game.nextRandom(GameData.countryNames.length);
                        for (taken = 0; taken < k; taken++) {
                            // do not allow more than 1 occurence!
                            if (permutation[taken] == team) {
                                break;
                            }
                        }
                    } while (taken < k);

                    // add to extraction array
                    permutation[k] = (byte) team;
                    // move on next
                    k++;
                }
                // build (randomized) teams groups draw
                for (int row = 0; row < GameConstants.GROUP_DRAW.length; row++) {
                    for (col = 0; col < GameConstants.GROUP_DRAW[0].length; col++) {
                        groupDraw[row][col] = permutation[row * GameConstants.GROUP_DRAW[0].length + col];
                        groupTable[row][col] = groupDraw[row][col];
                    }
                }
            }
        }
    }

    /**
     * Draws one or two ties: flags scrollX in from each side, country codes beside them and the
     * score text centred. A negative id for either lower team draws the single tie one stripe
     * lower; otherwise the second tie goes two stripes below the first. With rowY 62 and rowSize
     * 16, ties sit at y 64 and 96, a single tie at 80.
     */
    public void drawMatchup(Graphics g, int topLeft, int topRight, String topScore, int bottomLeft, int bottomRight, String bottomScore) {
        int leftX = mainPanel.getPanelX() + scrollX;
        // With the 160-wide panel at x 8 and scrollX 15: left flag at 23, right flag at 8 + 160 -
        // 14 - 15 = 139.
        int rightX = mainPanel.getPanelX() + mainPanel.getPanelWidth() - 14 - scrollX;
        // a single match is drawn one row lower
        int lineY = rowY + (rowSize - 12 >> 1) + ((bottomLeft >= 0 && bottomRight >= 0 ? 0 : rowSize));
        // draw first flag
        game.drawFrame(g, leftX, lineY, topLeft);
        // draw second flag
        game.drawFrame(g, rightX, lineY, topRight);
        // draw title
        lineY += 2;
        textFont.drawTextPlain(g, leftX + 14 + 2, lineY, GameData.countryCodes[topLeft], 0);
        // The right code is right-aligned against its flag, 2 pixels clear.
        textFont.drawTextPlain(g, rightX - textFont.measureWidthSpaced(GameData.countryCodes[topRight], 0) - 2, lineY, GameData.countryCodes[topRight], 0);
        // Measured with textFont but drawn with accentFont. Both are built from GameData.smallWidths,
        // so the widths agree.
        accentFont.drawTextPlain(g, mainPanel.getPanelX() + (mainPanel.getPanelWidth() - textFont.measureWidthSpaced(topScore, 0) >> 1), lineY, topScore, 0);
        if (bottomLeft < 0 || bottomRight < 0) {
            return;
        }
        lineY = rowY + rowSize * 2 + (rowSize - 12 >> 1);
        // draw first flag
        game.drawFrame(g, leftX, lineY, bottomLeft);
        // draw second flag
        game.drawFrame(g, rightX, lineY, bottomRight);
        // draw title
        lineY += 2;
        textFont.drawTextPlain(g, leftX + 14 + 2, lineY, GameData.countryCodes[bottomLeft], 0);
        textFont.drawTextPlain(g, rightX - textFont.measureWidthSpaced(GameData.countryCodes[bottomRight], 0) - 2, lineY, GameData.countryCodes[bottomRight], 0);
        accentFont.drawTextPlain(g, mainPanel.getPanelX() + (mainPanel.getPanelWidth() - textFont.measureWidthSpaced(bottomScore, 0) >> 1), lineY, bottomScore, 0);
    }

    /**
     * Sets the stage (8 for any single match), resets both score texts to "VS.", builds the round
     * selector with the player's own group or tie preselected and centred in the subpanel, and
     * ends with computeOpponent, which may flag the cup as over. Stages 0 and 9 have no selector
     * case but still reach computeOpponent.
     */
    public void setStage(int value) {
        // set current stage
        stage = value;
        // single matches always use the match stage
        if( gameType == 1 ) stage = 8;

        scoreBottom = scoreTop = "VS.";
        // determine current menu depending on game stage ...
        String[] items;
        switch (stage) {
            // group stage
            case 1:
            case 2:
            case 3:
                groupIndex = findGroupOf( 1);
                mediumFont.initMenu(GameData.groupLabels, 88, subPanel.getPanelY() + ((subPanel.getPanelHeight() - 7) >> 1), 0, 4, cursorImage, groupIndex, 2);
                mediumFont.setMenuX((176 - mediumFont.getMenuWidth()) >> 1);
                break;
            // round of sixteen
            case 4:
                items = new String[4];

                items[3] = "OITAVAS DE FINAL";
                items[2] = "OITAVAS DE FINAL";
                items[1] = "OITAVAS DE FINAL";
                items[0] = "OITAVAS DE FINAL";

                groupIndex = findGroupOf( 4);
                mediumFont.initMenu(items, 88, subPanel.getPanelY() + ((subPanel.getPanelHeight() - 7) >> 1), 0, 4, cursorImage, groupIndex, 2);
                // the menu entry is a pair of groups; the fixtures read group rows groupIndex and groupIndex + 1
                groupIndex <<= 1;
                mediumFont.setMenuX((176 - mediumFont.getMenuWidth()) >> 1);
                break;
            // quarters
            case 5:
                items = new String[2];

                items[1] = "QUARTAS DE FINAL";
                items[0] = "QUARTAS DE FINAL";

                groupIndex = findGroupOf( 5);
                mediumFont.initMenu(items, 88, subPanel.getPanelY() + ((subPanel.getPanelHeight() - 7) >> 1), 0, 4, cursorImage, groupIndex, 2);
                mediumFont.setMenuX((176 - mediumFont.getMenuWidth()) >> 1);
                break;
            // semis
            case 6:
                items = new String[1];

                items[0] = "SEMI FINAL";

                groupIndex = findGroupOf( 6);
                mediumFont.initMenu(items, 88, subPanel.getPanelY() + ((subPanel.getPanelHeight() - 7) >> 1), 0, 4, cursorImage, groupIndex, 2);
                mediumFont.setMenuX((176 - mediumFont.getMenuWidth()) >> 1);
                break;
            // final
            case 7:
                items = new String[1];

                items[0] = "FINAL";

                groupIndex = findGroupOf( 7);
                mediumFont.initMenu(items, 88, subPanel.getPanelY() + ((subPanel.getPanelHeight() - 7) >> 1), 0, 4, cursorImage, groupIndex, 2);
                mediumFont.setMenuX((176 - mediumFont.getMenuWidth()) >> 1);
                break;
            // single match
            case 8:
                items = new String[1];

                items[0] = "PARTIDA";

                groupIndex = findGroupOf( 8);
                mediumFont.initMenu(items, 88, subPanel.getPanelY() + ((subPanel.getPanelHeight() - 7) >> 1), 0, 4, cursorImage, groupIndex, 2);
                mediumFont.setMenuX((176 - mediumFont.getMenuWidth()) >> 1);
                break;
        }
        
        // Must run after stage is set, since it searches the pairings of that stage.
        computeOpponent();
    }

    /**
     * Returns the selector entry holding selectedTeam for a stage: its groupDraw row in stages 1
     * to 3, the pair of rows (row / 2) in stage 4, the knockoutTeams half (slot / 4) in stage 5,
     * and 0 for stages 6 to 8 or when the team is not found. E.g. a team in row 5 gives 5 in the
     * group stage and 2 in the last sixteen.
     */
    public int findGroupOf(int value) {
        switch( value ) {
        case 8:
            return 0;
        case 7:
            return 0;
        case 6:
            return 0;
        case 5:
            for( int k = 0; k < knockoutTeams.length; k++ )
            if( selectedTeam == knockoutTeams[ k ] ) {
                return k >> 2;
            }
            break;
        case 4:
            // search up teams groups draw
            for( int row = 0; row < groupDraw.length; row += 1 )
            for( int col = 0; col < groupDraw[ row ].length; col++ )
            if( selectedTeam == groupDraw[ row ][ col ] ) {
                return (row) >> 1;
            }
            break;
        case 1:
        case 2:
        case 3:
            // search up teams groups draw
            for( int row = 0; row < groupDraw.length; row++ )
            for( int col = 0; col < groupDraw[ row ].length; col++ )
            if( selectedTeam == groupDraw[ row ][ col ] ) {
                return row;
            }
        }
        return 0;
    }

    /**
     * Finds the player's opponent for the current stage from fixed pairings and stores it in
     * opponentTeam. Group rounds search groupTable and keep the old value if nothing matches; from
     * the last sixteen on, not finding the team means it is out, so tournamentOver is set, as it
     * is in stage 9.
     */
    public void computeOpponent() {
        int row;
        switch( stage ) {
        case 1:
            // search up teams groups draw
            for( row = 0; row < GameConstants.GROUP_DRAW.length; row++ ) {
                // 0 -> 1, 1 -> 0, 2 -> 3, 3 -> 2
                if( groupTable[ row ][ 0 ] == selectedTeam ){
                    opponentTeam = groupTable[ row ][ 1 ];
                    break;
                }
                if( groupTable[ row ][ 1 ] == selectedTeam ) {
                    opponentTeam = groupTable[ row ][ 0 ];
                    break;
                }
                if( groupTable[ row ][ 2 ] == selectedTeam ) {
                    opponentTeam = groupTable[ row ][ 3 ];
                    break;
                }
                if( groupTable[ row ][ 3 ] == selectedTeam ) {
                    opponentTeam = groupTable[ row ][ 2 ];
                    break;
                }
            }
            break;
        case 2:
            // search up teams groups draw
            for( row = 0; row < GameConstants.GROUP_DRAW.length; row++ ) {
                // 1 -> 2, 2 -> 1, 3 -> 0, 0 -> 3
                if( groupTable[ row ][ 1 ] == selectedTeam ) {
                    opponentTeam = groupTable[ row ][ 2 ];
                    break;
                }
                if( groupTable[ row ][ 2 ] == selectedTeam ) {
                    opponentTeam = groupTable[ row ][ 1 ];
                    break;
                }
                if( groupTable[ row ][ 3 ] == selectedTeam ) {
                    opponentTeam = groupTable[ row ][ 0 ];
                    break;
                }
                if( groupTable[ row ][ 0 ] == selectedTeam ) {
                    opponentTeam = groupTable[ row ][ 3 ];
                    break;
                }
            }
            break;
        case 3:
            // search up teams groups draw
            for( row = 0; row < GameConstants.GROUP_DRAW.length; row++ ) {
                // 0 -> 2, 2 -> 0, 1 -> 3, 3 -> 1
                if( groupTable[ row ][ 0 ] == selectedTeam ) {
                    opponentTeam = groupTable[ row ][ 2 ];
                    break;
                }
                if( groupTable[ row ][ 2 ] == selectedTeam ) {
                    opponentTeam = groupTable[ row ][ 0 ];
                    break;
                }
                if( groupTable[ row ][ 1 ] == selectedTeam ) {
                    opponentTeam = groupTable[ row ][ 3 ];
                    break;
                }
                if( groupTable[ row ][ 3 ] == selectedTeam ) {
                    opponentTeam = groupTable[ row ][ 1 ];
                    break;
                }
            }
            break;
        case 4:
            // search up teams groups draw
            for( row = 0; row < GameConstants.GROUP_DRAW.length; row += 2 ) {
                if( groupDraw[ row ][ 0 ] == selectedTeam ) {
                    opponentTeam = groupDraw[ row + 1 ][ 1 ];
                    break;
                }
                if( groupDraw[ row + 1 ][ 1 ] == selectedTeam ) {
                    opponentTeam = groupDraw[ row ][ 0 ];
                    break;
                }
                if( groupDraw[ row ][ 1 ] == selectedTeam ) {
                    opponentTeam = groupDraw[ row + 1 ][ 0 ];
                    break;
                }
                if( groupDraw[ row + 1 ][ 0 ] == selectedTeam ) {
                    opponentTeam = groupDraw[ row ][ 1 ];
                    break;
                }
            }
            // The loop ends with row below the limit only after a break, meaning the team was
            // found.
            if( row < GameConstants.GROUP_DRAW.length ) break;
            // team is out of the tournament
            tournamentOver = true;
            break;
        case 5:
            // search the quarter final pairs
            for( row = 0; row < 8; row += 4 ) {
                // 0 -> 2, 1 -> 3
                if( knockoutTeams[ row ] == selectedTeam ) {
                    opponentTeam = knockoutTeams[ row + 2 ];
                    break;
                }
                if( knockoutTeams[ row + 2 ] == selectedTeam ) {
                    opponentTeam = knockoutTeams[ row ];
                    break;
                }
                if( knockoutTeams[ row + 1 ] == selectedTeam ) {
                    opponentTeam = knockoutTeams[ row + 3 ];
                    break;
                }
                if( knockoutTeams[ row + 3 ] == selectedTeam ) {
                    opponentTeam = knockoutTeams[ row + 1 ];
                    break;
                }
            }
            if( row < 8 ) break;
            // team is out of the tournament
            tournamentOver = true;
            break;
        case 6:
            // search the semi final pairs
            for( row = 0; row < 4; row++ ) {
                // 0 -> 2
                if( knockoutTeams[ 0 ] == selectedTeam ) {
                    opponentTeam = knockoutTeams[ 2 ];
                    break;
                }
                if( knockoutTeams[ 2 ] == selectedTeam ) {
                    opponentTeam = knockoutTeams[ 0 ];
                    break;
                }
                if( knockoutTeams[ 1 ] == selectedTeam ) {
                    opponentTeam = knockoutTeams[ 3 ];
                    break;
                }
                if( knockoutTeams[ 3 ] == selectedTeam ) {
                    opponentTeam = knockoutTeams[ 1 ];
                    break;
                }
            }
            if( row < 4 ) break;
            // team is out of the tournament
            tournamentOver = true;
            break;
        case 7:
            // search the final pair
            for( row = 0; row < 2; row++ ) {
                // 0 -> 1
                if( knockoutTeams[ 0 ] == selectedTeam ) {
                    opponentTeam = knockoutTeams[ 1 ];
                    break;
                }
                if( knockoutTeams[ 1 ] == selectedTeam ) {
                    opponentTeam = knockoutTeams[ 0 ];
                    break;
                }
            }
            if( row < 2 ) break;
            // team is out of the tournament
            tournamentOver = true;
            break;
        case 9: // trophy stage ...
            tournamentOver = true;
            break;
        }
    }

    /**
     * Reads the settings from slots 1 to 6 in the layout saveSettings writes.
     */
    public void loadSettings() {
        System.out.println("openSettings data: start");
        timeIndex = store.readShort(1);
        difficultyIndex = store.readShort(2);
        musicIndex = store.readShort(3);
        sfxIndex = store.readShort(4);
        // Slot 5 holds the resume flag and slot 6 the screen to resume.
        hasSavedGame = store.readBoolean(5);
        lastScreen = store.readShort(6);
        System.out.println("openSettings data: stop");
    }

    public void saveSettings() {
        System.out.println("saveSettings data: start");
        store.writeShort(1, (short) timeIndex);
        store.writeShort(2, (short) difficultyIndex);
        store.writeShort(3, (short) musicIndex);
        store.writeShort(4, (short) sfxIndex);
        store.writeBoolean(5, hasSavedGame);
        store.writeShort(6, (short) lastScreen);
        System.out.println("saveSettings data: stop");
    }

    /**
     * Restores a saved session: slot 7's thirteen header values, slot 8's half flag, ten match
     * statistics from slot 9, then the 32 × 6 team table and both 8 × 4 group grids from slots 10
     * to 12. readInt parses each record in exactly the order saveGameSession wrote it, so both
     * must change together. Nothing is read without a saved game.
     */
    public void loadGameSession() {
        System.out.println("optSAVED_GAME: " + hasSavedGame);
        // load active game data
        if (!hasSavedGame) {
            return;
        }

        System.out.println("openGameSession data: start");

        sessionData = store.readString(7);
        System.out.println(sessionData);

        // game type
        gameType = readInt();
        // tournament type
        tournamentType = readInt();
        // stage
        stage = readInt();
        // tournament new/load type
        entryMode = readInt();

        // selected team
        selectedTeam = readInt();
        // The player's team and opponent are also handed to the game as home and away teams.
        game.homeTeam = selectedTeam;
        // current formation
        formation = readInt();
        formationIndex = readInt();

        // home goals
        game.homeScore = readInt();

        // current opponent index
        opponentTeam = readInt();
        game.awayTeam = opponentTeam;
        // away goals
        game.awayScore = readInt();

        // match clock
        game.minutes = readInt();
        game.seconds = readInt();

        // stadium/map
        game.stadiumIndex = readInt();
        System.out.println("->1");
        // The half flag is kept as a boolean in its own slot rather than in the number list.
        game.firstHalf = store.readBoolean(8);

        game.halfStarted = game.firstHalf;

        sessionData = store.readString(9);

        game.homeStats[0] = readInt();
        game.homeStats[1] = readInt();
        game.homeStats[2] = readInt();
        game.homeStats[3] = readInt();
        game.homeStats[4] = readInt();

        game.awayStats[0] = readInt();
        game.awayStats[1] = readInt();
        game.awayStats[2] = readInt();
        game.awayStats[3] = readInt();
        game.awayStats[4] = readInt();

        System.out.println("->2");

        // tournament table
        sessionData = store.readString(10);
        for (int i = 0; i < 32; i++) {
            for (int j = 0; j < 6; j++) {
                teamStats[i][j] = (byte) readInt();
            }
        }

        System.out.println("->3");

        // group draw
        sessionData = store.readString(11);
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++) {
                groupDraw[i][j] = (byte) readInt();
            }
        }

        System.out.println("->4");

        // group table
        sessionData = store.readString(12);
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++) {
                groupTable[i][j] = (byte) readInt();
            }
        }

        System.out.println("openGameSession data: stop");

    }

    // reads the next comma terminated number from the session data
    private int readInt() {
        // An empty remainder yields 0, so reading past the end gives zeros. Otherwise the
        // characters up to the next comma are parsed and cut off with it: "12,-3," gives 12 and
        // leaves "-3,".
        if( sessionData.length() < 1 )
        {
            return 0;
        }
        String digits = "";

        int i = 0;
        char c;
        while( ( c = sessionData.charAt( i ) ) != ',' )
        {
            digits = digits + c;
            i++;
        }
        sessionData = sessionData.substring( i + 1 );
        return Integer.parseInt( digits );
    }

    /**
     * Writes the session as comma-terminated numbers: header to slot 7 with firstHalf in slot 8,
     * statistics to 9, team table to 10, group grids to 11 and 12; then sets hasSavedGame and
     * records screenId as lastScreen in slots 5 and 6. Every value is followed by a comma, which
     * readInt relies on.
     */
    public void saveGameSession() {
        // This local shadows the sessionData field, so saving leaves any parse in progress
        // untouched.
        String sessionData = "";

        System.out.println("saveGameSession data: start");

        {
            // game type
            sessionData = sessionData + Integer.toString(gameType) + ",";
            // tournament type
            sessionData = sessionData + Integer.toString(tournamentType) + ",";
            // stage
            sessionData = sessionData + Integer.toString(stage) + ",";
            // tournament new/load type
            sessionData = sessionData + Integer.toString(entryMode) + ",";

            // selected team
            sessionData = sessionData + Integer.toString(selectedTeam) + ",";

            // current formation
            sessionData = sessionData + Integer.toString(formation) + ",";
            sessionData = sessionData + Integer.toString(formationIndex) + ",";

            sessionData = sessionData + Integer.toString(game.homeScore) + ",";

            // current opponent index
            sessionData = sessionData + Integer.toString(opponentTeam) + ",";

            sessionData = sessionData + Integer.toString(game.awayScore) + ",";

            // match clock
            sessionData = sessionData + Integer.toString(game.minutes) + ",";
            sessionData = sessionData + Integer.toString(game.seconds) + ",";

            // stadium/map
            sessionData = sessionData + Integer.toString(game.stadiumIndex) + ",";
        }

        store.writeString(7, sessionData);
        store.writeBoolean(8, game.firstHalf);

        System.out.println("->1");

        sessionData = "";

        {
            sessionData = sessionData + Integer.toString(game.homeStats[0]) + ",";
            sessionData = sessionData + Integer.toString(game.homeStats[1]) + ",";
            sessionData = sessionData + Integer.toString(game.homeStats[2]) + ",";
            sessionData = sessionData + Integer.toString(game.homeStats[3]) + ",";
            sessionData = sessionData + Integer.toString(game.homeStats[4]) + ",";
            sessionData = sessionData + Integer.toString(game.awayStats[0]) + ",";
            sessionData = sessionData + Integer.toString(game.awayStats[1]) + ",";
            sessionData = sessionData + Integer.toString(game.awayStats[2]) + ",";
            sessionData = sessionData + Integer.toString(game.awayStats[3]) + ",";
            sessionData = sessionData + Integer.toString(game.awayStats[4]) + ",";
            
            store.writeString(9, sessionData);
        }

        System.out.println("->2");

        // save tournament table
        sessionData = "";

        for (int i = 0; i < 32; i++) {
            for (int j = 0; j < 6; j++) {
                sessionData = sessionData + Integer.toString(teamStats[i][j]) + ",";
            }
        }
        
        store.writeString(10, sessionData);

        System.out.println("->3");

        // save group draw
        sessionData = "";

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++) {
                sessionData = sessionData + Integer.toString(groupDraw[i][j]) + ",";
            }
        }
        
        store.writeString(11, sessionData);

        System.out.println("->4");

        // save group table
        sessionData = "";

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++) {
                sessionData = sessionData + Integer.toString(groupTable[i][j]) + ",";
            }
        }
        
        store.writeString(12, sessionData);

        // mark saved game
        hasSavedGame = true;

        // screen to restore on resume
        lastScreen = this.screenId;

        // The resume flag and screen are written last, after all session records.
        store.writeBoolean(5, hasSavedGame);
        store.writeShort(6, (short) lastScreen);

        System.out.println("saveGameSession data: stop");
    }

    /**
     * Clears the resume flag only when the stored session's first value, its game type, equals the
     * argument (1 single match, 2 cup); the session records stay in the store. The parameter
     * shadows the gameType field.
     */
    private void clearSessionIfMatches(int gameType) {
        // do not overwrite other data!
        if (!hasSavedGame) {
            return;
        }
        System.out.println("clean saved session!");

        // readInt consumes the field sessionData, so the header record is loaded into it first.
        sessionData = store.readString(7);
        // first stored value is the game type
        if (readInt() == gameType) {
            // cannot restart what we just finished!
            hasSavedGame = false;
            store.writeBoolean(5, hasSavedGame);
        }
    }
}
