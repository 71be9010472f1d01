/*
 * Checks ParticleShooter's random spread against its bounds and ParticleSystem's capacity under
 * Robolectric, reading draw calls back from StubGLES20.
 */
package com.privolix.objects;

import android.graphics.Color;

import com.privolix.stubs.StubGLES20;
import com.privolix.util.Geometry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParticlesTest {

    @Test
    public void shooterSpreadsDirectionAndSpeedWithinVariance() {
        final List<Geometry.Vector> directions = new ArrayList<>();
        // The anonymous subclass overrides addParticle to collect each direction, so the shooter
        // test sends nothing toward GL.
        ParticleSystem system = new ParticleSystem(10) {
            @Override
            public void addParticle(Geometry.Point position, int color, Geometry.Vector direction, float particleStartTime) {
                directions.add(direction);
            }
        };
        // Base direction (0, -0.5, 0), 30 degrees of angle variance and speed variance 1.
        ParticleShooter shooter = new ParticleShooter(new Geometry.Point(0f, 0f, 0f), new Geometry.Vector(0f, -0.5f, 0f), Color.WHITE, 30f, 1f);
        shooter.addParticles(system, 2f, 200);

        assertEquals(200, directions.size());
        Set<Float> distinct = new HashSet<>();
        for (Geometry.Vector d : directions) {
            float speed = (float) Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z);
            // Speed 0.5 times 1 to 2; each of three turns is at most 15 degrees, so under 30 in all.
            assertTrue(speed >= 0.5f - 1e-5f && speed <= 1f + 1e-5f);
            // -d.y / speed is the cosine of the angle from straight down, so a value above cos 30
            // means the particle is within 30 degrees of it.
            assertTrue(-d.y / speed > Math.cos(Math.toRadians(30)));
            distinct.add(d.x);
        }
        // More than 100 distinct x values among 200 particles shows the turns vary from particle
        // to particle.
        assertTrue(distinct.size() > 100);
    }

    @Test
    public void ringDrawsAtMostItsCapacity() {
        StubGLES20.reset();
        // The capacity is 3 but five particles are added, and the draw still covers only three.
        ParticleSystem system = new ParticleSystem(3);
        for (int i = 0; i < 5; i++) {
            system.addParticle(new Geometry.Point(0f, 0f, 0f), Color.WHITE, new Geometry.Vector(0f, 1f, 0f), i);
        }
        system.draw();
        // The expected record is a single POINTS draw of 3 vertices.
        assertEquals("[POINTS 3]", StubGLES20.draws.toString());
    }
}
