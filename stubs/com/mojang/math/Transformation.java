// Stand-in for Mojang's Transformation (math library of the engine, not on Maven Central): a joml matrix.
package com.mojang.math;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public record Transformation(Matrix4f matrix) {
    public static Transformation identity() { return new Transformation(new Matrix4f()); }

    /** The same transform for positions measured from a block's corner instead of its centre. */
    public Transformation blockCenterToCorner() {
        return new Transformation(new Matrix4f().translate(0.5F, 0.5F, 0.5F).mul(matrix).translate(-0.5F, -0.5F, -0.5F));
    }

    public Vector4f transformPosition(Vector4f position) { return matrix.transform(position); }
}
