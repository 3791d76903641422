package com.lansalia.kids1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Sprite
 *
 * An animation whose frames stand side by side in one bitmap.
 */
public class Sprite 
{
	private Bitmap mAnimation;
	
	// The part of the sheet that holds the current frame
	private Rect mSRectangle = new Rect();
	
	// Where the current frame is drawn
	private Rect mDRectangle = new Rect();
	
	private int mFPS;
	private int mNoOfFrames;
	private int mCurrentFrame;
	private long mFrameTimer;
	private int mSpriteWidth;
	private int mSpriteHeight;
	private boolean mLoop;
	private float mXPos;
	private float mYPos;

	/**
	 * Sets up the animation.
	 * 
	 * @param theBitmap      sheet of frames side by side
	 * @param width          width of a frame
	 * @param height         height of a frame
	 * @param theFPS         frames per second
	 * @param theFrameCount  number of frames
	 * @param loop           start over after the last frame, or stay on it
	 */
	public void init(Bitmap theBitmap, int width, int height, int theFPS, int theFrameCount, boolean loop)
	{
		mAnimation = theBitmap;
		mSpriteWidth = width;
		mSpriteHeight = height;
		mFPS = theFPS;
		mNoOfFrames = theFrameCount;
		mLoop = loop;
		restart();
	}

	/**
	 * Moves to the next frame once 1000/fps ms have passed since the last change.
	 * 
	 * @param gameTime  the current time in ms
	 */
	public void Update(long gameTime)
	{
		if (gameTime > mFrameTimer + 1000 / mFPS) {
			mFrameTimer = gameTime;
			if (mCurrentFrame < mNoOfFrames - 1) {
				mCurrentFrame++;
			} else if (mLoop) {
				mCurrentFrame = 0;
			}
		}
	}

	/**
	 * Draws the current frame at its position.
	 * 
	 * @param canvas  canvas to draw on
	 */
	public void draw(Canvas canvas)
	{
		mSRectangle.set(mCurrentFrame * mSpriteWidth, 0, (mCurrentFrame + 1) * mSpriteWidth, mSpriteHeight);
		mDRectangle.set((int) mXPos, (int) mYPos, (int) mXPos + mSpriteWidth, (int) mYPos + mSpriteHeight);
		canvas.drawBitmap(mAnimation, mSRectangle, mDRectangle, null);
	}

	/**
	 * Goes back to the first frame.
	 */
	public void restart()
	{
		mCurrentFrame = 0;
		mFrameTimer = 0;
	}

	/**
	 * Sets the position.
	 * 
	 * @param x  left edge in screen pixels
	 * @param y  top edge in screen pixels
	 */
	public void setXY(float x, float y)
	{
		mXPos = x;
		mYPos = y;
	}

	/**
	 * getXPos()
	 * 
	 * @return The left edge in screen pixels
	 */
	public float getXPos()
	{
		return mXPos;
	}

	/**
	 * getYPos()
	 * 
	 * @return The top edge in screen pixels
	 */
	public float getYPos()
	{
		return mYPos;
	}
}
