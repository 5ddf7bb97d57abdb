/*
 * Keeps, for each pointer slot, the latest position and the position from the previous event. Each
 * down or move event copies the old current point into initialPoints before overwriting it, so
 * getPointerVector gives movement since the previous event, not since touch-down. Only slots 0 and
 * 1 are used, so two-finger events need nofPointers of at least 2. Up and cancel events null out
 * the slots, and any caller checks activity by testing for null.
 */
package com.netease.vopen.touch;

import android.view.MotionEvent;

/**
 * Tracks the current and initial positions of up to two touch pointers.
 */
public class TouchTracker {

	private final Vector2D[] currentPoints;
	private final Vector2D[] initialPoints;

	public TouchTracker(int nofPointers) {
		this.currentPoints = new Vector2D[nofPointers];
		this.initialPoints = new Vector2D[nofPointers];
	}

	public void onTouchEvent(MotionEvent event) {
		// Masking removes the pointer-index bits, so a secondary finger's up event counts as
		// ACTION_POINTER_UP.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action != MotionEvent.ACTION_POINTER_UP &&
				action != MotionEvent.ACTION_UP &&
				action != MotionEvent.ACTION_CANCEL) {
			if (event.getPointerCount() == 1) {
				Vector2D firstPoint = new Vector2D(event.getX(0), event.getY(0));

				// Initialize initial points
				if (initialPoints[0] == null)
					initialPoints[0] = new Vector2D(firstPoint);
				else if (currentPoints[0] != null)
					initialPoints[0].set(currentPoints[0]);

				// Set current points
				if (currentPoints[0] == null)
					currentPoints[0] = firstPoint;
				else
					currentPoints[0].set(firstPoint);
			} else {
				// Handle two finger touches
				Vector2D firstPoint = new Vector2D(event.getX(0), event.getY(0));
				Vector2D secondPoint = new Vector2D(event.getX(1), event.getY(1));

				// Initialize initial points
				if (initialPoints[0] == null) {
					initialPoints[0] = new Vector2D(firstPoint);
				} else if (currentPoints[0] != null)
					initialPoints[0].set(currentPoints[0]);

				// Initialize initial points
				if (initialPoints[1] == null) {
					initialPoints[1] = new Vector2D(secondPoint);
				} else if (currentPoints[1] != null)
					initialPoints[1].set(currentPoints[1]);

				// Set current points
				if (currentPoints[0] == null) {
					currentPoints[0] = firstPoint;
				} else
					currentPoints[0].set(firstPoint);

				// Set current points
				if (currentPoints[1] == null) {
					currentPoints[1] = secondPoint;
				} else
					currentPoints[1].set(secondPoint);
			}
		} else {
			// Any lift while two or more pointers are down clears both slots, even though only one
			// finger left.
			if (event.getPointerCount() == 1) {
				// Nullify active pointers
				currentPoints[0] = null;
				initialPoints[0] = null;
			} else {
				// Nullify active pointers
				currentPoints[0] = null;
				initialPoints[0] = null;
				currentPoints[1] = null;
				initialPoints[1] = null;
			}
		}
	}

	public Vector2D getPointerVector(int pointerIndex) {
		Vector2D returnVector = new Vector2D();
		if (isPointerActive(pointerIndex)) {
			// After onTouchEvent an active slot always has an initial point. The fallback to
			// current gives a zero vector.
			Vector2D initialPoint = initialPoints[pointerIndex] != null ? initialPoints[pointerIndex] : currentPoints[pointerIndex];
			returnVector = Vector2D.subtract(currentPoints[pointerIndex], initialPoint);
		}
		return returnVector;
	}

	public boolean isPointerActive(int pointerIndex) {
		return currentPoints[pointerIndex] != null;
	}

	public int countActivePointers() {
		int nofActivePointers = 0;

		for (Vector2D pointer : currentPoints)
			if (pointer != null)
				nofActivePointers++;

		return nofActivePointers;
	}

	public Vector2D getCurrentDelta(int i1, int i2) {
		// Returns point i2 minus point i1, or null when either slot is inactive.
		Vector2D returnVector = subtractPoints(currentPoints[i1], currentPoints[i2]);
		return returnVector;
	}

	public Vector2D getPointDelta(int i1, int i2) {
		Vector2D returnVector = null;
		// Uses the previous-event positions when both exist, otherwise the current ones.
		if (initialPoints[i1] != null && initialPoints[i2] != null)
			returnVector = subtractPoints(initialPoints[i1], initialPoints[i2]);
		else
			returnVector = subtractPoints(currentPoints[i1], currentPoints[i2]);
		return returnVector;
	}

	private static Vector2D subtractPoints(Vector2D point1, Vector2D point2) {
		if (point1 == null || point2 == null)
			return null;
		// The arguments are swapped on purpose, so the result is point2 minus point1.
		return Vector2D.subtract(point2, point1);
	}

}
