/*
 * Tests LNightHawk in two ways: full Robocode battles, and direct calls on a robot whose peer is
 * faked. For battles, a listener records each turn's robot snapshots, every bullet snapshot and
 * the final per-robot results. For direct calls, a dynamic proxy answers getters from a fixed map
 * and logs each setter's argument under the setter's name. Painting goes to an in-memory image so
 * pixels can be checked.
 */
package sp.Minis;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.Test;
import robocode.ScannedRobotEvent;
import robocode.control.*;
import robocode.control.events.*;
import robocode.control.snapshot.*;
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;
import robocode.util.Utils;

/** What LNightHawk does, in Robocode battles or on a peer that records what the robot asks for. */
public class LNightHawkTest {
    /**
     * Static, so one engine serves every test; each battle attaches and detaches its own listener.
     */
    static final RobocodeEngine engine = new RobocodeEngine(new File("target/robocode"));
    /**
     * One array per turn, across all rounds; tests read index 0 as LNightHawk and 1 as
     * SittingDuck.
     */
    final List<IRobotSnapshot[]> turns = new ArrayList<>();
    final List<IBulletSnapshot> bullets = new ArrayList<>();
    robocode.BattleResults[] results;

    /** LNightHawk (robot 0) at (x, y) against sample.SittingDuck (1) at (400, 500). */
    void battle(int rounds, double x, double y, double heading) {
        BattleAdaptor recorder = new BattleAdaptor() {
            public void onTurnEnded(TurnEndedEvent e) {
                turns.add(e.getTurnSnapshot().getRobots());
                bullets.addAll(Arrays.asList(e.getTurnSnapshot().getBullets()));
            }
            public void onBattleCompleted(BattleCompletedEvent e) { results = e.getIndexedResults(); }
        };
        engine.addBattleListener(recorder);
        // 800x600 field, 450 inactivity turns, gun cooling 0.1, sentry border 50, enemy names
        // shown; the true flag makes runBattle wait until the battle ends.
        engine.runBattle(new BattleSpecification(new BattlefieldSpecification(800, 600), rounds, 450, 0.1, 50, false,
                engine.getLocalRepository("sp.Minis.LNightHawk*,sample.SittingDuck"),
                new RobotSetup[] {new RobotSetup(x, y, heading), new RobotSetup(400.0, 500.0, 0.0)}), true);
        // Without this, the shared engine would keep feeding later battles into this test's lists.
        engine.removeBattleListener(recorder);
    }

    int firstTurn(int robot, RobotState state) {
        // Has no upper bound: if the state never shows up, turns.get throws
        // IndexOutOfBoundsException.
        for (int i = 0; ; i++) if (turns.get(i)[robot].getState() == state) return i;
    }

    @Test public void joinsInItsColoursAndSweepsItsGun() {
        battle(1, 400, 100, 0);
        IRobotSnapshot hawk = turns.get(0)[0];
        assertEquals(new Color(99, 99, 99).getRGB(), hawk.getBodyColor());
        assertEquals(new Color(1, 1, 1).getRGB(), hawk.getGunColor());
        assertEquals(Color.black.getRGB(), hawk.getRadarColor());
        assertEquals(Color.black.getRGB(), bullets.get(0).getColor());
        assertEquals(new Color(33, 33, 33).getRGB(), hawk.getScanColor());
        // A gun heading of -20 degrees after one turn is the full 20-degree gun turn that Robocode
        // allows per turn, made to the left.
        assertEquals(-20, Math.toDegrees(Utils.normalRelativeAngle(hawk.getGunHeading())), 0.01);
    }

    @Test public void aimsFromAfarAndWinsEveryRound() {
        battle(3, 400, 100, 0);
        assertEquals(3, results[0].getFirsts());
        assertTrue(results[0].getBulletDamage() > 0);
        // LNightHawk starts 400 away from SittingDuck at (400, 500), so its first shot comes from
        // more than 250 away.
        assertTrue(Math.hypot(bullets.get(0).getX() - 400, bullets.get(0).getY() - 500) > 250);
    }

    @Test public void goesBackAfterHittingAWall() {
        // Heading 270 points west, so LNightHawk drives straight into the left wall from x = 50.
        battle(1, 50, 300, 270);
        assertTrue(turns.get(firstTurn(0, RobotState.HIT_WALL) + 1)[0].getVelocity() < 0);
    }

    @Test public void spinsItsGunRightAfterWinning() {
        battle(1, 400, 100, 0);
        int win = firstTurn(1, RobotState.DEAD);
        assertTrue(Utils.normalRelativeAngle(turns.get(win + 1)[0].getGunHeading() - turns.get(win)[0].getGunHeading()) > 0);
    }

    final Map<String, List<Long>> asked = new HashMap<>();
    final BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);

    /** LNightHawk at (x, y) facing north on an 800x600 field; asked gets its orders, in degrees. */
    LNightHawk robot(double x, double y, double energy) {
        // moveDirection is static, so an earlier robot could leave it at -1; resetting it makes
        // each test start the same way.
        LNightHawk.moveDirection = 1;
        Map<String, Double> values = Map.of("getX", x, "getY", y, "getEnergy", energy,
                "getBattleFieldWidth", 800.0, "getBattleFieldHeight", 600.0);
        LNightHawk robot = new LNightHawk();
        robot.setPeer((IAdvancedRobotPeer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IAdvancedRobotPeer.class}, (peer, method, args) -> {
                    String name = method.getName();
                    if (name.equals("getGraphics")) return image.createGraphics();
                    // Any getter not in the map, such as the headings, answers 0.0, so the robot
                    // always faces north.
                    if (!name.startsWith("set")) return values.getOrDefault(name, 0.0);
                    // Turn arguments arrive in radians and are stored in degrees; other setters
                    // keep their raw value, and all are rounded to whole numbers.
                    double value = name.startsWith("setTurn") ? Math.toDegrees((Double) args[0]) : (Double) args[0];
                    asked.computeIfAbsent(name, k -> new ArrayList<>()).add(Math.round(value));
                    return null;
                }));
        return robot;
    }

    String asked(String method) {
        // Gives "null" if the setter was never called, otherwise the list in call order, as in
        // "[70]".
        return String.valueOf(asked.get(method));
    }

    static ScannedRobotEvent scan(double energy, double distance, double bearing) {
        // Enemy heading and velocity are 0, and it is not a sentry.
        return new ScannedRobotEvent("sample.Fire", energy, Math.toRadians(bearing), distance, 0, 0, false);
    }

    @Test public void dodgesWhenTheEnemyFires() {
        LNightHawk robot = robot(400, 300, 50);
        robot.onScannedRobot(scan(100, 300, 0));
        robot.onScannedRobot(scan(97, 300, 0));
        robot.onScannedRobot(scan(90, 300, 0));
        // Enemy energy falls by 3 and then by 7, yet only a single setMove, of 70, is expected.
        assertEquals("[70]", asked("setMove"));
    }

    @Test public void distanceBandsAimAndFirePower() {
        LNightHawk robot = robot(400, 300, 50);
        for (double distance : new double[] {95, 145, 195, 245}) {
            robot.onBulletMissed(null);
            robot.onScannedRobot(scan(100, distance, 0));
        }
        assertEquals("[60, 30, 25, 20]", asked("setMove"));
        // Four scans give four moves but six body turns and six shots, so two of the scans each
        // ask twice.
        assertEquals("[-120, -120, -90, -120, -120, -90]", asked("setTurnBody"));
        assertEquals("[3, 3, 3, 3, 2, 2]", asked("setFire"));
        asked.clear();
        robot.onScannedRobot(scan(100, 300, 10));
        // With gun and body heading both 0, a bearing of 10 degrees leads to a 12-degree gun turn.
        assertEquals("[12]", asked("setTurnGun"));
        robot.onBulletHit(null);
        robot.onScannedRobot(scan(100, 300, 0));
        robot.onScannedRobot(scan(1, 300, 0));
        // A new robot, but asked is shared, so its shot is appended after the previous two.
        robot(400, 300, 1).onScannedRobot(scan(1.5, 300, 0));
        assertEquals("[3, 0, 3]", asked("setFire"));
    }

    @Test public void backsOffWhenHit() {
        robot(500, 300, 50).onHitByBullet(null);
        robot(300, 300, 50).onHitByBullet(null);
        // Two hits give three moves, so the hit at x = 300 asks for two of them.
        assertEquals("[-30, -30, -90]", asked("setMove"));
    }

    @Test public void paintsTheTargetAroundTheScannedRobot() {
        // From (400, 300) facing north, bearing 0 at distance 100 puts the enemy at (400, 400).
        robot(400, 300, 50).onScannedRobot(scan(100, 100, 0));
        assertEquals(new Color(197, 0, 0), color(390, 390)); // red box, drawn four times
        Color[] rings = {Color.red, Color.orange, Color.yellow, Color.green};
        // Points 100, 150, 200 and 250 to the right of (400, 400) fall on rings of those radii.
        for (int i = 0; i < 4; i++) assertEquals(rings[i], color(500 + 50 * i, 400));
        assertEquals(Color.red, color(300, 300));
        assertEquals(Color.blue, color(405, 315));
    }

    Color color(int x, int y) {
        return new Color(image.getRGB(x, y));
    }
}
