/*
 * Turns one base direction into many randomly spread particle velocities, each handed to a
 * ParticleSystem with the shooter's fixed position and colour and the caller's start time. The
 * constructor copies the direction into a four-element vector. Every call to addParticles reuses
 * the same random source, rotation matrix and result vector, so two overlapping calls on one
 * shooter would overwrite each other's intermediate values.
 */
package com.privolix.objects;

import android.opengl.Matrix;

import com.privolix.util.Geometry;

import java.util.Random;

/**
 * Emits particles from one point along a base direction, each turned by up to half the angle
 * variance about every axis and sped up by up to the speed variance.
 */
public class ParticleShooter {
    private final Geometry.Point position;
    private final int color;
    private final float angleVariance;
    private final float speedVariance;

    private final Random random = new Random();
    private final float[] rotationMatrix = new float[16];
    /**
     * Element 3 (w) stays 0, so multiplying by the rotation matrix turns the direction and never
     * translates it.
     */
    private final float[] directionVector = new float[4];
    private final float[] resultVector = new float[4];

    public ParticleShooter(Geometry.Point position, Geometry.Vector direction, int color, float angleVarianceInDegrees, float speedVariance) {
        this.position = position;
        this.color = color;
        this.angleVariance = angleVarianceInDegrees;
        this.speedVariance = speedVariance;

        directionVector[0] = direction.x;
        directionVector[1] = direction.y;
        directionVector[2] = direction.z;
    }

    public void addParticles(ParticleSystem particleSystem, float currentTime, int count) {
        for (int i = 0; i < count; i++) {
            // Each angle is (r - 0.5) * variance with r in [0, 1), so it lies within plus or minus
            // half the variance: for 30 degrees, between -15 and 15 about each axis. setRotateM
            // starts a fresh matrix and each rotateM multiplies onto it, so the three turns
            // compose.
            Matrix.setRotateM(rotationMatrix, 0, (random.nextFloat() - 0.5f) * angleVariance, 1f, 0f, 0f);
            Matrix.rotateM(rotationMatrix, 0, (random.nextFloat() - 0.5f) * angleVariance, 0f, 1f, 0f);
            Matrix.rotateM(rotationMatrix, 0, (random.nextFloat() - 0.5f) * angleVariance, 0f, 0f, 1f);
            Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);

            // With speedVariance 1 the factor lies in [1, 2), so a direction of length 0.5 gives
            // speeds from 0.5 up to just under 1.
            float speedAdjustment = 1f + random.nextFloat() * speedVariance;
            Geometry.Vector thisDirection = new Geometry.Vector(
                    resultVector[0] * speedAdjustment,
                    resultVector[1] * speedAdjustment,
                    resultVector[2] * speedAdjustment);

            particleSystem.addParticle(position, color, thisDirection, currentTime);
        }
    }
}
