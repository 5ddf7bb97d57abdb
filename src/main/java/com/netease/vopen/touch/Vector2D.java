/*
 * Mutable 2-D float vector. add, set and setCoordinates change this instance and return it for
 * chaining, while subtract builds a new vector, leaving both inputs unchanged.
 */
package com.netease.vopen.touch;

public class Vector2D {

    private float x, y;

    public Vector2D() {
        x = 0;
        y = 0;
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2D(Vector2D vector) {
        this.x = vector.x;
        this.y = vector.y;
    }

    public Vector2D add(Vector2D vector) {
        this.x += vector.getX();
        this.y += vector.getY();
        return this;
    }

    public static Vector2D subtract(Vector2D vector1, Vector2D vector2) {
        return new Vector2D(
                vector1.x - vector2.x,
                vector1.y - vector2.y
        );
    }

    public float length() {
        // Euclidean length; for example, (3,4) gives 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Vector2D set(Vector2D vector) {
        this.x = vector.getX();
        this.y = vector.getY();
        return this;
    }

    public Vector2D setCoordinates(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    public String toString() {
        // Uses four decimals and the default locale, so the decimal separator can be a comma in
        // some locales.
        return String.format("(%.4f, %.4f)", x, y);
    }

}
