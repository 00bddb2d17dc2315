/*
 * Panel layouts that can be animated to an x, y position, or along one axis, over a duration in
 * milliseconds.
 */
package com.peldelia.emp.client.core.nativeui;

/**
 * 可移动的布局
 */
public interface IMoveable
{
	void moveTo(int x, int y, int duration);

	void moveToX(int x, int duration);

	void moveToY(int y, int duration);
}
