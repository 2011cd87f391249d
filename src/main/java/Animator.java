/*
 * Runs a soccer match on a full-screen canvas. The constructor starts a game thread that runs once
 * per frame: it branches on `state` to update the field, menus, loading steps or the penalty
 * shootout, then repaints, and paint branches on the same `state` to draw. Key handlers only set
 * and clear pressed flags, which the loop reads and often clears through resetInput. setState
 * works in two steps: a non-zero mode is stored and `state` drops to 0, and on the next frame the
 * loop calls setState(0) to apply it. During play, `phase` selects the HUD message or animation,
 * and onEvent turns numbered field events into statistics, messages and phases.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Animator extends FullCanvas implements Runnable {

	/**
	 * Refreshed at the top of every loop frame; every timer in the class (clock, breaks, phase
	 * timeouts) measures against this value rather than reading the system clock again.
	 */
	public long now; // Absolute time in miliseconds

	Midlet midlet; // App Handle
	SoccerScreen match; // Match Manager
	BattleScene field; // Main Field
	TileMap pitch; // Tile map
	TextPanel bigFont; // score font
	TextPanel scoreFont; // clock font
	TextPanel smallFont;
	TextPanel textFont;
	Particles goalEffect; // For goal effects
	Thread gameThread;
	private long startTime;
	/**
	 * Values used here: 0 pending setState, 1 live play, 2 screens drawn by match, 3 goal effect,
	 * 4 half-time or full-time break, 6 exit dialog, 7 pause menu, 8 loading bar, 9 penalty
	 * shootout.
	 */
	public int state; // state for FSM
	/**
	 * Holds the mode passed to setState with a non-zero argument until the loop applies it with
	 * setState(0).
	 */
	private int stateArg; // future state
	/**
	 * Key flags are set by keyPressed, cleared by keyReleased and mostly cleared by resetInput.
	 * Keys 1, 3, 7 and 9 also set two direction flags, so they act as diagonals.
	 */
	public boolean pressedNum1;
	public boolean pressedNum3;
	public boolean pressedNum7;
	public boolean pressedNum9;
	public boolean pressedNum2;
	public boolean pressedNum4;
	public boolean pressedNum5;
	public boolean pressedNum6;
	public boolean pressedNum8;
	/**
	 * Set by key 0 together with pressedMenu; resetInput leaves this flag alone, so only releasing
	 * key 0 clears it.
	 */
	public boolean pressedSpecial;
	public boolean pressedLeft;
	public boolean pressedRight;
	public boolean pressedUp;
	public boolean pressedDown;
	public boolean pressedFire;
	public boolean pressedMenu;
	public boolean pressedBack;
	//
	private Image imgBackground;
	/**
	 * Sheet of 14x12 team cells read by drawFrame; loading assigns "f.png", and setImage can
	 * replace it.
	 */
	private Image imgPitch;
	private Image imgCorner;
	private Image imgRing;
	public Image imgCircle;
	public Image imgBall;
	public Image imgTeamHome;
	public Image imgTeamAway;
	public Image imgKeeper;
	public Image imgTarget;
	public Image imgPowerBar;
	//
	public SoundEffect[] sfxs;
	public Sound sound;
	//
	public boolean halfStarted;
	public boolean clockPaused;
	public boolean firstHalf;
	/**
	 * 0 while the home team is side one, 1 after the swap; onEvent and updateScoreText use it to
	 * credit events to the right team.
	 */
	public int homeSide;
	/**
	 * State of nextRandom; the constructor seeds it from the clock, and after the first draw it
	 * always lies in 0..32767.
	 */
	private int seed;
	/**
	 * Score text built by setPhase and updateScoreText, for example "2:1"; timeText holds the
	 * match clock as "mm:ss".
	 */
	private String clockText;
	private String timeText;
	public int seconds;
	public int minutes;
	public int homeScore;
	public int awayScore;
	public int homeTeam;
	public int awayTeam;
	private int blinkTimer;
	private boolean blinkOn;
	private int wipeX;
	private int wipeHeight;
	private int wipeWidth;
	/**
	 * Per-team counters: [0] events 17/18, [1] corner messages (events 3 to 6), [2] free-kick
	 * messages (events 11/12), [3] events 7 to 10, [4] the score copied at breaks and goals.
	 */
	public int[] homeStats = new int[5];
	public int[] awayStats = new int[5];
	/**
	 * HUD phase: 0 plain play with radar, 1 to 4 half banners, 5, 8 and 9 timed team banners, 6
	 * goal effect, 7 wipe, 10 to 12 timed text messages.
	 */
	public int phase;
	/**
	 * 0 means no phase is queued; otherwise the half phase that setPhase applies once the wipe
	 * ends.
	 */
	private int nextPhase;
	private String messageText;
	/**
	 * 0 disables the timeout; otherwise drawHud drops back to phase 0 once now minus this exceeds
	 * breakLength.
	 */
	private long phaseStart;
	/**
	 * While true, paint returns at once; it is raised around field and tile map rebuilds and while
	 * the canvas is hidden.
	 */
	private boolean paused;
	private long lastSecond;
	/**
	 * The match clock gains one second whenever more than halfLength ms have passed since this
	 * time.
	 */
	private long lastTimerTick;
	private long lastTick;
	/**
	 * Duration in ms of the current break or timed phase; half breaks use 3000, banners 2500,
	 * goals 5000.
	 */
	private long breakLength;
	private long breakStart;
	private int messageTeam;
	/**
	 * Loading step counter: the loading loop adds 10 per frame up to 100, and setState mode 1 does
	 * one step at each exact multiple of ten from 30 to 100.
	 */
	public int loadProgress;
	public boolean volumeReady;
	public int loadIndex;
	private boolean showPenaltyPanel;
	/**
	 * Real ms per game second: 33, 55, 77 or 111 by match.timeIndex. The loop sleeps 70 ms, so
	 * values below that still add at most one second per frame.
	 */
	private int halfLength;
	public int stadiumIndex;
	/**
	 * True while extra time is played; updateClock then ends the halves at minutes 15 and 30
	 * instead of 45 and 90.
	 */
	public boolean penaltyShootout;
	private boolean penaltyActive;
	/**
	 * Kicks scored per side during the shootout; onEvent 15/16 raise them, and nextPenalty
	 * compares them after nine rounds.
	 */
	private int homePenalties;
	private int awayPenalties;
	private int penaltyRound;
	/**
	 * Field state for the current kick; nextPenalty alternates it between 19 and 20.
	 */
	private int penaltyKind;
	/**
	 * Frames left before the next kick; it counts down only while the field is out of the kick
	 * state, starting from penaltyInterval.
	 */
	private int penaltyTimer;
	private int penaltyInterval = 45;
	/**
	 * Geometry of the loading bar drawn in state 8.
	 */
	public int logoWidth;
	public int logoX;
	private int homeColor;
	private int awayColor;
	private int nextGoalTime;

	/**
	 * Any value above 0 silences playSound entirely.
	 */
	public int muteLevel;
	public int volume = 200;

	//
	private boolean idleActive = false;
	private boolean idleFlag = true;
	private int idleCounter = 0;
	private int idleFrames;
	/**
	 * Image cache keyed by file name; loadImage appends, so at most 36 distinct names fit, and a
	 * 37th throws ArrayIndexOutOfBoundsException, which loadImage does not catch.
	 */
	Image[] sprites = new Image[36];
	String[] spriteNames = new String[36];
	int imageCount = 0;
	public void idle() {
	}

	/**
	 * setState(5) only stores 5 and sets state 0; once the thread starts, its first frame calls
	 * setState(0), which opens screen 1 through match and switches to state 2.
	 */
	public Animator(Midlet mid) {
		midlet = mid;

		// System.currentTimeMillis() is a start of seeding
		this.seed = (int) System.currentTimeMillis();
		// Set before SoccerScreen is built, so any timer read before the first loop frame has a
		// valid base.
		this.now = System.currentTimeMillis();
		match = new SoccerScreen(this);
		setState(5);
		// start the thread
		startThread();

		// The canvas is shown after the thread starts, so the first paints may run while the loop
		// is still applying the stored state.
		Display.getDisplay(midlet).setCurrent(this);
	}

	/**
	 * Thread's main loop
	 */
	public void run() {
		// The loop runs only while gameThread still points at this thread; assigning a new thread
		// to gameThread makes the old loop exit after its current frame.
		Thread dupa = Thread.currentThread();

		while (dupa == gameThread) {
			now = System.currentTimeMillis();
			switch (state) {
			// Applies the mode stored by an earlier setState call.
			case 0:
				setState(0);
				break;
			case 1:
				// Field state 21 shows the formations; a confirm key moves the field to state 0
				// (kick-off) and clears input so the same press does not also kick.
				if ((pressedMenu || pressedNum5 || pressedFire) && (field.state == 21)) {
					field.setState(0);
					resetInput();
				}
				// Back during play (not on the formation view) opens the pause menu with item set
				// 9.
				if (pressedBack && (field.state != 21)) {
					System.out.println("RSK->presed");
					resetInput();
					match.setMenuItems(9);
					state = 7;
				}
				updateGame();
				break;
			case 2:
				match.update();
				break;
			case 3:
				idle();
				break;
			case 4:
				// Phases 1 and 3 only keep the field running. Phases 2 and 4 also wait
				// breakLength, then show the stats panel and wait for a confirm key.
				switch (phase) {
				case 1:
					// When updateFrame returns false, held movement and fire flags are dropped so
					// they do not carry into the next action; field scroll values keep 8 fraction
					// bits, removed by the shift.
					if(field.updateFrame(pressedLeft, pressedRight,
							pressedUp, pressedDown, pressedFire, pressedSpecial, true)==false) {
						pressedFire = false;
						pressedDown = false;
						pressedUp = false;
						pressedRight = false;
						pressedLeft = false;
						field.fireWasPressed = false;
						field.idleTicks = 0;
					}
					pitch.setScroll(0 + (field.scrollX >> 8), 0 + (field.scrollY >> 8));
					break;
				case 2:
					if (field.updateFrame(pressedLeft, pressedRight,
							pressedUp, pressedDown, pressedFire, pressedSpecial, true) == false) {
						pressedFire = false;
						pressedDown = false;
						pressedUp = false;
						pressedRight = false;
						pressedLeft = false;
						field.fireWasPressed = false;
						field.idleTicks = 0;
					}
					pitch.setScroll(0 + (field.scrollX >> 8), 0 + (field.scrollY >> 8));
					// Once the break has run, the scores are copied into the stats and paint shows
					// the stats panel in place of the HUD.
					if (now - breakStart > breakLength) {
						homeStats[4] = homeScore;
						awayStats[4] = awayScore;
						match.setMenuItems(10);
						showPenaltyPanel = true;
					}
					if ((now - breakStart > breakLength)
							&& (pressedMenu || pressedNum5 || pressedFire)) {
						showPenaltyPanel = false;
						resetInput();
						// Toggling halfStarted before setupField rebuilds the field with sides
						// swapped. setupField also clears match.inMatch, so phase 3, reached after
						// the wipe, always returns to state 1.
						halfStarted = !halfStarted;
						setupField();
						setPhase(3);
					}
					break;
				case 3:
					if (field.updateFrame(pressedLeft, pressedRight,
							pressedUp, pressedDown, pressedFire, pressedSpecial, true) == false) {
						pressedFire = false;
						pressedDown = false;
						pressedUp = false;
						pressedRight = false;
						pressedLeft = false;
						field.fireWasPressed = false;
						field.idleTicks = 0;
					}
					pitch.setScroll(0 + (field.scrollX >> 8), 0 + (field.scrollY >> 8));
					break;
				case 4:
					if (field.updateFrame(pressedLeft, pressedRight,
							pressedUp, pressedDown, pressedFire, pressedSpecial, true) == false) {
						pressedFire = false;
						pressedDown = false;
						pressedUp = false;
						pressedRight = false;
						pressedLeft = false;
						field.fireWasPressed = false;
						field.idleTicks = 0;
					}
					pitch.setScroll(0 + (field.scrollX >> 8), 0 + (field.scrollY >> 8));
					if (now - breakStart > breakLength) {
						homeStats[4] = homeScore;
						awayStats[4] = awayScore;
						match.setMenuItems(10);
						showPenaltyPanel = true;
					}
					if ((now - breakStart > breakLength)
							&& (pressedMenu || pressedNum5 || pressedFire)) {
						showPenaltyPanel = false;
						resetInput();
						System.out.println("End Match !!! - >");
						// A break of exactly 1000 ms is stretched to 2000 and restarted, with the
						// field in state 29, instead of ending the match.
						if (breakLength == 1000L) {
							breakLength += breakLength;
							breakStart = now;
							field.setState(29);
						} else {
							// A drawn knockout match goes to extra time, then to penalties
							if ((match.gameType == 2) && (match.stage > 3)&& (homeScore==awayScore)) {
								// First confirm on a drawn knockout match starts extra time:
								// startHalf keeps scores and teams because penaltyShootout is
								// already true. The second confirm, after extra time, starts the
								// shootout in state 9.
								if(!penaltyShootout) {
									penaltyShootout = true;
									startHalf();
									setupField();
									state = 1;
									break;
								} else {
									penaltyShootout = false;
									penaltyActive = true;
									penaltyRound = 0;
									homePenalties = 0;
									awayPenalties = 0;
									// The first kick waits the full 45-frame interval, and the
									// kick kind starts at 20.
									penaltyTimer = penaltyInterval;
									penaltyKind = 20;

									field.loadOwnFormation(nextRandom(GameConstants.FORMATIONS.length),
										GameConstants.ATTACK_LEVELS[nextRandom(GameConstants.ATTACK_LEVELS.length)]);

									field.loadEnemyFormation(match.formation, match.formationIndex);
									field.setState(penaltyKind);
									state = 9;
									break;
									}
							}
							// back to menu
							penaltyAdvance();
							setState(12);
							// Reset shootout flag at the end of the match
							penaltyShootout = false;
						}
					}
					break;
				default:
					break;
				}
				break;
			case 6:
				// Left/right move through the exit menu and fire or 5 confirms.
				if (pressedLeft || pressedNum4) {
					scoreFont.selectPrevious();
				} else if (pressedRight || pressedNum6) {
					scoreFont.selectNext();
				} else if (pressedFire || pressedNum5) {
					// SIM (item 0) exits: the game and settings are saved before the app is
					// destroyed, and the return ends the game loop. NbO goes back to the pause menu.
					if (scoreFont.getSelectedIndex() == 0) {
						match.saveGameSession();
						match.saveSettings();
						midlet.destroyApp(false);
						return;
					}
					state = 7;
				}
				// Input is cleared every frame, so each key press moves the selection one step.
				resetInput();
				break;
			case 7:
				match.handleInput();
				break;
			case 8:
				// Each loading frame lets match handle screen loadIndex and raises the bar by 10,
				// so the bar reaches 100 after ten frames.
				match.changeScreen(loadIndex);
				loadProgress+=10;
				if(loadProgress>100)loadProgress=100;
				break;
			case 9:
				// The timer runs down only once the field has left the kick state; at 45 frames of
				// at least 70 ms each, the next kick comes no sooner than about 3.2 s after that.
				if (penaltyKind != field.state) {
					penaltyTimer--;
					nextPenalty();
				}
				if (field.updateFrame(pressedLeft, pressedRight, pressedUp, pressedDown, pressedFire, pressedSpecial, true)==false) {
					pressedFire = false;
					pressedDown = false;
					pressedUp = false;
					pressedRight = false;
					pressedLeft = false;
					field.fireWasPressed = false;
					field.idleTicks = 0;
				}
				pitch.setScroll(0 + (field.scrollX >> 8), 0 + (field.scrollY >> 8));
				break;
			default:
				break;
			}
			// Each frame repaints and then sleeps a fixed 70 ms, so a frame lasts 70 ms plus the
			// update time.
			repaint();

			sleepFrame(70);
		}
	}

	/**
	 * Advances the live match by one frame: field update and scroll, then the clock (which may
	 * start a break phase), then the crowd cycle through endIdle.
	 */
	public void updateGame() {
		if (field.updateFrame(pressedLeft, pressedRight, pressedUp,
				pressedDown, pressedFire, pressedSpecial, true) == false) {
			pressedFire = false;
			pressedDown = false;
			pressedUp = false;
			pressedRight = false;
			pressedLeft = false;
			field.fireWasPressed = false;
			field.idleTicks = 0;
		}
		// Scroll is kept in fixed point with 8 fraction bits; the shift gives whole pixels for the
		// tile map.
		pitch.setScroll(0 + (field.scrollX >> 8), 0 + (field.scrollY >> 8));
		updateClock();
		endIdle();
	}


	/**
	 * Main Renderer
	 */

	public void paint(Graphics g) {
		// Paint is skipped while the field or tile map is being rebuilt or the canvas is hidden.
		if (paused)return;
		synchronized (g) {
			switch (state) {
			case 8:
				// Loading bar: the fill width is (logoWidth - 8) * loadProgress / 100; for
				// example, logoWidth 100 at progress 40 fills 36 px.
				g.setClip(0, 0, 176, 208);
				g.setColor(0x666666);
				g.fillRoundRect(logoX - 4, 169, logoWidth + 8, 16, 18, 18);
				g.setColor(0xfdb42b);
				g.fillRect(logoX + 4, 173, ((logoWidth - 8) * loadProgress) / 100, 8);
				g.setColor(0x000000);
				g.drawRoundRect(logoX - 4, 169, logoWidth + 8, 16, 18, 18);
				g.drawRect(logoX + 4, 173, logoWidth - 8, 8);
				break;
			// Shootout view: field, side panels and score box; the HUD is drawn only for the goal
			// effect and the closing wipe.
			case 9:
				g.setClip(0, 0, 176, 208);
				pitch.draw(g);
				field.paint(g);
				pitch.drawLeftPanel(g);
				pitch.drawRightPanel(g);
				g.setClip(0, 0, 176, 208);
				g.drawImage(imgBackground, 109, 5, Graphics.TOP | Graphics.LEFT);
				bigFont.drawTextPlain(g, 118, 10, clockText, 1);
				// the goal effect, and the wipe that ends the shootout on FIM DO TEMPO
				if (phase == 6 || phase == 7)drawHud(g);
				break;
			case 2:
				match.render(g);
				break;
			case 1:
				g.setClip(0, 0, 176, 208);
				pitch.draw(g);
				// Above an altitude of 12800 the field is drawn after the side panels so it stays
				// on top of them; otherwise the panels cover it.
				if (field.altitude > 12800) {
					pitch.drawLeftPanel(g);
					pitch.drawRightPanel(g);
					field.paint(g);
				} else {
					field.paint(g);
					pitch.drawLeftPanel(g);
					pitch.drawRightPanel(g);
				}
				drawRadar(g);
				// Top dialog

				g.setClip(0, 0, 176, 208);
				// Top box holds the score text (bigFont) and the clock (scoreFont).
				g.drawImage(imgBackground, 109, 5, Graphics.TOP | Graphics.LEFT);

				bigFont.drawTextPlain(g, 118, 10, clockText, 1);
				scoreFont.drawTextPlain(g, 137, 11, timeText, -1);
				drawHud(g);

				break;
			case 3:
				pitch.draw(g);
				goalEffect.render(g);
				break;

			// Exit dialog over the frozen field; the orange bar marks the menu row that
			// drawExitDialog places just above the panel bottom.
			case 6:
				pitch.draw(g);
				field.paint(g);
				pitch.drawLeftPanel(g);
				pitch.drawRightPanel(g);
				g.setClip(0, 0, 176, 208);
				scoreFont.paintWithFont(g);

				g.setClip(0, 0, 176, 208);
				g.setColor(0xfdb42b);
				g.fillRect(scoreFont.getPanelX() + 1,
						scoreFont.getPanelY() + scoreFont.getPanelHeight() - 7
								- 9 - 2, scoreFont.getPanelWidth() - 1, 11);

				scoreFont.drawMenu(g, true);
				break;
			case 7:
				pitch.draw(g);
				field.paint(g);
				pitch.drawLeftPanel(g);
				pitch.drawRightPanel(g);
				match.drawMenuView(g);
				break;
			case 4:
				switch (phase) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 7:
					pitch.draw(g);
					field.paint(g);
					pitch.drawLeftPanel(g);
					pitch.drawRightPanel(g);
					drawRadar(g);
					// After a break has run, the stats panel and skip icon replace the HUD until
					// the player confirms.
					if (showPenaltyPanel) {
						match.drawStats(g);
						g.setClip(0, 0, 176, 208);
						g.drawImage(match.skipIcon, 14, 204, Graphics.TOP | Graphics.LEFT);
					} else
						drawHud(g);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Keys Released Handler
	 *
	 */

	protected synchronized void keyReleased(int keyCode) {
		try {
			// A released direction also clears the matching digit flag (UP clears 2, LEFT 4, and
			// so on), so a keypad key reported as a game action is fully released.
			switch (getGameAction(keyCode)) {
			case UP:
				pressedNum2 = false;
				pressedUp = false;
				break;
			case LEFT:
				pressedNum4 = false;
				pressedLeft = false;
				break;
			case RIGHT:
				pressedNum6 = false;
				pressedRight = false;
				break;
			case DOWN:
				pressedNum8 = false;
				pressedDown = false;
				break;
			case FIRE:
				pressedNum5 = false;
				pressedFire = false;
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			System.out.println("ERROR keyReleased: " + ex);
		}

		// Each key clears the same flags its press sets.
		switch (keyCode) {
		case KEY_SOFTKEY2:
			pressedBack = false;
			break;
		case KEY_NUM0:
			pressedSpecial = false;
			// falls through: 0 also releases the menu key
		case KEY_SOFTKEY1:
			pressedMenu = false;
			break;
		case KEY_NUM1:
			// Releasing 1 clears left and up even if another key still holds one of them.
			pressedLeft = false;
			pressedUp = false;
			pressedNum1 = false;
			break;
		case KEY_NUM2:
			pressedNum2 = false;
			break;
		case KEY_NUM3:
			pressedRight = false;
			pressedUp = false;
			pressedNum3 = false;
			break;
		case KEY_NUM4:
			pressedNum4 = false;
			break;
		case KEY_NUM5:
			pressedNum5 = false;
			break;
		case KEY_NUM6:
			pressedNum6 = false;
			break;
		case KEY_NUM7:
			pressedLeft = false;
			pressedDown = false;
			pressedNum7 = false;
			break;
		case KEY_NUM8:
			pressedNum8 = false;
			break;
		case KEY_NUM9:
			pressedRight = false;
			pressedDown = false;
			pressedNum9 = false;
			break;
		default:
			break;
		}
	}
	/**
	 * Keys Pressed Handler
	 */


	protected synchronized void keyPressed(int keyCode) {
		try {
			switch (getGameAction(keyCode)) {
			case UP:
				pressedUp = true;
				break;
			case LEFT:
				pressedLeft = true;
				break;
			case RIGHT:
				pressedRight = true;
				break;
			case DOWN:
				pressedDown = true;
				break;
			case FIRE:
				pressedFire = true;
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			System.out.println("ERROR keyPressed: " + ex);
		}
		switch (keyCode) {
		case KEY_SOFTKEY2:
			pressedBack = true;
			break;
		case KEY_NUM0:
			pressedSpecial = true;
			// falls through: 0 also acts as the menu key
		case KEY_SOFTKEY1:
			pressedMenu = true;
			break;
		case KEY_NUM1:
			pressedLeft = true;
			pressedUp = true;
			pressedNum1 = true;
			break;
		case KEY_NUM2:
			pressedNum2 = true;
			break;
		case KEY_NUM3:
			pressedRight = true;
			pressedUp = true;
			pressedNum3 = true;
			break;
		case KEY_NUM4:
			pressedNum4 = true;
			break;
		case KEY_NUM5:
			pressedNum5 = true;
			break;
		case KEY_NUM6:
			pressedNum6 = true;
			break;
		case KEY_NUM7:
			pressedLeft = true;
			pressedDown = true;
			pressedNum7 = true;
			break;
		case KEY_NUM8:
			pressedNum8 = true;
			break;
		case KEY_NUM9:
			pressedRight = true;
			pressedDown = true;
			pressedNum9 = true;
			break;
		default:
			break;
		}
	}
	/**
	 * Clears every pressed flag except pressedSpecial; the loop calls it after a key has been
	 * acted on so one press counts once.
	 */
	public void resetInput() {
		pressedNum4 = false;
		pressedLeft = false;
		pressedNum6 = false;
		pressedRight = false;
		pressedNum2 = false;
		pressedUp = false;
		pressedNum8 = false;
		pressedDown = false;
		pressedNum5 = false;
		pressedFire = false;
		pressedNum1 = false;
		pressedNum3 = false;
		pressedNum7 = false;
		pressedNum9 = false;
		pressedMenu = false;
		pressedBack = false;
	}



	/**
	 * Memory Cleaner
	 */

	public void releaseResources() {
		// Runs only while loadProgress is 10 or less, so images loaded by the steps at 30 to 100
		// survive later setState calls. Images from loadImage also stay referenced in the sprites
		// cache, and loading the same name again returns that instance.
		if(loadProgress>10)
			return;
		imgBackground = null;
		imgPitch = null;
		imgCorner = null;
		imgRing = null;
		imgCircle = null;
		sfxs = null;
		bigFont = null;
		scoreFont = null;
		smallFont = null;
		textFont = null;
		imgBall = null;
		imgTeamHome = null;
		imgTeamAway = null;
		imgKeeper = null;
		imgTarget = null;
		imgPowerBar = null;
		// Two collection passes with a 100 ms sleep between them, started after all references are
		// dropped.
		Runtime runtime = Runtime.getRuntime();
		runtime.gc();
		sleepFrame(100);
		runtime.gc();
	}
	/**
	 * A non-zero mode is stored; a call with 0 then switches to the stored mode.
	 * Mode 1 loads the match step by step, driven by loadProgress.
	 */

	public void setState(int mode) {
		// Setting state 0 first makes the loop call setState(0) on its next frame when a mode is
		// only being stored.
		state = 0;

		if (mode != 0) {
			stateArg = mode;
			return;
		} else {
			mode = stateArg;
		}
		// During loading, loadProgress is above 10, so this call returns at once and keeps the
		// images loaded so far.
		releaseResources();
		switch (mode) {
		// Each call does the single step matching loadProgress and returns; at 100 it switches to
		// live play and resets the counter to 0.
		case 1:
			state = 8;
			if (loadProgress == 30) {
				imgBackground = loadImage("gui.png");
				imgPitch = loadImage("f.png");
				imgCorner = loadImage("c.png");
				imgRing = loadImage("i_g.png");
				imgCircle = loadImage("circle.png");
				return;
			}
			if (loadProgress == 40) {
				imgBall = loadImage("pilka.png");
				imgKeeper = loadImage("b.png");
				imgTarget = loadImage("x.png");
				imgPowerBar = loadImage("p.png");
				return;
			}
			if (loadProgress == 50) {
				bigFont = new TextPanel(GameData.digitCodes,
					GameData.digitWidths, (byte) 9,
						loadImage("fontd.png"));
				scoreFont = match.textFont;
		        smallFont = match.accentFont;
		        textFont = match.mediumFont;
		        return;
			}
			// Init sound
			if (loadProgress == 60) {
				sfxs = new SoundEffect[5];
				sfxs[0] = new SoundEffect(this,"sfx/kick.wav");
				sfxs[1] = new SoundEffect(this,"sfx/crowd.wav");
				sfxs[2] = new SoundEffect(this,"sfx/whistle.wav");
				sfxs[3] = new SoundEffect(this,"sfx/goal.wav");
				sfxs[4] = new SoundEffect(this,"sfx/horn.wav");
				// nextRandom(4) gives 0..3 and startHalf adds 1, so the stadium is 1..4; initField
				// turns any value above 4 back into 1.
				stadiumIndex = nextRandom(4);
				startHalf();
				return;
			}
			if (loadProgress == 70){
				// Resuming a saved match: the saved clock is formatted, for example minutes 7 and
				// seconds 5 give "07:05", and a match saved in the second half goes through phase
				// 3.
				if (match.inMatch){
					match.loadGameSession();
					if (!firstHalf)setPhase(3);
					if (minutes < 10) {
						timeText  = "0"+Integer.toString(minutes);
					}
					else {
						timeText  = Integer.toString(minutes);
					}
					timeText +=":";
					if (seconds < 10) {
						timeText +="0" + Integer.toString(seconds);
					} else {
							timeText += Integer.toString(seconds);
						}
					smallFont = new TextPanel(GameData.charCodes,
								GameData.smallWidths , (byte)7, loadImage("fontsa.png"));
					updateScoreText();
				}
				return;
			}
			if(loadProgress == 80) {
				loadCrests();
				return;
			}
			if (loadProgress == 90) {
				// setupField runs first because initField reads the new field's scroll to place
				// the tile map.
				setupField();
				initField();
				return;
			}
			if (loadProgress == 100) {
				state = 1;
				System.out.println("Loading Game: Completed!");
				loadProgress =0;
			}
			if(loadProgress<100)return;
			break;
		case 2:
			match.changeScreen(4);
			state = 2;
			break;
		case 5:
			match.changeScreen(1);
			state = 2;
			break;
		case 6:
			state = 6;
			break;
		case 8:
			state = 8;
			break;
		case 12:
			match.changeScreen(12);
			state = 2;
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the pause menu if the canvas gets hidden during play
	 */

	protected void hideNotify() {
		if(state == 1) {
			match.setMenuItems(9);
			state = 7;
		}
	    paused = true;
	}

	/**
	 * Called after the app gets restored from the paused state, in case it
	 * needs to know about it
	 */
	protected void showNotify() {
		paused = false;
	}

	/**
	 * Starts the game loop thread.
	 */
	public void startThread() {
		volumeReady = true;
		startTime = System.currentTimeMillis();
		gameThread = new Thread(this);
		gameThread.start();
	}
	/**
	 * Sleeps the calling thread; an interrupt only logs and returns early.
	 */
	public void sleepFrame(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException ex) {
			System.out.println("ERROR: sleep(int)");
		}
	}
	/**
	 * Linear search of the cache by exact file name; returns null when the name is absent.
	 */
	private Image findImage(String filename) {
		for (int i = 0; i < imageCount; i++) {
			if (filename.compareTo(spriteNames[i]) == 0)
				return sprites[i];
		}
		return null;
	}
	/**
	 * Returns the cached image when present; otherwise loads "/"+filename from the resources,
	 * stores it and advances imageCount. On IOException it returns null without using a slot.
	 */
	public Image loadImage(String filename) {
		if (findImage(filename) != null)
			return findImage(filename);
		try {
			sprites[imageCount] = Image.createImage("/" + filename);
			spriteNames[imageCount] = filename;
			System.out.println("img added: " + filename);
			return sprites[imageCount++];
			} catch (IOException ex) {
			System.out.println("ERROR: loadfile: " + filename);
		}
		return null;
	}
	/*
	 * sequence of psuedo-random numbers from seed
	 *
	 * max - the result lies in 0 .. max - 1; 0 gives 0
	 *
	 */
	public int nextRandom(int max) {

		if (0==max)return 0;

		int x = seed;

		x *= 12345;
		x += 1103515245;
		x &= 0x7fff;
		seed = x;

		return x % max;
	}
	/*
	 * Match clock; also ends each half at its fixed minute
	 */
	private void updateClock() {
		// About once a second the goal timer is checked; when its interval has passed it draws a
		// new interval of 5000..9999 ms.
		if (now - lastSecond > 1000L) {
			lastSecond = now;
			if (now - lastTick > nextGoalTime) {
				nextGoalTime = (5000 + nextRandom(5000));
				lastTick = now;
			}
		}
		if (clockPaused)return;
		// Checks run before the increment: at 44:59 the next tick shows 45:00, and the tick after
		// that starts half time. The second half continues from 45:00, since minutes are not
		// reset.
		if (now - lastTimerTick > halfLength) {
			lastTimerTick = now;
			// Extra time starts from 0:00 (startHalf), so it ends at 30 with a break at 15.
			if (penaltyShootout) {
				if (30 == minutes) {
					setPhase(4);
					return;
					}
				if ((15 == minutes) && firstHalf) {
					setPhase(2);
					return;
					}
			}
			if (90 == minutes) {
				setPhase(4);
				return;
			}
			if (45 == minutes && firstHalf) {
				setPhase(2);
				return;
			}
			seconds++;
			if (seconds > 59) {
				minutes++;
				seconds = 0;
			}
			if (minutes < 10) {
				timeText = "0" + Integer.toString(minutes);
			} else {
				timeText = Integer.toString(minutes);
			}
			timeText += ":";
			if (seconds < 10) {
				timeText += "0" + Integer.toString(seconds);
			} else {
				timeText += Integer.toString(seconds);
			}
		}
	}
	/*
	 * Loads the stadium tile map
	 */
	private void initField() {
		paused = true;

		stadiumIndex = (stadiumIndex > 4) ? 1 :stadiumIndex;
		pitch = new TileMap( 16,16,11,14);
		pitch.loadLevel(loadImage("t1.png"), loadImage("brl.png"), loadImage("brr.png"), "t" + Integer.toString(stadiumIndex) +".mob",
			0 + (field.scrollX >> 8),0 + (field.scrollY >> 8), 4, 4);
		paused = false;
	}

	/**
	 * Rebuilds the field for the current half, carrying over which units are enabled
	 */
	private void setupField() {
		// Paint is held off because the field is dropped and rebuilt below.
		paused = true;
		boolean[] sideOneEnabled = new boolean[11];
		boolean[] sideTwoEnabled = new boolean[11];
		// The enabled flags of the old field's units are saved when entering a half with
		// halfStarted false, or in extra time, unless a saved match is being restored; only the
		// swapped-sides branch reapplies them.
		if (((halfStarted == false) || penaltyShootout) && (!match.inMatch)) {
			for (int j = 0; j < 11; j++) {
				sideOneEnabled[j] = (field.sideOneUnits[j]).enabled;
				sideTwoEnabled[j] = (field.sideTwoUnits[j]).enabled;
			}
		}
		field = null;
		// Away strength is the team's rating, lowered 8% on difficulty 0 and raised 5% on
		// difficulty 2; a rating of 80 gives 74 or 84.
		int level = GameConstants.TEAM_RATINGS[awayTeam][1];
		if (match.difficultyIndex == 0)
			level -= GameConstants.TEAM_RATINGS[awayTeam][1] * 8 / 100;
		if (match.difficultyIndex == 2)
			level += GameConstants.TEAM_RATINGS[awayTeam][1] * 5 / 100;
		if (halfStarted) {
			// Home team on side one with red radar markers. The field starts at kick-off in extra
			// time or a resumed match, otherwise on the formation view.
			field = new BattleScene(
					this, true, 11, 1024, 768, 134, 126,
					350, 419, 176, 208,
					match.formation,
					GameConstants.ATTACK_LEVELS[match.formationIndex],
					73,
					nextRandom(GameConstants.FORMATIONS.length),
					GameConstants.ATTACK_LEVELS[nextRandom(GameConstants.ATTACK_LEVELS.length)],
					level,
					imgBall,    						// Ball img
					imgTeamHome,
					imgTeamAway,
					imgKeeper,
					imgTarget,
					imgPowerBar
				);
			this.homeSide = 0;
			homeColor = 0xff0000;
			awayColor = 0x000000;
			if(penaltyShootout||(match.inMatch))
				field.setState(0); // Kick Off state
			else
				field.setState(21); // Show current formations
		} else {
			// Sides swapped: the enemy formation comes first and the team images are passed in
			// reverse, so the away team plays as side one.
			field = new BattleScene(
					this, false,
					11, 1024, 768, 134,
			         126, 350, 419, 176,           // limits
			         208, nextRandom(GameConstants.FORMATIONS.length),
			         GameConstants.ATTACK_LEVELS[nextRandom(
			    		 GameConstants.ATTACK_LEVELS.length
			    		 )],
			         level,
			         match.formation,
			         GameConstants.ATTACK_LEVELS[match.formationIndex],
			         73,
			         imgBall, imgTeamAway,  imgTeamHome   ,      // Images
			         imgKeeper , imgTarget, imgPowerBar);             // Images

			if (!match.inMatch) {
				for (int i = 0; i < 11; i++) {
					// Flags are crossed because each team has moved to the other side.
					field.sideOneUnits[i].enabled = sideTwoEnabled[i];
					field.sideTwoUnits[i].enabled = sideOneEnabled[i];
				}
			}
			field.setState(0);
			// Kick-Off state
			this.homeSide = 1;
			homeColor = 0x000000;
			awayColor = 0xff0000;
		}
		// Cleared so that later rebuilds and phase 3 no longer treat the match as a resumed one.
		match.inMatch = false;
		paused = false;
	}
	/*
	 *  Score text, ordered by the side the home team plays on
	 */

	public void updateScoreText() {
		if (this.homeSide == 1)clockText = Integer.toString(awayScore) +":"
												 + Integer.toString(homeScore);
		 else clockText = Integer.toString(homeScore) +":"
						 	 	+ Integer.toString(awayScore);
	}
	/**
	 * Even and odd event pairs differ by side: 3/4, 7/9, 11, 22, 24 and 31 credit the side-one
	 * team, while 5/6, 8/10, 12, 23, 25 and 32 credit side two. Most stop the clock, whistle,
	 * start the crowd cycle and show a timed message.
	 */
	public void onEvent(int event) {
		switch (event) {
		case 3:
		case 4:
			if (homeSide == 0)	{
				homeStats[1]++;
				this.messageText = GameData.countryCodes[homeTeam];
				messageTeam = homeTeam;
			} else {
				awayStats[1]++;
				this.messageText = GameData.countryCodes[awayTeam];
				messageTeam = awayTeam;
			}
			clockPaused = true;
			playSound(2, 1);
			startIdle();
			setPhase(11);
		break;
		case 5:
		case 6:
			if (homeSide == 1)	{
				homeStats[1]++;
				  this.messageText = GameData.countryCodes[homeTeam];
				  messageTeam = homeTeam;
			} else {
				awayStats[1]++;
				  this.messageText = GameData.countryCodes[awayTeam];
				  messageTeam = awayTeam;
			}
			clockPaused = true;
			playSound(2, 1);
			startIdle();
			setPhase(11);
		break;
		case 7:
		case 9:
			if (homeSide == 0) {
				homeStats[3]++;
				this.messageText = GameData.countryCodes[homeTeam];
				messageTeam = homeTeam;
			} else {
				awayStats[3]++;
				this.messageText = GameData.countryCodes[awayTeam];
				messageTeam = awayTeam;
			}
			clockPaused = true;
			playSound(2, 1);
			startIdle();
			setPhase(12);
		break;
		case 8:
		case 10:
		if (homeSide == 1) {
			homeStats[3]++;
			this.messageText = GameData.countryCodes[homeTeam];
			messageTeam = homeTeam;
		} else {
			awayStats[3]++;
			this.messageText = GameData.countryCodes[awayTeam];
			messageTeam = awayTeam;
		}
		clockPaused = true;
		playSound(2, 1);
		startIdle();
		setPhase(12);
		break;
		case 11:
			 if (homeSide == 0)	{
				 homeStats[2]++;
				 this.messageText = GameData.countryCodes[homeTeam];
				 messageTeam = homeTeam;
			 } else {
				 awayStats[2]++;
				 this.messageText = GameData.countryCodes[awayTeam];
				 messageTeam = awayTeam;
			 }
			 clockPaused = true;
			 playSound(2, 1);
			 startIdle();
			 setPhase(10);
		break;
		case 12:
			 if (homeSide == 1)	{
				 homeStats[2]++;
				 this.messageText = GameData.countryCodes[homeTeam];
				 messageTeam = homeTeam;
			 } else {
				 awayStats[2]++;
				 this.messageText = GameData.countryCodes[awayTeam];
				 messageTeam = awayTeam;
			 }
			 clockPaused = true;
			 playSound(2, 1);
			 startIdle();
			 setPhase(10);
		break;
		case 13:
		case 14:
			startIdle();
		break;
		// A goal for side one (16 for side two). The penalty counters rise here too, but they are
		// reset when a shootout starts, so only shootout goals decide it.
		case 15:
			if (homeSide == 1) {
				awayScore++;
				awayPenalties++;
				awayStats[4] = awayScore;
			} else {
				homeScore++;
				homePenalties++;
				homeStats[4] = homeScore;
			}
			updateScoreText();
			setPhase(6);
			break;
		case 16:
			if (homeSide == 1) {
				homeScore++;
				homePenalties++;
				homeStats[4] = homeScore;
			}else {
				awayScore++;
				awayPenalties++;
				awayStats[4] = awayScore;
			}
			updateScoreText();
			setPhase(6);
			break;
		// Counts stat 0 for the side-two team (18 counts it for side one), with no message or
		// whistle.
		case 17:
			if (homeSide == 0)
				awayStats[0]++;
			else
				homeStats[0]++;
			startIdle();
			break;
		case 18:
			if(homeSide == 1)
				awayStats[0]++;
			else
				homeStats[0]++;
			startIdle();
			break;
		case 19:
		case 20:
			clockPaused = true;
			playSound(2, 1);
			startIdle();
			break;
		case 22:
			clockPaused = true;
			if (homeSide == 0) {
				this.messageText = GameData.countryCodes[homeTeam];
				messageTeam = homeTeam;
			} else {
				this.messageText = GameData.countryCodes[awayTeam];
				messageTeam = awayTeam;
			}
			setPhase(5);
			startIdle();
			break;
		case 23:
			clockPaused = true;
			if (homeSide == 1) {
				this.messageText = GameData.countryCodes[homeTeam];
				messageTeam = homeTeam;
			} else {
				this.messageText = GameData.countryCodes[awayTeam];
				messageTeam = awayTeam;
			}
			setPhase(5);
			startIdle();
			break;
		case 24:
			clockPaused = true;
			if (homeSide == 0) {
				this.messageText = GameData.countryCodes[homeTeam];
				messageTeam = homeTeam;
			} else {
				this.messageText = GameData.countryCodes[awayTeam];
				messageTeam = awayTeam;
			}
			setPhase(8);
			startIdle();
		break;
		case 25:
			clockPaused = true;
			if (homeSide == 1) {
				this.messageText = GameData.countryCodes[homeTeam];
				messageTeam = homeTeam;
			} else {
				this.messageText = GameData.countryCodes[awayTeam];
				messageTeam = awayTeam;
			}
		setPhase(8);
		startIdle();
		break;
		case 31:
			clockPaused = true;
			if (homeSide == 0) {
				this.messageText = GameData.countryCodes[homeTeam];
				messageTeam = homeTeam;
			} else {
				this.messageText = GameData.countryCodes[awayTeam];
				messageTeam = awayTeam;
			}
			setPhase(9);
			startIdle();
			break;
		case 32:
			clockPaused = true;
			if (this.homeSide == 1) {
				this.messageText = GameData.countryCodes[homeTeam];
				messageTeam = homeTeam;
			} else {
				this.messageText = GameData.countryCodes[awayTeam];
				messageTeam = awayTeam;
			}
			setPhase(9);
			startIdle();
			break;
		default:
			break;
		}

	}

	/**
	 *  Draw scores dialogs and info
	 */

	private void drawHud(Graphics g) {
		// Timed messages fall back to the plain HUD once they expire
		if (phaseStart > 0L && (now - phaseStart) > breakLength) {
			setPhase(0);
			return;
		}
		//
		switch (phase) {
		case 1:
		case 2:
		case 3:
		case 4:
			g.setClip(0,0,176,208);
			g.setColor(0x666666);
			g.fillRoundRect(5, 153, 166, 38, 18,18);
			g.setColor(0x000000);
			g.drawRoundRect(5, 153, 166, 38, 18,18);
			drawFrame( g, 11, 161, homeTeam);
			scoreFont.drawTextPlain(g, 11, 177, GameData.countryNames[homeTeam], -1);
			scoreFont.drawTextPlain(g,
    		   165 - scoreFont.measureWidthSpaced(GameData.countryNames[awayTeam], -1), 161,
    				      GameData.countryNames[awayTeam], -1);
			drawFrame( g,  151, 172, awayTeam);
			// Subtraction binds tighter than the shift, so this centers the text: a 20 px wide
			// score starts at x 78.
			textFont.drawTextPlain(g, 176 - textFont.measureWidthSpaced(clockText, 0) >>1, 169,
				clockText, 0);
			g.setClip(0,0,176,208);
			g.setColor(0x666666);
			g.fillRect(14, 191, 148, 11);
			g.setColor(0x000000);
			g.drawRect(14, 191, 148, 11);
			// The timer is compared before it drops, so the message font toggles every 7 paints (5
			// down to -1).
			if (blinkTimer-- < 0) {
				blinkTimer = 5;
				blinkOn = !blinkOn;
			}
			if (!blinkOn) {
				smallFont.drawTextPlain(g, 176 - scoreFont.measureWidthSpaced(messageText,0) >>1, 193,
						messageText, 0);
			} else {
				scoreFont.drawTextPlain(g, 176 - scoreFont.measureWidthSpaced(messageText,0) >>1, 193,
						messageText, 0);
			}
			if ((phase==2)||(phase==4)) {
				g.setClip(0,0,176,208);
				g.drawImage(match.skipIcon, 14, 204, Graphics.TOP | Graphics.LEFT);
			}
		break;
		case 5:
			g.setClip(5, 4, 10, 14);
			// The 10x14 clip shows the image's first 10 columns; phase 8 draws it 10 px further
			// left so columns 10 to 19 show instead.
			g.drawImage(imgCorner, 5, 4, Graphics.TOP | Graphics.LEFT);
			drawFrame( g, 20, 5, messageTeam);
			textFont.drawTextPlain(g, 39,7, messageText, 0);
		break;
		case 6:
			goalEffect.render(g);
			//
			blinkTimer--;
			if (blinkTimer < 0) {
				blinkTimer = 5;
				blinkOn = !blinkOn;
			}
			if (!blinkOn)return;
			// Draw the ring
			g.setClip(0,0,176,208);
			g.drawImage(imgRing, (176 - imgRing.getWidth()) >> 1,
					       (208 - imgRing.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
		break;
		case 7:
			// Wipe, one step per paint: a line grows 16 px each way from x 88 for six paints
			// (widths 0 to 80), then the HUD box opens 8 px per paint around y 172 for eight
			// paints, then the queued phase is applied.
			if (wipeWidth < 83) {
				g.setClip(0,0,176,208);
				g.setColor(0x000000);
				g.drawLine(wipeX - wipeWidth, 172, wipeX + wipeWidth, 172);
				wipeWidth += 16;
				return;
			}
			if (wipeHeight < 60) {
				g.setClip(0, 172 - (wipeHeight >> 1), 176, wipeHeight);
				g.setColor(0x666666);
				g.fillRoundRect(5, 153, 166, 38, 18,18);
				g.setColor(0x000000);
				g.drawRoundRect(5, 153, 166, 38, 18,18);
				g.setColor(0x666666);
				g.fillRect(14, 191, 148, 11);
				g.setColor(0x000000);
				g.drawRect(14, 191, 148, 11);
				wipeHeight += 8;
				return;
			}
			setPhase(nextPhase);
		break;
		case 8:
			g.setClip(5, 4, 10, 14);
			g.drawImage(imgCorner, -5, 4, Graphics.TOP | Graphics.LEFT);
			drawFrame(g, 20, 5, messageTeam);
			textFont.drawTextPlain(g, 39, 7, messageText, 0);
		break;
		case 9:
			drawFrame( g, 5, 5, messageTeam);
			textFont.drawTextPlain(g, 24, 7, messageText, 0);
			textFont.drawTextPlain(g, 5, 18, "IMPEDIDO", 0);
		break;
		case 10:
			drawFrame(g, 5, 5, messageTeam);
			textFont.drawTextPlain(g, 24, 7, messageText, 0);
			textFont.drawTextPlain(g, 5, 18, "COBRANcAS DE FALTAS", 0);
		break;
		case 11:
			drawFrame(g, 5, 5, messageTeam);
			textFont.drawTextPlain(g, 24, 7, messageText, 0);
			textFont.drawTextPlain(g, 5, 18, "ESCANTEIO", 0);
		break;
		case 12:
			drawFrame(g, 5, 5, messageTeam);
			textFont.drawTextPlain(g, 24, 7, messageText, 0);
			textFont.drawTextPlain(g, 5, 18, "PARA DENTRO", 0);
		break;
		default:
			break;
		}
	}
	/*
	 * Set Frame Phase
	 */

	public void setPhase(int phase) {
		// Every phase change cancels any running timeout unless the new phase sets one.
		phaseStart = 0L;
		switch (phase) {
		case 1:
		case 2:
		case 3:
		case 4:
			clockPaused = true;
			clockText =  Integer.toString(homeScore) + ":" + Integer.toString(awayScore);
			// The wipe animation runs first, then the requested phase is applied
			if (nextPhase == 0) {
				this.nextPhase = phase;
				setPhase(7);
				// Returning here keeps the assignment at the end of the method from overwriting
				// phase 7 with the queued phase.
				return;
			}
			nextPhase = 0;
			if (phase == 1) {
				firstHalf = true;
				messageText = "PRIMEIRO TEMPO";
				updateScoreText();
			} else if (phase == 2) {
				playSound(2, 1);
				breakStart = now;
				breakLength = 3000L;
				messageText = "INTERVALO";
				state = 4;
				// Field state 29 holds the field during the half-time break.
				field.setState(29);
			} else if (phase == 3) {
				firstHalf = false;
				messageText = "SEGUNDO TEMPO";
				if(!match.inMatch)
					state = 1;
				updateScoreText();
			} else if (phase == 4) {
				playSound(2, 1);
					breakStart = now;
					breakLength = 3000L;
					messageText = "FIM DO TEMPO";
					state = 4;
					// Field state 27 when the side-one team leads, 28 when side two leads, 29 on a
					// level score.
					if (this.homeSide == 0) {
						if (homeScore > awayScore)field.setState(27);
						else {
							if (homeScore < awayScore) field.setState(28);
							else {
								field.setState(29);
								breakLength = 3000L;
							}
						}
					} else {
						if (homeScore > awayScore)field.setState(28);
						else {
							if (homeScore < awayScore)field.setState(27);
							else {
								field.setState(29);
								breakLength = 3000L;
								}
						}
					}
                  }
			blinkOn = true;
			blinkTimer = 5;
		break;
		case 5:
		case 8:
		case 9:
			playSound(2, 1);
			// Team banners whistle and expire after 2.5 s.
			phaseStart = now;
			breakLength = 2500L;
			break;
		case 6:
	         playSound(3, 1);
	         clockPaused = true;
	         blinkOn = true;
	         blinkTimer = 5;
	         phaseStart = now;
	         breakLength = 5000L;
	         // A fresh particle effect for each goal, shown for 5 s.
	         goalEffect = new Particles(this);
		break;
		case 7:
			// The wipe starts from the screen center (176 / 2).
			wipeX = 88;
			wipeWidth = 0;
			wipeHeight = 0;
			break;
		case 10:
		case 11:
		case 12:
			phaseStart = now;
			breakLength = 2500L;
			break;
		default:
			break;
		}
		this.phase = phase;
	}

	/**
	 * Image loader
	 */

	public void setImage(Image image) {
		imgPitch = image;
	}

	/**
	 * Draws the 14x12 cell for the given team from the sheet
	 */
	public void drawFrame(Graphics g, int x, int y, int frame ) {
			// Cells per row is the sheet width divided by 14; with a 140 px sheet, frame 23 is
			// taken from (42, 24).
			int sx = (frame % (imgPitch.getWidth() / 14)) * 14;
			int sy = (frame / (imgPitch.getWidth() / 14)) * 12;
			// The clip limits drawing to one cell while the whole sheet is offset so that cell
			// lands at (x, y).
			g.setClip(x, y, 14, 12);
			g.drawImage(imgPitch, (x - sx), (y - sy), Graphics.TOP | Graphics.LEFT);
	}
/*
 *  Resets clock, scores and statistics for a new match
 */
	private void startHalf() {
		// Advances the stadium for each new match; initField turns values above 4 back into 1.
		++stadiumIndex;
		this.showPenaltyPanel = false;
		this.halfStarted = true;
		this.clockText = "0:0";
		this.timeText = "00:00";
		this.seconds = 0;
		this.minutes = 0;
		// In extra time the scores and teams carry over; only clock and stats restart.
		if (!penaltyShootout) {
			homeScore = 0;
			awayScore = 0;
			homeTeam = match.selectedTeam;
			awayTeam = match.opponentTeam;
		}
		System.out.println("g_currentTeamNationalityId = " + homeTeam);
		System.out.println("g_oppositTeamNationalityId = " + awayTeam);

		nextGoalTime = (5000 + nextRandom(5000));
		homeStats[0] = awayStats[0] = 0;
		homeStats[1] = awayStats[1] = 0;
		homeStats[2] = awayStats[2] = 0;
		homeStats[3] = awayStats[3] = 0;
		homeStats[4] = awayStats[4] = 0;
		// An unknown timeIndex keeps the previous halfLength.
		switch (match.timeIndex) {
			case 0:
				this.halfLength = 33;
				break;
			case 1:
				this.halfLength = 55;
				break;
			case 2:
				this.halfLength = 77;
				break;
			case 3:
				this.halfLength = 111;
				break;
			default:
				break;
		}
		// Goes through the wipe before the first-half banner.
		setPhase(1);
	}
	/**
	 * Plays a sound effect unless muted
	 */
	public void playSound(int type, int mode) {
		// Types outside 0..4 play nothing but still set the gain; sfxs must already be loaded, or
		// any type from 0 to 4 fails.
		if( muteLevel > 0)return;
		switch (type) {
		case 0:
			sfxs[0].playIfIdle(mode);
			break;

		case 1:
			sfxs[1].playSound( mode);
			break;
		case 2:
			sfxs[2].playSound( mode);
			break;

		case 3:
			sfxs[3].playSound( mode);
			break;

		case 4:
			sfxs[4].playSound( mode);
			break;
		default:
			break;
	}
	sound.setGain(volume);
	}

	/**
	 * Enables crowd for a while
	 */

	public void startIdle() {
		// Ignored while a cycle is running. The horn plays only when the current millisecond is a
		// multiple of 9 and more than five cycles have started since the last horn.
		if(idleActive)return;
		if (now % 9l == 0l && idleCounter > 5) {
			playSound(4, 1);
			idleCounter =0;
		}
		idleActive = true;
		idleFlag = true;
		idleFrames = 0;
		idleCounter++;
	}

	private void endIdle() {
		if(!idleActive)return;
		// The post-increment lets 20 frames pass (0 to 19); the 21st call plays the crowd sound
		// and ends the cycle.
		if(idleFrames++<20)return;
			playSound(1, 1);
			idleActive = false;
	}

	/**
	 * Restarts the timer used for nextGoalTime
	 */
	public void stopTimer() {
		// Restarts the interval that updateClock compares with nextGoalTime.
		lastTick = now;
	}
	/**
	 * Draws radar with simple markers
	 */
	private void drawRadar(Graphics g) {
		// Drawn only in plain play; the map is 60x36 at (5, 167), with goal boxes 7 px wide and 14
		// px high.
		if (phase != 0) return;
		g.setClip(0,0,176,208);
		int radarWidth = 60;
		int radarHeight = 36;
		int radarX = 5;
		int radarY = 208 - radarHeight - radarX;

		g.setColor(0xe0e0e0);
		g.drawRect(radarX, radarY, radarWidth, radarHeight);
		g.drawRect(radarX,radarY + (radarHeight / 3),radarWidth >> 3,2 + (radarHeight / 3));
		g.drawRect(radarX + radarWidth - (radarWidth >> 3), radarY + (radarHeight / 3), radarWidth >> 3, 2 + (radarHeight / 3));
		g.drawLine(radarX+(radarWidth>>1),radarY,radarX+(radarWidth>>1),radarY+radarHeight);
		g.setColor(homeColor);
		for (int i = 0; i < 11; i++) {
			if (!field.sideOneUnits[i].enabled) continue;
			int ox = field.sideOneUnits[i].aimX >> 8;
			int oy = field.sideOneUnits[i].aimY >> 8;
			// Pixel positions are scaled to the radar: with a fieldWidth of 1024, a unit at x 512
			// maps to 512 * 60 / 1024 = 30, so it is drawn at 35.
			int rx = ox * radarWidth;
			int ry = oy * radarHeight;
			rx /= field.fieldWidth;
			ry /= field.fieldHeight;
			rx +=radarX;
			ry += radarY;
			if (ry > -5)g.fillRect(rx, ry, 2, 2);
		}
		g.setColor(awayColor);
		for (int i = 0; i < 11; i++) {
			if (!field.sideTwoUnits[i].enabled)continue;
			int ox = field.sideTwoUnits[i].aimX >> 8;
			int oy = field.sideTwoUnits[i].aimY >> 8;
			int rx = ox * radarWidth;
			int ry = oy * radarHeight;
			rx /= field.fieldWidth;
			ry /= field.fieldHeight;
			rx +=radarX;
			ry += radarY;
			if (ry > -5)g.fillRect(rx, ry, 2, 2);
		}
		g.setColor(0xffffff);
		// The camera marker is drawn in white for every frame, with no enabled check.
		int ox = field.cameraX >> 8;
		int oy = field.cameraY >> 8;
		int rx = ox  * radarWidth;
		int ry = oy * radarHeight;
		rx /= field.fieldWidth;
		ry /= field.fieldHeight;
		rx += radarX;
		ry += radarY;
		g.fillRect(rx , ry, 2, 2);
	}

  public void penaltyAdvance() {
      match.cursor.stopAll();
  }

	/**
	 * Simulates the other matches of the current tournament stage
	 */

	 public void startTournament() {
		 switch (match.stage) {
		 case 1:
			System.out.println("STARTS: inGroup1");
			// The table is cleared only before the first group round, so the three rounds add up.
			for (int i = 0; i < GameData.countryNames.length; i++) {
				for (int j = 0; j < GameData.resultCodes.length; j++)
					match.teamStats[i][j] = 0;
			}
			for (int i = 0; i < GameConstants.GROUP_DRAW.length; i++) {
				playMatch(match.groupTable[i][0], match.groupTable[i][1]);
				playMatch(match.groupTable[i][2], match.groupTable[i][3]);
			}
			sortGroup();
			match.entryMode = 2;
			break;

		case 2: //second round
			System.out.println("STARTS: inGroup2");
			for (int i = 0; i < GameConstants.GROUP_DRAW.length; i++) {
				playMatch(match.groupTable[i][1], match.groupTable[i][2]);
				playMatch(match.groupTable[i][3], match.groupTable[i][0]);
			}
			sortGroup();
			match.entryMode = 3;
			break;

		case 3: //third round
			System.out.println("STARTS: inGroup3");
			for (int i = 0; i < GameConstants.GROUP_DRAW.length; i++) {
				playMatch(match.groupTable[i][0], match.groupTable[i][2]);
				playMatch(match.groupTable[i][1], match.groupTable[i][3]);
			}
			sortGroup();
			match.entryMode = 4;
			break;

		case 4:
			System.out.println("STARTS  1/16 FINAL");
			// Round of 16: each winner of group i meets the runner-up of group i+1 and the
			// reverse, after sortGroup has ordered groupDraw.
			for (int i = 0; i < GameConstants.GROUP_DRAW.length; i += 2) {
				match.knockoutTeams[i] = (byte) playMatch(match.groupDraw[i][0], match.groupDraw[i + 1][1]);
				match.knockoutTeams[i + 1] =
					(byte) playMatch(match.groupDraw[i][1], match.groupDraw[i + 1][0]);
			}

			match.entryMode = 5;

			break;

		case 5:  //1/4
			System.out.println("STARTS  1/4 FINAL");
			// The eight winners are paired 0-2, 1-3, 4-6 and 5-7 into slots 0 to 3; the
			// semi-finals pair slots 0-2 and 1-3 into slots 0 and 1.
			match.knockoutTeams[0] = (byte) playMatch(match.knockoutTeams[0], match.knockoutTeams[2]);
			match.knockoutTeams[1] = (byte) playMatch(match.knockoutTeams[1], match.knockoutTeams[3]);
			match.knockoutTeams[2] = (byte) playMatch(match.knockoutTeams[4], match.knockoutTeams[6]);
			match.knockoutTeams[3] = (byte) playMatch(match.knockoutTeams[5], match.knockoutTeams[7]);
			match.entryMode = 6;

		break;

		case 6:  //1/2
			System.out.println("STARTS  1/2 FINAL");
			match.knockoutTeams[0] = (byte) playMatch(match.knockoutTeams[0], match.knockoutTeams[2]);
			match.knockoutTeams[1] = (byte) playMatch(match.knockoutTeams[1], match.knockoutTeams[3]);
			match.entryMode = 7;

			break;

		case 7:  //FINAL
			System.out.println("FINAL");
			// The final keeps its pair in slots 0 and 1: the results screen and the trophy check read it.
			playMatch(match.knockoutTeams[0], match.knockoutTeams[1]);
			match.entryMode = 9;

			break;
		default:
			break;
		 }
	}
/*
 * 															resolving simulation
 *
 */

	private int playMatch(int teamA, int teamB) {
			// Any match involving the player's team takes the real home/away result; a level score
			// goes to the home team.
			if ((teamA == homeTeam || teamB == homeTeam)) {
				recordResult(homeTeam, awayTeam, homeScore, awayScore);
				if (homeScore >= awayScore)return homeTeam;
				else
					return awayTeam;
			}

			//Stats
			int randA = nextRandom(GameConstants.TEAM_RATINGS[teamA][1]);
			// Each roll lies in 0..rating-1, so a higher rating only makes a win likelier.
			int randB = nextRandom(GameConstants.TEAM_RATINGS[teamB][1]);
			if (this.match.stage < 4) {
				// Close strengths in the group stage end in a draw
				if ((randA >= randB) && (randA - randB <= 8)) {
					// nextRandom(2) gives a draw of 0:0 or 1:1.
					int drawScore = nextRandom(4 >> 1);
					recordResult(teamA, teamB, drawScore, drawScore);
					return -1;
				}
				if ((randA < randB) && (randB - randA <= 8)) {
					int drawScore = nextRandom(4 >> 1);
					recordResult(teamA, teamB, drawScore, drawScore);
					return -1;
				}
			}
			if (randA > randB) {
				// The winner scores 1..3 and the loser 0..2, and a loser score at or above the
				// winner's is redrawn below it: 2:2 becomes 2:1, and 1:1 becomes 1:0 because
				// nextRandom(0) returns 0.
				int scr1 = 1 + nextRandom(4 - 1);
				int scr2 = nextRandom(4 - 1);
				if (scr2 >= scr1) {
					scr2 = scr1 - 1 - nextRandom(scr1 - 1);
				}
				recordResult(teamA, teamB, scr1, scr2);
				return teamA;
			}
			if (randA < randB) {
				int scr2 = nextRandom(4 - 1);
				int scr1 = 1 + nextRandom(4 - 1);
				if (scr2 >= scr1) {
					scr2 = scr1 - 1 - nextRandom(scr1 - 1);
				}
				// Scores are passed in reverse so that teamB, the winner, gets the higher score.
				recordResult(teamA, teamB, scr2, scr1);
				return teamB;
			}
			// Equal rolls reach here only in knockout stages: a score is recorded, based on the
			// table strengths, and its winner goes through; on a level score, the stronger team.
			if (match.stage > 3) {
				int scr1;
				int scr2;
				if (GameConstants.TEAM_RATINGS[teamA][1] > GameConstants.TEAM_RATINGS[teamB][1]) {
					scr1 = 1 + nextRandom(4 - 1);
					scr2 = nextRandom(4 - 1);
				} else {
					scr1 = nextRandom(4 - 1);
					scr2 = 1 + nextRandom(4 - 1);
				}
				recordResult(teamA, teamB, scr1, scr2);
				return scr1 > scr2 || (scr1 == scr2 && GameConstants.TEAM_RATINGS[teamA][1]
						> GameConstants.TEAM_RATINGS[teamB][1]) ? teamA : teamB;
			}

		return 0;
	}

	/**
	 * Stores each team's goals for display; the league table is updated only in the group stages
	 * (stage 3 or below).
	 */
	private void recordResult(int a, int b, int scr1, int scr2) {
		this.match.goals[a] = (byte) scr1;
		this.match.goals[b] = (byte) scr2;
		if (this.match.stage > 3)
			return;

		if (scr1 > scr2) {
			this.match.teamStats[a][0]++; //wygrane
			this.match.teamStats[a][3] += scr1; //goi zdbys
			this.match.teamStats[a][4] += scr2; //goi stracone
			this.match.teamStats[a][5] += 3; //punkty

			this.match.teamStats[b][2]++; //przegrane
			this.match.teamStats[b][3] += scr2; //goi zdbyte
			this.match.teamStats[b][4] += scr1; //goi stracone
		} else if (scr1 < scr2) {
			this.match.teamStats[b][0]++; //wygrane
			this.match.teamStats[b][3] += scr2; //goi zdbys
			this.match.teamStats[b][4] += scr1; //goi stracone
			this.match.teamStats[b][5] += 3; //punkty

			this.match.teamStats[a][2]++; //przegrane
			this.match.teamStats[a][3] += scr1; //goi zdbyte
			this.match.teamStats[a][4] += scr2; //goi stracone
		} else {
			this.match.teamStats[a][1]++; //remisy
			this.match.teamStats[b][1]++; //remisy

			this.match.teamStats[a][3] += scr1;
			this.match.teamStats[b][3] += scr2;
			this.match.teamStats[a][4] += scr2;
			this.match.teamStats[b][4] += scr1;

			// A draw is worth 1 point, a win 3.
			this.match.teamStats[a][5]++;
			this.match.teamStats[b][5]++;
		}
	}



	/**
	 * Sorts each group in place by comparing slot q with every later slot. Each swap resets j, so
	 * the later slots are scanned again against the new holder. Teams tied on all three keys keep
	 * their order.
	 */
	private void sortGroup() {
		// Order by points, then goal difference, then goals scored
		for (int i = 0; i < GameConstants.GROUP_DRAW.length; i++) {
			for (int q = 0; q < GameConstants.GROUP_DRAW[0].length - 1; q++) {
				for (int j = q + 1; j < GameConstants.GROUP_DRAW[0].length; j++) {
					byte teamA = this.match.groupDraw[i][q];
					byte teamB = this.match.groupDraw[i][j];
					int swap;
					if (this.match.teamStats[teamA][5] < this.match.teamStats[teamB][5]) {
						swap = this.match.groupDraw[i][q];
						this.match.groupDraw[i][q] = this.match.groupDraw[i][j];
						this.match.groupDraw[i][j] = (byte) swap;
						j = q + 1;
					} else if (this.match.teamStats[teamA][5] == this.match.teamStats[teamB][5]) {
						if ((this.match.teamStats[teamA][3] - this.match.teamStats[teamA][4]) < (this.match.teamStats[teamB][3] -
								this.match.teamStats[teamB][4])) {
							swap = this.match.groupDraw[i][q];
							this.match.groupDraw[i][q] = this.match.groupDraw[i][j];
							this.match.groupDraw[i][j] = (byte) swap;
							j = q + 1;
						} else if (((this.match.teamStats[teamA][3] - this.match.teamStats[teamA][4]) ==
									  (this.match.teamStats[teamB][3] - this.match.teamStats[teamB][4])) &&
								 (this.match.teamStats[teamA][3] < this.match.teamStats[teamB][3])) {
							swap = this.match.groupDraw[i][q];
							this.match.groupDraw[i][q] = this.match.groupDraw[i][j];
							this.match.groupDraw[i][j] = (byte) swap;
							j = q + 1;
						}
					}
				}
			}
		}
	}

  /**
   * Sets up the exit dialog: a 142x56 panel at (17, 76), the question text and a yes/no menu at y
   * 116, centered horizontally; the state 6 paint draws its highlight bar to match.
   */
  public void drawExitDialog() {
      int panelX = 17;
      int panelW = 176 - (panelX << 1);
      int panelY = 76;
      int panelH = 208 - (panelY << 1);
      scoreFont.init(panelX, panelY, panelW, panelH, 18, 1, 6710886 /*0x666666*/, 16777215, 0);
      scoreFont.wrapText("VOCh QUER SAIR DO JOGO?", 0, 2, 1);
      scoreFont.setTextOffsetY(9);
      scoreFont.initMenu(GameData.yesNoLabels, 88, ((panelY + panelH) - 7) - 9, 1, 2, loadImage("ma.png"), 1, 2);
      scoreFont.setMenuX(176 - scoreFont.getMenuWidth() >> 1);
  }
/*
 * penalties loop
 */
  public void nextPenalty() {
	  // Nothing happens while the interval runs, while a goal is being celebrated (phase 6) or
	  // once the shootout is decided and its wipe runs (phase 7).
	  // Each call then alternates kick kinds 19 and 20 and restarts the 45-frame wait.
	  if (this.state != 9)return;
	  if (penaltyTimer > 0 || phase == 6 || phase == 7)return;

	  if (penaltyKind == 19) {
		  penaltyKind = 20;
	  } else {
		  penaltyKind = 19;
	  }

	  field.setState(penaltyKind);
	  penaltyRound++;
	  penaltyTimer = penaltyInterval;
	  // After nine kicks, the side with more goals gets one extra goal on the score, so the
	  // full-time check sees a winner and the drawn-knockout branch no longer matches. A level
	  // count starts another nine rounds.
	  if (penaltyRound >= 9) {
		  if (homePenalties > awayPenalties) {
			  homeScore++;
			  setPhase(4);
		  } else if (homePenalties < awayPenalties) {
				awayScore++;
				setPhase(4);
				} else {
				penaltyRound = 0;
				homePenalties = 0;
				awayPenalties = 0;
			}
	  }
	  System.out.println("->changePenalty: OK >>penaltyCount="+this.penaltyRound);
	  System.out.println("penaltyCurren = " + this.homePenalties + "   penaltyOpposit = " + this.awayPenalties);
  }

	/**
	 * Builds an image from a base resource patched with a second resource. The base is read in
	 * full each call, so patches never pile up. The first two bytes of the patch give a
	 * little-endian offset: bytes 0x10 and 0x02 mean offset 528, and the rest of the patch
	 * overwrites the base from there.
	 */
	private Image loadCompressedImage(String imgName, String pltName) {
		byte[] pltArray;
		int pltSize, imgSize, i;
		Image returnImg;
		ResourceReader readPlt = new ResourceReader(pltName, (short) 0);
		pltSize = readPlt.size();
		pltArray = new byte[pltSize];
		for (i = 0; i < readPlt.size(); i++)
			pltArray[i] = readPlt.read();
		returnImg = null;
		ResourceReader readImg = new ResourceReader(imgName, (short) 0);
		imgSize = readImg.size() - 2;
		// The first two bytes give the offset at which the data is patched in
		i = ((readImg.read() & 0xff) |
			  ((readImg.read() & 0xff) << 8));

		// An offset plus size past the base length throws ArrayIndexOutOfBoundsException, which is
		// outside the try.
		for (int c = 0; c < imgSize; c++)
			pltArray[i + c] = readImg.read();
		returnImg = null;
		try {
			// The patched bytes are decoded as an image; any decode failure returns null.
			returnImg = Image.createImage(pltArray, 0, pltSize);
		} catch (Exception ex) {
			System.out.println("ERROR createPLTImage");
			return null;
		}
		return returnImg;
	}
	 /**
	  * Loads both teams' player images by patching each team's data
	  * into the shared base image.
	  */

	public void loadCrests() {
		// Each team's patch is named by its index, for example "5.dat" for team 5, and both teams
		// use "p1.png" as the base.
		imgTeamHome = loadCompressedImage(Integer.toString(match.selectedTeam)+".dat","p1.png");
		imgTeamAway = loadCompressedImage(Integer.toString(match.opponentTeam)+".dat", "p1.png");
	}
}
