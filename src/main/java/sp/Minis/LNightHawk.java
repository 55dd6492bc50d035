package sp.Minis;

import java.awt.Color;
import java.awt.Graphics;

import robocode.AdvancedRobot;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;
import robocode.util.Utils;

public class LNightHawk extends AdvancedRobot {
    double bulletPower = 3;
    static double direction;
    double previousEnergy = 100;
    /**
     * Static, so the direction carries over between rounds of one battle.
     */
    static double moveDirection = 1;
    double bulletEnergy = 3;
    /**
     * Stays at this value until the first scan assigns a position.
     */
    int scannedX = Integer.MIN_VALUE;
    int scannedY = Integer.MIN_VALUE;
    int bulletScannedX = Integer.MAX_VALUE;
    int bulletScannedY = Integer.MAX_VALUE;

    public void run() {


        setAdjustGunForRobotTurn(true);
        setBodyColor(new Color(99, 99, 99));
        setGunColor(new Color(1, 1, 1));
        setRadarColor(Color.black);
        setBulletColor(Color.black);
        setScanColor(new Color(33, 33, 33));

        while (true) {
            // This blocking turn is what executes the set calls queued in the loop.
            turnGunLeft(360);
            setAhead(90);
            setTurnGunRight(360);
            setTurnRight(90);
        }

    }

    /**
     * onScannedRobot:  Here's where the Fire command is called
     */
    public void onScannedRobot(ScannedRobotEvent e) {
        double battleFieldHeight = getBattleFieldHeight(),

                battleFieldWidth = getBattleFieldWidth();
        predictedPaint(e);
        double yDistance = battleFieldHeight - e.getBearing();
        double xDistance = battleFieldWidth - e.getBearing();

        // Each check flips the direction on its own, so both together cancel out
        if (xDistance <= 400) {
            moveDirection = -moveDirection;
        }
        if (yDistance <= 400) {
            moveDirection = -moveDirection;
        }


        // Absolute angle towards target 
        double angle = Math.toRadians((getHeading() + e.getBearing()) % 360);
        //angle of enemy from heading.as radians

        //Calculate the gun turn to predict a robots heading
        double absoluteBearing = getHeading() + e.getBearing();
        // Scaling after normalising overshoots the gun turn by a fifth: a target 10° right of the
        // gun gives a 12° turn, and a 180° offset gives 216°.
        double bearingFromGun = 1.2 * Utils.normalRelativeAngleDegrees(absoluteBearing - getGunHeading());

        // Energy the enemy lost since the last scan
        double changeInEnergy = previousEnergy - e.getEnergy();

        enemyPaint();
        // Turns the body square to the enemy less 30°; a bearing of 0 gives a 120° left turn.
        setTurnRight(e.getBearing() - 90 - 30);

        // If bigger than 0, must be a bullet
        if (changeInEnergy > 0) {
            // Only a drop of more than 0 and at most 3 energy is read as a shot, since that is the
            // range of Robocode bullet power; larger drops start no dodge.
            if (changeInEnergy <= 3) {

                //Basic bullet dodge

                setAhead(70 * moveDirection);
                setTurnRight(e.getBearing() - 90 - 30);

                previousEnergy = e.getEnergy();
                enemyPaint();
            }
        }
        //distance is important...

        enemyPaint();
        // This runs on every scan, so the next scan always compares against this reading.
        previousEnergy = e.getEnergy();

        // Here we update previousEnergy before we are hit in the next round.
        if (e.getEnergy() < 2 && getEnergy() > e.getEnergy()) {
            // The close-range branches below reset bulletPower to 3 before firing.
            bulletPower = 0;
        }
        enemyPaint();

        // Exact distances of 100, 150 and 200 fall into none of these bands, so those scans add no
        // extra move.
        if (e.getDistance() < 100) {
            //bullet power increases... distance close
            {
                bulletPower = 3;
                setAhead(60 * moveDirection);
                setFire(bulletPower);
            }
        }
        enemyPaint();

        if ((e.getDistance() < 150) && (e.getDistance() > 100)) {
            //bulletPower increases and distance close
            {
                bulletPower = 3;
                setTurnLeft(90);
                setAhead(30 * moveDirection);
                setFire(3);
            }
        }
        if ((e.getDistance() < 200) && (e.getDistance() > 150)) {
            setAhead(25 * moveDirection);
        }
        if ((e.getDistance() < 250) && (e.getDistance() > 200)) {
            setTurnLeft(90);
            setAhead(20 * moveDirection);
        }

        //turn the gun to the correct angle 
        if (Math.abs(bearingFromGun) <= 3) {
            setTurnGunRight(bearingFromGun);
            paint();
            enemyPaint();
            setFire(bulletPower);
        } else {
            //correct angle
            setTurnGunRight(bearingFromGun);
            paint();
            enemyPaint();
        }
        // Robocode headings run clockwise from north, so x uses sin and y uses cos: heading 90,
        // bearing 0 and distance 200 put the target 200 to the right.
        scannedX = (int) (getX() + Math.sin(angle) * e.getDistance());
        scannedY = (int) (getY() + Math.cos(angle) * e.getDistance());
        paint();
        enemyPaint();
        // set x and y of radar...            
        bulletScannedX = (int) (getX() + Math.sin(angle) * e.getDistance());
        bulletScannedY = (int) (getY() + Math.cos(angle) * e.getDistance());
        paint();
        enemyPaint();
    }


    public void paint() {
        //detection with data from paint
        Graphics g = getGraphics();
        g.setColor(Color.black);
        g.drawLine(scannedX - 20, scannedY - 20, (int) getX(), (int) getY());
        // Set the paint color to a red half transparent color
        g.setColor(new Color(0xff, 0x00, 0x00, 0x85));
        g.fillRect(scannedX - 20, scannedY - 20, 40, 40);
        g.setColor(Color.red);
        g.drawOval(scannedX - 100, scannedY - 100, 200, 200);
        g.setColor(Color.orange);
        g.drawOval(scannedX - 150, scannedY - 150, 300, 300);
        g.setColor(Color.yellow);
        g.drawOval(scannedX - 200, scannedY - 200, 400, 400);
        g.setColor(Color.green);
        g.drawOval(scannedX - 250, scannedY - 250, 500, 500);
    }

    public void enemyPaint() {
        //detection for enemy... data from paint
        Graphics g = getGraphics();
        g.setColor(Color.black);
        g.drawLine(scannedX - 20, scannedY - 20, (int) getX(), (int) getY());
        g.setColor(Color.red);
        g.drawOval((int) getX() - 100, (int) getY() - 100, 200, 200);
    }

    public void predictedPaint(ScannedRobotEvent e) {
        //detection for enemy... data form paint 
        Graphics g = getGraphics();
        int predictedX = (int) (getX() + e.getBearing());
        int predictedY = (int) (getY() + e.getBearing());

        g.setColor(Color.blue);
        g.fillOval(predictedX, predictedY, 20, 20);
    }


    /**
     * onHitWall:  Move away from the wall
     */
    public void onHitWall(HitWallEvent e) {
        // Change move direction 
        moveDirection = -moveDirection;

        setAhead(40 * moveDirection);

    }

    /**
     * Backs off when hit by a bullet.
     */
    public void onHitByBullet(HitByBulletEvent e) {

        //justa a simple paint FOR ROBOT DETECTION


        enemyPaint();
        enemyPaint();
        setBack(30 * moveDirection);
        enemyPaint();

        double myX = getX();

        double myY = getY();

        enemyPaint();

        if (myX - myY <= 100) {
            // A later set call replaces the pending move, so this 90 overrides the earlier
            // back-off of 30.
            setBack(90);
            enemyPaint();
        }
        enemyPaint();
    }

    public void onBulletHit(BulletHitEvent e) {
        bulletPower = 3;
    }

    public void onBulletMissed(BulletMissedEvent e) {
        bulletPower = 2;
    }


    /**
     * onWin:  Do a victory dance
     */
    public void onWin(WinEvent e) {

        if (getEnergy() > 30) bulletPower = 2;
        // paint target
        paint();
        // Spin the gun around slowly.
        setTurnGunRight(360);


    }

    public void onDeath(DeathEvent event) {
    }
}
