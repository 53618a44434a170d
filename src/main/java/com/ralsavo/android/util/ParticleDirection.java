package com.ralsavo.android.util;

/**
 * How the particles and flying texts of a reward move.
 */
public enum ParticleDirection {
    Disperse
}
