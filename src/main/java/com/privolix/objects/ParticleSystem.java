/*
 * Keeps particles in a fixed-size ring of floats that mirrors a GPU vertex array and draws them as
 * points. addParticle writes one particle's ten floats and uploads only that slice. bindData maps
 * the four fields onto the particle shader. draw renders every slot written so far. Once the ring
 * is full, each new particle overwrites the oldest one.
 */
package com.privolix.objects;

import android.graphics.Color;
import android.opengl.GLES20;

import com.privolix.data.VertexArray;
import com.privolix.parshuram.Constants;
import com.privolix.programs.ParticleShader;
import com.privolix.util.Geometry;

public class ParticleSystem {
    private static final int POSITION_COMPONENT_COUNT = 3;
    private static final int COLOR_COMPONENT_COUNT = 3;
    private static final int VECTOR_COMPONENT_COUNT = 3;
    private static final int PARTICLE_START_TIME_COMPONENT_COUNT = 1;
    /**
     * 3 + 3 + 3 + 1 = 10 floats per particle, so the stride is 40 bytes.
     */
    private static final int TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT + VECTOR_COMPONENT_COUNT + PARTICLE_START_TIME_COMPONENT_COUNT;
    private static final int STRIDE = TOTAL_COMPONENT_COUNT * Constants.BYTES_PER_FLOAT;
    private final float[] particles;
    private final VertexArray vertexArray;
    private final int maxParticleCount;
    private int currentParticleCount;
    /**
     * nextParticle is the slot the next write goes to. currentParticleCount grows to
     * maxParticleCount and then stays there.
     */
    private int nextParticle;

    /**
     * maxParticleCount must be above zero, or the first addParticle writes past an empty array.
     */
    public ParticleSystem(int maxParticleCount) {
        particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
        vertexArray = new VertexArray(particles);
        this.maxParticleCount = maxParticleCount;
    }

    public void addParticle(Geometry.Point position, int color, Geometry.Vector direction, float particleStartTime) {
        // The offset is taken before nextParticle advances, so the write goes to the current slot.
        // With a maximum of 3000, the 3001st call wraps to slot 0 and replaces the first particle.
        final int particleOffset = nextParticle * TOTAL_COMPONENT_COUNT;
        int currentOffset = particleOffset;
        nextParticle++;

        if (currentParticleCount < maxParticleCount) {
            currentParticleCount++;
        }

        if (nextParticle == maxParticleCount) {
            nextParticle = 0;
        }

        particles[currentOffset++] = position.x;
        particles[currentOffset++] = position.y;
        particles[currentOffset++] = position.z;
        // Color channels are 0–255 and are scaled to 0–1, e.g. 155 becomes about 0.608.
        particles[currentOffset++] = Color.red(color) / 255.0f;
        particles[currentOffset++] = Color.green(color) / 255.0f;
        particles[currentOffset++] = Color.blue(color) / 255.0f;
        particles[currentOffset++] = direction.x;
        particles[currentOffset++] = direction.y;
        particles[currentOffset++] = direction.z;
        particles[currentOffset++] = particleStartTime;
        // Only this particle's 10 floats are re-uploaded, not the whole array.
        vertexArray.updateBuffer(particles, particleOffset, TOTAL_COMPONENT_COUNT);
    }

    public void bindData(ParticleShader particleProgram) {
        // Here dataOffset counts floats, not bytes: the fields start at 0, 3, 6 and 9.
        int dataOffset = 0;
        vertexArray.setVertexAttribPointer(dataOffset, particleProgram.getPositionAttributeLocation(), POSITION_COMPONENT_COUNT, STRIDE);
        dataOffset += POSITION_COMPONENT_COUNT;
        vertexArray.setVertexAttribPointer(dataOffset, particleProgram.getColorAttributeLocation(), COLOR_COMPONENT_COUNT, STRIDE);
        dataOffset += COLOR_COMPONENT_COUNT;
        vertexArray.setVertexAttribPointer(dataOffset, particleProgram.getDirectionVectorAttributeLocation(), VECTOR_COMPONENT_COUNT, STRIDE);
        dataOffset += VECTOR_COMPONENT_COUNT;
        vertexArray.setVertexAttribPointer(dataOffset, particleProgram.getParticleStartTimeAttributeLocation(), PARTICLE_START_TIME_COMPONENT_COUNT, STRIDE);
    }

    public void draw() {
        // Slots fill from 0 before any wrap, so the first currentParticleCount slots always hold
        // written particles.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, currentParticleCount);
    }
}
