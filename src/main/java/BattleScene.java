/*
 * Runs one match scene of a top-down football game. It holds two squads of Soldier objects, a ball
 * whose position lives in cameraX/cameraY, and a scrolling view in scrollX/scrollY, all in fixed
 * point with 8 fraction bits. setState picks a numbered phase, such as kick-off, corners,
 * touchline restarts, free kicks, keeper possession, penalties, goals or fouls, and lays out units
 * and the ball for it. updateFrame is then called once per tick with the keys; it advances that
 * phase, moves units, ball and view, and may change phase, sometimes through state 26, which waits
 * and then enters pendingState. selectUnit, launchUnit, aimAtTarget, fireAt and fireAtWithSpread
 * pass the ball between units, and paint draws everything depth-sorted.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps the whole match state in fields that Soldier objects and the canvas read and write
 * directly, and takes FORMATION_POINTS and the per-unit stat tables from GameConstants. In fixed
 * point 256 means one pixel, so (width << 7) is the midpoint of a width in pixels.
 */
class BattleScene implements GameConstants {
	/**
	 * Receives sounds, events, phase changes and the clock-pause flag; paint also reads the skip
	 * icon through its match field.
	 */
	public Animator canvas;
	/**
	 * Current phase number. setState is the usual way to change it, but set-piece kicks and
	 * selectUnit assign 2, 13 or 14 directly, which skips setState's resets and layout.
	 */
	public int state;
	/**
	 * Phase before the last change. fireAtWithSpread reads it to choose a bounce profile. The
	 * direct assignments elsewhere copy the new state into it, so after those it reads 2, 13 or
	 * 14.
	 */
	private int previousState;

	/**
	 * Visible area in whole pixels, used for the scroll limits, the centred view and the clip
	 * rectangles.
	 */
	public int viewWidth;
	public int viewHeight;

	/**
	 * Two frames stacked vertically: the upper half is the ball and the lower half its shadow.
	 */
	public Image ballImage;
	/**
	 * Aim marker image. It is drawn centred on the target while aiming and at homeX/homeY during
	 * penalties.
	 */
	public Image targetImage;
	/**
	 * Charge meter image. drawChargeBar shows its top 11 rows as the empty bar and the rows below
	 * as the filled part.
	 */
	public Image barImage;

	private int ballImageWidth;
	private int ballImageHeight;
	/**
	 * Penalty marker in whole pixels, not fixed point. homeY sweeps the goal mouth while the
	 * kicker charges, and the penalty shot is aimed at this point.
	 */
	private int homeX;
	private int homeY;
	/**
	 * Kick charge. 0 means not charging; a press sets 1 and each held tick adds 8. Values above
	 * 255 end the charge and are clamped before use.
	 */
	private int chargeLevel;
	/**
	 * True while homeY is increasing, that is while the marker moves down the screen.
	 */
	private boolean movingUp;
	/**
	 * Ticks left before the penalty keeper picks a new random action.
	 */
	private int countdown;
	/**
	 * Penalty keeper action: 3 plays the dive frames, 4 marks a finished dive, and any other value
	 * keeps him standing.
	 */
	private int actionType;
	/**
	 * Scroll limits in fixed point, derived from the margins given to the constructor;
	 * updateCamera clamps scrollX and scrollY to them.
	 */
	private int minX;
	private int minY;
	private int maxX;
	private int maxY;
	/**
	 * Ticks since the last setState; updateFrame adds one per call. Some branches set it negative
	 * as a key-repeat delay, or preset it so that a timeout arrives sooner.
	 */
	public int stateTicks;
	public int unitCount;
	/**
	 * Pitch size in whole pixels.
	 */
	public int fieldWidth;
	public int fieldHeight;
	/**
	 * Top-left corner of the view on the pitch, in fixed point.
	 */
	public int scrollX;
	public int scrollY;
	/**
	 * Teammate index the human corner taker aims at. Cycling keeps it in the upper half of the
	 * squad indices.
	 */
	private int focusIndex;
	/**
	 * Ball position in fixed point. drawBall draws the ball here, distance checks measure from
	 * here, and the loose-ball physics in updateCamera moves it.
	 */
	public int cameraX;
	public int cameraY;
	/**
	 * Ball position captured on entering a transition state (26, 31 or 32). Touchline restarts and
	 * free kicks start again from it.
	 */
	public int savedCameraX;
	public int savedCameraY;
	/**
	 * Aim point in fixed point. Set-piece shots go toward it, and the marker is drawn on it.
	 */
	public int targetX;
	public int targetY;
	/**
	 * Largest allowed aim distance, in the squared units updateCamera computes, which are squared
	 * pixels times 256. 27084800 allows about 325 pixels, 18483200 about 269 and 5120000 about
	 * 141.
	 */
	public int maxReach;
	/**
	 * True while a human steers the aim marker. updateCamera then follows the target instead of
	 * the ball and keeps the marker within range.
	 */
	public boolean isAiming;
	/**
	 * Ball velocity in fixed point per tick. launchUnit and aimAtTarget also use these fields as
	 * scratch space for the kick vector before the firing methods rescale it.
	 */
	public int velocityX;
	public int velocityY;
	/**
	 * Ball speed in pixels per tick, from 8 to 10, chosen from the kick distance.
	 */
	private int moveSpeed;
	/**
	 * Ticks the ball flies at full speed before drag starts; a post rebound quarters it.
	 */
	private int bounceDelay;
	public boolean isLaunched;
	/**
	 * Added to the velocity each tick once bounceDelay has run out. Its sign is opposite to the
	 * velocity it was made from, and both are zeroed when the velocity changes sign.
	 */
	private int dragX;
	private int dragY;
	/**
	 * Ball height in fixed point. drawBall lifts the ball sprite altitude >> 8 pixels above its
	 * shadow, and the goal and selectUnit checks compare it with fixed thresholds.
	 */
	public int altitude;
	/**
	 * Height at which the last receiving unit took the ball.
	 */
	public int lastAltitude;
	/**
	 * Bounce curve. spinPhase advances by spinStep on each loose-ball tick and, through
	 * MathUtil.sin, gives altitude scaled by impactPower. A spinStep of -1 switches the curve off.
	 */
	private int spinPhase;
	private int spinStep;
	private int impactPower;
	/**
	 * Index of the unit holding the ball, or -1. The same index is looked up in both squads, and
	 * updateCamera uses the attacking flag to tell which squad holds it.
	 */
	public int activeIndex;
	/**
	 * Last unit given the ball. It stays set after the ball is kicked, so the out-of-play handling
	 * knows which side touched the ball last.
	 */
	public Soldier activeUnit;
	/**
	 * While this is positive, selectUnit refuses to hand over the ball. Kicks set it to 4, and
	 * open play counts it down only while countingDown is true.
	 */
	private int cooldown;
	/**
	 * Ticks after a kick during which markNearestUnits does not switch human control to the
	 * nearest unit. Kicks set it to 100, and each updateFrame counts it down.
	 */
	private int cooldownTicks;
	/**
	 * Scratch arrays that paint refills and sorts on every call.
	 */
	private Soldier[] drawOrder;
	private int[] drawDepths;
	/**
	 * The two squads, indexed by unitId; index 0 uses keeperImage. humanUnits refers to one of
	 * them, and the code compares these arrays by reference to find the human side.
	 */
	public Soldier[] sideOneUnits;
	public Soldier[] sideTwoUnits;
	public Soldier[] humanUnits;
	public boolean offTopLeft;
	public boolean offLeft;
	public boolean offBottomLeft;
	public boolean offTopRight;
	public boolean offRight;
	public boolean offBottomRight;
	public boolean offTop;
	public boolean offBottom;
	/**
	 * Key states copied in at the start of each updateFrame.
	 */
	public boolean leftPressed;
	public boolean rightPressed;
	public boolean upPressed;
	public boolean downPressed;
	/**
	 * Per-direction timers. A held key keeps its timer at 6 and the timer counts down after
	 * release. In open play, a new press while the timer sits between 1 and 5 counts as a quick
	 * double press.
	 */
	public int leftHoldTimer;
	public int rightHoldTimer;
	public int upHoldTimer;
	public int downHoldTimer;
	/**
	 * firePressed is this tick's fire key and fireWasPressed last tick's, which gives edge
	 * detection. Several branches clear both to swallow a press.
	 */
	public boolean firePressed;
	public boolean extraKey;
	public boolean fireWasPressed;
	/**
	 * Ticks the fire key has been held; the count restarts on the first pressed tick.
	 */
	public int idleTicks;
	/**
	 * When false, open play does not count cooldown down. selectUnit clears it when a keeper takes
	 * the ball, and the keeper's kick sets it again.
	 */
	public boolean countingDown;
	/**
	 * Phase to enter when a transition state (26, 31 or 32) ends, or -1 for none. setState clears
	 * it for every other state.
	 */
	private int pendingState;
	/**
	 * Seed for nextRandom, kept within 15 bits after the first call.
	 */
	private int randomSeed;
	/**
	 * Post y positions in fixed point. The ball rebounds within 2 pixels of either, and counts as
	 * between the posts only strictly between them.
	 */
	public int topLimit;
	public int bottomLimit;
	/**
	 * Reset to 0 at the start of each tick and set by code elsewhere during the tick.
	 * checkCollision treats 1 as a foul by side two's unit targetIndex and any other non-zero
	 * value as a foul by side one's.
	 */
	public int collisionType;
	/**
	 * Selects the squad whose unit state 30 removes: 1 means side two, anything else side one.
	 */
	public int sideIndex;
	/**
	 * Index of the unit charged with a foul, in the squad the context picks.
	 */
	public int targetIndex;
	/**
	 * inputPending is raised once per double press in open play. inputLatched stops it being
	 * raised again until all four direction timers have run out.
	 */
	public boolean inputPending;
	private boolean inputLatched;
	/**
	 * Set to -1 by the constructor and by centerCamera.
	 */
	public int selectedIndex;
	/**
	 * Formation row base and variant last loaded for each squad.
	 */
	private int ownOffset;
	private int enemyOffset;
	private int ownVariant;
	private int enemyVariant;
	/**
	 * True once a set-piece charge has ended. The taker's run-up then plays, and the kick happens
	 * when his frame reaches 2.
	 */
	private boolean chargeFull;
	/**
	 * Cleared when the ball rebounds off the posts or bar; while false, selectUnit skips its
	 * offside test. setState and selectUnit set it again.
	 */
	public boolean switchAllowed;

	/**
	 * Builds both squads from formation rows scaled to the pitch and from skill-interpolated
	 * stats, derives the scroll limits from the margins and the post limits from the bounds, then
	 * enters state 0. Side two's x positions are mirrored so that it faces the other way.
	 */
	public BattleScene(Animator canvas, boolean sideOneHuman, int unitCount, int fieldWidth, int fieldHeight,
			int leftMargin, int topMargin, int topBound, int bottomBound, int viewWidth, int viewHeight,
			int sideOneFormation, int sideOneKind, int sideOneSkill, int sideTwoFormation, int sideTwoKind,
			int sideTwoSkill, Image ballImage, Image sideOneImage, Image sideTwoImage, Image keeperImage,
			Image targetImage, Image barImage) {
		this.canvas = canvas;
		this.unitCount = unitCount;
		this.fieldWidth = fieldWidth;
		this.fieldHeight = fieldHeight;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		// Subtraction binds tighter than the shift, so the bottom limit is (bottomBound - 6) << 8.
		// With bottomBound 150 that is 144 pixels, 36864.
		this.topLimit = topBound << 8;
		this.bottomLimit = bottomBound - 6 << 8;
		// Seeded from the clock, so each match plays out differently.
		this.randomSeed = (int) System.currentTimeMillis();
		this.ballImage = ballImage;
		this.ballImageWidth = this.ballImage.getWidth();
		// The image is split into two equal halves, so one drawn frame is half the image height.
		// drawBall picks a half by offsetting the draw position.
		this.ballImageHeight = this.ballImage.getHeight() >> 1;
		this.targetImage = targetImage;
		this.barImage = barImage;
		// The view may scroll a margin past each edge. With fieldWidth 400, leftMargin 20 and
		// viewWidth 176, minX is -20 pixels and maxX is 400 + 20 - 176 = 244 pixels, stored as
		// 62464.
		this.minX = -leftMargin << 8;
		this.minY = -topMargin << 8;
		this.maxX = this.fieldWidth + leftMargin - this.viewWidth << 8;
		this.maxY = this.fieldHeight + topMargin - this.viewHeight << 8;
		// Sized to hold both squads for paint's depth sort.
		this.drawOrder = new Soldier[this.unitCount * 2];
		this.drawDepths = new int[this.unitCount * 2];
		this.sideOneUnits = new Soldier[this.unitCount];
		this.sideTwoUnits = new Soldier[this.unitCount];
		// humanUnits shares the array reference, so reference comparisons with sideOneUnits or
		// sideTwoUnits identify the human side everywhere.
		if (sideOneHuman) {
			this.humanUnits = this.sideOneUnits;
		} else {
			this.humanUnits = this.sideTwoUnits;
		}

		this.switchAllowed = true;
		// Each formation takes six consecutive rows of FORMATION_POINTS, holding y, x pairs for
		// three points. Values are percentages of the field size.
		int sideOneBase = sideOneFormation * 6;
		int sideTwoBase = sideTwoFormation * 6;

		for (int index = 0; index < this.unitCount; index++) {
			Image sideOneSoldierImage = sideOneImage;
			// Unit 0 of each squad gets keeperImage. Unit 0 is also handled separately throughout:
			// setup loops start at 1, and selecting it enters state 13 or 14.
			if (index == 0) {
				sideOneSoldierImage = keeperImage;
			}

			// Percent to pixels, then to fixed point. A value of 25 on a 400-pixel pitch gives 100
			// pixels, passed on as 100 << 8. Each unit receives three such points.
			int pt1X = FORMATION_POINTS[1 + sideOneBase][index] * this.fieldWidth / 100;
			int pt1Y = FORMATION_POINTS[0 + sideOneBase][index] * this.fieldHeight / 100;
			int pt2X = FORMATION_POINTS[3 + sideOneBase][index] * this.fieldWidth / 100;
			int pt2Y = FORMATION_POINTS[2 + sideOneBase][index] * this.fieldHeight / 100;
			int pt3X = FORMATION_POINTS[5 + sideOneBase][index] * this.fieldWidth / 100;
			int pt3Y = FORMATION_POINTS[4 + sideOneBase][index] * this.fieldHeight / 100;
			// Each stat lies between row 0 and row 1 of its table for this index, weighted by the
			// skill percentage; see interpolateStat.
			int speed = this.interpolateStat(sideOneSkill, SPEED_TABLE, index);
			int accuracy = this.interpolateStat(sideOneSkill, ACCURACY_TABLE, index);
			int intelligence = this.interpolateStat(sideOneSkill, INTELLIGENCE_TABLE, index);
			int activity = this.interpolateStat(sideOneSkill, ACTIVITY_TABLE, index);
			int activityKick = this.interpolateStat(sideOneSkill, ACTIVITY_KICK_TABLE, index);
			int alertLimit = this.interpolateStat(sideOneSkill, ALERT_LIMIT_TABLE, index);
			int foulChance = this.interpolateStat(sideOneSkill, FOUL_CHANCE_TABLE, index);
			this.sideOneUnits[index] = new Soldier(this, this.sideOneUnits, sideOneKind, pt1X << 8, pt1Y << 8, pt2X << 8,
					pt2Y << 8, pt3X << 8, pt3Y << 8, speed, accuracy, intelligence, activity, activityKick, alertLimit,
					foulChance, index, true, sideOneSoldierImage);

			Image sideTwoSoldierImage = sideTwoImage;
			if (index == 0) {
				sideTwoSoldierImage = keeperImage;
			}

			// Side two mirrors x: a formation value of 25 becomes 75 percent of the width, so both
			// squads use the same rows facing opposite ways.
			int pt1X2 = (100 - FORMATION_POINTS[1 + sideTwoBase][index]) * this.fieldWidth / 100;
			int pt1Y2 = FORMATION_POINTS[0 + sideTwoBase][index] * this.fieldHeight / 100;
			int pt2X2 = (100 - FORMATION_POINTS[3 + sideTwoBase][index]) * this.fieldWidth / 100;
			int pt2Y2 = FORMATION_POINTS[2 + sideTwoBase][index] * this.fieldHeight / 100;
			int pt3X2 = (100 - FORMATION_POINTS[5 + sideTwoBase][index]) * this.fieldWidth / 100;
			int pt3Y2 = FORMATION_POINTS[4 + sideTwoBase][index] * this.fieldHeight / 100;
			int speed2 = this.interpolateStat(sideTwoSkill, SPEED_TABLE, index);
			int accuracy2 = this.interpolateStat(sideTwoSkill, ACCURACY_TABLE, index);
			int intelligence2 = this.interpolateStat(sideTwoSkill, INTELLIGENCE_TABLE, index);
			int activity2 = this.interpolateStat(sideTwoSkill, ACTIVITY_TABLE, index);
			int activityKick2 = this.interpolateStat(sideTwoSkill, ACTIVITY_KICK_TABLE, index);
			int alertLimit2 = this.interpolateStat(sideTwoSkill, ALERT_LIMIT_TABLE, index);
			int foulChance2 = this.interpolateStat(sideTwoSkill, FOUL_CHANCE_TABLE, index);
			this.sideTwoUnits[index] = new Soldier(this, this.sideTwoUnits, sideTwoKind, pt1X2 << 8, pt1Y2 << 8, pt2X2 << 8,
					pt2Y2 << 8, pt3X2 << 8, pt3Y2 << 8, speed2, accuracy2, intelligence2, activity2, activityKick2, alertLimit2,
					foulChance2, index, false, sideTwoSoldierImage);
		}

		// setState(0) below calls centerCamera, which moves the ball to the centre spot. These
		// random values therefore survive only in savedCameraX and savedCameraY.
		this.cameraX = (this.nextRandom(512) << 8) + 4096;
		this.cameraY = 143360;
		this.savedCameraX = this.cameraX;
		this.savedCameraY = this.cameraY;
		this.selectedIndex = -1;
		this.setState(0);
	}

	/**
	 * Interpolates linearly from table[0][index] at skill 0 to table[1][index] at skill 100, then
	 * adds a random bonus below a sixth of that span. With 100 and 160 at skill 50: 60 * 50 / 100
	 * + 100 = 130, plus 0 to 9. A span under 6 adds nothing, because nextRandom(0) returns 0.
	 */
	private int interpolateStat(int skill, int[][] table, int index) {
		return (table[1][index] - table[0][index]) * skill / 100 + table[0][index]
				+ this.nextRandom((table[1][index] - table[0][index]) / 6);
	}

	/**
	 * Switches to a phase and lays out units, ball and aim data for it. Every call first clears
	 * the per-phase flags and timers. After the switch, pendingState is cleared and the view
	 * updated, except in states 26, 31 and 32, which return early so that pendingState survives
	 * until updateFrame enters it.
	 */
	public void setState(int newState) {
		this.previousState = this.state;
		this.state = newState;
		// stateTicks restarts at 0 for every phase; many timeouts compare against it.
		this.stateTicks = 0;
		this.isLaunched = false;
		this.fireWasPressed = false;
		this.idleTicks = 0;
		this.cooldownTicks = 0;
		this.inputLatched = false;
		this.inputPending = false;
		this.isAiming = false;
		int half = this.unitCount >> 1;
		int one = half + 1;
		if (one <= 1) {
			;
		}

		// Any new phase re-enables the offside test in selectUnit.
		this.switchAllowed = true;
		int fieldRight;
		int unit;
		int distance;
		int kicker;
		switch (this.state) {
		// Kick-off for side one. The ball is centred, both squads are pulled back toward their own
		// ends, and side one's highest enabled index goes onto the ball.
		case 0:
			this.centerCamera();
			fieldRight = this.fieldWidth << 8;

			// Outfield units, from index 1, move to four fifths of their x and no closer than 140
			// pixels to the centre. On a 400-pixel pitch, a side one unit at 250 pixels goes to
			// 200 and is then clamped to 60.
			for (unit = 1; unit < this.unitCount; ++unit) {
				this.sideOneUnits[unit].aimX = this.sideOneUnits[unit].aimX * 4 / 5;
				if (this.sideOneUnits[unit].aimX > this.fieldWidth / 2 - 140 << 8) {
					this.sideOneUnits[unit].aimX = this.fieldWidth / 2 - 140 << 8;
				}

				// Side two takes the same four fifths of its distance from the right edge. A unit
				// at 150 pixels on a 400-pixel pitch is 250 from the edge, moves to 400 - 200 =
				// 200, and is then clamped to at least 340.
				distance = (fieldRight - this.sideTwoUnits[unit].aimX) * 4 / 5;
				this.sideTwoUnits[unit].aimX = fieldRight - distance;
				if (this.sideTwoUnits[unit].aimX < this.fieldWidth / 2 + 140 << 8) {
					this.sideTwoUnits[unit].aimX = this.fieldWidth / 2 + 140 << 8;
				}
			}

			// Turns every unit toward the ball through directionOf.
			this.updateUnitDirections();

			// Walks down from the highest index to the first enabled unit, so side one needs at
			// least one enabled unit here.
			for (unit = this.unitCount - 1; !this.sideOneUnits[unit].enabled; --unit) {
			}

			this.activeUnit = this.sideOneUnits[unit];
			// (fieldWidth - 1) << 7 is half of fieldWidth - 1 pixels, the centre spot; the y value
			// sits 4 pixels above the centre.
			this.sideOneUnits[unit].aimX = this.fieldWidth - 1 << 7;
			this.sideOneUnits[unit].aimY = this.fieldHeight - 8 << 7;
			this.sideOneUnits[unit].pose = 5;
			this.sideOneUnits[unit].attacking = true;
			// Human-side units go to Soldier state 10 and computer ones to state 9, the same rule
			// used wherever this class gives a unit the ball.
			if (this.humanUnits == this.sideOneUnits) {
				this.sideOneUnits[unit].setState(10);
			} else {
				this.sideOneUnits[unit].setState(9);
			}

			// The opponent with the same index waits 72.5 pixels right of centre and about 58
			// pixels above it.
			this.sideTwoUnits[unit].aimX = this.fieldWidth + 145 << 7;
			this.sideTwoUnits[unit].aimY = this.fieldHeight - 117 << 7;
			this.sideTwoUnits[unit].pose = 2;
			// The next enabled unit below becomes the partner, 2 pixels left of centre and 30
			// pixels below it.
			--unit;

			for (; !this.sideOneUnits[unit].enabled; --unit) {
			}

			this.sideOneUnits[unit].aimX = this.fieldWidth - 4 << 7;
			this.sideOneUnits[unit].aimY = this.fieldHeight + 60 << 7;
			this.sideOneUnits[unit].pose = 4;
			this.canvas.playSound(1, 1);
			break;
		// Kick-off for side two, mirroring state 0 with side two's highest enabled index on the
		// ball.
		case 1:
			this.centerCamera();
			fieldRight = this.fieldWidth << 8;

			for (unit = 1; unit < this.unitCount; ++unit) {
				this.sideOneUnits[unit].aimX = this.sideOneUnits[unit].aimX * 4 / 5;
				if (this.sideOneUnits[unit].aimX > this.fieldWidth / 2 - 140 << 8) {
					this.sideOneUnits[unit].aimX = this.fieldWidth / 2 - 140 << 8;
				}

				distance = (fieldRight - this.sideTwoUnits[unit].aimX) * 4 / 5;
				this.sideTwoUnits[unit].aimX = fieldRight - distance;
				if (this.sideTwoUnits[unit].aimX < this.fieldWidth / 2 + 140 << 8) {
					this.sideTwoUnits[unit].aimX = this.fieldWidth / 2 + 140 << 8;
				}
			}

			this.updateUnitDirections();

			for (unit = this.unitCount - 1; !this.sideTwoUnits[unit].enabled; --unit) {
			}

			this.activeUnit = this.sideTwoUnits[unit];
			this.sideTwoUnits[unit].aimX = this.fieldWidth + 14 << 7;
			this.sideTwoUnits[unit].aimY = this.fieldHeight - 4 << 7;
			this.sideTwoUnits[unit].pose = 2;
			this.sideTwoUnits[unit].attacking = true;
			if (this.humanUnits == this.sideTwoUnits) {
				this.sideTwoUnits[unit].setState(10);
			} else {
				this.sideTwoUnits[unit].setState(9);
			}

			this.sideOneUnits[unit].aimX = this.fieldWidth - 140 << 7;
			this.sideOneUnits[unit].aimY = this.fieldHeight - 125 << 7;
			this.sideOneUnits[unit].pose = 5;
			--unit;

			for (; !this.sideTwoUnits[unit].enabled; --unit) {
			}

			this.sideTwoUnits[unit].aimX = this.fieldWidth + 8 << 7;
			this.sideTwoUnits[unit].aimY = this.fieldHeight + 75 << 7;
			this.sideTwoUnits[unit].pose = 1;
			this.canvas.playSound(1, 1);
			break;
		// Open play: the bounce curve is off and the match clock runs.
		case 2:
			this.altitude = 0;
			this.spinPhase = 0;
			this.spinStep = -1;
			this.canvas.clockPaused = false;
			break;
		// Corner for side one at the top right. The taker is the lowest enabled outfield index,
		// and focusIndex starts at the highest enabled index for the human aim cycle.
		case 3:
			this.centerCamera();
			this.chargeLevel = 0;
			this.chargeFull = false;
			// Overrides centerCamera's centre spot with the corner: one pixel in from the right
			// edge and one pixel down.
			this.cameraX = this.fieldWidth - 1 << 8;
			this.cameraY = 256;
			this.resetUnits();
			this.focusIndex = this.unitCount - 1;

			while (!this.sideOneUnits[this.focusIndex].enabled) {
				--this.focusIndex;
			}

			// The kicker search starts at 1, so the keeper never takes the corner; an enabled
			// outfield unit must exist.
			kicker = 1;

			for (; !this.sideOneUnits[kicker].enabled; ++kicker) {
			}

			if (this.humanUnits == this.sideOneUnits) {
				this.sideOneUnits[kicker].setState(10);
				this.isAiming = true;
			} else {
				this.sideOneUnits[kicker].setState(9);
			}

			this.sideOneUnits[kicker].attacking = true;
			// The taker stands 12 pixels beyond the right edge and 10 pixels above the top, behind
			// the ball.
			this.sideOneUnits[kicker].aimX = this.fieldWidth + 12 << 8;
			this.sideOneUnits[kicker].aimY = -2560;
			this.sideOneUnits[kicker].pose = 2;
			this.activeUnit = this.sideOneUnits[kicker];
			this.activeIndex = kicker;
			// Initial aim is 20 pixels in from the right edge and 40 pixels down; maxReach lets
			// the marker go about 325 pixels from the ball.
			this.targetX = this.fieldWidth - 20 << 8;
			this.targetY = 10240;
			this.maxReach = 27084800;
			// selectUnit refuses while cooldown is positive, and cooldown counts down only in open
			// play.
			this.cooldown = 4;
			break;
		// Corner for side one at the bottom right, the same as state 3 with the ball one pixel
		// above the bottom edge.
		case 4:
			this.centerCamera();
			this.chargeLevel = 0;
			this.chargeFull = false;
			this.cameraX = this.fieldWidth - 1 << 8;
			this.cameraY = this.fieldHeight - 1 << 8;
			this.resetUnits();
			this.focusIndex = this.unitCount - 1;

			while (!this.sideOneUnits[this.focusIndex].enabled) {
				--this.focusIndex;
			}

			kicker = 1;

			for (; !this.sideOneUnits[kicker].enabled; ++kicker) {
			}

			if (this.humanUnits == this.sideOneUnits) {
				this.sideOneUnits[kicker].setState(10);
				this.isAiming = true;
			} else {
				this.sideOneUnits[kicker].setState(9);
			}

			this.sideOneUnits[kicker].attacking = true;
			this.sideOneUnits[kicker].aimX = this.fieldWidth + 10 << 8;
			this.sideOneUnits[kicker].aimY = this.fieldHeight + 12 << 8;
			this.sideOneUnits[kicker].pose = 1;
			this.activeUnit = this.sideOneUnits[kicker];
			this.activeIndex = kicker;
			this.targetX = this.fieldWidth - 40 << 8;
			this.targetY = this.fieldHeight - 20 << 8;
			this.maxReach = 27084800;
			this.cooldown = 4;
			break;
		// Corners for side two at the left corners, mirroring states 3 and 4: state 5 at the top
		// and state 6, below, at the bottom.
		case 5:
			this.centerCamera();
			this.chargeLevel = 0;
			this.chargeFull = false;
			this.cameraX = 256;
			this.cameraY = 256;
			this.resetUnits();
			this.focusIndex = this.unitCount - 1;

			while (!this.sideTwoUnits[this.focusIndex].enabled) {
				--this.focusIndex;
			}

			kicker = 1;

			for (; !this.sideTwoUnits[kicker].enabled; ++kicker) {
			}

			if (this.humanUnits == this.sideTwoUnits) {
				this.sideTwoUnits[kicker].setState(10);
				this.isAiming = true;
			} else {
				this.sideTwoUnits[kicker].setState(9);
			}

			this.sideTwoUnits[kicker].attacking = true;
			this.sideTwoUnits[kicker].aimX = -2560;
			this.sideTwoUnits[kicker].aimY = -3072;
			this.sideTwoUnits[kicker].pose = 5;
			this.activeUnit = this.sideTwoUnits[kicker];
			this.activeIndex = kicker;
			this.targetX = 10240;
			this.targetY = 5120;
			this.maxReach = 27084800;
			this.cooldown = 4;
			break;
		case 6:
			this.centerCamera();
			this.chargeLevel = 0;
			this.chargeFull = false;
			this.cameraX = 256;
			this.cameraY = this.fieldHeight - 1 << 8;
			this.resetUnits();
			this.focusIndex = this.unitCount - 1;

			while (!this.sideTwoUnits[this.focusIndex].enabled) {
				--this.focusIndex;
			}

			kicker = 1;

			for (; !this.sideTwoUnits[kicker].enabled; ++kicker) {
			}

			if (this.humanUnits == this.sideTwoUnits) {
				this.sideTwoUnits[kicker].setState(10);
				this.isAiming = true;
			} else {
				this.sideTwoUnits[kicker].setState(9);
			}

			this.sideTwoUnits[kicker].attacking = true;
			this.sideTwoUnits[kicker].aimX = -2560;
			this.sideTwoUnits[kicker].aimY = this.fieldHeight + 12 << 8;
			this.sideTwoUnits[kicker].pose = 4;
			this.activeUnit = this.sideTwoUnits[kicker];
			this.activeIndex = kicker;
			this.targetX = 5120;
			this.targetY = this.fieldHeight - 40 << 8;
			this.maxReach = 27084800;
			this.cooldown = 4;
			break;
		// Top touchline restart for side one. The ball returns to the saved x, kept at least 10
		// pixels from either end, one pixel down, and starts 30 pixels high (altitude 7680).
		case 7:
			this.centerCamera();
			this.chargeLevel = 0;
			this.cameraX = this.savedCameraX;
			this.cameraY = 256;
			if (this.cameraX < 2560) {
				this.cameraX = 2560;
			}

			if (this.cameraX > (this.fieldWidth << 8) - 2560) {
				this.cameraX = (this.fieldWidth << 8) - 2560;
			}

			this.resetUnits();
			kicker = 1;

			for (; !this.sideOneUnits[kicker].enabled; ++kicker) {
			}

			if (this.humanUnits == this.sideOneUnits) {
				this.sideOneUnits[kicker].setState(10);
				this.isAiming = true;
			} else {
				this.sideOneUnits[kicker].setState(9);
				this.isAiming = false;
			}

			this.sideOneUnits[kicker].attacking = true;
			// The taker stands on the ball with frame 7 and pose 7.
			this.sideOneUnits[kicker].aimX = this.cameraX + 0;
			this.sideOneUnits[kicker].aimY = 256;
			this.sideOneUnits[kicker].frame = 7;
			this.sideOneUnits[kicker].pose = 7;
			this.activeUnit = this.sideOneUnits[kicker];
			this.activeIndex = kicker;
			++kicker;

			// A second enabled unit waits within 50 pixels left or right of the ball and 50 to 99
			// pixels into the pitch, kept 16 pixels from either end.
			for (; !this.sideOneUnits[kicker].enabled; ++kicker) {
			}

			this.sideOneUnits[kicker].aimX = this.cameraX + (this.nextRandom(100) - 50 << 8);
			this.sideOneUnits[kicker].aimY = 50 + this.nextRandom(50) << 8;
			if (this.sideOneUnits[kicker].aimX < 4096) {
				this.sideOneUnits[kicker].aimX = 4096;
			}

			if (this.sideOneUnits[kicker].aimX > this.fieldWidth - 16 << 8) {
				this.sideOneUnits[kicker].aimX = this.fieldWidth - 16 << 8;
			}

			this.sideOneUnits[kicker].pose = 6;
			this.altitude = 7680;
			this.targetX = this.cameraX;
			this.targetY = 10240;
			// maxReach 5120000 keeps the aim within about 141 pixels, shorter than for kicks.
			this.maxReach = 5120000;
			this.cooldown = 4;
			break;
		// Top touchline restart for side two, laid out like state 7.
		case 8:
			this.centerCamera();
			this.chargeLevel = 0;
			this.cameraX = this.savedCameraX;
			this.cameraY = 256;
			if (this.cameraX < 2560) {
				this.cameraX = 2560;
			}

			if (this.cameraX > (this.fieldWidth << 8) - 2560) {
				this.cameraX = (this.fieldWidth << 8) - 2560;
			}

			this.resetUnits();
			kicker = 1;

			for (; !this.sideTwoUnits[kicker].enabled; ++kicker) {
			}

			if (this.humanUnits == this.sideTwoUnits) {
				this.sideTwoUnits[kicker].setState(10);
				this.isAiming = true;
			} else {
				this.sideTwoUnits[kicker].setState(9);
				this.isAiming = false;
			}

			this.sideTwoUnits[kicker].attacking = true;
			this.sideTwoUnits[kicker].aimX = this.cameraX + 0;
			this.sideTwoUnits[kicker].aimY = 256;
			this.sideTwoUnits[kicker].frame = 7;
			this.sideTwoUnits[kicker].pose = 7;
			this.activeUnit = this.sideTwoUnits[kicker];
			this.activeIndex = kicker;
			++kicker;

			for (; !this.sideTwoUnits[kicker].enabled; ++kicker) {
			}

			this.sideTwoUnits[kicker].aimX = this.cameraX + (this.nextRandom(100) - 50 << 8);
			this.sideTwoUnits[kicker].aimY = 50 + this.nextRandom(50) << 8;
			if (this.sideTwoUnits[kicker].aimX < 4096) {
				this.sideTwoUnits[kicker].aimX = 4096;
			}

			if (this.sideTwoUnits[kicker].aimX > this.fieldWidth - 16 << 8) {
				this.sideTwoUnits[kicker].aimX = this.fieldWidth - 16 << 8;
			}

			this.sideTwoUnits[kicker].pose = 6;
			this.altitude = 7680;
			this.targetX = this.cameraX;
			this.targetY = 10240;
			this.maxReach = 5120000;
			this.cooldown = 4;
			break;
		// Bottom touchline restarts for side one (9) and side two (10). The ball sits on the
		// bottom edge, the helper stands 50 to 99 pixels up from it, and the ball starts 26 pixels
		// high.
		case 9:
			this.centerCamera();
			this.chargeLevel = 0;
			this.cameraX = this.savedCameraX;
			this.cameraY = this.fieldHeight << 8;
			if (this.cameraX < 2560) {
				this.cameraX = 2560;
			}

			if (this.cameraX > (this.fieldWidth << 8) - 2560) {
				this.cameraX = (this.fieldWidth << 8) - 2560;
			}

			this.resetUnits();
			kicker = 1;

			for (; !this.sideOneUnits[kicker].enabled; ++kicker) {
			}

			if (this.humanUnits == this.sideOneUnits) {
				this.sideOneUnits[kicker].setState(10);
				this.isAiming = true;
			} else {
				this.sideOneUnits[kicker].setState(9);
				this.isAiming = false;
			}

			this.sideOneUnits[kicker].attacking = true;
			this.sideOneUnits[kicker].aimX = this.cameraX + 0;
			this.sideOneUnits[kicker].aimY = this.fieldHeight + 4 << 8;
			this.sideOneUnits[kicker].frame = 7;
			this.sideOneUnits[kicker].pose = 6;
			this.activeUnit = this.sideOneUnits[kicker];
			this.activeIndex = kicker;
			++kicker;

			for (; !this.sideOneUnits[kicker].enabled; ++kicker) {
			}

			this.sideOneUnits[kicker].aimX = this.cameraX + (this.nextRandom(100) - 50 << 8);
			this.sideOneUnits[kicker].aimY = this.fieldHeight - 50 - this.nextRandom(50) << 8;
			if (this.sideOneUnits[kicker].aimX < 4096) {
				this.sideOneUnits[kicker].aimX = 4096;
			}

			if (this.sideOneUnits[kicker].aimX > this.fieldWidth - 16 << 8) {
				this.sideOneUnits[kicker].aimX = this.fieldWidth - 16 << 8;
			}

			this.sideOneUnits[kicker].pose = 7;
			this.altitude = 6656;
			this.targetX = this.cameraX;
			this.targetY = this.fieldHeight - 40 << 8;
			this.maxReach = 5120000;
			this.cooldown = 4;
			break;
		case 10:
			this.centerCamera();
			this.chargeLevel = 0;
			this.cameraX = this.savedCameraX;
			this.cameraY = this.fieldHeight << 8;
			if (this.cameraX < 2560) {
				this.cameraX = 2560;
			}

			if (this.cameraX > (this.fieldWidth << 8) - 2560) {
				this.cameraX = (this.fieldWidth << 8) - 2560;
			}

			this.resetUnits();
			kicker = 1;

			for (; !this.sideTwoUnits[kicker].enabled; ++kicker) {
			}

			if (this.humanUnits == this.sideTwoUnits) {
				this.sideTwoUnits[kicker].setState(10);
				this.isAiming = true;
			} else {
				this.sideTwoUnits[kicker].setState(9);
				this.isAiming = false;
			}

			this.sideTwoUnits[kicker].attacking = true;
			this.sideTwoUnits[kicker].aimX = this.cameraX + 0;
			this.sideTwoUnits[kicker].aimY = this.fieldHeight + 4 << 8;
			this.sideTwoUnits[kicker].frame = 7;
			this.sideTwoUnits[kicker].pose = 6;
			this.activeUnit = this.sideTwoUnits[kicker];
			this.activeIndex = kicker;
			++kicker;

			for (; !this.sideTwoUnits[kicker].enabled; ++kicker) {
			}

			this.sideTwoUnits[kicker].aimX = this.cameraX + (this.nextRandom(100) - 50 << 8);
			this.sideTwoUnits[kicker].aimY = this.fieldHeight - 50 - this.nextRandom(50) << 8;
			if (this.sideTwoUnits[kicker].aimX < 4096) {
				this.sideTwoUnits[kicker].aimX = 4096;
			}

			if (this.sideTwoUnits[kicker].aimX > this.fieldWidth - 16 << 8) {
				this.sideTwoUnits[kicker].aimX = this.fieldWidth - 16 << 8;
			}

			this.sideTwoUnits[kicker].pose = 7;
			this.altitude = 6656;
			this.targetX = this.cameraX;
			this.targetY = this.fieldHeight - 40 << 8;
			this.maxReach = 5120000;
			this.cooldown = 4;
			break;
		// Free kick for side one from the saved ball position, kept at least 10 pixels inside
		// every edge. Side one units are pushed out of a square reaching 70 pixels each way from
		// the ball, and side two units out of one reaching 100 pixels.
		case 11:
			this.centerCamera();
			this.chargeLevel = 0;
			this.chargeFull = false;
			this.cameraX = this.savedCameraX;
			if (this.cameraX < 2560) {
				this.cameraX = 2560;
			}

			if (this.cameraX > (this.fieldWidth << 8) - 2560) {
				this.cameraX = (this.fieldWidth << 8) - 2560;
			}

			this.cameraY = this.savedCameraY;
			if (this.cameraY < 2560) {
				this.cameraY = 2560;
			}

			if (this.cameraY > (this.fieldHeight << 8) - 2560) {
				this.cameraY = (this.fieldHeight << 8) - 2560;
			}

			this.resetUnits();
			this.keepUnitsInBounds(this.sideOneUnits, 17920);
			this.keepUnitsInBounds(this.sideTwoUnits, 25600);
			kicker = 1;

			for (; !this.sideOneUnits[kicker].enabled; ++kicker) {
			}

			if (this.humanUnits == this.sideOneUnits) {
				this.sideOneUnits[kicker].setState(10);
				this.isAiming = true;
			} else {
				this.sideOneUnits[kicker].setState(9);
				this.isAiming = false;
			}

			this.sideOneUnits[kicker].attacking = true;
			// The taker stands 22 pixels left of the ball and 3 pixels below. The default aim is
			// 64 pixels straight ahead, and maxReach allows about 269 pixels.
			this.sideOneUnits[kicker].aimX = this.cameraX - 5632;
			this.sideOneUnits[kicker].aimY = this.cameraY + 768;
			this.sideOneUnits[kicker].pose = 3;
			this.activeIndex = kicker;
			this.targetX = this.cameraX + 16384;
			this.targetY = this.cameraY;
			this.maxReach = 18483200;
			this.cooldown = 4;
			this.activeUnit = this.sideOneUnits[kicker];
			// In the final third, the aim moves a third of the way toward the centre of the right
			// goal line, and side two units 2 up to wallEnd - 1 form the wall.
			if (this.cameraX > 2 * this.fieldWidth / 3 << 8) {
				// close to the goal: line defenders up as a wall across the way to the goal
				int dx = (this.fieldWidth << 8) - this.cameraX;
				int dy = (this.fieldHeight << 7) - this.cameraY;
				this.targetX = this.cameraX + dx / 3;
				this.targetY = this.cameraY + dy / 3;
				int halfX = dx >> 1;
				int halfY = dy >> 1;
				// stepX and stepY keep the direction of the half-vector, with a length set by
				// 28927 over MathUtil.sqrt of its squared size. A zero root leaves scale at 0 and
				// stacks the whole wall on the midpoint.
				int scale = MathUtil.sqrt(halfX * (halfX >> 8) + halfY * (halfY >> 8));
				if (scale != 0) {
					scale = 28927 / scale;
				}

				int stepX = halfX * scale >> 7;
				int stepY = halfY * scale >> 7;
				int midX = halfX + this.cameraX;
				int midY = halfY + this.cameraY;
				// wallEnd is 4, 5 or 6, giving a wall of 2, 3 or 4 units; the start point is
				// shifted sideways by half of (wallEnd - 4) steps.
				int wallEnd = this.nextRandom(3) + 4;
				int wallX = midX + (stepY * (wallEnd - 4) >> 1);
				int wallY = midY - (stepX * (wallEnd - 4) >> 1);
				// Each wall member gets the pose for the vector from the goal back toward the
				// ball.
				int wallPose = this.sideTwoUnits[2].directionOf(-stepX, -stepY);

				// Successive members move by (-stepY, stepX), at right angles to the ball-to-goal
				// line, so the wall stands across it.
				for (unit = 2; unit < wallEnd; ++unit) {
					this.sideTwoUnits[unit].aimX = wallX;
					this.sideTwoUnits[unit].aimY = wallY;
					this.sideTwoUnits[unit].pose = wallPose;
					wallX -= stepY;
					wallY += stepX;
				}
			}
			break;
		// Free kick for side two, mirroring state 11. The two squares swap, the taker stands right
		// of the ball, and a side one wall forms when the ball is in the left third, toward the
		// left goal's centre.
		case 12:
			this.centerCamera();
			this.chargeLevel = 0;
			this.chargeFull = false;
			this.cameraX = this.savedCameraX;
			if (this.cameraX < 2560) {
				this.cameraX = 2560;
			}

			if (this.cameraX > (this.fieldWidth << 8) - 2560) {
				this.cameraX = (this.fieldWidth << 8) - 2560;
			}

			this.cameraY = this.savedCameraY;
			if (this.cameraY < 2560) {
				this.cameraY = 2560;
			}

			if (this.cameraY > (this.fieldHeight << 8) - 2560) {
				this.cameraY = (this.fieldHeight << 8) - 2560;
			}

			this.resetUnits();
			this.keepUnitsInBounds(this.sideOneUnits, 25600);
			this.keepUnitsInBounds(this.sideTwoUnits, 17920);
			kicker = 1;

			for (; !this.sideTwoUnits[kicker].enabled; ++kicker) {
			}

			if (this.humanUnits == this.sideTwoUnits) {
				this.sideTwoUnits[kicker].setState(10);
				this.isAiming = true;
			} else {
				this.sideTwoUnits[kicker].setState(9);
				this.isAiming = false;
			}

			this.sideTwoUnits[kicker].attacking = true;
			this.sideTwoUnits[kicker].aimX = this.cameraX + 5632;
			this.sideTwoUnits[kicker].aimY = this.cameraY + 768;
			this.sideTwoUnits[kicker].pose = 0;
			this.activeIndex = kicker;
			this.targetX = this.cameraX - 16384;
			this.targetY = this.cameraY;
			this.maxReach = 18483200;
			this.cooldown = 4;
			this.activeUnit = this.sideTwoUnits[kicker];
			if (this.cameraX < 1 * this.fieldWidth / 3 << 8) {
				// close to the goal: line defenders up as a wall across the way to the goal
				int dx = -this.cameraX;
				int dy = (this.fieldHeight << 7) - this.cameraY;
				this.targetX = this.cameraX + dx / 3;
				this.targetY = this.cameraY + dy / 3;
				int halfX = dx >> 1;
				int halfY = dy >> 1;
				int scale = MathUtil.sqrt(halfX * (halfX >> 8) + halfY * (halfY >> 8));
				if (scale != 0) {
					scale = 28927 / scale;
				}

				int stepX = halfX * scale >> 7;
				int stepY = halfY * scale >> 7;
				int midX = halfX + this.cameraX;
				int midY = halfY + this.cameraY;
				int wallEnd = this.nextRandom(3) + 4;
				int wallX = midX + (stepY * (wallEnd - 4) >> 1);
				int wallY = midY - (stepX * (wallEnd - 4) >> 1);
				int wallPose = this.sideOneUnits[2].directionOf(-stepX, -stepY);

				for (unit = 2; unit < wallEnd; ++unit) {
					this.sideOneUnits[unit].aimX = wallX;
					this.sideOneUnits[unit].aimY = wallY;
					this.sideOneUnits[unit].pose = wallPose;
					wallX -= stepY;
					wallY += stepX;
				}
			}
			break;
		// Side one's keeper holds the ball. Every unit is reset, side two units in the left half
		// move halfway to the right edge, and the keeper stands 30 pixels out at mid-height.
		case 13:
			this.chargeLevel = 0;
			this.leftHoldTimer = 0;
			this.rightHoldTimer = 0;
			this.upHoldTimer = 0;
			this.downHoldTimer = 0;
			this.countingDown = false;
			this.velocityX = 0;
			this.velocityY = 0;
			this.altitude = 0;
			this.activeIndex = 0;
			this.cooldown = 0;
			fieldRight = this.fieldWidth << 8;

			for (unit = 0; unit < this.unitCount; ++unit) {
				this.sideOneUnits[unit].reset();
				this.sideTwoUnits[unit].reset();
				// On a 400-pixel pitch, a side two unit at 100 pixels is 300 from the right edge
				// and moves to 400 - 150 = 250.
				if (this.sideTwoUnits[unit].aimX < this.fieldWidth << 7) {
					distance = fieldRight - this.sideTwoUnits[unit].aimX >> 1;
					this.sideTwoUnits[unit].aimX = fieldRight - distance;
				}
			}

			if (this.humanUnits == this.sideOneUnits) {
				this.sideOneUnits[0].setState(10);
			} else {
				this.sideOneUnits[0].setState(9);
			}

			this.sideOneUnits[0].attacking = true;
			this.sideOneUnits[0].engaged = true;
			this.sideOneUnits[0].aimX = 7680;
			this.sideOneUnits[0].aimY = this.fieldHeight << 7;
			this.sideOneUnits[0].pose = 3;
			this.activeUnit = this.sideOneUnits[0];
			// cooldown 5 blocks selectUnit; it starts counting down only once the kick returns
			// play to state 2.
			this.cooldown = 5;
			break;
		// Side two's keeper holds the ball. Side one units in the right half have their x halved,
		// so 300 pixels becomes 150.
		case 14:
			this.chargeLevel = 0;
			this.leftHoldTimer = 0;
			this.rightHoldTimer = 0;
			this.upHoldTimer = 0;
			this.downHoldTimer = 0;
			this.countingDown = false;
			this.velocityX = 0;
			this.velocityY = 0;
			this.altitude = 0;
			this.activeIndex = 0;
			this.cooldown = 0;
			fieldRight = this.fieldWidth << 8;

			for (unit = 0; unit < this.unitCount; ++unit) {
				this.sideOneUnits[unit].reset();
				this.sideTwoUnits[unit].reset();
				if (this.sideOneUnits[unit].aimX > this.fieldWidth << 7) {
					this.sideOneUnits[unit].aimX >>= 1;
				}
			}

			if (this.humanUnits == this.sideTwoUnits) {
				this.sideTwoUnits[0].setState(10);
			} else {
				this.sideTwoUnits[0].setState(9);
			}

			this.sideTwoUnits[0].attacking = true;
			this.sideTwoUnits[0].engaged = true;
			this.sideTwoUnits[0].aimX = this.fieldWidth - 30 << 8;
			this.sideTwoUnits[0].aimY = this.fieldHeight << 7;
			this.sideTwoUnits[0].pose = 0;
			this.activeUnit = this.sideTwoUnits[0];
			this.cooldown = 5;
			break;
		// Ball out over a goal line: outfield units freeze in frame 0 and pose 7, and the canvas
		// receives event 17 for either side.
		case 17:
		case 18:
			for (unit = 1; unit < this.unitCount; ++unit) {
				this.sideOneUnits[unit].frame = 0;
				this.sideTwoUnits[unit].frame = 0;
				this.sideOneUnits[unit].pose = 7;
				this.sideTwoUnits[unit].pose = 7;
			}

			this.canvas.onEvent(17);
			break;
		// Penalty for side one at the right goal. The ball sits 100 pixels from the right edge and
		// 2 pixels below centre, and the marker starts on the goal line at mid-height.
		case 19:
			this.centerCamera();
			this.chargeFull = false;
			this.countdown = 10 + this.nextRandom(20);
			this.actionType = 0;
			this.cameraX = this.fieldWidth - 100 << 8;
			this.cameraY = 512 + (this.fieldHeight << 7);
			this.resetUnits();
			this.chargeLevel = 0;
			this.homeX = this.fieldWidth;
			this.homeY = this.fieldHeight >> 1;
			this.movingUp = true;

			// Outfield units within 150 pixels of the right edge are moved back to 150 to 199
			// pixels from it.
			for (unit = 1; unit < this.unitCount; ++unit) {
				if (this.sideOneUnits[unit].aimX > this.fieldWidth - 150 << 8) {
					this.sideOneUnits[unit].aimX = this.fieldWidth - 150 - this.nextRandom(50) << 8;
				}

				if (this.sideTwoUnits[unit].aimX > this.fieldWidth - 150 << 8) {
					this.sideTwoUnits[unit].aimX = this.fieldWidth - 150 - this.nextRandom(50) << 8;
				}
			}

			kicker = 1;

			for (; !this.sideOneUnits[kicker].enabled; ++kicker) {
			}

			if (this.humanUnits == this.sideOneUnits) {
				this.sideOneUnits[kicker].setState(10);
			} else {
				this.sideOneUnits[kicker].setState(9);
			}

			this.sideOneUnits[kicker].attacking = true;
			this.sideOneUnits[kicker].aimX = this.cameraX - 5632;
			this.sideOneUnits[kicker].aimY = this.cameraY + 768;
			this.sideOneUnits[kicker].pose = 3;
			this.activeIndex = kicker;
			// stateTicks is preset to 180 to 229, so the computer's wait for stateTicks to pass
			// 255 lasts only 27 to 76 more ticks.
			this.stateTicks = 180 + this.nextRandom(50);
			this.activeUnit = this.sideOneUnits[kicker];
			this.cooldown = 2;
			break;
		// Penalty for side two at the left goal, mirroring state 19.
		case 20:
			this.centerCamera();
			this.cameraX = 25600;
			this.cameraY = 512 + (this.fieldHeight << 7);
			this.chargeFull = false;
			this.chargeLevel = 0;
			this.homeX = 0;
			this.homeY = this.fieldHeight >> 1;
			this.movingUp = true;
			this.resetUnits();
			this.countdown = 10 + this.nextRandom(20);
			this.actionType = 0;

			for (unit = 1; unit < this.unitCount; ++unit) {
				if (this.sideOneUnits[unit].aimX < 38400) {
					this.sideOneUnits[unit].aimX = 150 + this.nextRandom(50) << 8;
				}

				if (this.sideTwoUnits[unit].aimX < 38400) {
					this.sideTwoUnits[unit].aimX = 150 + this.nextRandom(50) << 8;
				}
			}

			kicker = 1;

			for (; !this.sideTwoUnits[kicker].enabled; ++kicker) {
			}

			if (this.humanUnits == this.sideTwoUnits) {
				this.sideTwoUnits[kicker].setState(10);
			} else {
				this.sideTwoUnits[kicker].setState(9);
			}

			this.sideTwoUnits[kicker].attacking = true;
			this.sideTwoUnits[kicker].aimX = this.cameraX + 5888;
			this.sideTwoUnits[kicker].aimY = this.cameraY + 768;
			this.sideTwoUnits[kicker].pose = 0;
			this.activeIndex = kicker;
			this.stateTicks = 180 + this.nextRandom(50);
			this.activeUnit = this.sideTwoUnits[kicker];
			this.cooldown = 2;
			break;
		// Line-up. Both squads stand on a row 5 pixels below centre, the human side left of centre
		// and the other right, spaced 180 pixels divided by unitCount apart. Unit 0 starts 177
		// pixels from the centre.
		case 21: {
			this.centerCamera();
			int spread = 180;
			int lineY = (this.fieldHeight << 7) + 1280;
			int gap = (spread << 8) / this.unitCount;
			int offset = (spread << 8) - 768;
			this.scrollX = this.fieldWidth - 900 << 7 - (this.viewWidth << 7);

			for (unit = 0; unit < this.unitCount; ++unit) {
				if (this.sideOneUnits == this.humanUnits) {
					this.sideOneUnits[unit].aimX = (this.fieldWidth << 7) - offset;
					this.sideTwoUnits[unit].aimX = (this.fieldWidth << 7) + offset;
				} else {
					this.sideOneUnits[unit].aimX = (this.fieldWidth << 7) + offset;
					this.sideTwoUnits[unit].aimX = (this.fieldWidth << 7) - offset;
				}

				this.sideOneUnits[unit].aimY = lineY;
				this.sideTwoUnits[unit].aimY = lineY;
				this.sideOneUnits[unit].pose = 7;
				this.sideTwoUnits[unit].pose = 7;
				offset -= gap;
			}
			break;
		}
		// Foul states: nobody holds the ball, every unit goes to Soldier state 0, and any pose
		// above 7 falls back to 3.
		case 22:
		case 23:
		case 24:
		case 25:
			this.activeIndex = -1;
			this.activeUnit = null;
			this.cooldown = 0;
			this.leftHoldTimer = 0;
			this.rightHoldTimer = 0;
			this.upHoldTimer = 0;
			this.downHoldTimer = 0;

			for (int index = 0; index < this.unitCount; ++index) {
				this.sideOneUnits[index].attacking = false;
				this.sideTwoUnits[index].attacking = false;
				this.sideOneUnits[index].setState(0);
				this.sideTwoUnits[index].setState(0);
				if (this.sideOneUnits[index].pose > 7) {
					this.sideOneUnits[index].pose = 3;
					this.sideOneUnits[index].frame = 0;
				}

				if (this.sideTwoUnits[index].pose > 7) {
					this.sideTwoUnits[index].pose = 3;
					this.sideTwoUnits[index].frame = 0;
				}
			}
			break;
		// Transition states. The ball position is saved for the restart, units stop unless they
		// are in Soldier state 3, all are hidden, and the canvas is told which phase is pending.
		case 26:
		case 31:
		case 32:
			this.savedCameraX = this.cameraX;
			this.savedCameraY = this.cameraY;

			for (unit = 0; unit < this.unitCount; ++unit) {
				if (this.sideOneUnits[unit].state != 3) {
					this.sideOneUnits[unit].setState(0);
				}

				if (this.sideTwoUnits[unit].state != 3) {
					this.sideTwoUnits[unit].setState(0);
				}

				this.sideOneUnits[unit].attacking = false;
				this.sideTwoUnits[unit].attacking = false;
				this.sideOneUnits[unit].visible = false;
				this.sideTwoUnits[unit].visible = false;
				// Callers set pendingState before calling setState, so for restarts 3 to 10 frames
				// are reset and poses limited to 7.
				if (this.pendingState >= 3 && this.pendingState <= 10) {
					this.sideOneUnits[unit].frame = 0;
					this.sideTwoUnits[unit].frame = 0;
					if (this.sideOneUnits[unit].pose > 7) {
						this.sideOneUnits[unit].pose = 7;
					}

					if (this.sideTwoUnits[unit].pose > 7) {
						this.sideTwoUnits[unit].pose = 7;
					}
				}
			}

			this.activeIndex = -1;
			// Returns before the end of setState, so pendingState keeps its value for updateFrame
			// and the view does not move on this call.
			this.canvas.onEvent(this.pendingState);
			return;
		// Parks every unit at the centre x, 80 pixels above the pitch, with its step values
		// zeroed.
		case 29: {
			int startY = -20480;

			for (unit = 0; unit < this.unitCount; ++unit) {
				this.sideOneUnits[unit].homeX = this.fieldWidth << 7;
				this.sideOneUnits[unit].posX = this.fieldWidth << 7;
				this.sideOneUnits[unit].leftStepX = 0;
				this.sideOneUnits[unit].rightStepX = 0;
				this.sideOneUnits[unit].homeY = startY;
				this.sideOneUnits[unit].posY = startY;
				this.sideOneUnits[unit].leftStepY = 0;
				this.sideOneUnits[unit].rightStepY = 0;
				this.sideOneUnits[unit].setState(0);
				this.sideTwoUnits[unit].homeX = this.fieldWidth << 7;
				this.sideTwoUnits[unit].posX = this.fieldWidth << 7;
				this.sideTwoUnits[unit].leftStepX = 0;
				this.sideTwoUnits[unit].rightStepX = 0;
				this.sideTwoUnits[unit].homeY = startY;
				this.sideTwoUnits[unit].posY = startY;
				this.sideTwoUnits[unit].leftStepY = 0;
				this.sideTwoUnits[unit].rightStepY = 0;
				this.sideTwoUnits[unit].setState(0);
			}
			break;
		}
		// Sends every unit toward a point 180 pixels above the pitch at the centre x.
		case 33: {
			this.centerCamera();
			int startY = -46080;

			for (unit = 0; unit < this.unitCount; ++unit) {
				this.sideOneUnits[unit].aimX = this.fieldWidth << 7;
				this.sideOneUnits[unit].aimY = startY;
				this.sideOneUnits[unit].setState(0);
				this.sideTwoUnits[unit].aimX = this.fieldWidth << 7;
				this.sideTwoUnits[unit].aimY = startY;
				this.sideTwoUnits[unit].setState(0);
			}
			break;
		}
		default:
			break;
		}

		// Reached only by states that do not return early.
		this.pendingState = -1;
		this.updateCamera();
	}

	/**
	 * Shared reset for most phases. It centres the view, puts the ball on the centre spot at rest,
	 * clears possession and hold timers, resets every unit's Soldier state, and gives the keepers
	 * poses 7 and 6. Callers then move the ball or units to where the phase needs them.
	 */
	private void centerCamera() {
		// Precedence makes this ((fieldWidth - viewWidth) >> 1) << 8: with 400 and 176 the view
		// starts 112 pixels in.
		this.scrollX = this.fieldWidth - this.viewWidth >> 1 << 8;
		this.scrollY = this.fieldHeight - this.viewHeight >> 1 << 8;
		this.selectedIndex = -1;
		this.leftHoldTimer = 0;
		this.rightHoldTimer = 0;
		this.upHoldTimer = 0;
		this.downHoldTimer = 0;
		// countingDown true lets open play count cooldown down.
		this.countingDown = true;
		this.cameraX = this.fieldWidth >> 1 << 8;
		this.cameraY = this.fieldHeight >> 1 << 8;
		this.velocityX = 0;
		this.velocityY = 0;
		this.altitude = 0;
		this.activeIndex = -1;
		this.cooldown = 0;

		for (int unit = 0; unit < this.unitCount; ++unit) {
			this.sideOneUnits[unit].resetState();
			this.sideTwoUnits[unit].resetState();
		}

		this.sideOneUnits[0].pose = 7;
		this.sideTwoUnits[0].pose = 6;
	}

	/**
	 * Pushes each outfield unit of a squad out of the square reaching margin each way from the
	 * ball, then back inside the pitch. A unit inside the square moves to the nearest edge on both
	 * axes, so it ends on a corner. With the ball at (200, 100) pixels, margin 70 and a unit at
	 * (210, 90), it lands at (270, 30), and the pitch clamp then raises y to 32.
	 */
	private void keepUnitsInBounds(Soldier[] units, int margin) {
		int left = this.cameraX - margin;
		int top = this.cameraY - margin;
		int right = this.cameraX + margin;
		int bottom = this.cameraY + margin;

		for (int unit = 1; unit < this.unitCount; ++unit) {
			int x = units[unit].aimX;
			int y = units[unit].aimY;
			if (x > left && x < right && y > top && y < bottom) {
				if (x > left && x < right) {
					if (x < this.cameraX) {
						x = left;
					} else {
						x = right;
					}
				}

				if (y > top && y < bottom) {
					if (y < this.cameraY) {
						y = top;
					} else {
						y = bottom;
					}
				}
			}

			// Pitch clamp in fixed point: x from 11 pixels to the width minus 24, y from 32 pixels
			// to the height minus 16.
			if (x < 2816) {
				x = 2816;
			}

			if (y < 8192) {
				y = 8192;
			}

			if (x > (this.fieldWidth << 8) - 6144) {
				x = (this.fieldWidth << 8) - 6144;
			}

			if (y > (this.fieldHeight << 8) - 4096) {
				y = (this.fieldHeight << 8) - 4096;
			}

			units[unit].aimX = x;
			units[unit].aimY = y;
		}

	}

	/**
	 * Calls Soldier.move on every unit of both squads, then turns them all toward the ball.
	 */
	private void resetUnits() {
		for (int unit = 0; unit < this.unitCount; ++unit) {
			this.sideOneUnits[unit].move();
			this.sideTwoUnits[unit].move();
		}

		this.updateUnitDirections();
	}

	/**
	 * Gives each unit the pose that directionOf returns for the vector from the unit to the ball.
	 */
	private void updateUnitDirections() {
		for (int unit = 0; unit < this.unitCount; ++unit) {
			this.sideOneUnits[unit].pose = this.sideOneUnits[unit].directionOf(this.cameraX - this.sideOneUnits[unit].aimX,
					this.cameraY - this.sideOneUnits[unit].aimY);
			this.sideTwoUnits[unit].pose = this.sideTwoUnits[unit].directionOf(this.cameraX - this.sideTwoUnits[unit].aimX,
					this.cameraY - this.sideTwoUnits[unit].aimY);
		}

	}

	/**
	 * Plays sound 1; called on every post or bar rebound.
	 */
	public void refreshCanvas() {
		this.canvas.playSound(1, 1);
	}

	// linear congruential generator kept to 15 bits
	public int nextRandom(int range) {
		// Returns 0 to range - 1, and returns 0 without advancing the seed when range is 0. Ranges
		// above 32768 never reach their upper values.
		if (range == 0) {
			return 0;
		} else {
			// The product may overflow, but the mask keeps only the low 15 bits, which overflow
			// does not change. From seed 1: 12345 + 1103515245 = 1103527590, masked to 32422, so
			// nextRandom(100) returns 22. A negative range yields 0 to -range - 1, because the
			// remainder takes the sign of the non-negative seed.
			this.randomSeed *= 12345;
			this.randomSeed += 1103515245;
			this.randomSeed &= 32767;
			return this.randomSeed % range;
		}
	}

	/**
	 * Advances the current phase by one tick using this tick's keys. bothSides makes open play
	 * update both squads instead of only the human one. Returns false when the tick ended with the
	 * ball over a goal line or a foul, and true otherwise. The false returns skip the
	 * fireWasPressed update at the end, which the state change has already cleared.
	 */
	public boolean updateFrame(boolean leftKey, boolean rightKey, boolean upKey, boolean downKey, boolean fireKey,
			boolean specialKey, boolean bothSides) {
		++this.stateTicks;
		this.collisionType = 0;
		this.leftPressed = leftKey;
		this.rightPressed = rightKey;
		this.upPressed = upKey;
		this.downPressed = downKey;
		this.firePressed = fireKey;
		this.extraKey = specialKey;
		// Counts how long fire has been held; the first pressed tick restarts the count.
		if (this.firePressed) {
			if (!this.fireWasPressed) {
				this.idleTicks = 0;
			} else {
				++this.idleTicks;
			}
		}

		// Edge flags cleared at the start of every tick.
		this.offTopLeft = false;
		this.offLeft = false;
		this.offBottomLeft = false;
		this.offTopRight = false;
		this.offRight = false;
		this.offBottomRight = false;
		this.offTop = false;
		this.offBottom = false;
		// Counts the post-kick guard down toward 0.
		if (this.cooldownTicks > 0) {
			--this.cooldownTicks;
		}

		int unit;
		int aimDx;
		int aimDy;
		int shotX;
		int shotY;
		int shooter;
		int pick;
		int strength;
		int startY;
		boolean release;
		switch (this.state) {
		// Kick-off waits until fire is held for two consecutive ticks. It then enters open play,
		// marks the nearest units and updates the human squad once.
		case 0:
		case 1:
			this.canvas.stopTimer();
			if (this.firePressed && this.fireWasPressed) {
				this.canvas.playSound(2, 1);
				this.canvas.setPhase(0);
				this.setState(2);
				this.idleTicks = 0;
				this.markNearestUnits();

				for (unit = 0; unit < this.unitCount; ++unit) {
					// Priming these timers to 5 makes a left or down press within the next few
					// ticks count as a double press.
					this.leftHoldTimer = 5;
					this.downHoldTimer = 5;
					if (this.humanUnits == this.sideOneUnits) {
						this.sideOneUnits[unit].update(this.cameraX, this.cameraY);
					}

					if (this.humanUnits == this.sideTwoUnits) {
						this.sideTwoUnits[unit].update(this.cameraX, this.cameraY);
					}
				}

				this.updateCamera();
			}
			break;
		case 2:
			// Double-press detection per direction. Holding keeps the timer at 6 and release lets
			// it fall; pressing again while it is between 1 and 5 raises inputPending once.
			if (this.leftPressed) {
				if (this.leftHoldTimer > 0 && this.leftHoldTimer < 6 && !this.inputLatched) {
					this.inputLatched = true;
					this.inputPending = true;
				}

				this.leftHoldTimer = 6;
			} else if (this.leftHoldTimer > 0) {
				--this.leftHoldTimer;
			}

			if (this.rightPressed) {
				if (this.rightHoldTimer > 0 && this.rightHoldTimer < 6 && !this.inputLatched) {
					this.inputLatched = true;
					this.inputPending = true;
				}

				this.rightHoldTimer = 6;
			} else if (this.rightHoldTimer > 0) {
				--this.rightHoldTimer;
			}

			if (this.upPressed) {
				if (this.upHoldTimer > 0 && this.upHoldTimer < 6 && !this.inputLatched) {
					this.inputLatched = true;
					this.inputPending = true;
				}

				this.upHoldTimer = 6;
			} else if (this.upHoldTimer > 0) {
				--this.upHoldTimer;
			}

			if (this.downPressed) {
				if (this.downHoldTimer > 0 && this.downHoldTimer < 6 && !this.inputLatched) {
					this.inputLatched = true;
					this.inputPending = true;
				}

				this.downHoldTimer = 6;
			} else if (this.downHoldTimer > 0) {
				--this.downHoldTimer;
			}

			// Once all four timers have run out, the latch resets and any pending double press is
			// dropped.
			if (this.leftHoldTimer <= 0 && this.rightHoldTimer <= 0 && this.upHoldTimer <= 0 && this.downHoldTimer <= 0) {
				this.inputPending = false;
				this.inputLatched = false;
			}

			// cooldown runs down only while countingDown is set.
			if (this.countingDown && this.cooldown > 0) {
				--this.cooldown;
			}

			this.markNearestUnits();
			// Without bothSides, only the human squad's units are updated here.
			if (bothSides) {
				for (unit = 0; unit < this.unitCount; ++unit) {
					this.sideOneUnits[unit].update(this.cameraX, this.cameraY);
					this.sideTwoUnits[unit].update(this.cameraX, this.cameraY);
				}
			} else if (this.humanUnits == this.sideOneUnits) {
				for (unit = 0; unit < this.unitCount; ++unit) {
					this.sideOneUnits[unit].update(this.cameraX, this.cameraY);
				}
			} else {
				for (unit = 0; unit < this.unitCount; ++unit) {
					this.sideTwoUnits[unit].update(this.cameraX, this.cameraY);
				}
			}

			this.updateCamera();
			// The ball has crossed the left goal line.
			if (this.cameraX < 0) {
				// rebound off the posts, otherwise the ball has left the pitch
				if (this.cameraY >= this.topLimit - 512 && this.cameraY <= this.topLimit + 512) {
					this.cameraX = 0;
					this.velocityY >>= 2;
					this.velocityX = -this.velocityX >> 2;
					this.bounceDelay >>= 2;
					this.refreshCanvas();
					this.switchAllowed = false;
				} else if (this.cameraY >= this.bottomLimit - 512 && this.cameraY <= this.bottomLimit + 512) {
					this.cameraX = 0;
					this.velocityY >>= 2;
					this.velocityX = -this.velocityX >> 2;
					this.bounceDelay >>= 2;
					this.refreshCanvas();
					this.switchAllowed = false;
				} else {
					// Wide of the posts. Side one's keeper gets a goal kick (17), unless side one
					// touched the ball last; then side two takes the corner on that half, 5 at the
					// top or 6 at the bottom, through state 26.
					if (this.cameraY <= this.topLimit || this.cameraY >= this.bottomLimit) {
						this.pendingState = 17;
						if (this.activeUnit != null && this.activeUnit.squad == this.sideOneUnits) {
							if (this.cameraY < this.fieldHeight << 7) {
								this.pendingState = 5;
							} else {
								this.pendingState = 6;
							}
						}

						if (this.pendingState == 17) {
							this.setState(17);
						} else {
							this.setState(26);
						}

						return false;
					}

					// Between the posts and below 50 pixels high: pendingState 16, a goal at the
					// left end, entered through state 26.
					if (this.altitude < 12800) {
						this.pendingState = 16;
						this.setState(26);
						return false;
					}

					// At 58 pixels or more the ball went over and counts like a ball wide of the
					// posts. Heights from 50 up to 58 fall through to the rebound below.
					if (this.altitude >= 14848) {
						this.pendingState = 17;
						if (this.activeUnit != null && this.activeUnit.squad == this.sideOneUnits) {
							if (this.cameraY < this.fieldHeight << 7) {
								this.pendingState = 5;
							} else {
								this.pendingState = 6;
							}
						}

						if (this.pendingState == 17) {
							this.setState(17);
						} else {
							this.setState(26);
						}

						return false;
					}

					// Rebound off the bar: x velocity reversed and quartered, y velocity
					// quartered.
					this.cameraX = 0;
					this.velocityX = -this.velocityX >> 2;
					this.velocityY >>= 2;
					this.refreshCanvas();
					this.switchAllowed = false;
				}
			} else if (this.cameraX > this.fieldWidth << 8) {
				if (this.cameraY >= this.topLimit - 512 && this.cameraY <= this.topLimit + 512) {
					this.cameraX = this.fieldWidth << 8;
					this.velocityX = -this.velocityX >> 2;
					this.velocityY >>= 2;
					this.switchAllowed = false;
					this.refreshCanvas();
				} else if (this.cameraY >= this.bottomLimit - 512 && this.cameraY <= this.bottomLimit + 512) {
					this.cameraX = this.fieldWidth << 8;
					this.velocityX = -this.velocityX >> 2;
					this.velocityY >>= 2;
					this.switchAllowed = false;
					this.refreshCanvas();
				} else {
					if (this.cameraY <= this.topLimit || this.cameraY >= this.bottomLimit) {
						this.pendingState = 18;
						if (this.activeUnit != null && this.activeUnit.squad == this.sideTwoUnits) {
							if (this.cameraY < this.fieldHeight << 7) {
								this.pendingState = 3;
							} else {
								this.pendingState = 4;
							}
						}

						if (this.pendingState == 18) {
							this.setState(18);
						} else {
							this.setState(26);
						}

						return false;
					}

					if (this.altitude < 12800) {
						this.pendingState = 15;
						this.setState(26);
						return false;
					}

					if (this.altitude >= 14848) {
						this.pendingState = 18;
						if (this.activeUnit != null && this.activeUnit.squad == this.sideTwoUnits) {
							if (this.cameraY < this.fieldHeight << 7) {
								this.pendingState = 3;
							} else {
								this.pendingState = 4;
							}
						}

						if (this.pendingState == 18) {
							this.setState(18);
						} else {
							this.setState(26);
						}

						return false;
					}

					this.cameraX = this.fieldWidth << 8;
					this.velocityX = -this.velocityX >> 2;
					this.velocityY >>= 2;
					this.switchAllowed = false;
					this.refreshCanvas();
				}
			} else if (this.cameraY < 0) {
				if (this.activeUnit.facingRight) {
					this.pendingState = 8;
				} else {
					this.pendingState = 7;
				}

				this.setState(26);
			} else if (this.cameraY > this.fieldHeight << 8) {
				if (this.activeUnit.facingRight) {
					this.pendingState = 10;
				} else {
					this.pendingState = 9;
				}

				this.setState(26);
			}

			// A foul this tick switches to state 26 and ends the tick early.
			if (!this.checkCollision()) {
				return false;
			}
			break;
		// Side one's corner. The human aims by cycling focusIndex through the upper-half teammates
		// and then charges with fire; the computer waits 20 ticks. Either way, the taker runs two
		// steps and kicks when his frame reaches 2.
		case 3:
		case 4:
			this.markNearestUnits();
			this.updateCamera();
			if (this.humanUnits == this.sideOneUnits) {
				if (this.chargeLevel == 0) {
					if (this.stateTicks > 0 && (this.leftPressed || this.upPressed)) {
						// stateTicks -6 delays the next focus change by six ticks, because the
						// test needs it back above 0.
						this.stateTicks = -6;
						++this.focusIndex;
						// Wraps from the top index to unitCount >> 1 and skips disabled units;
						// with 11 units, focus cycles through 5 to 10.
						if (this.focusIndex >= this.unitCount) {
							this.focusIndex = this.unitCount >> 1;
						}

						while (!this.sideOneUnits[this.focusIndex].enabled) {
							++this.focusIndex;
						}

						if (this.focusIndex >= this.unitCount) {
							this.focusIndex = this.unitCount >> 1;
						}
					}

					if (this.stateTicks > 0 && (this.rightPressed || this.downPressed)) {
						this.stateTicks = -6;
						--this.focusIndex;
						if (this.focusIndex < this.unitCount >> 1) {
							this.focusIndex = this.unitCount - 1;
						}

						while (!this.sideOneUnits[this.focusIndex].enabled) {
							--this.focusIndex;
						}

						if (this.focusIndex < this.unitCount >> 1) {
							this.focusIndex = this.unitCount - 1;
						}
					}

					// The aim point is the focused teammate, 2 pixels to his left.
					this.targetX = this.sideOneUnits[this.focusIndex].aimX - 512;
					this.targetY = this.sideOneUnits[this.focusIndex].aimY;
					if (this.firePressed) {
						this.chargeLevel = 1;
					}
				} else if (!this.chargeFull) {
					// Charging adds 8 per tick until fire is released or the level passes 255.
					this.chargeLevel += 8;
					if (!this.firePressed || this.chargeLevel > 255) {
						this.chargeFull = true;
					}
				} else if (this.stateTicks > 1) {
					this.stateTicks = 0;
					this.sideOneUnits[this.activeIndex].aimX -= 1024;
					if (this.state == 4) {
						this.sideOneUnits[this.activeIndex].aimY -= 1024;
					} else {
						this.sideOneUnits[this.activeIndex].aimY += 1024;
					}

					++this.sideOneUnits[this.activeIndex].frame;
					if (this.sideOneUnits[this.activeIndex].frame == 2) {
						if (this.chargeLevel > 255) {
							this.chargeLevel = 255;
						}

						// The charge maps to 180 to 303: the clamped level is halved and 176
						// added, so 128 becomes 240. The shot offset is the aim offset in pixels
						// times this value, so 240 sends the ball 240/256 of the way to the target
						// before fireAtWithSpread adds its 25 percent overshoot.
						this.chargeLevel = (this.chargeLevel >> 1) + 128;
						this.chargeLevel += 48;
						// Play resumes by assigning state 2 directly, leaving units and flags as
						// they are.
						this.state = 2;
						this.canvas.clockPaused = false;
						this.previousState = this.state;
						aimDx = this.targetX - this.cameraX >> 8;
						aimDy = this.targetY - this.cameraY >> 8;
						shotX = aimDx * this.chargeLevel;
						shotY = aimDy * this.chargeLevel;
						// fireAtWithSpread clears activeIndex, so the taker's index is saved first
						// and used afterwards to give him Soldier state 12.
						shooter = this.activeIndex;
						this.fireAtWithSpread(this.sideOneUnits[this.activeIndex], shotX + this.cameraX,
								shotY + this.cameraY, false);
						this.sideOneUnits[shooter].setState(12);
						this.chargeLevel = 0;
						this.isAiming = false;
					}
				}
			} else if (!this.chargeFull) {
				// The computer taker waits 20 ticks, runs up, and shoots at a random point 30 to
				// 159 pixels in from the right edge, between the posts.
				if (this.stateTicks > 20) {
					this.chargeFull = true;
				}
			} else if (this.stateTicks > 1) {
				this.stateTicks = 0;
				this.sideOneUnits[this.activeIndex].aimX -= 1024;
				if (this.state == 4) {
					this.sideOneUnits[this.activeIndex].aimY -= 1024;
				} else {
					this.sideOneUnits[this.activeIndex].aimY += 1024;
				}

				++this.sideOneUnits[this.activeIndex].frame;
				if (this.sideOneUnits[this.activeIndex].frame == 2) {
					this.state = 2;
					this.canvas.clockPaused = false;
					this.previousState = this.state;
					this.sideOneUnits[this.activeIndex].aimX = this.cameraX;
					this.sideOneUnits[this.activeIndex].aimY = this.cameraY;
					this.targetX = this.fieldWidth - 30 - this.nextRandom(130) << 8;
					this.targetY = this.topLimit + this.nextRandom(this.bottomLimit - this.topLimit);
					shooter = this.activeIndex;
					this.fireAtWithSpread(this.sideOneUnits[this.activeIndex], this.targetX, this.targetY, false);
					this.sideOneUnits[shooter].setState(12);
				}
			}
			break;
		// Side two's corners, mirroring states 3 and 4 with the run-up moving right.
		case 5:
		case 6:
			this.markNearestUnits();
			this.updateCamera();
			if (this.humanUnits == this.sideTwoUnits) {
				if (this.chargeLevel == 0) {
					if (this.stateTicks > 0 && (this.leftPressed || this.upPressed)) {
						this.stateTicks = -6;
						++this.focusIndex;
						if (this.focusIndex >= this.unitCount) {
							this.focusIndex = this.unitCount >> 1;
						}

						while (!this.sideTwoUnits[this.focusIndex].enabled) {
							++this.focusIndex;
						}

						if (this.focusIndex >= this.unitCount) {
							this.focusIndex = this.unitCount >> 1;
						}
					}

					if (this.stateTicks > 0 && (this.rightPressed || this.downPressed)) {
						this.stateTicks = -6;
						--this.focusIndex;
						if (this.focusIndex < this.unitCount >> 1) {
							this.focusIndex = this.unitCount - 1;
						}

						while (!this.sideTwoUnits[this.focusIndex].enabled) {
							--this.focusIndex;
						}

						if (this.focusIndex < this.unitCount >> 1) {
							this.focusIndex = this.unitCount - 1;
						}
					}

					this.targetX = this.sideTwoUnits[this.focusIndex].aimX - 512;
					this.targetY = this.sideTwoUnits[this.focusIndex].aimY;
					if (this.firePressed) {
						this.chargeLevel = 1;
					}
				} else if (!this.chargeFull) {
					this.chargeLevel += 8;
					if (!this.firePressed || this.chargeLevel > 255) {
						this.chargeFull = true;
					}
				} else if (this.stateTicks > 1) {
					this.stateTicks = 0;
					this.sideTwoUnits[this.activeIndex].aimX += 1024;
					if (this.state == 6) {
						this.sideTwoUnits[this.activeIndex].aimY -= 1024;
					} else {
						this.sideTwoUnits[this.activeIndex].aimY += 1024;
					}

					++this.sideTwoUnits[this.activeIndex].frame;
					if (this.sideTwoUnits[this.activeIndex].frame == 2) {
						if (this.chargeLevel > 255) {
							this.chargeLevel = 255;
						}

						this.chargeLevel = (this.chargeLevel >> 1) + 128;
						this.chargeLevel += 48;
						this.state = 2;
						this.canvas.clockPaused = false;
						this.previousState = this.state;
						this.sideTwoUnits[this.activeIndex].aimX = this.cameraX;
						this.sideTwoUnits[this.activeIndex].aimY = this.cameraY;
						aimDx = this.targetX - this.cameraX >> 8;
						aimDy = this.targetY - this.cameraY >> 8;
						shotX = aimDx * this.chargeLevel;
						shotY = aimDy * this.chargeLevel;
						shooter = this.activeIndex;
						this.fireAtWithSpread(this.sideTwoUnits[this.activeIndex], shotX + this.cameraX,
								shotY + this.cameraY, false);
						this.sideTwoUnits[shooter].setState(12);
						this.chargeLevel = 0;
						this.isAiming = false;
					}
				}
			} else if (!this.chargeFull) {
				if (this.stateTicks > 20) {
					this.chargeFull = true;
				}
			} else if (this.stateTicks > 1) {
				this.stateTicks = 0;
				this.sideTwoUnits[this.activeIndex].aimX += 1024;
				if (this.state == 6) {
					this.sideTwoUnits[this.activeIndex].aimY -= 1024;
				} else {
					this.sideTwoUnits[this.activeIndex].aimY += 1024;
				}

				++this.sideTwoUnits[this.activeIndex].frame;
				if (this.sideTwoUnits[this.activeIndex].frame == 2) {
					this.state = 2;
					this.canvas.clockPaused = false;
					this.previousState = this.state;
					this.sideTwoUnits[this.activeIndex].aimX = this.cameraX;
					this.sideTwoUnits[this.activeIndex].aimY = this.cameraY;
					this.targetX = 30 + this.nextRandom(130) << 8;
					this.targetY = this.topLimit + this.nextRandom(this.bottomLimit - this.topLimit);
					shooter = this.activeIndex;
					this.fireAtWithSpread(this.sideTwoUnits[this.activeIndex], this.targetX, this.targetY, false);
					this.sideTwoUnits[shooter].setState(12);
				}
			}
			break;
		// Side one's touchline restarts. The human moves the target 2 pixels per tick within the
		// pitch, then charges; release throws through fireAt with impact 7680. The computer throws
		// after 20 ticks through aimAtTarget.
		case 7:
		case 9:
			this.markNearestUnits();
			this.updateCamera();
			if (this.sideOneUnits == this.humanUnits) {
				if (this.chargeLevel == 0) {
					if (this.leftPressed) {
						this.targetX -= 512;
						if (this.targetX < 256) {
							this.targetX = 256;
						}
					}

					if (this.rightPressed) {
						this.targetX += 512;
						if (this.targetX > this.fieldWidth - 1 << 8) {
							this.targetX = this.fieldWidth - 1 << 8;
						}
					}

					if (this.upPressed) {
						this.targetY -= 512;
						if (this.targetY < 256) {
							this.targetY = 256;
						}
					}

					if (this.downPressed) {
						this.targetY += 512;
						if (this.targetY > this.fieldHeight - 1 << 8) {
							this.targetY = this.fieldHeight - 1 << 8;
						}
					}

					if (this.firePressed) {
						this.chargeLevel = 1;
					}
				} else {
					this.chargeLevel += 8;
					if (!this.firePressed || this.chargeLevel > 255) {
						if (this.chargeLevel > 255) {
							this.chargeLevel = 255;
						}

						this.chargeLevel = (this.chargeLevel >> 1) + 128;
						this.chargeLevel += 48;
						this.state = 2;
						this.canvas.clockPaused = false;
						this.previousState = this.state;
						this.sideOneUnits[this.activeIndex].aimX = this.cameraX;
						this.sideOneUnits[this.activeIndex].aimY = this.cameraY;
						aimDx = this.targetX - this.cameraX >> 8;
						aimDy = this.targetY - this.cameraY >> 8;
						shotX = aimDx * this.chargeLevel;
						shotY = aimDy * this.chargeLevel;
						this.fireAt(this.sideOneUnits[this.activeIndex], shotX + this.cameraX, shotY + this.cameraY,
								7680);
						this.chargeLevel = 0;
						this.isAiming = false;
					}
				}
			} else if (this.stateTicks > 20) {
				this.state = 2;
				this.canvas.clockPaused = false;
				this.previousState = this.state;
				this.aimAtTarget(this.sideOneUnits[this.activeIndex], 7680);
			}
			break;
		// Side two's touchline restarts, handled like states 7 and 9.
		case 8:
		case 10:
			this.markNearestUnits();
			this.updateCamera();
			if (this.sideTwoUnits == this.humanUnits) {
				if (this.chargeLevel == 0) {
					if (this.leftPressed) {
						this.targetX -= 512;
						if (this.targetX < 256) {
							this.targetX = 256;
						}
					}

					if (this.rightPressed) {
						this.targetX += 512;
						if (this.targetX > this.fieldWidth - 1 << 8) {
							this.targetX = this.fieldWidth - 1 << 8;
						}
					}

					if (this.upPressed) {
						this.targetY -= 512;
						if (this.targetY < 256) {
							this.targetY = 256;
						}
					}

					if (this.downPressed) {
						this.targetY += 512;
						if (this.targetY > this.fieldHeight - 1 << 8) {
							this.targetY = this.fieldHeight - 1 << 8;
						}
					}

					if (this.firePressed) {
						this.chargeLevel = 1;
					}
				} else {
					this.chargeLevel += 8;
					if (!this.firePressed || this.chargeLevel > 255) {
						if (this.chargeLevel > 255) {
							this.chargeLevel = 255;
						}

						this.chargeLevel = (this.chargeLevel >> 1) + 128;
						this.chargeLevel += 48;
						this.state = 2;
						this.canvas.clockPaused = false;
						this.previousState = this.state;
						this.sideTwoUnits[this.activeIndex].aimX = this.cameraX;
						this.sideTwoUnits[this.activeIndex].aimY = this.cameraY;
						aimDx = this.targetX - this.cameraX >> 8;
						aimDy = this.targetY - this.cameraY >> 8;
						shotX = aimDx * this.chargeLevel;
						shotY = aimDy * this.chargeLevel;
						this.fireAt(this.sideTwoUnits[this.activeIndex], shotX + this.cameraX, shotY + this.cameraY,
								7680);
						this.chargeLevel = 0;
						this.isAiming = false;
					}
				}
			} else if (this.stateTicks > 20) {
				this.state = 2;
				this.canvas.clockPaused = false;
				this.previousState = this.state;
				this.aimAtTarget(this.sideTwoUnits[this.activeIndex], 7680);
			}
			break;
		// Side one's free kick. While the human aims, the taker is kept behind the ball opposite
		// the way he faces, and updateCamera turns his pose toward the target. After the charge he
		// steps toward the ball and shoots. The computer taker waits 20 ticks and uses
		// launchUnit's attacking kick.
		case 11:
			this.markNearestUnits();
			this.updateCamera();
			if (this.sideOneUnits == this.humanUnits) {
				if (!this.chargeFull) {
					// Pose sets where the taker stands: pose 0 puts him 24 pixels right of the
					// ball, pose 3 24 pixels left, and poses 6 and 7 put him 23 pixels below or 19
					// pixels above.
					switch (this.sideOneUnits[this.activeIndex].pose) {
					case 0:
						this.sideOneUnits[this.activeIndex].aimX = this.cameraX + 6144;
						this.sideOneUnits[this.activeIndex].aimY = this.cameraY + 768;
						break;
					case 1:
						this.sideOneUnits[this.activeIndex].aimX = this.cameraX + 4608;
						this.sideOneUnits[this.activeIndex].aimY = this.cameraY + 4608;
						break;
					case 2:
						this.sideOneUnits[this.activeIndex].aimX = this.cameraX + 4608;
						this.sideOneUnits[this.activeIndex].aimY = this.cameraY - 3840;
						break;
					case 3:
						this.sideOneUnits[this.activeIndex].aimX = this.cameraX - 6144;
						this.sideOneUnits[this.activeIndex].aimY = this.cameraY + 768;
						break;
					case 4:
						this.sideOneUnits[this.activeIndex].aimX = this.cameraX - 4608;
						this.sideOneUnits[this.activeIndex].aimY = this.cameraY + 4608;
						break;
					case 5:
						this.sideOneUnits[this.activeIndex].aimX = this.cameraX - 4608;
						this.sideOneUnits[this.activeIndex].aimY = this.cameraY - 3840;
						break;
					case 6:
						this.sideOneUnits[this.activeIndex].aimX = this.cameraX;
						this.sideOneUnits[this.activeIndex].aimY = this.cameraY + 5888;
						break;
					case 7:
						this.sideOneUnits[this.activeIndex].aimX = this.cameraX;
						this.sideOneUnits[this.activeIndex].aimY = this.cameraY - 4864;
					}

					if (this.chargeLevel == 0) {
						if (this.leftPressed) {
							this.targetX -= 512;
							if (this.targetX < 256) {
								this.targetX = 256;
							}
						}

						if (this.rightPressed) {
							this.targetX += 512;
							if (this.targetX > this.fieldWidth - 1 << 8) {
								this.targetX = this.fieldWidth - 1 << 8;
							}
						}

						if (this.upPressed) {
							this.targetY -= 512;
							if (this.targetY < 256) {
								this.targetY = 256;
							}
						}

						if (this.downPressed) {
							this.targetY += 512;
							if (this.targetY > this.fieldHeight - 1 << 8) {
								this.targetY = this.fieldHeight - 1 << 8;
							}
						}

						if (this.firePressed) {
							this.chargeLevel = 1;
						}
					} else {
						this.chargeLevel += 8;
						if (!this.firePressed || this.chargeLevel > 255) {
							this.chargeFull = true;
						}
					}
				} else if (this.stateTicks > 1) {
					this.stateTicks = 0;
					// Each run-up step moves the taker 6 pixels straight, or 4 pixels on each axis
					// diagonally, back toward the ball.
					switch (this.sideOneUnits[this.activeIndex].pose) {
					case 0:
						this.sideOneUnits[this.activeIndex].aimX -= 1536;
						break;
					case 1:
						this.sideOneUnits[this.activeIndex].aimX -= 1024;
						this.sideOneUnits[this.activeIndex].aimY -= 1024;
						break;
					case 2:
						this.sideOneUnits[this.activeIndex].aimX -= 1024;
						this.sideOneUnits[this.activeIndex].aimY += 1024;
						break;
					case 3:
						this.sideOneUnits[this.activeIndex].aimX += 1536;
						break;
					case 4:
						this.sideOneUnits[this.activeIndex].aimX += 1024;
						this.sideOneUnits[this.activeIndex].aimY -= 1024;
						break;
					case 5:
						this.sideOneUnits[this.activeIndex].aimX += 1024;
						this.sideOneUnits[this.activeIndex].aimY += 1024;
						break;
					case 6:
						this.sideOneUnits[this.activeIndex].aimY -= 1536;
						break;
					case 7:
						this.sideOneUnits[this.activeIndex].aimY += 1536;
					}

					++this.sideOneUnits[this.activeIndex].frame;
					if (this.sideOneUnits[this.activeIndex].frame >= 2) {
						if (this.chargeLevel > 255) {
							this.chargeLevel = 255;
						}

						// Free-kick power: the clamped level plus 64, doubled. A level of 9 gives
						// 146 and 255 gives 638; the shot offset is the aim offset in pixels times
						// this.
						this.chargeLevel += 64;
						this.chargeLevel *= 2;
						this.state = 2;
						this.canvas.clockPaused = false;
						this.previousState = this.state;
						this.sideOneUnits[this.activeIndex].aimX = this.cameraX;
						this.sideOneUnits[this.activeIndex].aimY = this.cameraY;
						aimDx = this.targetX - this.cameraX >> 8;
						aimDy = this.targetY - this.cameraY >> 8;
						shooter = this.activeIndex;
						shotX = aimDx * this.chargeLevel;
						shotY = aimDy * this.chargeLevel;
						this.fireAtWithSpread(this.sideOneUnits[this.activeIndex], shotX + this.cameraX,
								shotY + this.cameraY, false);
						this.sideOneUnits[shooter].setState(12);
						this.isAiming = false;
						this.chargeLevel = 0;
					}
				}
			} else if (!this.chargeFull) {
				if (this.stateTicks > 20) {
					this.chargeFull = true;
				}
			} else if (this.stateTicks > 1) {
				this.stateTicks = 0;
				// The computer run-up moves 6 pixels right per step.
				this.sideOneUnits[this.activeIndex].aimX += 1536;
				++this.sideOneUnits[this.activeIndex].frame;
				if (this.sideOneUnits[this.activeIndex].frame == 2) {
					this.state = 2;
					this.canvas.clockPaused = false;
					this.previousState = this.state;
					shooter = this.activeIndex;
					this.launchUnit(this.sideOneUnits[this.activeIndex], true, false);
					this.sideOneUnits[shooter].setState(12);
				}
			}
			break;
		// Side two's free kick, mirroring state 11; the computer run-up moves left.
		case 12:
			this.markNearestUnits();
			this.updateCamera();
			if (this.sideTwoUnits == this.humanUnits) {
				if (!this.chargeFull) {
					switch (this.sideTwoUnits[this.activeIndex].pose) {
					case 0:
						this.sideTwoUnits[this.activeIndex].aimX = this.cameraX + 6144;
						this.sideTwoUnits[this.activeIndex].aimY = this.cameraY + 768;
						break;
					case 1:
						this.sideTwoUnits[this.activeIndex].aimX = this.cameraX + 4608;
						this.sideTwoUnits[this.activeIndex].aimY = this.cameraY + 4608;
						break;
					case 2:
						this.sideTwoUnits[this.activeIndex].aimX = this.cameraX + 4608;
						this.sideTwoUnits[this.activeIndex].aimY = this.cameraY - 3840;
						break;
					case 3:
						this.sideTwoUnits[this.activeIndex].aimX = this.cameraX - 6144;
						this.sideTwoUnits[this.activeIndex].aimY = this.cameraY + 768;
						break;
					case 4:
						this.sideTwoUnits[this.activeIndex].aimX = this.cameraX - 4608;
						this.sideTwoUnits[this.activeIndex].aimY = this.cameraY + 4608;
						break;
					case 5:
						this.sideTwoUnits[this.activeIndex].aimX = this.cameraX - 4608;
						this.sideTwoUnits[this.activeIndex].aimY = this.cameraY - 3840;
						break;
					case 6:
						this.sideTwoUnits[this.activeIndex].aimX = this.cameraX;
						this.sideTwoUnits[this.activeIndex].aimY = this.cameraY + 5888;
						break;
					case 7:
						this.sideTwoUnits[this.activeIndex].aimX = this.cameraX;
						this.sideTwoUnits[this.activeIndex].aimY = this.cameraY - 4864;
					}

					if (this.chargeLevel == 0) {
						if (this.leftPressed) {
							this.targetX -= 512;
							if (this.targetX < 256) {
								this.targetX = 256;
							}
						}

						if (this.rightPressed) {
							this.targetX += 512;
							if (this.targetX > this.fieldWidth - 1 << 8) {
								this.targetX = this.fieldWidth - 1 << 8;
							}
						}

						if (this.upPressed) {
							this.targetY -= 512;
							if (this.targetY < 256) {
								this.targetY = 256;
							}
						}

						if (this.downPressed) {
							this.targetY += 512;
							if (this.targetY > this.fieldHeight - 1 << 8) {
								this.targetY = this.fieldHeight - 1 << 8;
							}
						}

						if (this.firePressed) {
							this.chargeLevel = 1;
						}
					} else {
						this.chargeLevel += 8;
						if (!this.firePressed || this.chargeLevel > 255) {
							this.chargeFull = true;
						}
					}
				} else if (this.stateTicks > 1) {
					this.stateTicks = 0;
					switch (this.sideTwoUnits[this.activeIndex].pose) {
					case 0:
						this.sideTwoUnits[this.activeIndex].aimX -= 1536;
						break;
					case 1:
						this.sideTwoUnits[this.activeIndex].aimX -= 1024;
						this.sideTwoUnits[this.activeIndex].aimY -= 1024;
						break;
					case 2:
						this.sideTwoUnits[this.activeIndex].aimX -= 1024;
						this.sideTwoUnits[this.activeIndex].aimY += 1024;
						break;
					case 3:
						this.sideTwoUnits[this.activeIndex].aimX += 1536;
						break;
					case 4:
						this.sideTwoUnits[this.activeIndex].aimX += 1024;
						this.sideTwoUnits[this.activeIndex].aimY -= 1024;
						break;
					case 5:
						this.sideTwoUnits[this.activeIndex].aimX += 1024;
						this.sideTwoUnits[this.activeIndex].aimY += 1024;
						break;
					case 6:
						this.sideTwoUnits[this.activeIndex].aimY -= 1536;
						break;
					case 7:
						this.sideTwoUnits[this.activeIndex].aimY += 1536;
					}

					++this.sideTwoUnits[this.activeIndex].frame;
					if (this.sideTwoUnits[this.activeIndex].frame == 2) {
						if (this.chargeLevel > 255) {
							this.chargeLevel = 255;
						}

						this.chargeLevel += 64;
						this.chargeLevel *= 2;
						this.state = 2;
						this.canvas.clockPaused = false;
						this.previousState = this.state;
						this.sideTwoUnits[this.activeIndex].aimX = this.cameraX;
						this.sideTwoUnits[this.activeIndex].aimY = this.cameraY;
						aimDx = this.targetX - this.cameraX >> 8;
						aimDy = this.targetY - this.cameraY >> 8;
						shooter = this.activeIndex;
						shotX = aimDx * this.chargeLevel;
						shotY = aimDy * this.chargeLevel;
						this.fireAtWithSpread(this.sideTwoUnits[this.activeIndex], shotX + this.cameraX,
								shotY + this.cameraY, false);
						this.sideTwoUnits[shooter].setState(12);
						this.isAiming = false;
						this.chargeLevel = 0;
					}
				}
			} else if (!this.chargeFull) {
				if (this.stateTicks > 20) {
					this.chargeFull = true;
				}
			} else if (this.stateTicks > 1) {
				this.stateTicks = 0;
				this.sideTwoUnits[this.activeIndex].aimX -= 1536;
				++this.sideTwoUnits[this.activeIndex].frame;
				if (this.sideTwoUnits[this.activeIndex].frame == 2) {
					this.state = 2;
					this.canvas.clockPaused = false;
					this.previousState = this.state;
					shooter = this.activeIndex;
					this.launchUnit(this.sideTwoUnits[this.activeIndex], true, false);
					this.sideTwoUnits[shooter].setState(12);
				}
			}
			break;
		// Side one's keeper holds the ball. For the human, fire starts the charge only while the
		// keeper has pose 3, 4 or 5, unless 300 ticks have passed. Release picks a teammate by
		// charge strength. Each break here ends the tick without updating units or the ball.
		case 13:
			if (this.sideOneUnits == this.humanUnits) {
				if (this.chargeLevel == 0) {
					if (this.firePressed || this.stateTicks > 300) {
						if ((this.humanUnits[0].pose == 6 || this.humanUnits[0].pose == 1 || this.humanUnits[0].pose == 0
								|| this.humanUnits[0].pose == 2 || this.humanUnits[0].pose == 7) && this.stateTicks <= 300) {
							break;
						}

						this.chargeLevel = 1;
						break;
					}
				} else {
					this.chargeLevel += 8;
					if (this.chargeLevel > 255 || !this.firePressed) {
						if (this.chargeLevel > 255) {
							this.chargeLevel = 255;
						}

						this.chargeLevel = (this.chargeLevel >> 1) + 128;
						// A stronger charge picks a higher index. The level maps to 132 to 255, is
						// multiplied by unitCount and divided by 288, kept between 2 and unitCount
						// - 3, and then gets 0 or 1 added. With 11 units and level 200: 228 * 11 /
						// 288 = 8, giving 8 or 9.
						pick = this.chargeLevel * this.unitCount / 288;
						if (pick < 2) {
							pick = 2;
						}

						if (pick >= this.unitCount - 2) {
							pick = this.unitCount - 3;
						}

						pick += this.nextRandom(2);
						this.targetX = this.humanUnits[pick].aimX;
						this.targetY = this.humanUnits[pick].aimY;
						// The keeper's Soldier state 6 and the new target take over; no ball
						// velocity is set here.
						this.humanUnits[0].setState(6);
						this.firePressed = false;
						this.fireWasPressed = false;
						this.countingDown = true;
						this.state = 2;
						this.canvas.clockPaused = false;
						this.previousState = this.state;
						this.chargeLevel = 0;
						break;
					}
				}
			}

			// Any fire press left at this point is swallowed, so the next tick sees no held fire.
			if (this.firePressed) {
				this.firePressed = false;
				this.fireWasPressed = false;
			}

			// Hold timers are tracked here without double-press detection.
			if (this.leftPressed) {
				this.leftHoldTimer = 6;
			} else if (this.leftHoldTimer > 0) {
				--this.leftHoldTimer;
			}

			if (this.rightPressed) {
				this.rightHoldTimer = 6;
			} else if (this.rightHoldTimer > 0) {
				--this.rightHoldTimer;
			}

			if (this.upPressed) {
				this.upHoldTimer = 6;
			} else if (this.upHoldTimer > 0) {
				--this.upHoldTimer;
			}

			if (this.downPressed) {
				this.downHoldTimer = 6;
			} else if (this.downHoldTimer > 0) {
				--this.downHoldTimer;
			}

			this.markNearestUnits();

			for (unit = 0; unit < this.unitCount; ++unit) {
				this.sideOneUnits[unit].update(this.cameraX, this.cameraY);
				this.sideTwoUnits[unit].update(this.cameraX, this.cameraY);
			}

			this.updateCamera();
			// A ball leaving over a touchline during this phase leads to the same restarts as in
			// open play.
			if (this.cameraY < 0) {
				if (this.activeUnit.facingRight) {
					this.pendingState = 8;
				} else {
					this.pendingState = 7;
				}

				this.setState(26);
			} else if (this.cameraY > this.fieldHeight << 8) {
				if (this.activeUnit.facingRight) {
					this.pendingState = 10;
				} else {
					this.pendingState = 9;
				}

				this.setState(26);
			}

			if (!this.checkCollision()) {
				return false;
			}
			break;
		// Side two's keeper, mirroring state 13. Fire counts only while the keeper has pose 0, 1
		// or 2, unless 300 ticks have passed, and no branch ends the tick early.
		case 14:
			if (this.sideTwoUnits == this.humanUnits) {
				if (this.chargeLevel == 0) {
					if ((this.firePressed || this.stateTicks > 300) && (this.humanUnits[0].pose != 6
							&& this.humanUnits[0].pose != 4 && this.humanUnits[0].pose != 3
							&& this.humanUnits[0].pose != 5 && this.humanUnits[0].pose != 7 || this.stateTicks > 300)) {
						this.chargeLevel = 1;
					}
				} else {
					this.chargeLevel += 8;
					if (this.chargeLevel > 255 || !this.firePressed) {
						if (this.chargeLevel > 255) {
							this.chargeLevel = 255;
						}

						this.chargeLevel = (this.chargeLevel >> 1) + 128;
						// Dividing by 384 instead of 288 picks lower indices: with 11 units and
						// level 200, 228 * 11 / 384 = 6, giving 6 or 7.
						pick = this.chargeLevel * this.unitCount / 384;
						if (pick < 2) {
							pick = 2;
						}

						if (pick >= this.unitCount - 2) {
							pick = this.unitCount - 3;
						}

						pick += this.nextRandom(2);
						this.targetX = this.humanUnits[pick].aimX;
						this.targetY = this.humanUnits[pick].aimY;
						this.humanUnits[0].setState(6);
						this.firePressed = false;
						this.fireWasPressed = false;
						this.countingDown = true;
						this.state = 2;
						this.canvas.clockPaused = false;
						this.previousState = this.state;
						this.chargeLevel = 0;
					}
				}
			}

			if (this.firePressed) {
				this.firePressed = false;
				this.fireWasPressed = false;
			}

			if (this.leftPressed) {
				this.leftHoldTimer = 6;
			} else if (this.leftHoldTimer > 0) {
				--this.leftHoldTimer;
			}

			if (this.rightPressed) {
				this.rightHoldTimer = 6;
			} else if (this.rightHoldTimer > 0) {
				--this.rightHoldTimer;
			}

			if (this.upPressed) {
				this.upHoldTimer = 6;
			} else if (this.upHoldTimer > 0) {
				--this.upHoldTimer;
			}

			if (this.downPressed) {
				this.downHoldTimer = 6;
			} else if (this.downHoldTimer > 0) {
				--this.downHoldTimer;
			}

			this.markNearestUnits();

			for (unit = 0; unit < this.unitCount; ++unit) {
				this.sideOneUnits[unit].update(this.cameraX, this.cameraY);
				this.sideTwoUnits[unit].update(this.cameraX, this.cameraY);
			}

			this.updateCamera();
			if (this.cameraY < 0) {
				if (this.activeUnit.facingRight) {
					this.pendingState = 8;
				} else {
					this.pendingState = 7;
				}

				this.setState(26);
			} else if (this.cameraY > this.fieldHeight << 8) {
				if (this.activeUnit.facingRight) {
					this.pendingState = 10;
				} else {
					this.pendingState = 9;
				}

				this.setState(26);
			}

			if (!this.checkCollision()) {
				return false;
			}
			break;
		// After pendingState 15, once the canvas leaves phase 6, side two kicks off and the canvas
		// moves on with nextPenalty.
		case 15:
			if (this.canvas.phase != 6) {
				this.setState(1);
				this.canvas.nextPenalty();
			}
			break;
		// After pendingState 16, once the canvas leaves phase 6, side one kicks off.
		case 16:
			if (this.canvas.phase != 6) {
				this.setState(0);
				this.canvas.nextPenalty();
			}
			break;
		// Before side one's keeper restart, the keeper is updated only while in Soldier state 4
		// and otherwise stands in pose 7. After 80 ticks he takes the ball.
		case 17:
			if (this.sideOneUnits[0].state == 4) {
				this.sideOneUnits[0].update(this.cameraX, this.cameraY);
			} else {
				this.sideOneUnits[0].frame = 0;
				this.sideOneUnits[0].pose = 7;
			}

			this.updateCamera();
			if (this.stateTicks > 80) {
				this.setState(13);
			}
			break;
		case 18:
			if (this.sideTwoUnits[0].state == 4) {
				this.sideTwoUnits[0].update(this.cameraX, this.cameraY);
			} else {
				this.sideTwoUnits[0].frame = 0;
				this.sideTwoUnits[0].pose = 7;
			}

			this.updateCamera();
			if (this.stateTicks > 80) {
				this.setState(14);
			}
			break;
		// Side one's penalty. Side two's keeper acts at random while the marker sweeps the goal
		// mouth. The human charges with fire; the computer starts charging once stateTicks passes
		// 255. After the charge, the taker steps and shoots at the marker.
		case 19:
			this.markNearestUnits();
			this.updateCamera();
			if (!this.chargeFull) {
				if (this.chargeLevel == 0) {
					this.countdown--;
					// Every 12 to 37 ticks the keeper draws an action from 0 to 4. Both 3 and 4
					// become 3, a dive, so a dive comes two times in five.
					if (this.countdown <= 0) {
						this.countdown = 12 + this.nextRandom(26);
						this.actionType = this.nextRandom(5);
						if (this.actionType >= 3) {
							this.actionType = 3;
							this.sideTwoUnits[0].frame = 3;
						}
					}

					if (this.actionType == 3) {
						this.sideTwoUnits[0].pose = 18;
						// The dive advances one frame every fourth tick from 3 to 5; then
						// actionType 4 returns the keeper to standing.
						if ((this.stateTicks & 3) == 0) {
							++this.sideTwoUnits[0].frame;
							if (this.sideTwoUnits[0].frame > 5) {
								this.sideTwoUnits[0].frame = 5;
								this.actionType = 4;
							}
						}
					} else {
						this.sideTwoUnits[0].pose = 0;
						this.sideTwoUnits[0].frame = 0;
					}

					this.sideTwoUnits[0].aimX = this.fieldWidth - 9 << 8;
					// The marker moves 8 pixels per tick between 32 pixels above topLimit and 32
					// pixels below bottomLimit, reversing at each end.
					if (this.movingUp) {
						this.homeY += 8;
						if (this.homeY > this.bottomLimit + 8192 >> 8) {
							this.homeY = this.bottomLimit + 8192 >> 8;
							this.movingUp = false;
						}
					} else {
						this.homeY -= 8;
						if (this.homeY < this.topLimit - 8192 >> 8) {
							this.homeY = this.topLimit - 8192 >> 8;
							this.movingUp = true;
						}
					}

					if (this.sideOneUnits == this.humanUnits) {
						if (this.firePressed) {
							this.chargeLevel = 1;
						}
					} else if (this.stateTicks > 255) {
						// Because stateTicks restarts at 192 to 319, a value already above 255
						// ends the charge on the next tick at level 9.
						this.stateTicks = 192 + this.nextRandom(128);
						this.chargeLevel = 1;
					}
				} else {
					release = false;
					this.chargeLevel += 8;
					if (this.sideOneUnits == this.humanUnits) {
						if (this.chargeLevel > 255 || !this.firePressed) {
							release = true;
						}
					} else if (this.chargeLevel > 255 || this.stateTicks > 255) {
						release = true;
					}

					if (release) {
						this.chargeFull = true;
					}
				}
			} else if (this.stateTicks > 2) {
				this.stateTicks = 0;
				this.sideOneUnits[this.activeIndex].aimX += 1536;
				++this.sideOneUnits[this.activeIndex].frame;
				if (this.sideOneUnits[this.activeIndex].frame == 2) {
					if (this.chargeLevel > 255) {
						this.chargeLevel = 255;
					}

					this.state = 2;
					this.canvas.clockPaused = false;
					this.previousState = this.state;
					aimDx = (this.homeX << 8) - this.cameraX;
					aimDy = (this.homeY << 8) - this.cameraY;
					// The shot offset is the marker offset times (level + 153) over 128. At level
					// 128 that is 281, so the ball aims 2.2 times as far as the marker before
					// fireAtWithSpread's 25 percent overshoot.
					strength = this.chargeLevel + 153;
					if (strength < 40) {
						strength = 40;
					}

					shotX = aimDx * strength >> 7;
					shotY = aimDy * strength >> 7;
					if (this.sideOneUnits != this.humanUnits) {
						// The computer's shot lands up to 32 pixels above or below its aim.
						shotY += this.nextRandom(16384) - 8192;
					}

					shooter = this.activeIndex;
					this.fireAtWithSpread(this.sideOneUnits[this.activeIndex], shotX + this.cameraX, shotY + this.cameraY,
							false);
					this.sideTwoUnits[0].setState(4);
					this.sideOneUnits[shooter].setState(12);
					this.chargeLevel = 0;
				}
			}
			break;
		// Side two's penalty at the left goal, mirroring state 19 with a dive that runs from frame
		// 0 to 2.
		case 20:
			this.markNearestUnits();
			this.updateCamera();
			if (!this.chargeFull) {
				if (this.chargeLevel == 0) {
					this.countdown--;
					if (this.countdown <= 0) {
						this.countdown = 12 + this.nextRandom(26);
						this.actionType = this.nextRandom(5);
						if (this.actionType >= 3) {
							this.actionType = 3;
							this.sideOneUnits[0].frame = 0;
						}
					}

					if (this.actionType == 3) {
						this.sideOneUnits[0].pose = 18;
						if ((this.stateTicks & 3) == 0) {
							++this.sideOneUnits[0].frame;
							if (this.sideOneUnits[0].frame > 2) {
								this.sideOneUnits[0].frame = 2;
								this.actionType = 4;
							}
						}
					} else {
						this.sideOneUnits[0].pose = 3;
						this.sideOneUnits[0].frame = 0;
					}

					this.sideOneUnits[0].aimX = 2304;
					if (this.movingUp) {
						this.homeY += 8;
						if (this.homeY > this.bottomLimit + 8192 >> 8) {
							this.homeY = this.bottomLimit + 8192 >> 8;
							this.movingUp = false;
						}
					} else {
						this.homeY -= 8;
						if (this.homeY < this.topLimit - 8192 >> 8) {
							this.homeY = this.topLimit - 8192 >> 8;
							this.movingUp = true;
						}
					}

					if (this.sideTwoUnits == this.humanUnits) {
						if (this.firePressed) {
							this.chargeLevel = 1;
						}
					} else if (this.stateTicks > 255) {
						this.stateTicks = 192 + this.nextRandom(128);
						this.chargeLevel = 1;
					}
				} else {
					release = false;
					this.chargeLevel += 8;
					if (this.sideTwoUnits == this.humanUnits) {
						if (this.chargeLevel > 255 || !this.firePressed) {
							release = true;
						}
					} else if (this.chargeLevel > 255 || this.stateTicks > 255) {
						release = true;
					}

					if (release) {
						this.chargeFull = true;
					}
				}
			} else if (this.stateTicks > 2) {
				this.stateTicks = 0;
				this.sideTwoUnits[this.activeIndex].aimX -= 1536;
				++this.sideTwoUnits[this.activeIndex].frame;
				if (this.sideTwoUnits[this.activeIndex].frame == 2) {
					if (this.chargeLevel > 255) {
						this.chargeLevel = 255;
					}

					this.state = 2;
					this.canvas.clockPaused = false;
					this.previousState = this.state;
					aimDx = (this.homeX << 8) - this.cameraX;
					aimDy = (this.homeY << 8) - this.cameraY;
					strength = this.chargeLevel + 153;
					if (strength < 40) {
						strength = 40;
					}

					shotX = aimDx * strength >> 7;
					shotY = aimDy * strength >> 7;
					if (this.sideTwoUnits != this.humanUnits) {
						shotY += this.nextRandom(16384) - 8192;
					}

					shooter = this.activeIndex;
					this.fireAtWithSpread(this.sideTwoUnits[this.activeIndex], shotX + this.cameraX, shotY + this.cameraY,
							false);
					this.sideOneUnits[0].setState(4);
					this.sideTwoUnits[shooter].setState(12);
					this.chargeLevel = 0;
					this.isAiming = false;
				}
			}
			break;
		// Line-up scroll: the view moves 1 pixel right per tick until its limit, then side one
		// kicks off.
		case 21:
			this.scrollX += 256;
			if (this.scrollX > this.fieldWidth + 150 << 7 - (this.viewWidth << 7)) {
				this.scrollX = this.fieldWidth + 150 << 7 - (this.viewWidth << 7);
				this.setState(0);
			}
			break;
		// Foul on side two's unit. After 50 ticks, a unit with two or more hits goes through 26
		// and 24 to state 30, which disables him; otherwise side one gets a free kick.
		case 22:
			if (this.stateTicks > 50) {
				if (this.sideTwoUnits[this.targetIndex].hitCount >= 2) {
					this.pendingState = 24;
					this.setState(26);
				} else {
					this.setState(11);
				}
			}
			break;
		// The same for a foul on side one's unit, leading to state 25 or to side two's free kick.
		case 23:
			if (this.stateTicks > 50) {
				if (this.sideOneUnits[this.targetIndex].hitCount >= 2) {
					this.pendingState = 25;
					this.setState(26);
				} else {
					this.setState(12);
				}
			}
			break;
		// After 50 ticks the unit is removed through state 30.
		case 24:
		case 25:
			if (this.stateTicks > 50) {
				this.setState(30);
			}
			break;
		// Transition wait. For restarts, the ball is kept at least 8 pixels outside the posts'
		// line on its half, and the phase changes after 30 ticks. For 15 and 16, one squad walks
		// down the screen while the other stands in pose 8, the ball stays within the posts'
		// range, and the phase changes after 20 ticks.
		case 26:
			this.updateCamera();
			if (this.pendingState != 15 && this.pendingState != 16) {
				if (this.cameraY < this.fieldHeight << 7) {
					if (this.cameraY >= this.topLimit - 2048) {
						this.cameraY = this.topLimit - 2048;
					}
				} else if (this.cameraY <= this.bottomLimit + 2048) {
					this.cameraY = this.bottomLimit + 2048;
				}

				if (this.stateTicks > 30) {
					if (this.pendingState == 15) {
						for (unit = 0; unit < this.unitCount; ++unit) {
							this.sideOneUnits[unit].pose = 8;
							this.sideOneUnits[unit].frame = 0;
						}
					} else if (this.pendingState == 16) {
						for (unit = 0; unit < this.unitCount; ++unit) {
							this.sideTwoUnits[unit].pose = 8;
							this.sideTwoUnits[unit].frame = 0;
						}
					}

					this.setState(this.pendingState);
					this.pendingState = -1;
				}
			} else {
				if (this.pendingState == 15) {
					for (unit = 0; unit < this.unitCount; ++unit) {
						this.sideOneUnits[unit].aimY += 512;
						this.sideOneUnits[unit].pose = 7;
						// Frames advance every fourth tick, cycling from 1 to 4.
						if ((this.stateTicks & 3) == 0) {
							++this.sideOneUnits[unit].frame;
							if (this.sideOneUnits[unit].frame > 4) {
								this.sideOneUnits[unit].frame = 1;
							}
						}

						this.sideTwoUnits[unit].pose = 8;
						this.sideTwoUnits[unit].frame = 3;
					}
				} else if (this.pendingState == 16) {
					for (unit = 0; unit < this.unitCount; ++unit) {
						this.sideTwoUnits[unit].aimY += 512;
						this.sideTwoUnits[unit].pose = 7;
						if ((this.stateTicks & 3) == 0) {
							++this.sideTwoUnits[unit].frame;
							if (this.sideTwoUnits[unit].frame > 4) {
								this.sideTwoUnits[unit].frame = 1;
							}
						}

						this.sideOneUnits[unit].pose = 8;
						this.sideOneUnits[unit].frame = 3;
					}
				}

				if (this.cameraY <= this.topLimit) {
					this.cameraY = this.topLimit;
				} else if (this.cameraY >= this.bottomLimit) {
					this.cameraY = this.bottomLimit;
				}

				if (this.stateTicks > 20) {
					if (this.pendingState == 15) {
						for (unit = 0; unit < this.unitCount; ++unit) {
							this.sideOneUnits[unit].pose = 8;
							this.sideOneUnits[unit].frame = 0;
						}
					} else if (this.pendingState == 16) {
						for (unit = 0; unit < this.unitCount; ++unit) {
							this.sideTwoUnits[unit].pose = 8;
							this.sideTwoUnits[unit].frame = 0;
						}
					}

					this.setState(this.pendingState);
					this.pendingState = -1;
				}
			}
			break;
		// Celebration for side one while side two stands in pose 8. Side one walks down 2 pixels
		// per tick for 20 ticks, then 1 pixel per tick for 20 more, then animates in place.
		case 27:
			for (unit = 0; unit < this.unitCount; ++unit) {
				this.sideTwoUnits[unit].pose = 8;
				this.sideTwoUnits[unit].frame = 3;
			}

			if (this.stateTicks < 20) {
				for (unit = 0; unit < this.unitCount; ++unit) {
					this.sideOneUnits[unit].pose = 7;
					this.sideOneUnits[unit].aimY += 512;
					// The test groups as (stateTicks + unit) & 1, so neighbouring units change
					// frames on alternate ticks.
					if ((this.stateTicks + unit & 1) == 0) {
						++this.sideOneUnits[unit].frame;
						if (this.sideOneUnits[unit].frame > 3) {
							this.sideOneUnits[unit].frame = 1;
						}
					}
				}
			} else if (this.stateTicks < 40) {
				for (unit = 0; unit < this.unitCount; ++unit) {
					this.sideOneUnits[unit].pose = 8;
					this.sideOneUnits[unit].aimY += 256;
					if ((this.stateTicks + unit & 3) == 0) {
						++this.sideOneUnits[unit].frame;
						if (this.sideOneUnits[unit].frame > 2) {
							this.sideOneUnits[unit].frame = 1;
						}
					}
				}
			} else {
				for (unit = 0; unit < this.unitCount; ++unit) {
					this.sideOneUnits[unit].pose = 8;
					if ((this.stateTicks + unit & 3) == 0) {
						++this.sideOneUnits[unit].frame;
						if (this.sideOneUnits[unit].frame > 2) {
							this.sideOneUnits[unit].frame = 1;
						}
					}
				}
			}
			break;
		// The same sequence with the squads swapped.
		case 28:
			for (unit = 0; unit < this.unitCount; ++unit) {
				this.sideOneUnits[unit].pose = 8;
				this.sideOneUnits[unit].frame = 3;
			}

			if (this.stateTicks < 20) {
				for (unit = 0; unit < this.unitCount; ++unit) {
					this.sideTwoUnits[unit].pose = 7;
					this.sideTwoUnits[unit].aimY += 512;
					if ((this.stateTicks + unit & 1) == 0) {
						++this.sideTwoUnits[unit].frame;
						if (this.sideTwoUnits[unit].frame > 3) {
							this.sideTwoUnits[unit].frame = 1;
						}
					}
				}
			} else if (this.stateTicks < 40) {
				for (unit = 0; unit < this.unitCount; ++unit) {
					this.sideTwoUnits[unit].pose = 8;
					this.sideTwoUnits[unit].aimY += 256;
					if ((this.stateTicks + unit & 3) == 0) {
						++this.sideTwoUnits[unit].frame;
						if (this.sideTwoUnits[unit].frame > 2) {
							this.sideTwoUnits[unit].frame = 1;
						}
					}
				}
			} else {
				for (unit = 0; unit < this.unitCount; ++unit) {
					this.sideTwoUnits[unit].pose = 8;
					if ((this.stateTicks + unit & 3) == 0) {
						++this.sideTwoUnits[unit].frame;
						if (this.sideTwoUnits[unit].frame > 2) {
							this.sideTwoUnits[unit].frame = 1;
						}
					}
				}
			}
			break;
		// Each tick keeps every unit parked and hidden 80 pixels above the centre, and swallows
		// fire.
		case 29:
			this.firePressed = false;
			this.fireWasPressed = false;
			startY = -20480;

			for (unit = 0; unit < this.unitCount; ++unit) {
				this.sideOneUnits[unit].homeX = this.fieldWidth << 7;
				this.sideOneUnits[unit].posX = this.fieldWidth << 7;
				this.sideOneUnits[unit].leftStepX = 0;
				this.sideOneUnits[unit].rightStepX = 0;
				this.sideOneUnits[unit].homeY = startY;
				this.sideOneUnits[unit].posY = startY;
				this.sideOneUnits[unit].leftStepY = 0;
				this.sideOneUnits[unit].rightStepY = 0;
				this.sideTwoUnits[unit].homeX = this.fieldWidth << 7;
				this.sideTwoUnits[unit].posX = this.fieldWidth << 7;
				this.sideTwoUnits[unit].leftStepX = 0;
				this.sideTwoUnits[unit].rightStepX = 0;
				this.sideTwoUnits[unit].homeY = startY;
				this.sideTwoUnits[unit].posY = startY;
				this.sideTwoUnits[unit].leftStepY = 0;
				this.sideTwoUnits[unit].rightStepY = 0;
				this.sideOneUnits[unit].visible = false;
				this.sideTwoUnits[unit].visible = false;
				this.sideOneUnits[unit].update(0, 0);
				this.sideTwoUnits[unit].update(0, 0);
			}
			break;
		// Removes the foul unit. He is parked above the pitch and hidden every tick; after 100
		// ticks he is disabled, his hits are cleared, and the other side takes a free kick.
		case 30:
			this.firePressed = false;
			this.fireWasPressed = false;
			startY = -20480;
			if (this.sideIndex == 1) {
				this.sideTwoUnits[this.targetIndex].homeX = this.fieldWidth << 7;
				this.sideTwoUnits[this.targetIndex].posX = this.fieldWidth << 7;
				this.sideTwoUnits[this.targetIndex].leftStepX = 0;
				this.sideTwoUnits[this.targetIndex].rightStepX = 0;
				this.sideTwoUnits[this.targetIndex].homeY = startY;
				this.sideTwoUnits[this.targetIndex].posY = startY;
				this.sideTwoUnits[this.targetIndex].leftStepY = 0;
				this.sideTwoUnits[this.targetIndex].rightStepY = 0;
				this.sideTwoUnits[this.targetIndex].visible = false;
				this.sideTwoUnits[this.targetIndex].update(0, 0);
				if (this.stateTicks > 100) {
					this.sideTwoUnits[this.targetIndex].enabled = false;
					this.sideTwoUnits[this.targetIndex].targetY = 400;
					this.sideTwoUnits[this.targetIndex].hitCount = 0;
					this.setState(11);
				}
				break;
			}

			this.sideOneUnits[this.targetIndex].homeX = this.fieldWidth << 7;
			this.sideOneUnits[this.targetIndex].posX = this.fieldWidth << 7;
			this.sideOneUnits[this.targetIndex].leftStepX = 0;
			this.sideOneUnits[this.targetIndex].rightStepX = 0;
			this.sideOneUnits[this.targetIndex].homeY = startY;
			this.sideOneUnits[this.targetIndex].posY = startY;
			this.sideOneUnits[this.targetIndex].leftStepY = 0;
			this.sideOneUnits[this.targetIndex].rightStepY = 0;
			this.sideOneUnits[this.targetIndex].visible = false;
			this.sideOneUnits[this.targetIndex].update(0, 0);
			if (this.stateTicks > 100) {
				this.sideOneUnits[this.targetIndex].enabled = false;
				this.sideOneUnits[this.targetIndex].targetY = 400;
				this.sideOneUnits[this.targetIndex].hitCount = 0;
				this.setState(12);
			}
			break;
		// Waits 50 ticks, then enters the pending free kick.
		case 31:
		case 32:
			this.updateCamera();
			if (this.stateTicks > 50) {
				this.setState(this.pendingState);
				this.pendingState = -1;
			}
			break;
		case 33:
			// The view is held 60 pixels above the top while the hidden units update toward the
			// pitch centre.
			this.scrollY = -15360;
			this.firePressed = false;
			this.fireWasPressed = false;

			for (unit = 0; unit < this.unitCount; ++unit) {
				this.sideOneUnits[unit].visible = false;
				this.sideTwoUnits[unit].visible = false;
				this.sideOneUnits[unit].update(this.fieldWidth << 7, this.fieldHeight << 7);
				this.sideTwoUnits[unit].update(this.fieldWidth << 7, this.fieldHeight << 7);
			}
			break;
		default:
			break;
		}

		// Stored last, so the next tick can tell a new press from a held one.
		this.fireWasPressed = this.firePressed;
		return true;
	}

	/**
	 * Turns a foul flagged in collisionType into a phase. A foul by side two with the ball past
	 * fieldWidth - 155 pixels and y between 192 and 564 pixels gives a penalty. Elsewhere there is
	 * a 22 in 255 chance of a hit on the unit, followed by a 70 in 255 chance of going straight to
	 * removal (24) rather than the wait in 22; otherwise side one gets a free kick. Returns false
	 * after entering state 26.
	 */
	private boolean checkCollision() {
		if (this.collisionType != 0) {
			if (this.collisionType == 1) {
				if (this.cameraX > this.fieldWidth - 155 << 8 && this.cameraY > 49152 && this.cameraY < 144384) {
					this.pendingState = 19;
				} else if (21 >= this.nextRandom(255)) {
					this.sideTwoUnits[this.targetIndex].hitCount++;
					if (69 >= this.nextRandom(255)) {
						this.pendingState = 24;
					} else {
						this.pendingState = 22;
					}
				} else {
					this.pendingState = 11;
				}
			} else if (this.cameraX < 39680 && this.cameraY > 49152 && this.cameraY < 144384) {
				this.pendingState = 20;
			} else if (21 >= this.nextRandom(255)) {
				this.sideOneUnits[this.targetIndex].hitCount++;
				if (69 >= this.nextRandom(255)) {
					this.pendingState = 25;
				} else {
					this.pendingState = 23;
				}
			} else {
				this.pendingState = 12;
			}

			this.setState(26);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Finds the enabled unit of each squad nearest the ball by distanceSquared in whole pixels,
	 * makes only those two visible, and clears every marked flag. For the human squad it also
	 * gives control to that unit through Soldier state 10. This needs the unit to be under 1000
	 * away, not unit 0 and below state 10, the post-kick guard to have run out, activeIndex not 0,
	 * and the last unit given the ball not in the human squad.
	 */
	private void markNearestUnits() {
		int nearestOne = -1;
		// 1000000 serves as infinity; a squad with no enabled unit keeps -1 and is skipped below.
		int nearestOneDist = 1000000;
		int nearestTwo = -1;
		int nearestTwoDist = 1000000;
		int cellX = this.cameraX >> 8;
		int cellY = this.cameraY >> 8;

		int unit;
		int dist;
		for (unit = 0; unit < this.unitCount; ++unit) {
			if (this.sideOneUnits[unit].enabled) {
				dist = this.sideOneUnits[unit].distanceSquared(cellX, cellY);
				if (dist < nearestOneDist) {
					nearestOneDist = dist;
					nearestOne = unit;
				}
			}

			if (this.sideTwoUnits[unit].enabled) {
				dist = this.sideTwoUnits[unit].distanceSquared(cellX, cellY);
				if (dist < nearestTwoDist) {
					nearestTwoDist = dist;
					nearestTwo = unit;
				}
			}
		}

		for (unit = 0; unit < this.unitCount; ++unit) {
			this.sideOneUnits[unit].visible = false;
			this.sideOneUnits[unit].marked = false;
			this.sideTwoUnits[unit].visible = false;
			this.sideTwoUnits[unit].marked = false;
		}

		if (nearestOne != -1) {
			this.sideOneUnits[nearestOne].visible = true;
			if (this.sideOneUnits == this.humanUnits && this.sideOneUnits[nearestOne].state < 10
					&& this.sideOneUnits[nearestOne].unitId != 0 && nearestOneDist < 1000 && this.cooldownTicks <= 0
					&& this.activeIndex != 0) {
				if (this.activeUnit != null) {
					if (this.activeUnit.squad != this.humanUnits) {
						this.sideOneUnits[nearestOne].setState(10);
					}
				} else {
					this.sideOneUnits[nearestOne].setState(10);
				}
			}
		}

		if (nearestTwo != -1) {
			this.sideTwoUnits[nearestTwo].visible = true;
			if (this.sideTwoUnits == this.humanUnits && this.sideTwoUnits[nearestTwo].state < 10
					&& this.sideTwoUnits[nearestTwo].unitId != 0 && nearestTwoDist < 1000 && this.cooldownTicks <= 0
					&& this.activeIndex != 0) {
				if (this.activeUnit != null) {
					if (this.activeUnit.squad != this.humanUnits) {
						this.sideTwoUnits[nearestTwo].setState(10);
					}
				} else {
					this.sideTwoUnits[nearestTwo].setState(10);
				}
			}
		}

	}

	/**
	 * Handles the ball as well as the view. While aiming it clamps the target and follows it;
	 * while a unit holds the ball it follows that unit; otherwise it moves the loose ball with
	 * drag, curl and bounce height. Finally the view eases halfway toward the followed point and
	 * is clamped to its limits.
	 */
	private void updateCamera() {
		int viewCenterX = this.scrollX + (this.viewWidth >> 1 << 8);
		int viewCenterY = this.scrollY + (this.viewHeight >> 1 << 8);
		int focusX = this.cameraX;
		int focusY = this.cameraY;
		if (this.isAiming) {
			// Outside the corner states, the aiming human unit turns toward the target.
			if (this.state < 3 || this.state > 6) {
				int dx = this.targetX - this.cameraX;
				int dy = this.targetY - this.cameraY;
				if (this.activeIndex != -1) {
					this.humanUnits[this.activeIndex].pose = this.humanUnits[this.activeIndex].directionOf(dx, dy);
				}

				// keep the aim marker between the minimum distance and the maximum reach
				int distSq = dx * (dx >> 8) + dy * (dy >> 8);
				// distSq is roughly the squared pixel distance times 256. Above maxReach, both
				// offsets scale by maxReach over distSq, a squared ratio: a target 400 pixels
				// right with maxReach 27084800 gets scale 169 and moves to 264 pixels. Below
				// 262144, about 32 pixels, a target 16 pixels away scales by 1024 and moves to 64;
				// a zero offset stays on the ball.
				if (distSq > this.maxReach) {
					int scale = distSq >> 8;
					if (scale != 0) {
						scale = this.maxReach / scale;
					}

					int scaledX = dx * scale;
					int scaledY = dy * scale;
					this.targetX = (scaledX >> 8) + this.cameraX;
					this.targetY = (scaledY >> 8) + this.cameraY;
				} else if (distSq < 262144) {
					int scale = distSq >> 8;
					if (scale != 0) {
						scale = 262144 / scale;
					}

					int scaledX = dx * scale;
					int scaledY = dy * scale;
					this.targetX = (scaledX >> 8) + this.cameraX;
					this.targetY = (scaledY >> 8) + this.cameraY;
				}
			}

			focusX = this.targetX;
			focusY = this.targetY;
		} else if (this.activeIndex != -1) {
			if (this.sideOneUnits[this.activeIndex].attacking) {
				focusX = this.sideOneUnits[this.activeIndex].aimX;
				focusY = this.sideOneUnits[this.activeIndex].aimY;
			} else {
				focusX = this.sideTwoUnits[this.activeIndex].aimX;
				focusY = this.sideTwoUnits[this.activeIndex].aimY;
			}
		} else {
			// Loose ball: it may travel 108 pixels past a goal line (38 while goal 15 or 16 is
			// pending) and 48 past a touchline. Reaching either limit stops it on that axis.
			int margin = 108;
			if (this.pendingState == 15 || this.pendingState == 16) {
				margin = 38;
			}

			if (this.cameraX < -margin << 8) {
				this.cameraX = -margin << 8;
				this.velocityX = 0;
			}

			if (this.cameraX > this.fieldWidth + margin << 8) {
				this.cameraX = this.fieldWidth + margin << 8;
				this.velocityX = 0;
			}

			int marginY = 48;
			if (this.cameraY < -marginY << 8) {
				this.cameraY = -marginY << 8;
				this.velocityY = 0;
			}

			if (this.cameraY > this.fieldHeight + 48 << 8) {
				this.cameraY = this.fieldHeight + 48 << 8;
				this.velocityY = 0;
			}

			// Drag waits out bounceDelay, then is added each tick until the velocity changes sign,
			// when both are zeroed. Starting from velocity 2304 with drag -144, the ball stands
			// still from the 16th tick.
			if (this.bounceDelay > 0) {
				--this.bounceDelay;
			} else {
				this.velocityX += this.dragX;
				if (this.dragX > 0 && this.velocityX > 0) {
					this.dragX = 0;
					this.velocityX = 0;
				} else if (this.dragX < 0 && this.velocityX < 0) {
					this.dragX = 0;
					this.velocityX = 0;
				}

				this.velocityY += this.dragY;
				if (this.dragY > 0 && this.velocityY > 0) {
					this.dragY = 0;
					this.velocityY = 0;
				} else if (this.dragY < 0 && this.velocityY < 0) {
					this.dragY = 0;
					this.velocityY = 0;
				}
			}

			this.cameraX += this.velocityX;
			this.cameraY += this.velocityY;
			// Holding right or left while the ball is loose curls it by adding a sixth of the
			// velocity at right angles, so a ball moving 10 pixels per tick drifts about 1.7
			// pixels per tick sideways.
			if (this.rightPressed) {
				this.cameraX -= this.velocityY / 6;
				this.cameraY += this.velocityX / 6;
			}

			if (this.leftPressed) {
				this.cameraX += this.velocityY / 6;
				this.cameraY -= this.velocityX / 6;
			}

			// bouncing height, each bounce lower and faster than the one before
			if (this.spinStep != -1) {
				// Each boundary of 46080 adds one more step per tick, so the second, third and
				// fourth hops advance two, three and four times faster.
				this.spinPhase += this.spinStep;
				if (this.spinPhase > 46080) {
					this.spinPhase += this.spinStep;
				}

				if (this.spinPhase > 92160) {
					this.spinPhase += this.spinStep;
				}

				if (this.spinPhase > 138240) {
					this.spinPhase += this.spinStep;
				}

				// Past 184320 the curve ends and the ball lies on the ground.
				if (this.spinPhase > 184320) {
					this.spinStep = -1;
					this.altitude = 0;
				} else {
					int swing = MathUtil.sin(this.spinPhase >> 8);
					if (swing < 0) {
						swing = -swing;
					}

					// Each hop uses a quarter of the previous height factor: impactPower, then
					// impactPower over 4, 16 and 64.
					int power;
					if (this.spinPhase < 46080) {
						power = this.impactPower;
					} else if (this.spinPhase < 92160) {
						power = this.impactPower >> 2;
					} else if (this.spinPhase < 138240) {
						power = this.impactPower >> 4;
					} else {
						power = this.impactPower >> 6;
					}

					// Height is the absolute MathUtil.sin value of spinPhase >> 8, times the hop's
					// power, over 128.
					this.altitude = swing * power >> 7;
				}
			}
		}

		// Once the gap exceeds 16 fixed units, the view moves half the gap per tick, so a 40-pixel
		// gap shrinks by 20 pixels.
		int offsetX = focusX - viewCenterX;
		int offsetY = focusY - viewCenterY;
		if (offsetX > 16) {
			this.scrollX += offsetX >> 1;
		} else if (offsetX < -16) {
			this.scrollX += offsetX >> 1;
		}

		if (offsetY > 16) {
			this.scrollY += offsetY >> 1;
		} else if (offsetY < -16) {
			this.scrollY += offsetY >> 1;
		}

		// Penalties shift the view 32 pixels further toward the goal being shot at.
		if (this.state == 19) {
			this.scrollX += 8192;
		}

		if (this.state == 20) {
			this.scrollX -= 8192;
		}

		if (this.scrollX < this.minX) {
			this.scrollX = this.minX;
		}

		if (this.scrollY < this.minY) {
			this.scrollY = this.minY;
		}

		if (this.scrollX > this.maxX) {
			this.scrollX = this.maxX;
		}

		if (this.scrollY > this.maxY) {
			this.scrollY = this.maxY;
		}

	}

	/**
	 * Gives the ball to unit if the ball is no higher than 45 pixels and cooldown has run out;
	 * returns false otherwise. A keeper moves play into state 13 or 14 directly, and any other
	 * unit into open play. The previous holder is released, the new one becomes activeUnit with
	 * the ball at rest, and in open play an offside test may lead to a free kick for the other
	 * side.
	 */
	public boolean selectUnit(Soldier unit, Soldier[] units) {
		if (this.altitude > 11520) {
			return false;
		} else if (this.cooldown > 0) {
			return false;
		} else {
			// isLaunched records whether the ball arrived above 6 pixels high.
			if (this.altitude >= 1536) {
				this.isLaunched = true;
			} else {
				this.isLaunched = false;
			}

			this.lastAltitude = this.altitude;
			this.cooldownTicks = 0;
			this.spinStep = -1;
			this.altitude = 0;
			// The state is assigned directly, so setState's keeper-phase layout does not run on
			// this path.
			if (unit.unitId == 0) {
				this.countingDown = false;
				if (unit.squad == this.sideOneUnits) {
					this.state = 13;
				} else {
					this.state = 14;
				}

				this.previousState = this.state;
			} else {
				this.countingDown = true;
				this.state = 2;
				this.canvas.clockPaused = false;
				this.previousState = this.state;
			}

			// A computer unit turns toward the goal it attacks: pose 3 if facingRight, otherwise
			// pose 0.
			if (unit.squad == this.humanUnits) {
				this.inputPending = false;
			} else if (unit.facingRight) {
				unit.pose = 3;
			} else {
				unit.pose = 0;
			}

			// The previous holder loses his attacking flag and moves from Soldier state 9 or 10 to
			// 0.
			if (this.activeUnit != null && this.activeUnit != unit) {
				this.activeUnit.attacking = false;
				if (this.activeUnit.state == 9) {
					this.activeUnit.setState(0);
				} else if (this.activeUnit.state == 10) {
					this.activeUnit.setState(0);
				}
			}

			boolean base;
			// The offside test runs only in open play, only for a change of holder, and not right
			// after a post rebound.
			if (this.state == 2 && this.activeUnit != unit && this.switchAllowed) {
				base = true;
			} else {
				base = false;
			}

			unit.attacking = true;
			this.activeIndex = unit.unitId;
			this.altitude = 0;
			this.velocityX = 0;
			this.velocityY = 0;
			this.activeUnit = unit;
			this.cooldown = 4;
			if (base) {
				// receiver near the goal with nobody in front of him
				boolean special = false;
				int other;
				if (this.activeUnit.facingRight) {
					// For a facingRight receiver with the ball beyond fieldWidth - 155 pixels,
					// offside is called when no outfield unit of either squad, other than himself,
					// stands further right. Play then waits in state 31 before side two's free
					// kick (12).
					if (this.cameraX > this.fieldWidth - 155 << 8) {
						special = false;

						for (other = 1; other < this.unitCount; ++other) {
							if (this.sideOneUnits[other].aimX > this.activeUnit.aimX
									&& other != this.activeUnit.unitId) {
								special = true;
								break;
							}

							if (this.sideTwoUnits[other].aimX > this.activeUnit.aimX) {
								special = true;
								break;
							}
						}

						if (!special) {
							System.out.println("spalony a");
							this.pendingState = 12;
							this.setState(31);
						}
					}
				} else if (this.cameraX < 39680) {
					special = false;

					for (other = 1; other < this.unitCount; ++other) {
						if (this.sideTwoUnits[other].aimX < this.activeUnit.aimX
								&& other != this.activeUnit.unitId) {
							special = true;
							break;
						}

						if (this.sideOneUnits[other].aimX < this.activeUnit.aimX) {
							special = true;
							break;
						}
					}

					if (!special) {
						this.pendingState = 11;
						this.setState(32);
					}
				}
			}

			this.switchAllowed = true;
			this.leftHoldTimer = 0;
			this.rightHoldTimer = 0;
			this.upHoldTimer = 0;
			this.downHoldTimer = 0;
			return true;
		}
	}

	/**
	 * Picks a receiver in units for a pass from shooter and returns its index, or -1. A unit
	 * closer than the best so far and above 800 counts only if its direction from the shooter is
	 * one of the three near angles. Any other unit counts only in one of the two far angles, with
	 * its distance doubled. Unit 0 is considered only when the shooter is in the human squad.
	 */
	public int findTargetIndex(Soldier[] units, Soldier shooter, int farAngleA, int nearAngleA, int nearAngleB,
			int nearAngleC, int farAngleB) {
		int bestIndex = -1;
		int bestDist = 1000000;
		int unitId = shooter.unitId;
		int shooterX = shooter.aimX;
		int shooterY = shooter.aimY;
		int cellX = shooterX >> 8;
		int cellY = shooterY >> 8;
		int start = 1;
		if (shooter.squad == this.humanUnits) {
			start = 0;
		}

		for (int unit = start; unit < this.unitCount; ++unit) {
			if (unit != unitId) {
				int dist = units[unit].distanceSquared(cellX, cellY);
				int dxu = units[unit].aimX - shooterX;
				int dyu = units[unit].aimY - shooterY;
				int dir = units[unit].directionOf(dxu, dyu);
				// Units at 800 or less fall to the far test. For example, a unit at 600 in a far
				// direction is accepted with 1200 and beats a near unit at 3000.
				if (dist < bestDist && dist > 800) {
					if (dir == nearAngleA || dir == nearAngleB || dir == nearAngleC) {
						bestDist = dist;
						bestIndex = unit;
					}
				} else {
					int doubled = dist << 1;
					if (doubled < bestDist && doubled > 800 && (dir == farAngleA || dir == farAngleB)) {
						bestDist = doubled;
						bestIndex = unit;
					}
				}
			}
		}

		return bestIndex;
	}

	/**
	 * Works out a kick for unit from its position and pose and fires it through fireAtWithSpread.
	 * Within 260 pixels of the goal it attacks, an aggressive kick crosses to a teammate or shoots
	 * at goal. Otherwise it kicks along the pose toward a teammate that findTargetIndex finds, and
	 * a forward-facing unit passes to the most advanced teammate. strong doubles the base power
	 * and skips the findTargetIndex teammate.
	 */
	public void launchUnit(Soldier unit, boolean aggressive, boolean strong) {
		int target = -1;
		// Base kick lengths: 33280 is 130 pixels straight, and 30976 is about 121 pixels on each
		// axis for diagonals.
		int power = 33280;
		int weakPower = 30976;
		int pose = unit.pose;
		if (strong) {
			power *= 2;
			weakPower *= 2;
		}

		int randomY;
		int goalX;
		Soldier[] ownUnits;
		if (unit.facingRight) {
			ownUnits = this.sideOneUnits;
			// Within 260 pixels of the right goal line, from the top quarter of the pitch and with
			// pose 0, 2, 3, 5 or 7, the unit crosses to a teammate. With no teammate found, it
			// crosses to a random point 50 to 149 pixels from the line and within 70 pixels of
			// mid-height.
			if (aggressive && unit.aimX > this.fieldWidth - 260 << 8) {
				if (unit.aimY < this.fieldHeight << 6
						&& (pose == 0 || pose == 2 || pose == 7 || pose == 5 || pose == 3)) {
					target = this.findTargetIndex(ownUnits, unit, 0, 2, 7, 5, 3);
					if (target != -1) {
						this.velocityX = ownUnits[target].aimX;
						this.velocityY = ownUnits[target].aimY;
					} else {
						this.velocityX = this.fieldWidth - 50 - this.nextRandom(100) << 8;
						this.velocityY = (this.fieldHeight >> 1) - 70 + this.nextRandom(140) << 8;
					}

					this.velocityX -= unit.aimX;
					this.velocityY -= unit.aimY;
					// pose -1 marks the kick as chosen, so the pose table further down leaves it
					// alone.
					pose = -1;
				} else if (unit.aimY > this.fieldHeight - (this.fieldHeight >> 2) << 8
						&& (pose == 0 || pose == 1 || pose == 6 || pose == 4 || pose == 3)) {
					target = this.findTargetIndex(ownUnits, unit, 0, 1, 6, 4, 3);
					if (target != -1) {
						this.velocityX = ownUnits[target].aimX;
						this.velocityY = ownUnits[target].aimY;
					} else {
						this.velocityX = this.fieldWidth - 50 - this.nextRandom(100) << 8;
						this.velocityY = (this.fieldHeight >> 1) - 70 + this.nextRandom(140) << 8;
					}

					this.velocityX -= unit.aimX;
					this.velocityY -= unit.aimY;
					pose = -1;
				} else if (unit.squad == this.humanUnits && (unit.pose == 0 || unit.pose == 1 || unit.pose == 2)) {
					if (pose == 3) {
						this.velocityX = power + this.nextRandom(power);
						this.velocityY = this.nextRandom(16384) - 8192;
						pose = -1;
					} else if (pose == 4) {
						this.velocityX = power + this.nextRandom(power);
						this.velocityY = -power + this.nextRandom(16384) - 8192;
						pose = -1;
					} else if (pose == 5) {
						this.velocityX = power + this.nextRandom(power);
						this.velocityY = power + this.nextRandom(16384) - 8192;
						pose = -1;
					}

					this.velocityX += this.velocityX;
					this.velocityY += this.velocityY;
				} else {
					randomY = this.topLimit - 4096 + this.nextRandom(this.bottomLimit - this.topLimit + 8192);
					if (unit.accuracy < this.nextRandom(255)) {
						if (this.nextRandom(32) < 16) {
							randomY = this.topLimit - this.nextRandom(16384);
						} else {
							randomY = this.bottomLimit + this.nextRandom(16384);
						}
					}

					this.velocityX = (this.fieldWidth << 8) - unit.aimX;
					this.velocityY = randomY - unit.aimY;
					this.velocityX += this.velocityX;
					this.velocityY += this.velocityY;
					pose = -1;
				}
			} else if (pose == 3) {
				this.velocityX = power + this.nextRandom(power);
				this.velocityY = this.nextRandom(16384) - 8192;
			} else if (pose == 4) {
				this.velocityX = power + this.nextRandom(power);
				this.velocityY = -power + this.nextRandom(16384) - 8192;
			} else if (pose == 5) {
				this.velocityX = power + this.nextRandom(power);
				this.velocityY = power + this.nextRandom(16384) - 8192;
			}
		} else {
			ownUnits = this.sideTwoUnits;
			// Side two's version; 66560 is 260 pixels from the left goal line.
			if (aggressive && unit.aimX < 66560) {
				if (unit.aimY < this.fieldHeight << 6
						&& (pose == 0 || pose == 2 || pose == 7 || pose == 5 || pose == 3)) {
					target = this.findTargetIndex(ownUnits, unit, 0, 2, 7, 5, 3);
					if (target != -1) {
						this.velocityX = ownUnits[target].aimX;
						this.velocityY = ownUnits[target].aimY;
					} else {
						this.velocityX = 50 + this.nextRandom(100) << 8;
						this.velocityY = (this.fieldHeight >> 1) - 70 + this.nextRandom(140) << 8;
					}

					this.velocityX -= unit.aimX;
					this.velocityY -= unit.aimY;
					pose = -1;
				} else if (unit.aimY > this.fieldHeight - (this.fieldHeight >> 2) << 8
						&& (pose == 0 || pose == 1 || pose == 6 || pose == 4 || pose == 3)) {
					target = this.findTargetIndex(ownUnits, unit, 0, 1, 6, 4, 3);
					if (target != -1) {
						this.velocityX = ownUnits[target].aimX;
						this.velocityY = ownUnits[target].aimY;
					} else {
						this.velocityX = 50 + this.nextRandom(100) << 8;
						this.velocityY = (this.fieldHeight >> 1) - 70 + this.nextRandom(140) << 8;
					}

					this.velocityX -= unit.aimX;
					this.velocityY -= unit.aimY;
					pose = -1;
				} else if (unit.squad == this.humanUnits && (unit.pose == 3 || unit.pose == 4 || unit.pose == 5)) {
					if (pose == 0) {
						this.velocityX = -power - this.nextRandom(power);
						this.velocityY = this.nextRandom(16384) - 8192;
						pose = -1;
					} else if (pose == 1) {
						this.velocityX = -power - this.nextRandom(power);
						this.velocityY = -power + this.nextRandom(16384) - 8192;
						pose = -1;
					} else if (pose == 2) {
						this.velocityX = -power - this.nextRandom(power);
						this.velocityY = power + this.nextRandom(16384) - 8192;
						pose = -1;
					}
				} else {
					randomY = this.topLimit - 4096 + this.nextRandom(this.bottomLimit - this.topLimit + 8192);
					if (unit.accuracy < this.nextRandom(255)) {
						if (this.nextRandom(32) < 16) {
							randomY = this.topLimit - this.nextRandom(16384);
						} else {
							randomY = this.bottomLimit + this.nextRandom(16384);
						}
					}

					this.velocityX = 0 - unit.aimX;
					this.velocityY = randomY - unit.aimY;
					this.velocityX += this.velocityX;
					this.velocityY += this.velocityY;
					pose = -1;
				}
			} else if (pose == 0) {
				this.velocityX = -power - this.nextRandom(power);
				this.velocityY = this.nextRandom(16384) - 8192;
			} else if (pose == 1) {
				this.velocityX = -power;
				this.velocityY = -power + this.nextRandom(16384) - 8192;
			} else if (pose == 2) {
				this.velocityX = -power;
				this.velocityY = power + this.nextRandom(16384) - 8192;
			}
		}

		// Runs for any pose still between 0 and 7. It sets a straight kick along that direction
		// and asks findTargetIndex for a teammate, passing the three angles around the pose as
		// near and the two beyond them as far.
		if (pose == 0) {
			this.velocityX = -power;
			this.velocityY = 0;
			target = this.findTargetIndex(ownUnits, unit, 6, 1, 0, 2, 7);
		} else if (pose == 1) {
			this.velocityX = -weakPower;
			this.velocityY = -weakPower;
			target = this.findTargetIndex(ownUnits, unit, 4, 6, 1, 0, 2);
		} else if (pose == 2) {
			this.velocityX = -weakPower;
			this.velocityY = weakPower;
			target = this.findTargetIndex(ownUnits, unit, 1, 0, 2, 7, 5);
		} else if (pose == 3) {
			this.velocityX = power;
			this.velocityY = 0;
			target = this.findTargetIndex(ownUnits, unit, 7, 5, 3, 4, 6);
		} else if (pose == 4) {
			this.velocityX = weakPower;
			this.velocityY = -weakPower;
			target = this.findTargetIndex(ownUnits, unit, 5, 3, 4, 6, 1);
		} else if (pose == 5) {
			this.velocityX = weakPower;
			this.velocityY = weakPower;
			target = this.findTargetIndex(ownUnits, unit, 2, 7, 5, 3, 4);
		} else if (pose == 6) {
			this.velocityX = 0;
			this.velocityY = -power;
			target = this.findTargetIndex(ownUnits, unit, 3, 4, 6, 1, 0);
		} else if (pose == 7) {
			this.velocityX = 0;
			this.velocityY = power;
			target = this.findTargetIndex(ownUnits, unit, 0, 2, 7, 5, 3);
		}

		// A teammate found here gets the ball unless the kick is strong.
		if (target != -1 && !strong) {
			goalX = ownUnits[target].aimX;
			randomY = ownUnits[target].aimY;
			this.velocityX = goalX - unit.aimX;
			this.velocityY = randomY - unit.aimY;
		}

		int goalY;
		// Away from the attacking zone, strong is cleared, and a forward-facing unit instead
		// passes to the teammate furthest ahead of him: largest x for side one, smallest for side
		// two.
		if (unit.facingRight) {
			if (unit.aimX <= this.fieldWidth - 260 << 8) {
				strong = false;
				if (pose == 3 || pose == 4 || pose == 5) {
					goalX = unit.aimX;
					int best = -1;

					for (int other = 1; other < this.unitCount; ++other) {
						if (goalX < this.sideOneUnits[other].aimX && other != unit.unitId) {
							goalX = this.sideOneUnits[other].aimX;
							best = other;
						}
					}

					if (best != -1) {
						goalX = ownUnits[best].aimX;
						goalY = ownUnits[best].aimY;
						this.velocityX = goalX - unit.aimX;
						this.velocityY = goalY - unit.aimY;
					}
				}
			}
		} else if (unit.aimX >= 66560) {
			strong = false;
			if (pose == 0 || pose == 1 || pose == 2) {
				goalX = unit.aimX;
				int best = -1;

				for (int other = 1; other < this.unitCount; ++other) {
					if (goalX > this.sideTwoUnits[other].aimX && other != unit.unitId) {
						goalX = this.sideTwoUnits[other].aimX;
						best = other;
					}
				}

				if (best != -1) {
					goalX = ownUnits[best].aimX;
					goalY = ownUnits[best].aimY;
					this.velocityX = goalX - unit.aimX;
					this.velocityY = goalY - unit.aimY;
				}
			}
		}

		// The goal point is relative to the unit's position, but fireAtWithSpread measures the
		// shot from the ball's position.
		this.fireAtWithSpread(unit, unit.aimX + this.velocityX, unit.aimY + this.velocityY, strong);
	}

	/**
	 * Straight kick along unit's pose, redirected to a teammate from its own squad if
	 * findTargetIndex finds one, and fired through fireAt with the given impact. States 7 to 10
	 * use it for the computer's restart.
	 */
	public void aimAtTarget(Soldier unit, int impact) {
		Soldier[] units = unit.squad;
		int target = -1;
		int power = 33280;
		int weakPower = 30976;
		int pose = unit.pose;
		if (pose == 0) {
			this.velocityX = -power;
			this.velocityY = 0;
			target = this.findTargetIndex(units, unit, 6, 1, 0, 2, 7);
		} else if (pose == 1) {
			this.velocityX = -weakPower;
			this.velocityY = -weakPower;
			target = this.findTargetIndex(units, unit, 4, 6, 1, 0, 2);
		} else if (pose == 2) {
			this.velocityX = -weakPower;
			this.velocityY = weakPower;
			target = this.findTargetIndex(units, unit, 1, 0, 2, 7, 5);
		} else if (pose == 3) {
			this.velocityX = power;
			this.velocityY = 0;
			target = this.findTargetIndex(units, unit, 7, 5, 3, 4, 6);
		} else if (pose == 4) {
			this.velocityX = weakPower;
			this.velocityY = -weakPower;
			target = this.findTargetIndex(units, unit, 5, 3, 4, 6, 1);
		} else if (pose == 5) {
			this.velocityX = weakPower;
			this.velocityY = weakPower;
			target = this.findTargetIndex(units, unit, 2, 7, 5, 3, 4);
		} else if (pose == 6) {
			this.velocityX = 0;
			this.velocityY = -power;
			target = this.findTargetIndex(units, unit, 3, 4, 6, 1, 0);
		} else if (pose == 7) {
			this.velocityX = 0;
			this.velocityY = power;
			target = this.findTargetIndex(units, unit, 0, 2, 7, 5, 3);
		}

		if (target != -1) {
			int goalX = units[target].aimX;
			int goalY = units[target].aimY;
			this.velocityX = goalX - unit.aimX;
			this.velocityY = goalY - unit.aimY;
		}

		this.fireAt(unit, unit.aimX + this.velocityX, unit.aimY + this.velocityY, impact);
	}

	/**
	 * Launches the ball toward a goal point, measured from the ball. The distance sets the speed,
	 * the full-speed time before drag, and a bounce profile that depends on precise and
	 * previousState. The vector is rescaled to moveSpeed pixels per tick and drag set to a
	 * sixteenth of it. The kicker then gives up the ball and returns to Soldier state 0.
	 */
	public void fireAtWithSpread(Soldier unit, int goalX, int goalY, boolean precise) {
		this.velocityX = goalX - this.cameraX;
		this.velocityY = goalY - this.cameraY;
		// Offsets are multiplied by 10/8, so the ball aims 25 percent past the goal point.
		this.velocityX = this.velocityX * 10 >> 3;
		this.velocityY = this.velocityY * 10 >> 3;
		// These block selectUnit for 4 open-play ticks and markNearestUnits' control switch for
		// 100 ticks.
		this.cooldown = 4;
		this.cooldownTicks = 100;
		int cellDx = this.velocityX >> 8;
		int cellDy = this.velocityY >> 8;
		// A keeper's kick also returns play to open play directly.
		if (unit.unitId == 0) {
			this.countingDown = true;
			this.state = 2;
			this.canvas.clockPaused = false;
			this.previousState = this.state;
		}

		// dist is in pixels and kept between 1 and 900, so the divisions below never divide by
		// zero.
		int dist = MathUtil.sqrt(cellDx * cellDx + cellDy * cellDy);
		if (dist == 0) {
			dist = 1;
		}

		if (dist > 900) {
			dist = 900;
		}

		// Speed is 8 up to 50 pixels and 10 beyond 400; in between it is 8 + 5 * (dist - 50) /
		// 850, so 275 pixels gives 9.
		this.moveSpeed = 8;
		if (dist > 50) {
			if (dist > 400) {
				this.moveSpeed = 10;
			} else {
				this.moveSpeed += 5 * (dist - 50) / 850;
			}
		}

		// Full-speed time is half of dist / moveSpeed, rounded up, and at least 1: 275 / 9 = 30,
		// then 15.
		this.bounceDelay = dist / this.moveSpeed;
		this.bounceDelay -= this.bounceDelay >> 1;
		if (this.bounceDelay <= 0) {
			this.bounceDelay = 1;
		}

		// Precise kicks and kicks over 50 pixels bounce; shorter ones roll flat.
		if (precise || dist > 50) {
			this.spinPhase = 0;
			// After keeper possession (13, 14), the flight lasts 50 percent longer with a height
			// factor of dist * 150 / 900. Other long kicks over 400 pixels get a random dist * (60
			// to 129) / 900 and 50 percent more flight, and other kicks dist * 30 / 900. Precise
			// kicks get dist * 110 / 900, and kicks after 19, 20, 11 or 12 get dist * 30 / 900.
			if (this.previousState != 13 && this.previousState != 14) {
				if (!precise && this.previousState != 19 && this.previousState != 20 && this.previousState != 11
						&& this.previousState != 12) {
					if (dist > 400) {
						this.spinStep = 46080 / this.bounceDelay;
						this.impactPower = dist * (60 + this.nextRandom(70)) / 900;
						this.bounceDelay += this.bounceDelay >> 1;
					} else {
						this.spinStep = 61440 / this.bounceDelay;
						this.impactPower = dist * 30 / 900;
					}
				} else {
					this.spinStep = 61440 / this.bounceDelay;
					if (this.previousState != 19 && this.previousState != 20 && this.previousState != 11
							&& this.previousState != 12) {
						this.impactPower = dist * 110 / 900;
					} else {
						this.impactPower = dist * 30 / 900;
					}
				}
			} else {
				this.bounceDelay += this.bounceDelay >> 1;
				this.spinStep = 58880 / this.bounceDelay;
				this.impactPower = dist * 150 / 900;
			}
		} else {
			this.spinStep = -1;
			this.spinPhase = 0;
			this.impactPower = 0;
		}

		// Rescaled to about moveSpeed pixels per tick: for 275 pixels at speed 9, the x offset
		// 70400 becomes 9 * 70400 / 275 = 2304, which is 9 pixels.
		this.velocityX = this.moveSpeed * this.velocityX / dist;
		this.velocityY = this.moveSpeed * this.velocityY / dist;
		// Drag is a sixteenth of the velocity, opposite in sign and at least 1; a zero velocity
		// gets drag +1.
		this.dragX = -this.velocityX >> 4;
		if (this.dragX == 0) {
			if (this.velocityX > 0) {
				this.dragX = -1;
			} else {
				this.dragX = 1;
			}
		}

		this.dragY = -this.velocityY >> 4;
		if (this.dragY == 0) {
			if (this.velocityY > 0) {
				this.dragY = -1;
			} else {
				this.dragY = 1;
			}
		}

		// activeIndex -1 means nobody holds the ball, so updateCamera runs the loose-ball physics.
		this.activeIndex = -1;
		unit.visible = false;
		unit.attacking = false;
		unit.setState(0);
	}

	/**
	 * Kick with a fixed bounce. It uses the same aim, overshoot and speed rules as
	 * fireAtWithSpread, except that the full-speed time is not halved, the bounce starts partway
	 * into the first hop at phase 12800, and the height factor is impact >> 8, which is 30 for
	 * 7680. Short throws keep speed 8, because the negative speed term rounds to 0.
	 */
	public void fireAt(Soldier unit, int goalX, int goalY, int impact) {
		this.velocityX = goalX - this.cameraX;
		this.velocityY = goalY - this.cameraY;
		this.velocityX = this.velocityX * 10 >> 3;
		this.velocityY = this.velocityY * 10 >> 3;
		this.cooldown = 4;
		this.cooldownTicks = 100;
		int cellDx = this.velocityX >> 8;
		int cellDy = this.velocityY >> 8;
		if (unit.unitId == 0) {
			this.countingDown = true;
			this.state = 2;
			this.canvas.clockPaused = false;
			this.previousState = this.state;
		}

		int dist = MathUtil.sqrt(cellDx * cellDx + cellDy * cellDy);
		if (dist == 0) {
			dist = 1;
		}

		if (dist > 900) {
			dist = 900;
		}

		this.moveSpeed = 8;
		if (dist > 400) {
			this.moveSpeed = 10;
		} else {
			this.moveSpeed += 5 * (dist - 50) / 850;
		}

		this.bounceDelay = dist / this.moveSpeed;
		if (this.bounceDelay <= 0) {
			this.bounceDelay = 1;
		}

		this.spinPhase = 12800;
		this.spinStep = 46080 / this.bounceDelay;
		this.impactPower = impact >> 8;
		this.velocityX = this.moveSpeed * this.velocityX / dist;
		this.velocityY = this.moveSpeed * this.velocityY / dist;
		this.dragX = -this.velocityX >> 4;
		if (this.dragX == 0) {
			if (this.velocityX > 0) {
				this.dragX = -1;
			} else {
				this.dragX = 1;
			}
		}

		this.dragY = -this.velocityY >> 4;
		if (this.dragY == 0) {
			if (this.velocityY > 0) {
				this.dragY = -1;
			} else {
				this.dragY = 1;
			}
		}

		this.activeIndex = -1;
		unit.visible = false;
		unit.attacking = false;
		unit.setState(0);
	}

	/**
	 * Moves side one onto another formation's points through Soldier.reposition, scaled to the
	 * pitch as in the constructor, and records the row base and variant.
	 */
	public void loadOwnFormation(int formation, int variant) {
		int base = formation * 6;
		this.ownOffset = base;
		this.ownVariant = variant;

		for (int unit = 0; unit < this.unitCount; ++unit) {
			int pt1X = FORMATION_POINTS[1 + base][unit] * this.fieldWidth / 100;
			int pt1Y = FORMATION_POINTS[0 + base][unit] * this.fieldHeight / 100;
			int pt2X = FORMATION_POINTS[3 + base][unit] * this.fieldWidth / 100;
			int pt2Y = FORMATION_POINTS[2 + base][unit] * this.fieldHeight / 100;
			int pt3X = FORMATION_POINTS[5 + base][unit] * this.fieldWidth / 100;
			int pt3Y = FORMATION_POINTS[4 + base][unit] * this.fieldHeight / 100;
			this.sideOneUnits[unit].reposition(variant, pt1X << 8, pt1Y << 8, pt2X << 8, pt2Y << 8, pt3X << 8, pt3Y << 8);
		}

	}

	/**
	 * The same for side two, with x mirrored.
	 */
	public void loadEnemyFormation(int formation, int variant) {
		int base = formation * 6;
		this.enemyOffset = base;
		this.enemyVariant = variant;

		for (int unit = 0; unit < this.unitCount; ++unit) {
			int pt1X = (100 - FORMATION_POINTS[1 + base][unit]) * this.fieldWidth / 100;
			int pt1Y = FORMATION_POINTS[0 + base][unit] * this.fieldHeight / 100;
			int pt2X = (100 - FORMATION_POINTS[3 + base][unit]) * this.fieldWidth / 100;
			int pt2Y = FORMATION_POINTS[2 + base][unit] * this.fieldHeight / 100;
			int pt3X = (100 - FORMATION_POINTS[5 + base][unit]) * this.fieldWidth / 100;
			int pt3Y = FORMATION_POINTS[4 + base][unit] * this.fieldHeight / 100;
			this.sideTwoUnits[unit].reposition(variant, pt1X << 8, pt1Y << 8, pt2X << 8, pt2Y << 8, pt3X << 8, pt3Y << 8);
		}

	}

	// the sprite sheet holds the shadow in its lower half; the shadow stays on the ground, the sprite rises by altitude
	public void drawBall(Graphics graphics) {
		// No ball is drawn while the units are parked in state 29.
		if (this.state == 29) {
			return;
		}

		int offsetX = -this.scrollX >> 8;
		int offsetY = -this.scrollY >> 8;
		// Screen position: the ball's pixel position minus half the frame, shifted by the scroll.
		int x = (this.cameraX >> 8) - (this.ballImageWidth >> 1) + offsetX;
		int y = (this.cameraY >> 8) - (this.ballImageHeight >> 1) + offsetY;
		if (this.altitude > 0) {
			// Airborne: the clip shows the image's lower half at ground level, then the ball is
			// raised altitude >> 8 pixels. On the ground only the upper half is drawn.
			graphics.setClip(x, y, this.ballImageWidth, this.ballImageHeight);
			graphics.drawImage(this.ballImage, x, y - this.ballImageHeight, Graphics.TOP | Graphics.LEFT);
			y -= this.altitude >> 8;
		}

		graphics.setClip(x, y, this.ballImageWidth, this.ballImageHeight);
		graphics.drawImage(this.ballImage, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws one frame. Units of both squads are sorted by y, with the ball inserted before the
	 * first unit standing more than about 5 pixels below it, followed by aim markers, the charge
	 * meter and skip icons. In states 15 and 16 it also moves and animates units, so that motion
	 * happens once per painted frame.
	 */
	public void paint(Graphics graphics) {
		int drawn = 0;
		int offsetX = -this.scrollX >> 8;
		int offsetY = -this.scrollY >> 8;
		int fillSlot = 0;

		int unit;
		for (unit = 0; unit < this.unitCount; ++unit) {
			// Squads are interleaved into the scratch arrays, with each unit's y as its depth.
			this.drawOrder[fillSlot] = this.sideOneUnits[unit];
			this.drawDepths[fillSlot++] = this.sideOneUnits[unit].aimY;
			this.drawOrder[fillSlot] = this.sideTwoUnits[unit];
			this.drawDepths[fillSlot++] = this.sideTwoUnits[unit].aimY;
		}

		int slotCount = this.unitCount << 1;

		// insertion sort by depth so nearer units are drawn last
		for (int i = slotCount - 2; i >= 0; --i) {
			// Each element, from the back, slides right past smaller depths. Depths 5, 3, 4 become
			// 3, 4, 5, and equal depths keep their order.
			int p = i;
			int depth = this.drawDepths[i];
			Soldier moving = this.drawOrder[i];

			while (p < slotCount - 1 && depth > this.drawDepths[p + 1]) {
				this.drawDepths[p] = this.drawDepths[p + 1];
				this.drawOrder[p] = this.drawOrder[p + 1];
				++p;
			}

			this.drawDepths[p] = depth;
			this.drawOrder[p] = moving;
		}

		// Ball y plus 5 pixels, less 30 fixed units; units below this line are drawn after the
		// ball and cover it.
		int drawLimit = this.cameraY - 30 + 1280;
		// Corner aim marker: a green 20 by 5 rounded bar on the target.
		if (this.isAiming && this.state >= 3 && this.state <= 6) {
			int markX = (this.targetX >> 8) + offsetX - 10;
			int markY = (this.targetY >> 8) + offsetY - 2;
			graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
			graphics.setColor(65280);
			graphics.fillRoundRect(markX, markY, 20, 5, 20, 20);
		}

		// Soldier.draw receives drawExtras false during the line-up and the foul states.
		boolean drawExtras = true;
		if (this.state == 21 || this.state == 22 || this.state == 23 || this.state == 24 || this.state == 25) {
			drawExtras = false;
		}

		// In state 15, side one units switch to pose 8 and walk down a pixel per painted frame;
		// state 16 walks side two without changing pose.
		if (this.state == 15) {
			for (unit = 0; unit < slotCount; ++unit) {
				if (this.drawOrder[unit].enabled) {
					if (drawn == 0 && this.drawOrder[unit].aimY > drawLimit) {
						drawn = 1;
						this.drawBall(graphics);
					}

					graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
					if (this.drawOrder[unit].squad == this.sideOneUnits) {
						this.drawOrder[unit].pose = 8;
						this.drawOrder[unit].aimY += 256;
						if ((this.stateTicks + unit & 3) == 0) {
							++this.drawOrder[unit].frame;
							if (this.drawOrder[unit].frame > 2) {
								this.drawOrder[unit].frame = 1;
							}
						}
					}

					this.drawOrder[unit].draw(graphics, offsetX, offsetY, drawExtras);
				}
			}
		} else if (this.state == 16) {
			for (unit = 0; unit < slotCount; ++unit) {
				if (this.drawOrder[unit].enabled) {
					if (drawn == 0 && this.drawOrder[unit].aimY > drawLimit) {
						drawn = 1;
						this.drawBall(graphics);
					}

					graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
					if (this.drawOrder[unit].squad == this.sideTwoUnits) {
						this.drawOrder[unit].aimY += 256;
						if ((this.stateTicks + unit & 3) == 0) {
							++this.drawOrder[unit].frame;
							if (this.drawOrder[unit].frame > 2) {
								this.drawOrder[unit].frame = 1;
							}
						}
					}

					this.drawOrder[unit].draw(graphics, offsetX, offsetY, drawExtras);
				}
			}
		} else {
			for (unit = 0; unit < slotCount; ++unit) {
				if (this.drawOrder[unit].enabled) {
					if (drawn == 0 && this.drawOrder[unit].aimY > drawLimit) {
						drawn = 1;
						this.drawBall(graphics);
					}

					graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
					this.drawOrder[unit].draw(graphics, offsetX, offsetY, drawExtras);
				}
			}
		}

		// No unit stands below the ball, so the ball is drawn on top.
		if (drawn == 0) {
			this.drawBall(graphics);
		}

		// Outside the corner states, the target image marks the aim.
		if (this.isAiming && (this.state < 3 || this.state > 6)) {
			int markX = (this.targetX >> 8) + offsetX;
			int markY = (this.targetY >> 8) + offsetY;
			graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
			graphics.drawImage(this.targetImage, markX - (this.targetImage.getWidth() >> 1),
					markY - (this.targetImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
		}

		// Penalty marker at homeX, homeY, which are already in pixels.
		if (this.state == 19 || this.state == 20) {
			graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
			graphics.drawImage(this.targetImage, this.homeX - 4 + offsetX, this.homeY - 4 + offsetY, Graphics.TOP | Graphics.LEFT);
			if (this.chargeLevel > 0) {
				this.drawChargeBar(graphics);
			}
		}

		if (this.state >= 3 && this.state <= 14 && this.chargeLevel > 0) {
			this.drawChargeBar(graphics);
		}

		// Icons are drawn against a fixed 176 by 208 clip rather than the view size.
		graphics.setClip(0, 0, 176, 208);
		if (this.state == 2) {
			Image icon = this.canvas.match.skipIcon;
			graphics.drawImage(icon, 162, 204, Graphics.TOP | Graphics.LEFT);
		}

		if (this.state == 21) {
			Image icon = this.canvas.match.skipIcon;
			graphics.drawImage(icon, 14, 204, Graphics.TOP | Graphics.LEFT);
		}

	}

	/**
	 * Draws the empty meter from the image's top 11 rows at a fixed screen spot. It then redraws
	 * the image 11 pixels higher, clipped to chargeLevel / 256 of its width, so the next rows show
	 * as the filled part: a 60-pixel bar at level 128 fills 30 pixels.
	 */
	private void drawChargeBar(Graphics graphics) {
		int barWidth = this.barImage.getWidth();
		graphics.setClip(114, 180, barWidth, 11);
		graphics.drawImage(this.barImage, 114, 180, Graphics.TOP | Graphics.LEFT);
		int clipWidth = this.barImage.getWidth() * this.chargeLevel >> 8;
		graphics.setClip(114, 180, clipWidth, 11);
		graphics.drawImage(this.barImage, 114, 180 - 11, Graphics.TOP | Graphics.LEFT);
	}
}
