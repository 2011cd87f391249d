/*
 * Models one unit of a squad on a scrolling field, driven once per tick by its owner. The
 * constructor and reposition derive a home point, two step vectors and zone ranges from the field
 * size. Each update call takes a target point, rebuilds a formation point, runs the behaviour for
 * the current state and, while the unit holds control (attacking), places the shared camera of
 * BattleScene and carries out any shot. setState is the only way into a state and clears the
 * per-state counters before setting pose and frame. move advances the aim point along the pose
 * direction, and draw renders the sprite cell chosen by pose and frame. Positions are fixed-point
 * with 8 fractional bits, so aimX >> 8 is a pixel, and units affect each other only through
 * BattleScene fields and by calling setState on peers.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Soldier
        implements GameConstants {

    /**
     * Current behaviour, dispatched on by update and written only by setState. 0 walks to the
     * formation point and 1 chases the target. 3 is the 20-tick state a sweep puts opponents in,
     * and 4 is entered from tryAttack. 5 and 11 are sweeps, 6 ends in a fire call, and 7 and 8
     * follow a grab. 9 and 10 are AI and player control, and 12 is a short timed animation.
     */
    public int state;

    /**
     * Formation anchor in fixed-point. update and updatePhysics rebuild posX/posY from it on every
     * call, and resetState puts the unit back here.
     */
    public int homeX;

    public int homeY;

    /**
     * Formation point recomputed each update from home, the step vectors, drift and the target;
     * state 0 walks aimX/aimY toward it.
     */
    public int posX;

    public int posY;

    /**
     * One 256th of the vector from home to the constructor's targetX/targetY, so a weight of 255
     * moves the formation point almost all the way. Example: a 100-pixel offset (25600) gives a
     * step of 100, and weight 255 adds 25500.
     */
    public int leftStepX;

    public int leftStepY;

    /**
     * Same scaling toward the alternate point; it is used when the weighted side value is
     * positive.
     */
    public int rightStepX;

    public int rightStepY;

    /**
     * The unit's real position in fixed-point. move() advances it, draw renders it at aimX >> 8,
     * and every proximity test in update measures from it.
     */
    public int aimX;

    public int aimY;

    /**
     * Index of this unit in squad. Unit 0 follows separate rules throughout: an own-end zone,
     * immediate grabs, tryAttack and clamped movement. It is also left out of updatePhysics.
     */
    public int unitId;

    /**
     * Direction or animation row. 0-7 are the move directions used by move(): 0 left, 1 up-left, 2
     * down-left, 3 right, 4 up-right, 5 down-right, 6 up, 7 down. Values above 7 are special
     * animations, and draw uses the value as the sprite-sheet row.
     */
    public int pose;

    /**
     * Sprite-sheet column. Walking cycles through 1-4, or 1-5 for poses 1, 2, 4 and 5, and 0 is
     * the standing frame.
     */
    public int frame;

    /**
     * Chooses the end the unit works toward. It mirrors the formation side and selects the
     * opposing array. It also mirrors every own-end test and picks the left or right variant of
     * each pose.
     */
    public boolean facingRight;

    /**
     * In state 0, non-zero units chase only when this is true, and draw puts a cursor under the
     * unit in states 10 and above. resetState clears it.
     */
    public boolean visible;

    /**
     * Set when findTargetIndex picks this unit from a peer's direction fan in states 9 or 10. draw
     * then reports off-screen positions for facingRight units.
     */
    public boolean marked;

    public boolean busy;

    /**
     * True while this unit holds control. update then places world.cameraX/Y around it and move()
     * slows it. Entering state 3 and calling reset clear it.
     */
    public boolean attacking;

    /**
     * Set in state 8 when unit 0 takes over from an opponent; it changes the poses of state 6 and
     * the camera table in update.
     */
    public boolean engaged;

    public int hitCount;

    /**
     * The array this unit belongs to. squad == world.humanUnits selects player control (state 10)
     * over AI control (state 9), and comparing against world.activeUnit.squad tells teammate from
     * opponent.
     */
    public Soldier[] squad;

    public int accuracy;

    public int targetY;

    /**
     * When false, setState and update return at once, freezing the unit.
     */
    public boolean enabled;

    private Image spriteImage;

    /**
     * Speed from the constructor; move() rerolls currentSpeed from it.
     */
    private int baseSpeed;

    private int currentSpeed;

    /**
     * Calls of move() left before currentSpeed is rerolled.
     */
    private int moveTimer;

    /**
     * Added to the formation shift before it is scaled, so it biases which of the two step vectors
     * is weighted and by how much.
     */
    private int offset;

    /**
     * Calls left before a new random drift is drawn.
     */
    private int idleTimer;

    /**
     * Random wander added to the formation point: 25 - nextRandom(50) scaled by 1024, i.e. 4
     * pixels per step of the roll.
     */
    private int driftX;

    private int driftY;

    /**
     * Ticks between animation and decision steps. The constructor derives it from speed so that
     * faster units step more often.
     */
    private int updateInterval;

    /**
     * Counts down once per update; resetState starts it at -256, and state 1 sets 16 plus
     * nextRandom(32). State 0 may start a chase once it is below -48, and state 1 gives up once it
     * turns negative while someone holds.
     */
    private int cooldown;

    /**
     * The vertical and horizontal ranges below are derived from the field size in the constructor
     * and in reposition.
     */
    private int verticalMin;

    private int verticalMax;

    private int doubledMinY;

    private int doubledMaxY;

    private int rangeLow;

    private int rangeHigh;

    private int rangeLowSaved;

    private int rangeHighSaved;

    private int alertLimit;

    /**
     * Ticks of nearness to the target, counted in states 0 and 1 and cleared by setState. Passing
     * alertLimit inside the 20-pixel box starts state 5. Passing twice alertLimit inside the
     * 10-pixel box tries a grab.
     */
    private int alertCount;

    private int foulChance;

    /**
     * Roll threshold in state 4. It is also the edge margin, in pixels, used in state 9 to turn
     * back before a shot.
     */
    private int intelligence;

    /**
     * Threshold against rolls deciding whether the AI in state 9 steers or shoots on a step.
     * activityKick widens the roll range and adds the edge bias.
     */
    private int activity;

    private int activityKick;

    /**
     * Ramp for a unit holding control: it rises by 2 up to 12, then maxedAccel makes it fall by 1
     * back to 0. It drives world.altitude and the camera lead.
     */
    private int accel;

    private boolean maxedAccel;

    /**
     * Ticks since the current state was entered. Several states also reuse it as a step timer by
     * zeroing it.
     */
    private int stateTicks;

    /**
     * move() calls counted while attacking in states 9 and 10; once more than 21 have passed, the
     * speed boost flag is raised.
     */
    private int waitTicks;

    /**
     * Boost budget. It counts flagged move() calls and boosts while the count is 1 to 47. It then
     * jumps to -64, so the boost rests for the next 64 flagged calls.
     */
    private int streak;

    /**
     * Set by move() while a boost applies; state 10 then advances frames one tick sooner.
     */
    private boolean flagged;

    /**
     * Rolled on entering state 5; only a charging sweep knocks opponents.
     */
    private boolean charging;

    /**
     * The active unit and world.altitude recorded just before each grab attempt. setState(8) reads
     * them to decide whether unit 0 plays a catch and which row it uses.
     */
    private Soldier lastEnemy;

    private int lastPower;

    private BattleScene world;

    /**
     * Builds a unit at (x, y) in fixed-point and stores its tuning values. scene must be non-null,
     * since its fields and nextRandom are read here. The unit ends in state 0 through resetState.
     */
    public Soldier(BattleScene scene, Soldier[] peers, int accuracyBias,
            int x, int y, int targetX, int targetY, int alternateX,
            int alternateY, int speed, int accuracy,
            int intelligence, int activity, int activityKick,
            int alertLimit, int foulChance, int unitId,
            boolean facingRight, Image sprite) {
        world = scene;
        squad = peers;
        this.accuracy = accuracy;
        this.intelligence = intelligence;
        this.activity = activity;
        this.activityKick = activityKick;
        this.alertLimit = alertLimit;
        this.foulChance = foulChance;
        offset = accuracyBias;
        spriteImage = sprite;
        this.unitId = unitId;
        this.facingRight = facingRight;
        homeX = x;
        homeY = y;
        posX = x;
        posY = y;
        // The arithmetic shift keeps the sign, so a point left of home gives a negative step;
        // displacements under 256 units become 0 or -1.
        leftStepX = (targetX - x) >> 8;
        leftStepY = (targetY - y) >> 8;
        rightStepX = (alternateX - x) >> 8;
        rightStepY = (alternateY - y) >> 8;
        enabled = true;
        streak = 0;

        // Example: speed 0x180 (384) falls in the second band, giving an interval of 4 ticks.
        if (speed <= 0x100)
            updateInterval = 5;
        else if (speed <= 0x200)
            updateInterval = 4;
        else if (speed <= 768)
            updateInterval = 3;
        else
            updateInterval = 2;

        idleTimer = 0;
        driftX = 0;
        driftY = 0;

        baseSpeed = speed;
        // The random start staggers units so they do not all reroll their speed on the same tick.
        moveTimer = 50 + scene.nextRandom(50);
        currentSpeed = baseSpeed;
        hitCount = 0;

        aimX = posX;
        aimY = posY;
        verticalMin = 0;

        // The defaults span the whole field height, and the doubled copies are taken before unit 0
        // narrows the range.
        verticalMax = scene.fieldHeight << 8;
        doubledMinY = verticalMin << 1;
        doubledMaxY = verticalMax << 1;
        // Unit 0 gets a band from 30% to 70% of the field height and the outer tenth of the width
        // on its starting side, all stored relative to its aim point. The shift binds looser than
        // the division, so with fieldHeight 200, verticalMin is (60 << 8) - aimY.
        if (this.unitId == 0) {
            verticalMin = ((3 * scene.fieldHeight) / 10 << 8) - aimY;
            verticalMax = ((7 * scene.fieldHeight) / 10 << 8) - aimY;
            if (aimX < ((scene.fieldWidth / 2) << 8)) {
                rangeLow = -aimX;
                rangeHigh = ((1 * scene.fieldWidth) / 10 << 8) - aimX;
            } else {
                rangeLow = ((9 * scene.fieldWidth) / 10 << 8) - aimX;
                rangeHigh = (scene.fieldWidth << 8) - aimX;
            }
            rangeLowSaved = rangeLow;
            rangeHighSaved = rangeHigh;
            rangeLowSaved = rangeLow;
            rangeHighSaved = rangeHigh;
        } else {
            // Other units get an absolute x range chosen by starting zone. The left third maps to
            // the left half, elsewhere the upper two thirds map to the third quarter, and the rest
            // maps to the right half. The saved copies are doubled.
            if (aimX < ((scene.fieldWidth / 3) << 8)) {
                rangeLow = 0;
                rangeHigh = (scene.fieldWidth >> 1) << 8;
            } else if (aimY < ((2 * scene.fieldHeight) / 3 << 8)) {
                rangeLow = (scene.fieldWidth >> 1) << 8;
                rangeHigh = (3 * scene.fieldWidth >> 2) << 8;
            } else {
                rangeLow = (scene.fieldWidth >> 1) << 8;
                rangeHigh = scene.fieldWidth << 8;
            }
            rangeLowSaved = rangeLow << 1;
            rangeHighSaved = rangeHigh << 1;
            rangeLowSaved = rangeLow << 1;
            rangeHighSaved = rangeHigh << 1;
        }
        // Sends the unit home, facing its own way, and enters state 0.
        resetState();
    }

    /**
     * Moves an existing unit to a new home and new step vectors, then recomputes the same ranges
     * as the constructor. State, pose and speed are left as they are, and the bias is stored minus
     * 50.
     */
    public void reposition(int accuracyBias, int x, int y, int targetX, int targetY,
            int alternateX, int alternateY) {
        homeX = x;
        homeY = y;
        posX = x;
        posY = y;
        leftStepX = (targetX - x) >> 8;
        leftStepY = (targetY - y) >> 8;
        rightStepX = (alternateX - x) >> 8;
        rightStepY = (alternateY - y) >> 8;
        offset = accuracyBias - 50;

        idleTimer = 0;
        driftX = 0;
        driftY = 0;
        aimX = posX;
        aimY = posY;
        verticalMin = 0;

        doubledMinY = verticalMin << 1;
        verticalMax = world.fieldHeight << 8;
        doubledMaxY = verticalMax << 1;
        if (unitId == 0) {
            verticalMin = ((3 * world.fieldHeight) / 10 << 8) - aimY;
            verticalMax = ((7 * world.fieldHeight) / 10 << 8) - aimY;
            if (aimX < ((world.fieldWidth / 2) << 8)) {
                rangeLow = -aimX;
                rangeHigh = ((1 * world.fieldWidth) / 10 << 8) - aimX;
            } else {
                rangeLow = ((9 * world.fieldWidth) / 10 << 8) - aimX;
                rangeHigh = (world.fieldWidth << 8) - aimX;
            }
            rangeLowSaved = rangeLow;
            rangeHighSaved = rangeHigh;
            rangeLowSaved = rangeLow;
            rangeHighSaved = rangeHigh;
        } else {

            if (aimX < ((world.fieldWidth / 3) << 8)) {
                rangeLow = 0;
                rangeHigh = (world.fieldWidth >> 1) << 8;
            } else if (aimY < ((2 * world.fieldHeight) / 3 << 8)) {
                rangeLow = (world.fieldWidth >> 1) << 8;
                rangeHigh = (3 * world.fieldWidth >> 2) << 8;
            } else {
                rangeLow = (world.fieldWidth >> 1) << 8;
                rangeHigh = world.fieldWidth << 8;
            }
            rangeLowSaved = rangeLow << 1;
            rangeHighSaved = rangeHigh << 1;
            rangeLowSaved = rangeLow << 1;
            rangeHighSaved = rangeHigh << 1;
        }
    }

    /**
     * Drops control and returns to state 0 where the unit stands; resetState also moves it home
     * and clears visible.
     */
    public void reset() {
        busy = false;
        attacking = false;
        setState(0);
    }

    public void resetState() {
        busy = false;
        attacking = false;
        visible = false;

        // -256 starts the cooldown well below the -48 mark, so a chase from state 0 is allowed at
        // once.
        cooldown = -256;
        // Standing pose facing the unit's own direction: 3 is right, 0 is left.
        if (facingRight)
            pose = 3;
        else {
            pose = 0;
        }
        frame = 0;
        posX = homeX;
        posY = homeY;
        driftX = 0;
        driftY = 0;
        aimX = posX;
        aimY = posY;

        setState(0);
    }

    /**
     * Snaps non-zero units onto a formation point driven by the camera rather than a target; unit
     * 0 is left alone. Unlike update, aimX/aimY are assigned directly instead of being walked by
     * move().
     */
    public void updatePhysics() {
        if (unitId == 0)
            return;

        // Camera x is mapped to -256..256 across the field, since cameraX * 2 / fieldWidth is 512
        // at the right edge. offset is then added and the sum scaled by 1.5. Example: camera at
        // three quarters of the width with offset 0 gives (384 - 256) * 3 >> 1 = 192.
        int shift = ((world.cameraX << 1) / world.fieldWidth - 256 + offset) * 3 >> 1;
        int side = shift;

        // Mirrored so that, on either side, a positive value means toward the alternate point.
        if (!facingRight)
            side = -side;
        // Negative values pass a 64-wide dead zone and then weight the left step at twice the
        // excess. Example: side -100 becomes -36 and weight 72, moving the point 72/256 of the
        // way.
        if (side < 0) {
            side += 64;

            if (side < 0) {
                int weight = -side << 1;
                if (weight > 255)
                    weight = 255;
                posX += leftStepX * weight;
                posY += leftStepY * weight;
            }
        } else {
            // Positive values weight the alternate step at four times side, capped at 255; side
            // 192 gives 768, which is capped.
            int weight = side << 2;
            if (weight > 0) {
                if (weight > 255)
                    weight = 255;

                posX += rightStepX * weight;
                posY += rightStepY * weight;
            }
        }

        // Positions before drift and pull; the pull below scales with the distance from these to
        // the field edges.
        int baseX = posX;
        int baseY = posY;

        idleTimer--;
        if (idleTimer < 0) {
            // A new drift every 10 plus nextRandom(50) calls.
            idleTimer = 10 + world.nextRandom(50);

            driftX = 25 - world.nextRandom(50) << 10;
            driftY = 25 - world.nextRandom(50) << 10;
        }

        posX += driftX;
        posY += driftY;

        // Vertical pull runs from -256 at the top to 256 at the bottom. It applies only within
        // 131071 units (about 512 pixels) of the camera and grows with closeness. At distance 0 it
        // is about doubled, since 131071 >> 8 is 511.
        int pullY = (world.cameraY << 1) / world.fieldHeight - 256;
        int distY = world.cameraY - posY;

        if (distY < 0)
            distY = -distY;
        if (distY <= 131071) {
            pullY = pullY * (131071 - distY >> 8) >> 8;
            // Negative pull moves up by pullY/512 of baseY, and positive pull moves down by
            // pullY/512 of the room left. Example: pull 255 with 10000 units of room gives bottom
            // - (10000 - 4980). Results stay 16 pixels from each edge.
            if (pullY < 0) {

                posY += pullY * baseY >> 9;
                if (posY < 4096)
                    posY = 4096;
            } else {
                int fieldBottom = world.fieldHeight << 8;
                int room = fieldBottom - baseY;
                posY = fieldBottom - (room - (pullY * room >> 9));
                if (posY > (world.fieldHeight - 16 << 8))
                    posY = (world.fieldHeight - 16 << 8);
            }
        }
        // The same pull is applied horizontally. It uses a 65535-unit (about 256-pixel) window,
        // and the already scaled shift serves as the strength.
        int distX = world.cameraX - posX;
        if (distX < 0)
            distX = -distX;
        if (distX <= 65535) {
            shift = shift * (65535 - distX >> 8) >> 8;
            if (shift < 0) {

                posX += shift * baseX >> 9;
                if (posX < 4096)
                    posX = 4096;
            } else {
                int fieldRight = world.fieldWidth << 8;
                int room = fieldRight - baseX;
                posX = fieldRight - (room - (shift * room >> 9));
                if (posX > (world.fieldWidth - 16 << 8))
                    posX = (world.fieldWidth - 16 << 8);
            }
        }
        // The final position gets random jitter of 1 pixel per step of each roll around the
        // formation point.
        aimX = posX + (25 - world.nextRandom(50) << 8);
        aimY = posY + (25 - world.nextRandom(50) << 8);
    }

    /**
     * Single entry point for states. It is ignored while disabled; otherwise it clears the
     * per-state counters and flags, marks busy, and applies the new state's pose, frame and side
     * effects. Some branches call setState again to route onward, so the innermost call decides
     * the final state.
     */
    public void setState(int state) {
        if (!enabled)
            return;
        this.state = state;
        // Counters are cleared before the switch so that each branch can set its own starting
        // frame.
        frame = 0;
        stateTicks = 0;
        busy = true;
        alertCount = 0;
        flagged = false;
        waitTicks = 0;
        switch (this.state) {
        case 1:
            cooldown = 16 + world.nextRandom(32);
            break;
        // Row 8 from frame 4. If this unit held control, world.activeIndex is cleared so that no
        // unit is marked as holding.
        case 3:
            pose = 8;
            frame = 4;
            if (attacking) {
                attacking = false;
                world.activeIndex = -1;
            }
            // A larger foulChance makes this branch likelier: it is compared with a roll of
            // nextRandom(255).
            if (world.nextRandom(255) < foulChance) {

                // collisionType is 1 for facingRight units and 2 for the others, and it is copied
                // into sideIndex.
                if (facingRight)
                    world.collisionType = 1;
                else
                    world.collisionType = 2;
                world.sideIndex = world.collisionType;
            }
            break;
        case 4:
            // Poses 11-14 are chosen from the sign of velocityY and a roll against intelligence.
            // If |velocityY| is under 200, the unit returns to state 0 instead.
            if (world.velocityY < 0) {
                if (intelligence > world.nextRandom(255)) {
                    if (world.velocityY > -200) {
                        setState(0);
                        return;
                    }
                    if (facingRight)
                        pose = 13;
                    else
                        pose = 14;
                } else {
                    if (world.velocityY > -200) {
                        setState(0);
                        return;
                    }
                    if (facingRight)
                        pose = 11;
                    else
                        pose = 12;
                }
            } else if (intelligence > world.nextRandom(255)) {
                if (world.velocityY < 200) {
                    setState(0);
                    return;
                }
                if (facingRight)
                    pose = 11;
                else
                    pose = 12;
            } else {
                if (world.velocityY < 200) {
                    setState(0);
                    return;
                }
                if (facingRight)
                    pose = 13;
                else
                    pose = 14;
            }
            break;

        // Frame 10 is the wide, lowered cell in draw. charging is set when a nextRandom(255) roll
        // is below 48.
        case 5:
            frame = 10;
            if (world.nextRandom(255) < 48)
                charging = true;
            else
                charging = false;
            break;

        // Rows 9 and 10 by side. An engaged unit within about 264 pixels of world.targetX/Y uses
        // row 15/16 from frame 3 instead; 70000 is a squared pixel distance.
        case 6:
            if (facingRight)
                pose = 9;
            else
                pose = 10;
            if (engaged) {
                if (distanceSquared(world.targetX >> 8, world.targetY >> 8) < 70000) {
                    if (facingRight)
                        pose = 15;
                    else
                        pose = 16;
                    frame = 3;
                }
            }
            break;

        case 7:
            frame = 6;
            break;

        // Non-zero units never play a catch: they go to state 7 if world.isLaunched, otherwise
        // straight to player or AI control. Unit 0 does the same when the previous holder was a
        // teammate.
        case 8:
            engaged = false;
            if (unitId != 0) {
                if (world.isLaunched) {
                    setState(7);
                    break;
                }
                if (squad == world.humanUnits)
                    setState(10);
                else
                    setState(9);
                break;
            }
            if (lastEnemy != null && lastEnemy.squad == squad) {
                if (squad == world.humanUnits)
                    setState(10);
                else
                    setState(9);
                break;
            }
            engaged = true;
            // Catch row by the recorded altitude: up to 1536 gives 15/16, up to 3072 gives 17, and
            // more gives 18. Rows 17 and 18 hold both sides, so the starting frame depends on
            // facing.
            if (lastPower <= 1536) {
                if (facingRight)
                    pose = 15;
                else
                    pose = 16;
            } else if (lastPower <= 3072) {
                pose = 17;
                if (facingRight)
                    frame = 0;
                else
                    frame = 2;
            } else {
                pose = 18;
                if (facingRight)
                    frame = 0;
                else
                    frame = 3;
            }
            break;
        // AI control starts with a fresh accel ramp.
        case 9:
            accel = 0;
            maxedAccel = false;
            break;
        // Only one unit per squad is under player control: a previously selected peer goes back to
        // state 0 before selectedIndex points here. The peer is looked up in this unit's own
        // squad.
        case 10:
            if (world.selectedIndex != -1 && unitId != world.selectedIndex)
                squad[world.selectedIndex].setState(0);
            world.selectedIndex = unitId;
            busy = true;
            accel = 0;
            maxedAccel = false;

            break;
        // State 11 uses the wide frame 10 cell like state 5. State 12 starts at frame 8 and counts
        // up to 10.
        case 11:
            frame = 10;
            break;
        case 12:
            frame = 8;
            break;

        case 0:
        case 2:
        default:
            break;
        }
    }

    /**
     * Takes the new direction (current) and the previous one (target) and returns the direction
     * one 45-degree step from the previous toward the new. A turn therefore takes several ticks.
     * If the two are equal or adjacent, the new direction is returned unchanged. The compass order
     * is 3, 4, 6, 1, 0, 2, 7, 5. Example: previous 3 and new 0 yield 4; poses above 7 pass
     * through.
     */
    private int transitionPose(int current, int target) {
        switch (current) {
        case 0:
            if (target == 6)
                current = 1;
            else if (target == 4)
                current = 6;
            else if (target == 3)
                current = 4;
            else if (target == 5)
                current = 7;
            else if (target == 7)
                current = 2;
            break;
        case 1:
            if (target == 4)
                current = 6;
            else if (target == 3)
                current = 4;
            else if (target == 5)
                current = 3;
            else if (target == 7)
                current = 2;
            else if (target == 2)
                current = 0;
            break;
        case 2:
            if (target == 1)
                current = 0;
            else if (target == 6)
                current = 1;
            else if (target == 4)
                current = 6;
            else if (target == 5)
                current = 7;
            else if (target == 3)
                current = 5;
            break;
        case 3:
            if (target == 6)
                current = 4;
            else if (target == 1)
                current = 6;
            else if (target == 0)
                current = 1;
            else if (target == 2)
                current = 7;
            else if (target == 7)
                current = 5;
            break;
        case 4:
            if (target == 5)
                current = 3;
            else if (target == 7)
                current = 5;
            else if (target == 2)
                current = 7;
            else if (target == 0)
                current = 1;
            else if (target == 1)
                current = 6;
            break;
        case 5:
            if (target == 2)
                current = 7;
            else if (target == 0)
                current = 2;
            else if (target == 1)
                current = 0;
            else if (target == 6)
                current = 4;
            else if (target == 4)
                current = 3;
            break;
        case 6:
            if (target == 3)
                current = 4;
            else if (target == 5)
                current = 3;
            else if (target == 7)
                current = 5;
            else if (target == 2)
                current = 0;
            else if (target == 0)
                current = 1;
            break;
        case 7:
            if (target == 0)
                current = 2;
            else if (target == 1)
                current = 0;
            else if (target == 6)
                current = 1;
            else if (target == 4)
                current = 3;
            else if (target == 3)
                current = 5;
            break;
        }
        return current;
    }

    /**
     * Runs one tick. For non-zero units outside world states 29 and 33 it rebuilds the formation
     * point, then advances the counters and runs the current state. If the unit holds control, it
     * finally places the camera and carries out any requested shot. targetX/targetY are
     * fixed-point, and dx/dy are measured from the aim point before any movement this tick.
     */
    public void update(int targetX, int targetY) {
        // Set only by states 9 and 10 and carried out in the final attacking block.
        boolean shoot = false;
        boolean powerShot = false;

        if (!enabled) {
            return;
        }
        int dx = targetX - aimX;
        int dy = targetY - aimY;
        posX = homeX;
        posY = homeY;

        if (unitId != 0) {
            int gameState = world.state;
            if (gameState != 29) {
                gameState = world.state;
                if (gameState != 33) {
                    // The same formation mapping as updatePhysics, but driven by the target. When
                    // world.activeUnit is a teammate the shift moves 128 toward the alternate-step
                    // side, and when it is an opponent 64 the other way. The signs are mirrored
                    // for units not facing right.
                    int shift = (targetX << 1) / world.fieldWidth - 256;
                    if (world.activeUnit != null) {
                        if (facingRight) {
                            if (world.activeUnit.squad == squad)
                                shift += 128;
                            else
                                shift -= 64;
                        } else if (world.activeUnit.squad == squad)
                            shift -= 128;
                        else
                            shift += 64;
                    }
                    shift = (shift + offset) * 3 >> 1;
                    int side = shift;
                    if (!facingRight)
                        side = -side;
                    if (side < 0) {
                        side += 64;
                        if (side < 0) {
                            int weight = -side << 1;
                            if (weight > 255)
                                weight = 255;
                            posX += leftStepX * weight;
                            posY += leftStepY * weight;
                        }
                    } else {
                        int weight = side << 2;
                        if (weight > 0) {
                            if (weight > 255)
                                weight = 255;
                            posX += rightStepX * weight;
                            posY += rightStepY * weight;
                        }
                    }
                    // Drift, pull and edge clamps follow as in updatePhysics, measured against
                    // targetX/targetY instead of the camera.
                    int baseX = posX;
                    int baseY = posY;
                    idleTimer--;
                    if (idleTimer < 0) {
                        idleTimer = 10 + world.nextRandom(50);
                        driftX = 25 - world.nextRandom(50) << 10;
                        driftY = 25 - world.nextRandom(50) << 10;
                    }
                    posX += driftX;
                    posY += driftY;
                    int pullY = (targetY << 1) / world.fieldHeight - 256;
                    int distY = targetY - posY;
                    if (distY < 0)
                        distY = -distY;
                    if (distY <= 131071) {
                        pullY = pullY * (131071 - distY >> 8) >> 8;
                        if (pullY < 0) {
                            posY += pullY * baseY >> 9;
                            if (posY < 4096)
                                posY = 4096;
                        } else {
                            int fieldBottom = world.fieldHeight << 8;
                            int room = fieldBottom - baseY;
                            posY = fieldBottom - (room - (pullY * room >> 9));
                            if (posY > (world.fieldHeight - 16 << 8))
                                posY = (world.fieldHeight - 16 << 8);
                        }
                    }
                    int distX = targetX - posX;
                    if (distX < 0)
                        distX = -distX;
                    if (distX <= 65535) {
                        shift = shift * (65535 - distX >> 8) >> 8;
                        if (shift < 0) {
                            posX += shift * baseX >> 9;
                            if (posX < 4096)
                                posX = 4096;
                        } else {
                            int fieldRight = world.fieldWidth << 8;
                            int room = fieldRight - baseX;
                            posX = fieldRight - (room - (shift * room >> 9));
                            if (posX > (world.fieldWidth - 16 << 8))
                                posX = (world.fieldWidth - 16 << 8);
                        }
                    }
                    // Outside the countdown the target is ignored, and the point is home plus
                    // drift. For the non-human squad, x is also pulled halfway toward its own
                    // edge. Example: right edge 40000 and posX 30000 give 35000.
                    if (!world.countingDown) {
                        posX = homeX + driftX;
                        posY = homeY + driftY;
                        if (squad != world.humanUnits) {
                            if (facingRight)
                                posX >>= 1;

                            else {
                                int fieldRight = world.fieldWidth << 8;
                                posX = fieldRight - (fieldRight - posX >> 1);
                            }
                        }
                    }
                    // When a teammate holds, the target y for the rest of this tick is shifted 32
                    // pixels down for facingRight units and 32 up for the others.
                    if (world.activeIndex != -1 && world.activeUnit != null && world.activeUnit.squad == squad)
                        if (facingRight)
                            targetY += 8192;
                        else
                            targetY -= 8192;
                }
            }
        }
        // Counters advance before the switch, so the first tick after setState sees stateTicks 1.
        stateTicks++;
        cooldown--;

        switch (state) {
        case 0:
            {
                int gameState = world.state;
                if (gameState != 33) {
                    // 5120 units is 20 pixels per axis, tested on dx/dy, the gap from the aim
                    // point to the target.
                    int alertRange = 5120;

                    // Example: with alertLimit 3 and an opponent holding within 10 pixels, both
                    // boxes count. The count then reaches 5 on the third tick, so state 5 starts
                    // before the doubled grab test can pass.
                    if (dx >= -alertRange && dy >= -alertRange && dx <= alertRange && dy <= alertRange
                            && world.activeIndex != -1 && world.activeUnit != null
                            && world.activeUnit.squad != squad) {
                        alertCount++;
                        if (alertCount > alertLimit) {
                            setState(5);
                            break;
                        }
                    }
                    // The grab box is 10 pixels, or 15 for unit 0. With no holder the grab is
                    // tried at once; otherwise a non-zero unit must first pass twice alertLimit.
                    // State 8 follows only when selectUnit returns true.
                    int reach = 2560;
                    if (unitId == 0)
                        reach += 1280;

                    if (dx >= -reach && dy >= -reach && dx <= reach && dy <= reach) {
                        if (world.activeIndex != -1) {
                            if (world.activeUnit != null) {
                                if (world.activeUnit.squad != squad) {
                                    alertCount++;
                                    if (alertCount > alertLimit * 2 || unitId == 0) {
                                        lastEnemy = world.activeUnit;
                                        lastPower = world.altitude;
                                        if (world.selectUnit(this, squad)) {
                                            setState(8);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                alertCount++;
                                if (alertCount > alertLimit * 2 || unitId == 0) {
                                    lastEnemy = world.activeUnit;
                                    lastPower = world.altitude;
                                    if (world.selectUnit(this, squad)) {
                                        setState(8);
                                        break;
                                    }
                                }
                            }
                        } else {
                            lastEnemy = world.activeUnit;
                            lastPower = world.altitude;
                            if (world.selectUnit(this, squad)) {
                                setState(8);
                                break;
                            }
                        }
                    }
                    if (unitId == 0 && tryAttack(dx, dy))
                        break;
                }
                // The rest of state 0 runs once every updateInterval ticks.
                if (stateTicks >= updateInterval) {
                    stateTicks = 0;
                    boolean wantsBall = visible;
                    // Unit 0 loses visible as a reason to chase when the target leaves the band
                    // from 45056 to fieldHeight << 8 plus 45056, or lies more than 152 pixels from
                    // its own end. It gains a reason when nobody holds, or when an opponent holds
                    // within 76 pixels of that end.
                    if (unitId == 0) {
                        if (targetY < 45056)
                            wantsBall = false;
                        else if (targetY > (world.fieldHeight << 8) + 45056)
                            wantsBall = false;
                        else if (facingRight) {
                            if (targetX > 38912)
                                wantsBall = false;
                        } else if (targetX < (world.fieldWidth << 8) - 38912)
                            wantsBall = false;

                        boolean nearGoal = false;
                        if (world.activeUnit != null && world.activeUnit.squad != squad && targetY >= 45056
                                && targetY <= (world.fieldHeight << 8) + 45056) {
                            if (facingRight) {
                                if (targetX <= 19456)
                                    nearGoal = true;
                            } else if (targetX >= (world.fieldWidth << 8) - 19456)
                                nearGoal = true;
                        }
                        if ((world.activeIndex == -1 || nearGoal) && targetY >= 45056
                                && targetY <= (world.fieldHeight << 8) + 45056) {
                            if (facingRight) {
                                if (targetX <= 38912)
                                    wantsBall = true;
                            } else if (targetX >= (world.fieldWidth << 8) - 38912)
                                wantsBall = true;
                        }
                    }
                    // A chase needs the countdown running. Non-zero units also need either no
                    // holder or a cooldown below -48. The pose is pointed at the target.
                    if (world.countingDown && wantsBall) {
                        gameState = world.state;
                        if (gameState != 33 && (cooldown < -48 || world.activeIndex == -1 || unitId == 0)) {
                            setState(1);
                            pose = directionOf(dx, dy);
                            break;
                        }
                    }
                    // The unit counts as arrived within twice currentSpeed on both axes; it then
                    // stands, and unit 0 turns to face its own direction.
                    int gapX = aimX - posX;
                    int gapY = aimY - posY;
                    if (gapX < 0)
                        gapX = -gapX;
                    if (gapY < 0)
                        gapY = -gapY;
                    if (gapX <= currentSpeed << 1 && gapY <= currentSpeed << 1) {
                        frame = 0;
                        if (unitId == 0)
                            if (facingRight)
                                pose = 3;
                            else {
                                pose = 0;
                            }
                        break;
                    }
                    // The vector runs from the aim point to the formation point, so the unit turns
                    // toward it, takes one step and advances the walk cycle.
                    pose = directionOf(posX - aimX, posY - aimY);
                    move();
                    frame++;
                    int lastFrame = 4;
                    if (pose == 1 || pose == 2 || pose == 4 || pose == 5)
                        lastFrame = 5;
                    if (frame > lastFrame)
                        frame = 1;
                }
                break;
            }
        // Chase. It runs the same alert and grab tests as state 0, but without the world state 33
        // guard. move() runs every tick, while pose and frame change once per interval.
        case 1:
            {
                int alertRange = 5120;
                if (dx >= -alertRange && dy >= -alertRange && dx <= alertRange && dy <= alertRange
                        && world.activeIndex != -1 && world.activeUnit != null
                        && world.activeUnit.squad != squad) {
                    alertCount++;
                    if (alertCount > alertLimit) {
                        setState(5);
                        break;
                    }
                }

                if (dx >= -2560 && dy >= -2560 && dx <= 2560 && dy <= 2560) {
                    if (world.activeIndex != -1) {
                        if (world.activeUnit != null) {
                            if (world.activeUnit.squad != squad) {
                                // An opponent under player control that is standing still (state
                                // 10 with no direction held) adds 8 more per tick, so grabs come
                                // much sooner.
                                if (world.activeUnit.state == 10 && world.upHoldTimer == 0
                                        && world.downHoldTimer == 0 && world.leftHoldTimer == 0
                                        && world.rightHoldTimer == 0)
                                    alertCount += 8;
                                alertCount++;
                                if (alertCount > alertLimit * 2 || unitId == 0) {
                                    lastEnemy = world.activeUnit;
                                    lastPower = world.altitude;
                                    if (world.selectUnit(this, squad)) {
                                        setState(8);
                                        break;
                                    }
                                }
                            }
                        } else {
                            alertCount++;
                            if (alertCount > alertLimit * 2 || unitId == 0) {
                                lastEnemy = world.activeUnit;
                                lastPower = world.altitude;
                                if (world.selectUnit(this, squad)) {
                                    setState(8);
                                    break;
                                }
                            }
                        }
                    } else {
                        lastEnemy = world.activeUnit;
                        lastPower = world.altitude;
                        if (world.selectUnit(this, squad)) {
                            setState(8);
                            break;
                        }
                    }
                }

                if (unitId == 0 && tryAttack(dx, dy))
                    break;
                // nearGoal keeps unit 0 chasing near its own end whatever the other exit
                // conditions say.
                if (stateTicks >= updateInterval) {
                    stateTicks = 0;
                    boolean nearGoal = false;
                    if (unitId == 0 && targetY >= 45056 && targetY <= (world.fieldHeight << 8) + 45056) {
                        if (facingRight) {
                            if (targetX <= 19456)
                                nearGoal = true;
                        } else if (targetX >= (world.fieldWidth << 8) - 19456)
                            nearGoal = true;
                    }

                    // Otherwise the chase ends when the countdown stops or visible is false. For
                    // non-zero units it also ends when the cooldown has run out while someone
                    // holds. Setting stateTicks to 2 after setState(0) shortens the wait for state
                    // 0's first step.
                    if (!nearGoal && (!world.countingDown || !visible
                            || cooldown < 0 && world.activeIndex != -1 && unitId != 0)) {
                        setState(0);
                        stateTicks = 2;
                        break;
                    }
                    pose = directionOf(dx, dy);
                    frame++;
                    int lastFrame = 4;
                    if (pose == 1 || pose == 2 || pose == 4 || pose == 5)
                        lastFrame = 5;
                    if (frame > lastFrame)
                        frame = 1;
                }
                move();
                break;
            }
        // Stays in this state for 20 ticks.
        case 3:
            if (stateTicks > 20)
                setState(0);
            break;
        // While frames 0-2 play, a world velocity heading toward this unit's end is turned back
        // when close enough. The limits are 22 pixels vertically, 15 pixels on the approach side,
        // and altitude up to 11520. velocityX is reversed and quartered and velocityY quartered,
        // so -800 becomes 200.
        case 4:
            if (frame < 3) {
                if (dy < 0)
                    dy = -dy;
                if (dy < 5632)
                    if (facingRight) {
                        if (world.velocityX < 0 && dx < 3840 && world.altitude <= 11520) {
                            world.velocityX = -world.velocityX >> 2;
                            world.velocityY >>= 2;
                            world.switchAllowed = false;
                        }
                    } else if (world.velocityX > 0 && dx > -3840 && world.altitude <= 11520) {
                        world.velocityX = -world.velocityX >> 2;
                        world.velocityY >>= 2;
                        world.switchAllowed = false;
                    }
                // Frames advance every 4 ticks. Rows 11-12 slide the aim point down by
                // currentSpeed each tick and rows 13-14 slide it up, then the state waits past 10
                // ticks.
                if (stateTicks > 3) {
                    stateTicks = 0;
                    frame++;
                }
                if (pose <= 12)
                    aimY += currentSpeed;

                else
                    aimY -= currentSpeed;
            } else if (stateTicks > 10)
                setState(0);
            break;
        // Sweep: the unit keeps moving along its current pose. When charging, every opponent
        // within 10 pixels is put into state 3, and world.targetIndex is set to this unit. If
        // someone holds, fireAtWithSpread gets the point opponent - 6 × (opponent - this). That
        // point is on this unit's far side; an opponent 1000 units to the right gives 5000 to the
        // left of this unit.
        case 5:
            {
                move();
                // Only the first world.unitCount entries of the opposing array are checked.
                int count = world.unitCount;
                Soldier[] opponents;
                if (facingRight)
                    opponents = world.sideTwoUnits;
                else
                    opponents = world.sideOneUnits;
                if (charging) {
                    for (int index = 0; index < count; index++) {
                        int enemyDx = opponents[index].aimX - aimX;
                        int enemyDy = opponents[index].aimY - aimY;
                        if (enemyDx >= -2560 && enemyDy >= -2560 && enemyDx <= 2560 && enemyDy <= 2560) {
                            if (world.activeIndex != -1)
                                world.fireAtWithSpread(opponents[index], opponents[index].aimX - enemyDx * 6,
                                        opponents[index].aimY - enemyDy * 6, false);
                            world.targetIndex = unitId;
                            opponents[index].setState(3);
                        }
                    }

                }
                // dx/dy still hold the target's offset, so only a unit within 10 pixels of it grabs.
                if (dx >= -2560 && dy >= -2560 && dx <= 2560 && dy <= 2560) {
                    lastEnemy = world.activeUnit;
                    lastPower = world.altitude;
                    if (world.selectUnit(this, squad))
                        setState(8);
                    break;
                }
                // Ends after 10 ticks without a grab.
                if (stateTicks > 10)
                    setState(0);
                break;
            }
        // Engaged units animate before firing. Every 2 ticks the frame advances, and rows 9/10
        // also step the aim point 8 pixels toward their facing. Rows 9/10 fire through
        // fireAtWithSpread after frame 3, and rows 15/16 call fireAt with 7680 after frame 4.
        // Unengaged units fire on the first tick, and state 0 follows either way.
        case 6:
            if (engaged) {
                if (stateTicks > 1) {
                    stateTicks = 0;
                    if (pose < 15) {
                        frame++;
                        if (frame > 3) {
                            frame = 3;
                            world.fireAtWithSpread(this, world.targetX, world.targetY, false);
                            setState(0);
                        } else if (pose == 9)
                            aimX += 2048;
                        else
                            aimX -= 2048;
                    } else {
                        frame++;
                        if (frame > 4) {
                            frame = 4;
                            world.fireAt(this, world.targetX, world.targetY, 7680);

                            setState(0);
                        }
                    }
                }
            } else {
                world.fireAtWithSpread(this, world.targetX, world.targetY, false);
                setState(0);
            }
            break;
        // Hands over to player or AI control after 2 ticks.
        case 7:
            if (stateTicks > 1)
                if (squad == world.humanUnits)
                    setState(10);
                else
                    setState(9);
            break;
        // Plays the catch row and holds its last frame, which depends on row and facing. After 15
        // ticks it resets pose and world.altitude and passes on to control.
        case 8:
            if (pose == 15 || pose == 16) {
                frame++;
                if (frame > 2)
                    frame = 2;
            } else if (pose == 17) {
                frame++;
                if (facingRight) {
                    if (frame > 1)
                        frame = 1;
                } else if (frame > 3)
                    frame = 3;
            } else if (pose == 18) {
                frame++;
                if (facingRight) {
                    if (frame > 2)
                        frame = 2;
                } else if (frame > 5)
                    frame = 5;
            }
            if (stateTicks > 15) {
                frame = 0;
                if (facingRight)
                    pose = 3;
                else
                    pose = 0;
                world.altitude = 0;
                if (squad == world.humanUnits)
                    setState(10);
                else
                    setState(9);
            }
            break;
        // AI control, used by the squad that is not world.humanUnits.
        case 9:
            {
                if (unitId == 0 && tryAttack(dx, dy))
                    break;

                // Remembered so that a pose change below is limited to one step by transitionPose.
                int previousPose = pose;
                // Each pose passes a fan of five directions centred on its facing to
                // findTargetIndex; e.g. pose 0 (left) passes up, up-left, left, down-left and
                // down. The returned peer is marked for draw.
                int receiver = -1;
                if (pose == 0)
                    receiver = world.findTargetIndex(squad, this, 6, 1, 0, 2, 7);
                else if (pose == 1)
                    receiver = world.findTargetIndex(squad, this, 4, 6, 1, 0, 2);
                else if (pose == 2)
                    receiver = world.findTargetIndex(squad, this, 1, 0, 2, 7, 5);
                else if (pose == 3)
                    receiver = world.findTargetIndex(squad, this, 7, 5, 3, 4, 6);
                else if (pose == 4)
                    receiver = world.findTargetIndex(squad, this, 5, 3, 4, 6, 1);
                else if (pose == 5)
                    receiver = world.findTargetIndex(squad, this, 2, 7, 5, 3, 4);
                else if (pose == 6)
                    receiver = world.findTargetIndex(squad, this, 3, 4, 6, 1, 0);
                else if (pose == 7)
                    receiver = world.findTargetIndex(squad, this, 0, 2, 7, 5, 3);
                if (receiver != -1)
                    squad[receiver].marked = true;
                // Unit 0 stands facing its way for 40 ticks, then picks a peer index from 7 upward
                // and aims state 6 at that peer. Example: unitCount 11 gives nextRandom(7) + 7,
                // and anything above 10 is clamped to 10.
                if (unitId == 0) {
                    if (facingRight)
                        pose = 3;
                    else
                        pose = 0;
                    if (stateTicks < 40)
                        break;
                    int pick = world.nextRandom(world.unitCount - 4) + 7;
                    if (pick < 7)
                        pick = 7;
                    if (pick >= world.unitCount - 1)
                        pick = world.unitCount - 1;
                    world.targetX = squad[pick].aimX;
                    world.targetY = squad[pick].aimY;

                    setState(6);
                } else if (stateTicks >= updateInterval) {
                    // The roll range is 92 plus activityKick. Rolls below 30, 60 and 90 choose
                    // among three headings, and higher rolls request a shot.
                    int spread = 92 + activityKick;
                    int roll = world.nextRandom(spread);
                    // Steers or shoots when a nextRandom(255) roll is below activity. Near the
                    // edge ahead (the bottom when not facing right, the top when facing right), 2
                    // × activityKick is added within 150 pixels. Within 50 pixels 1000 is added,
                    // which forces the shot branch.
                    if (world.nextRandom(255) < activity) {
                        if (!facingRight) {
                            if (aimY > (world.fieldHeight - 150 << 8))
                                roll += activityKick << 1;
                            if (aimY > (world.fieldHeight - 50 << 8))
                                roll += 1000;

                            // A unit turned fully away is always set back to its main heading.
                            if (roll < 30 || pose == 3)
                                pose = 0;
                            else if (roll < 60)
                                pose = 2;
                            else if (roll < 90)
                                pose = 1;
                            else {
                                // turn back from the field edge before kicking
                                if ((pose == 2 || pose == 7 || pose == 5) && aimY > world.fieldHeight - intelligence << 8)
                                    pose = 0;
                                else if ((pose == 1 || pose == 6 || pose == 4) && aimY < intelligence << 8)
                                    pose = 0;
                                shoot = true;
                                // A shot becomes a power shot when a nextRandom(255) roll is below
                                // 16.
                                if (world.nextRandom(255) < 16)
                                    powerShot = true;
                            }
                        } else {
                            if (aimY < 38400)
                                roll += activityKick << 1;
                            if (aimY < 12800)
                                roll += 1000;
                            if (roll < 30 || pose == 0)
                                pose = 3;
                            else if (roll < 60)
                                pose = 5;
                            else if (roll < 90)
                                pose = 4;
                            else {
                                // The shift binds looser than the subtraction: (fieldHeight -
                                // intelligence) << 8.
                                if ((pose == 2 || pose == 7 || pose == 5) && aimY > world.fieldHeight - intelligence << 8)
                                    pose = 3;
                                else if ((pose == 1 || pose == 6 || pose == 4) && aimY < intelligence << 8)
                                    pose = 3;
                                shoot = true;
                                if (world.nextRandom(255) < 16)
                                    powerShot = true;
                            }
                        }
                    } else if (world.nextRandom(143) < activity) {
                        if (!facingRight) {
                            if (aimY > (world.fieldHeight - 150 << 8))
                                roll += activityKick << 1;
                            if (aimY > (world.fieldHeight - 50 << 8))
                                roll += 1000;
                            if (roll > 90)
                                shoot = true;
                        } else {
                            if (aimY < 38400)
                                roll += activityKick << 1;
                            if (aimY < 12800)
                                roll += 1000;
                            if (roll > 90)
                                shoot = true;
                        }
                    }
                    stateTicks = 0;
                    frame++;
                    int lastFrame = 4;
                    if (pose == 1 || pose == 2 || pose == 4 || pose == 5)
                        lastFrame = 5;
                    if (frame > lastFrame)
                        frame = 1;
                }
                // Within 20 pixels of the top, upward poses are swapped for downward or level
                // ones. Within 52 pixels of fieldHeight, downward poses are swapped for upward or
                // level ones.
                if (aimY < 5120) {
                    if (pose == 6)
                        pose = 7;
                    if (pose == 4)
                        pose = 5;
                    if (pose == 1)
                        pose = 0;
                } else if (aimY > world.fieldHeight - 52 << 8) {
                    if (pose == 2)
                        pose = 0;
                    if (pose == 7)
                        pose = 6;
                    if (pose == 5)
                        pose = 4;
                }
                // Any change is reduced to one 45-degree step and restarts the accel ramp, and the
                // frame is pulled back into the new row's walk cycle.
                if (previousPose != pose) {
                    pose = transitionPose(pose, previousPose);
                    accel = 0;
                    int lastFrame = 4;
                    if (pose == 1 || pose == 2 || pose == 4 || pose == 5)
                        lastFrame = 5;
                    if (frame > lastFrame)
                        frame = 1;
                }
                // While holding, accel goes 2, 4, 6, 8, 10, 12, giving altitude 256, 512, 256, 0,
                // 0, 0; 8 - accel << 7 is (8 - accel) << 7, clamped at 0. It then falls by 1 per
                // tick with altitude 0 until the ramp starts again.
                if (attacking) {
                    if (maxedAccel == false) {
                        accel += 2;
                        if (accel > 12) {
                            accel = 12;
                            maxedAccel = true;
                        }
                        if (accel <= 4) {
                            world.altitude = accel << 7;
                        } else {
                            world.altitude = 8 - accel << 7;
                            if (world.altitude < 0)
                                world.altitude = 0;
                        }
                    } else {
                        accel--;
                        if (accel <= 0) {
                            accel = 0;
                            maxedAccel = false;
                        }
                        world.altitude = 0;
                    }
                } else {
                    flagged = false;
                }
                move();
                break;
            }
        // Player control from the direction hold timers. Left or right combined with up or down
        // gives a diagonal, and a single direction gives its straight pose. With no input the pose
        // is kept and the frame set to 0.
        case 10:
            {
                boolean moving = false;
                int previousPose = pose;
                if (world.leftHoldTimer > 0) {
                    if (world.upHoldTimer > 0)
                        pose = 1;
                    else if (world.downHoldTimer > 0)
                        pose = 2;
                    else
                        pose = 0;
                    moving = true;
                } else if (world.rightHoldTimer > 0) {
                    if (world.upHoldTimer > 0)
                        pose = 4;
                    else if (world.downHoldTimer > 0)
                        pose = 5;
                    else
                        pose = 3;
                    moving = true;
                } else if (world.upHoldTimer > 0) {
                    pose = 6;
                    moving = true;
                } else if (world.downHoldTimer > 0) {
                    pose = 7;
                    moving = true;
                }
                if (previousPose != pose) {
                    pose = transitionPose(pose, previousPose);
                    accel = 0;
                    int lastFrame = 4;
                    if (pose == 1 || pose == 2 || pose == 4 || pose == 5)
                        lastFrame = 5;
                    if (frame > lastFrame)
                        frame = 1;
                }
                if (world.upHoldTimer == 0 && world.downHoldTimer == 0 && world.leftHoldTimer == 0
                        && world.rightHoldTimer == 0)
                    frame = 0;

                // Outside the countdown, while an opponent holds, the unit is forced to walk up if
                // facing right and down otherwise.
                if (world.countingDown == false && world.activeIndex != -1 && world.activeUnit != null
                        && world.activeUnit.squad != squad) {
                    if (facingRight)
                        pose = 6;
                    else
                        pose = 7;
                    moving = true;
                }
                if (unitId == 0 && tryAttack(dx, dy))
                    break;
                // Without control, the unit tries a grab within 10 pixels during the countdown.
                // Otherwise, holding fire within 40 pixels of the target while an opponent holds
                // starts a state 11 sweep; this does not apply to unit 0.
                if (!attacking) {
                    if (world.countingDown && dx >= -2560 && dy >= -2560 && dx <= 2560 && dy <= 2560) {
                        lastEnemy = world.activeUnit;
                        lastPower = world.altitude;
                        if (world.selectUnit(this, squad))
                            setState(8);
                    } else if (world.firePressed && unitId != 0) {
                        int reach = 10240;
                        if (dx >= -reach && dy >= -reach && dx <= reach && dy <= reach && world.activeIndex != -1
                                && world.activeUnit != null && world.activeUnit.squad != squad) {
                            setState(11);
                            break;
                        }
                    }
                } else {
                    // With control, the receiver fan is marked as in state 9.
                    int receiver = -1;
                    if (pose == 0)
                        receiver = world.findTargetIndex(squad, this, 6, 1, 0, 2, 7);
                    else if (pose == 1)
                        receiver = world.findTargetIndex(squad, this, 4, 6, 1, 0, 2);
                    else if (pose == 2)
                        receiver = world.findTargetIndex(squad, this, 1, 0, 2, 7, 5);
                    else if (pose == 3)
                        receiver = world.findTargetIndex(squad, this, 7, 5, 3, 4, 6);
                    else if (pose == 4)
                        receiver = world.findTargetIndex(squad, this, 5, 3, 4, 6, 1);
                    else if (pose == 5)
                        receiver = world.findTargetIndex(squad, this, 2, 7, 5, 3, 4);
                    else if (pose == 6)
                        receiver = world.findTargetIndex(squad, this, 3, 4, 6, 1, 0);
                    else if (pose == 7)
                        receiver = world.findTargetIndex(squad, this, 0, 2, 7, 5, 3);
                    if (receiver != -1)
                        squad[receiver].marked = true;
                }
                if (moving) {
                    // A boosted unit (flagged) advances its frame one tick sooner.
                    int tickLimit = updateInterval;
                    if (flagged)
                        tickLimit--;
                    if (stateTicks > tickLimit) {
                        stateTicks = 0;
                        int lastFrame = 4;
                        frame++;
                        if (pose == 1 || pose == 2 || pose == 4 || pose == 5)
                            lastFrame = 5;
                        if (frame > lastFrame)
                            frame = 1;
                    }
                    if (attacking) {
                        if (maxedAccel == false) {
                            accel += 2;
                            if (accel > 12) {
                                accel = 12;
                                maxedAccel = true;
                            }
                            if (accel <= 4) {
                                world.altitude = accel << 7;
                            } else {
                                world.altitude = 8 - accel << 7;
                                if (world.altitude < 0)
                                    world.altitude = 0;
                            }
                        } else {
                            accel--;
                            if (accel <= 0) {
                                accel = 0;
                                maxedAccel = false;
                            }
                            world.altitude = 0;
                        }
                    }
                    move();
                } else {
                    // Standing still resets the ramp.
                    accel = 0;
                    maxedAccel = false;
                }
                // extraKey always requests a power shot.
                if (world.extraKey) {
                    shoot = true;
                    powerShot = true;
                }

                // Releasing fire (down last tick, up now) requests a shot, which becomes a power
                // shot once idleTicks exceeds 8.
                if (!world.firePressed && world.fireWasPressed) {
                    shoot = true;
                    world.canvas.playSound(0, 1);
                    if (world.idleTicks > 8)
                        powerShot = true;
                }
                break;
            }
        // Player-started sweep: it works like state 5 with charging always on, and returns to
        // player control after 10 ticks.
        case 11:
            {
                move();
                int count = world.unitCount;
                Soldier[] opponents;
                if (facingRight)
                    opponents = world.sideTwoUnits;
                else
                    opponents = world.sideOneUnits;
                for (int index = 0; index < count; index++) {
                    int enemyDx = opponents[index].aimX - aimX;
                    int enemyDy = opponents[index].aimY - aimY;
                    if (enemyDx >= -2560 && enemyDy >= -2560 && enemyDx <= 2560 && enemyDy <= 2560) {
                        if (world.activeIndex != -1)
                            world.fireAtWithSpread(opponents[index], opponents[index].aimX - enemyDx * 6,
                                    opponents[index].aimY - enemyDy * 6, false);
                        world.targetIndex = unitId;
                        opponents[index].setState(3);
                    }
                }
                // dx/dy still hold the target's offset, so only a unit within 10 pixels of it grabs.
                if (dx >= -2560 && dy >= -2560 && dx <= 2560 && dy <= 2560) {
                    lastEnemy = world.activeUnit;
                    lastPower = world.altitude;
                    if (world.selectUnit(this, squad))
                        setState(8);
                    break;
                }
                if (stateTicks > 10)
                    setState(10);
                break;
            }
        // Advances one frame every 3 ticks up to 10, then returns to state 0.
        case 12:
            if (stateTicks > 2) {
                stateTicks = 0;
                frame++;
                if (frame >= 10) {
                    frame = 10;

                    setState(0);
                }
            }
            break;
        }
        // The holder steers the camera: world.cameraX/Y is placed relative to the aim point by
        // pose. Separate tables cover an engaged catch, state 7 and ordinary running.
        if (attacking) {
            if (engaged) {
                // Engaged rows 15-18 also set altitude by frame. Row 15, for example, gives 0
                // before frame 3, 7168 at frame 3 and 6656 after.
                world.altitude = 3840;

                if (pose == 0) {
                    world.cameraX = aimX - 1024;
                    world.cameraY = aimY;
                } else if (pose == 1) {
                    world.cameraX = aimX - 256;
                    world.cameraY = aimY - 1280;
                } else if (pose == 2) {
                    world.cameraX = aimX - 1024;
                    world.cameraY = aimY + 512;
                } else if (pose == 3) {
                    world.cameraX = aimX + 1536;
                    world.cameraY = aimY;
                } else if (pose == 4) {
                    world.cameraX = aimX + 1792;
                    world.cameraY = aimY - 768;
                } else if (pose == 5) {
                    world.cameraX = aimX + 768;
                    world.cameraY = aimY + 256;
                } else if (pose == 6) {
                    world.cameraX = aimX + 768;
                    world.cameraY = aimY - 2048;
                } else if (pose == 7) {
                    world.cameraX = aimX;
                    world.cameraY = aimY + 512;
                } else if (pose == 9) {
                    world.cameraX = aimX + 3072;
                    world.cameraY = aimY - 1024;
                } else if (pose == 10) {
                    world.cameraX = aimX - 512;
                    world.cameraY = aimY - 1024;
                } else if (pose == 15) {
                    if (frame < 3) {
                        world.cameraX = aimX + 3072;
                        world.cameraY = aimY - 1024;
                        world.altitude = 0;
                    } else if (frame == 3) {
                        world.cameraX = aimX;
                        world.cameraY = aimY;
                        world.altitude = 7168;
                    } else {
                        world.cameraX = aimX + 3072;
                        world.cameraY = aimY;
                        world.altitude = 6656;
                    }
                } else if (pose == 16) {
                    if (frame < 3) {
                        world.cameraX = aimX - 1024;
                        world.cameraY = aimY - 1024;
                        world.altitude = 0;
                    } else if (frame == 3) {
                        world.cameraX = aimX + 2304;
                        world.cameraY = aimY;
                        world.altitude = 7168;
                    } else {
                        world.cameraX = aimX - 1024;
                        world.cameraY = aimY;
                        world.altitude = 6656;
                    }
                } else if (pose == 17) {
                    if (frame <= 1)
                        world.cameraX = aimX + 3328;
                    else
                        world.cameraX = aimX - 1536;
                    world.cameraY = aimY - 1024;
                    world.altitude = 1536;
                } else if (pose == 18) {
                    if (frame <= 2)
                        world.cameraX = aimX + 768;
                    else
                        world.cameraX = aimX + 512;
                    world.cameraY = aimY - 1024;
                    world.altitude = 7424;
                }
            } else if (state == 7) {
                world.altitude = 4352;
                if (pose == 0) {
                    world.cameraX = aimX;
                    world.cameraY = aimY - 512;
                } else if (pose == 1) {
                    world.cameraX = aimX - 256;
                    world.cameraY = aimY - 1280;
                } else if (pose == 2) {
                    world.cameraX = aimX;
                    world.cameraY = aimY + 256;
                } else if (pose == 3) {
                    world.cameraX = aimX + 1280;
                    world.cameraY = aimY - 512;
                } else if (pose == 4) {
                    world.cameraX = aimX + 1280;
                    world.cameraY = aimY - 1280;
                } else if (pose == 5) {
                    world.cameraX = aimX + 1024;
                    world.cameraY = aimY + 512;
                } else if (pose == 6) {
                    world.cameraX = aimX + 512;
                    world.cameraY = aimY - 1536;
                } else if (pose == 7) {
                    world.cameraX = aimX + 512;
                    world.cameraY = aimY + 512;
                }
            } else {
                // Altitude is zeroed here after the state switch, so the ramp value from states 9
                // and 10 does not outlast this update. The camera leads by accel pixels in the
                // direction of travel, and by 80% of that per axis on diagonals. Example: accel 12
                // gives lead 3072 and diagonalLead 2457.
                world.altitude = 0;
                int lead = accel << 8;
                int diagonalLead = 8 * lead / 10;
                if (pose == 0) {
                    world.cameraX = aimX - 1536 - lead;
                    world.cameraY = aimY - 512;
                } else if (pose == 1) {
                    world.cameraX = aimX - 1280 - diagonalLead;
                    world.cameraY = aimY - 1280 - diagonalLead;
                } else if (pose == 2) {
                    world.cameraX = aimX - 1024 - diagonalLead;
                    world.cameraY = aimY + 512 + diagonalLead;
                } else if (pose == 3) {
                    world.cameraX = aimX + 1536 + lead;
                    world.cameraY = aimY - 512;
                } else if (pose == 4) {
                    world.cameraX = aimX + 1280 + diagonalLead;
                    world.cameraY = aimY - 1280 - diagonalLead;
                } else if (pose == 5) {
                    world.cameraX = aimX + 1024 + diagonalLead;
                    world.cameraY = aimY + 512 + diagonalLead;
                } else if (pose == 6) {
                    world.cameraX = aimX;
                    world.cameraY = aimY - 2048 - lead;
                } else if (pose == 7) {
                    world.cameraX = aimX;
                    world.cameraY = aimY + 512 + lead;
                }
            }
            // A final 2-pixel offset on both axes applies to every table.
            world.cameraX -= 512;
            world.cameraY -= 512;
            // A shot requested by states 9 or 10 is carried out only here, and only by the holder.
            if (shoot) {
                world.launchUnit(this, true, powerShot);
                world.canvas.playSound(0, 1);

            }
        }
    }

    /**
     * Decides whether unit 0 enters state 4, testing only on every fourth world tick and only in
     * world state 2. The camera must be within 144 pixels of the unit's own end and no more than
     * 32 pixels outside topLimit..bottomLimit. Nobody may hold, velocityX must head toward the
     * unit's end, and a set activeUnit must be an opponent. Returning true lets the caller skip
     * the rest of its state logic this tick.
     */
    private boolean tryAttack(int dx, int dy) {
        boolean canBlock = false;
        if ((world.stateTicks & 3) != 0)
            return false;
        int gameState = world.state;
        if (gameState != 2)
            return false;

        // For the left-facing side, world.fieldWidth - 144 << 8 means (fieldWidth - 144) << 8.
        if (facingRight) {
            if (world.cameraX > 36864)
                return false;
        } else if (world.cameraX < world.fieldWidth - 144 << 8)
            return false;

        if (world.cameraY < world.topLimit - 8192)
            return false;
        if (world.cameraY > world.bottomLimit + 8192)
            return false;
        if (world.activeIndex != -1)
            return false;
        if (world.activeUnit != null) {
            if (world.activeUnit.squad != squad)
                if (facingRight) {
                    if (world.velocityX < 0)
                        canBlock = true;
                } else if (world.velocityX > 0)
                    canBlock = true;
        } else if (facingRight) {
            if (world.velocityX < 0)
                canBlock = true;
        } else if (world.velocityX > 0)
            canBlock = true;
        if (canBlock)
            setState(4);
        return canBlock;
    }

    /**
     * Advances aimX/aimY one step in the pose direction, applying boosts and the holder slowdown,
     * then confines unit 0 to its area.
     */
    void move() {
        // The step speed is read before the reroll, so a new currentSpeed takes effect on the next
        // call. Rerolls come every 20 plus nextRandom(20) calls and add nextRandom of a quarter of
        // baseSpeed; baseSpeed 400 adds nextRandom(100).
        int speed = currentSpeed;
        moveTimer--;
        if (moveTimer <= 0) {
            moveTimer = 20 + world.nextRandom(20);
            currentSpeed = baseSpeed + world.nextRandom(baseSpeed >> 2);
        }
        flagged = false;
        // In the control states, the boost applies once a holder has made more than 21 calls, or
        // at once for the human squad while input is pending. The streak budget limits it.
        if (state == 10 || state == 9) {
            if (attacking) {
                // The old value is compared, so the 22nd call since setState is the first flagged
                // one.
                if (waitTicks++ > 20)
                    flagged = true;
                else
                    flagged = false;
            }

            if (squad == world.humanUnits && world.inputPending == true)
                flagged = true;

            // A boosted step adds half of baseSpeed plus nextRandom of an eighth of it.
            if (flagged) {
                streak++;
                if (streak > 0 && streak < 48)
                    speed += (baseSpeed >> 1) + world.nextRandom(baseSpeed >> 3);
                else if (streak > 0)
                    streak = -64;
            }
        } else if (state == 0 && world.activeUnit != null && world.activeUnit.attacking) {
            // Units in state 0 move a quarter faster while any unit holds.
            speed += baseSpeed >> 2;
            flagged = true;
        }
        // The holder moves at 200/256 of the speed, so 512 becomes 400.
        if (attacking)

            speed = (speed * 200) >> 8;
        // Diagonal steps use 0.7 of the speed on each axis, close to 1/√2, so diagonal travel is
        // about as fast as straight travel.
        int diagonalX = 7 * speed / 10;
        int diagonalY = 7 * speed / 10;
        switch (pose) {
        case 0:
            aimX -= speed;
            break;
        case 1:
            aimX -= diagonalX;
            aimY -= diagonalY;
            break;
        case 2:
            aimX -= diagonalX;
            aimY += diagonalY;
            break;
        case 3:
            aimX += speed;
            break;
        case 4:
            aimX += diagonalX;
            aimY -= diagonalY;
            break;
        case 5:
            aimX += diagonalX;
            aimY += diagonalY;
            break;
        case 6:
            aimY -= speed;
            break;
        case 7:
            aimY += speed;
            break;
        }

        // keep the goalkeeper inside his area
        if (unitId == 0) {
            // Outside world states 29 and 33, x stays between 9 and 152 pixels from the unit's own
            // edge. y stays within 176 pixels of mid-height; fieldHeight << 7 is half the height
            // in fixed-point. Hitting a limit while holding restarts the accel ramp.
            int gameState = world.state;
            if (gameState != 29) {
                gameState = world.state;
                if (gameState != 33)
                    if (facingRight) {
                        if (aimX < 2304) {
                            aimX = 2304;
                            if (attacking)
                                accel = 0;
                        } else if (aimX > 38912) {
                            aimX = 38912;
                            if (attacking)
                                accel = 0;
                        }
                        int midY = world.fieldHeight << 7;
                        if (aimY > midY + 45056) {
                            aimY = midY + 45056;
                            if (attacking)
                                accel = 0;
                        } else if (aimY < midY - 45056) {
                            aimY = midY - 45056;
                            if (attacking)
                                accel = 0;
                        }
                    } else {
                        int fieldRight = world.fieldWidth << 8;
                        if (aimX > fieldRight - 2304) {
                            aimX = fieldRight - 2304;
                            if (attacking)
                                accel = 0;
                        } else if (aimX < fieldRight - 38912) {
                            aimX = fieldRight - 38912;
                            if (attacking)
                                accel = 0;
                        }
                        int midY = world.fieldHeight << 7;
                        if (aimY > midY + 45056) {
                            aimY = midY + 45056;
                            if (attacking)
                                accel = 0;
                        } else if (aimY < midY - 45056) {
                            aimY = midY - 45056;
                            if (attacking)
                                accel = 0;
                        }
                    }
            }
        }
    }

    /**
     * Maps a vector to one of the eight move poses, using 2:1 slopes as sector borders. A
     * direction is therefore straight when one component is at least twice the other. Examples:
     * (10, 3) gives 3, (3, 10) gives 7 and (5, 4) gives 5; a zero vector gives 3.
     */
    public int directionOf(int x, int y) {
        int doubleX = x * 2;
        int doubleY = y * 2;
        if (x >= 0) {
            if (y >= 0) {
                if (x >= doubleY)
                    return 3;
                if (y >= doubleX)
                    return 7;
                return 5;
            }
            if (x >= -doubleY)
                return 3;
            if (-y >= doubleX)
                return 6;
            return 4;
        }
        if (y >= 0) {
            if (-x >= doubleY)
                return 0;
            if (y >= -doubleX)
                return 7;
            return 2;
        }
        if (x < doubleY)
            return 0;
        if (y < doubleX)
            return 6;
        return 1;
    }

    /**
     * Takes pixel coordinates and compares them with the aim point converted to pixels, so the
     * result is a squared pixel distance.
     */
    public int distanceSquared(int x, int y) {
        int dx = x - (aimX >> 8);
        int dy = y - (aimY >> 8);
        return dx * dx + dy * dy;
    }

    /**
     * Draws the unit at its aim point shifted by originX/originY. The sheet has a 30-pixel-tall
     * row per pose and a column per frame, and the clip is set before each draw.
     */
    public void draw(Graphics g, int originX, int originY, boolean drawCursor) {
        int screenX = aimX >> 8;
        int screenY = aimY >> 8;
        // The cursor box is 30 by 25 pixels, starting 15 pixels left of and 15 above the unit's
        // foot point.
        int markX = screenX + originX - 15;
        int markY = screenY + originY - 15;
        // A marked facingRight unit reports through world's off-screen flags where it lies beyond
        // the view, corners first, then edges. It then draws the second 30-pixel cell of imgCircle
        // as its marker.
        if (facingRight && marked) {
            int edgeX = (screenX - 9) - 2 + originX;
            int edgeY = (screenY - 3) + originY;
            if (edgeX < 0) {
                if (edgeY < 0)
                    world.offTopLeft = true;

                else if (edgeY < world.viewHeight)
                    world.offLeft = true;
                else
                    world.offBottomLeft = true;
            } else if (edgeX > world.viewWidth - 9)
                if (edgeY < 0)
                    world.offTopRight = true;

                else if (edgeY < world.viewHeight)
                    world.offRight = true;
                else
                    world.offBottomRight = true;
            else if (edgeY < 0)
                world.offTop = true;
            else if (edgeY > world.viewHeight - 15)
                world.offBottom = true;
            if (drawCursor) {
                g.setClip(markX, markY, 30, 25);
                g.drawImage(world.canvas.imgCircle, markX - 30, markY, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The first imgCircle cell marks a visible unit in the control states (10 and above).
        if (visible && drawCursor && state >= 10) {
            g.setClip(markX, markY, 30, 25);
            g.drawImage(world.canvas.imgCircle, markX, markY, Graphics.TOP | Graphics.LEFT);
        }

        // The sprite anchor is 9 pixels left of and 30 above the foot point.
        int spriteX = screenX + originX - 9;
        int spriteY = screenY + originY - 30;
        // Rows above 7 mix cell widths. Row 18 is 35 tall and drawn 5 pixels higher. Rows 15 and
        // 16 have three 22-pixel cells then 18-pixel ones, so frame 3 starts at 18 * 3 + 12 = 66.
        // Row 8 has four 18-pixel cells then 22-pixel ones, so frame 4 starts at 22 * 4 - 16 = 72.
        if (pose > 7)
            if (pose == 18) {
                spriteY -= 5;
                g.setClip(spriteX, spriteY, 18, 35);
                g.drawImage(spriteImage, spriteX - 18 * frame, spriteY - 30 * pose, Graphics.TOP | Graphics.LEFT);
            } else if (pose == 15 || pose == 16) {
                if (frame < 3) {
                    g.setClip(spriteX, spriteY, 22, 30);
                    g.drawImage(spriteImage, spriteX - 22 * frame, spriteY - 30 * pose, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setClip(spriteX, spriteY, 18, 30);
                    g.drawImage(spriteImage, spriteX - 18 * frame - 12, spriteY - 30 * pose, Graphics.TOP | Graphics.LEFT);
                }
            } else if (pose == 8)
                if (frame < 4) {
                    g.setClip(spriteX, spriteY, 18, 30);
                    g.drawImage(spriteImage, spriteX - 18 * frame, spriteY - 30 * pose, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setClip(spriteX, spriteY, 22, 30);
                    g.drawImage(spriteImage, (spriteX - 22 * frame) + 16, spriteY - 30 * pose, Graphics.TOP | Graphics.LEFT);
                }
            else {
                g.setClip(spriteX, spriteY, 22, 30);
                g.drawImage(spriteImage, spriteX - 22 * frame, spriteY - 30 * pose, Graphics.TOP | Graphics.LEFT);
            }
        else if (frame == 7) {
            g.setClip(spriteX, spriteY, 16, 30);
            g.drawImage(spriteImage, spriteX - 18 * frame, spriteY - 30 * pose, Graphics.TOP | Graphics.LEFT);
        } else if (frame == 10) {
            spriteY += 13;
            g.setClip(spriteX, spriteY, 27, 30);
            g.drawImage(spriteImage, spriteX - 18 * frame, spriteY - 30 * pose, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setClip(spriteX, spriteY, 18, 30);
            g.drawImage(spriteImage, spriteX - 18 * frame, spriteY - 30 * pose, Graphics.TOP | Graphics.LEFT);
        }
    }
}
