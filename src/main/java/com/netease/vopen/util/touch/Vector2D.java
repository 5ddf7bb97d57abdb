package com.netease.vopen.util.touch;

// A very minimal class to hold 2D (x,y) points that can be added together
// and can also give their length.
public class Vector2D {
    /**
     * Both coordinates start at 0 when the no-argument constructor is used.
     */
    private float xCoord, yCoord;

    /**
     * 表示两点2维向量大小
     */
    public Vector2D(float x1, float y1) {
        xCoord = x1;
        yCoord = y1;
    }

    public Vector2D() {
    }

    public Vector2D(Vector2D newVec) {
        this.xCoord = newVec.xCoord;
        this.yCoord = newVec.yCoord;
    }

    /**
     * Static method that is used to compute the difference between
     * two Vector2D object points.
     *
     * @param minuend    first point in difference
     * @param subtrahend second point in difference
     * @return VectorF object which is a (x,y) result point of
     * the subtraction (minuend value - subtrahend value)
     */
    public static Vector2D subtract(Vector2D minuend,
                                    Vector2D subtrahend) {
        // Returns a new vector and leaves both inputs unchanged. For example, (5,7) minus (2,3) is
        // (3,4).
        float x = minuend.xCoord - subtrahend.xCoord;
        float y = minuend.yCoord - subtrahend.yCoord;
        return new Vector2D(x, y);

    }

    /**
     * Add another vector to this vector.
     *
     * @param otherVec Vector to add
     * @return Result of addition
     */
    public Vector2D add(Vector2D otherVec) {
        // Changes this vector in place and returns it for chaining; no new vector is created.
        this.xCoord += otherVec.getXCoord();
        this.yCoord += otherVec.getYCoord();
        return this;
    }

    /**
     * Get the length of this vector
     *
     * @return Length of vector
     */
    public float length() {
        // For example, (3,4) gives 5.
        return (float) Math.sqrt(xCoord * xCoord + yCoord * yCoord);
    }

    /**
     * Get the x value
     *
     * @return the x value
     */
    public float getXCoord() {
        return xCoord;
    }

    /**
     * Get the y value
     *
     * @return the y value
     */
    public float getYCoord() {
        return yCoord;
    }

    public Vector2D set(float x, float y) {
        this.xCoord = x;
        this.yCoord = y;
        return this;
    }

    public Vector2D setFrom(Vector2D v) {
        this.xCoord = v.getXCoord();
        this.yCoord = v.getYCoord();
        return this;
    }

    // Return a string representation of this vector
    public String toString() {
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format("(%.4f, %.4f)", xCoord, yCoord);
    }
}
