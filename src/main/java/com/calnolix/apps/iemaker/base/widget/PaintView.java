/*
 * Touches flow through touchStart, touchMove and touchUp. Each stroke gets a new mPenIndex and is
 * drawn into the canvas in canvas units, while its points are also collected in page coordinates
 * and flushed in batches of up to five. The recorder is fed only while its status is recording,
 * the share manager whenever it is set; both receive startPen, then freePen batches, then endPen,
 * in that order. Laser mode draws nothing and sends single points, with hide set on lift.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.ooshare.MyShareManager;
import com.calnolix.apps.iemaker.base.record.Recorder;

import java.util.ArrayList;

/**
 * 本地手写层：在画笔（2）、橡皮（4）和激光笔（5）模式下把触摸画成 WBPath，标记已编辑，
 * 并把每一笔交给录制器和共享管理器（坐标换成页面原图坐标，与回放/接收方的换算相反）。
 */
public class PaintView extends BasePaintView {
	/** 回放每个 freepen 最多读 5 个点，画线时每 5 个点录制和共享一段 */
	private static final int FREEPEN_POINTS = 5;
	private Recorder mRecorder;
	private MyShareManager mShareManager;
	/** 本地笔画的序号，录制和共享时用来标识每一笔 */
	private int mPenIndex = 0;
	private ArrayList<PointF> mStrokePoints = new ArrayList<PointF>();

	public PaintView(Context context) {
		super(context);
	}

	public void setRecorder(Recorder recorder) {
		mRecorder = recorder;
	}

	public void setShareManaget(MyShareManager shareManager) {
		mShareManager = shareManager;
	}

	/** 清空所有笔画；byUser 为 true 时是用户的"清除"，会被录制和共享 */
	public void clearCanvas(boolean byUser) {
		// Checked before clearCanvas() empties the lists, so clearing an already empty canvas is
		// not marked as an edit and is neither recorded nor shared.
		boolean hadPaths = mPathList.size() > 0 || mUserPath.size() > 0;
		clearCanvas();
		if (byUser && hadPaths) {
			mbEdit = true;
			if (isRecording()) {
				// Sends the index of the last stroke begun; no new index is taken for the clear.
				mRecorder.pathClean(mPenIndex);
			}
			if (mShareManager != null) {
				mShareManager.sendPathClean(mPenIndex);
			}
		}
	}

	/** 撤销最后一笔：被隐藏的笔画序号交给录制器和共享管理器 */
	@Override
	public WBPath undo() {
		// Only an actual hidden stroke is reported, identified by its own mIndex rather than the
		// current pen index.
		WBPath hidden = super.undo();
		if (hidden != null) {
			if (isRecording()) {
				mRecorder.pathShowOrNot(hidden.mIndex, false);
			}
			if (mShareManager != null) {
				mShareManager.sendPathShowOrNot(hidden.mIndex, false);
			}
		}
		return hidden;
	}

	private boolean isRecording() {
		return mRecorder != null && mRecorder.getRecorderStatus() == Recorder.RECORDER_RECORDING;
	}

	/** 视图坐标 → 页面原图坐标（BasePaintView.userTouchEvent 换算的逆运算） */
	private PointF toPagePoint(float x, float y) {
		// A zero scale is treated as 1 so the division stays finite. With a parent rect its
		// top-left is subtracted first; e.g. touch (300, 200), rect left 100 and top 50, scale 2
		// give page point (100, 75).
		float scale = BaseUtils.getScale(mParentOriginMatrix);
		if (scale == 0) {
			scale = 1;
		}
		if (mParentRect != null) {
			return new PointF((x - mParentRect.left) / scale, (y - mParentRect.top) / scale);
		}
		return new PointF(x / scale, y / scale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Other modes return false so the event is left for other handlers.
		if (mMode != MODE_DRAW_CURVE && mMode != MODE_ERASER_NORMAL && mMode != MODE_LASER) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				touchStart(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchUp(x, y);
				break;
			default:
				break;
		}
		// Redraws after every event in the drawing modes, including pointer actions the switch
		// ignores.
		invalidate();
		return true;
	}

	private void touchStart(float x, float y) {
		mIsTouchDown = true;
		mX = x;
		mY = y;
		if (mMode == MODE_LASER) {
			laser(x, y, false);
			return;
		}
		// The index is raised before each stroke, eraser strokes included, and the same number
		// goes into the WBPath and the start messages, so undo and clear can refer to it later.
		mPenIndex++;
		mPath = new WBPath();
		mPath.mIndex = mPenIndex;
		mPath.mMode = mMode;
		mPath.mColor = paintColor;
		mPath.mWidth = mMode == MODE_ERASER_NORMAL ? getEraseWidth() : getLineWidth();
		// The local path is stored in canvas units, the view point divided by mCanvasRatio, while
		// recorded and shared points use page coordinates from toPagePoint.
		float cx = x / mCanvasRatio;
		float cy = y / mCanvasRatio;
		mPath.moveTo(cx, cy);
		mPathList.add(mPath);
		mbEdit = true;

		mStrokePoints.clear();
		PointF p = toPagePoint(x, y);
		mStrokePoints.add(p);
		// 橡皮以颜色 0 录制，回放时按橡皮处理
		int color = mMode == MODE_ERASER_NORMAL ? 0 : paintColor;
		int width = mMode == MODE_ERASER_NORMAL ? mEraseWidth : mPaintWidth;
		if (isRecording()) {
			mRecorder.startPen(width, color, mPenIndex, 0);
		}
		if (mShareManager != null) {
			mShareManager.sendStartPen(width, color, mPenIndex, 1.0f);
		}
	}

	private void touchMove(float x, float y) {
		if (mMode == MODE_LASER) {
			mX = x;
			mY = y;
			laser(x, y, false);
			return;
		}
		// A move with no stroke under way, e.g. after a lift or a missed down, starts a new stroke
		// at this point.
		if (mPath == null) {
			touchStart(x, y);
			return;
		}
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Moves under TOUCH_TOLERANCE on both axes are dropped and the old point stays as the
		// anchor, so small jitter adds neither curve nor stroke points.
		if (dx < TOUCH_TOLERANCE && dy < TOUCH_TOLERANCE) {
			return;
		}
		float r = mCanvasRatio;
		// The previous point is the control point and the midpoint towards the new point is the
		// end point, which smooths the curve.
		mPath.quadTo(mX / r, mY / r, (x + mX) / 2 / r, (y + mY) / 2 / r);
		mX = x;
		mY = y;
		drawCurrentPath();
		mStrokePoints.add(toPagePoint(x, y));
		// The first batch holds the down point plus four moves; after each flush the list is
		// empty, so later batches hold five moves each.
		if (mStrokePoints.size() == FREEPEN_POINTS) {
			freePen();
		}
	}

	private void touchUp(float x, float y) {
		mIsTouchDown = false;
		if (mMode == MODE_LASER) {
			laser(x, y, true);
			return;
		}
		if (mPath == null) {
			return;
		}
		mPath.lineTo(x / mCanvasRatio, y / mCanvasRatio);
		drawCurrentPath();
		mStrokePoints.add(toPagePoint(x, y));
		// Flushes what is left, including the lift point, so the last batch may hold fewer than
		// five points; it comes before endPen so the last points arrive before the stroke's end.
		freePen();
		if (isRecording()) {
			mRecorder.endPen();
		}
		if (mShareManager != null) {
			mShareManager.sendEndPen();
		}
		// Clearing mPath makes a later move start a new stroke instead of extending this one.
		mPath = null;
		if (mHandler != null) {
			// 有笔画可撤销
			mHandler.sendMessage(mHandler.obtainMessage(101, 2, 0));
		}
	}

	/** 把积累的点作为一段 freepen 交给录制器和共享管理器 */
	private void freePen() {
		if (isRecording()) {
			// Copies are passed because mStrokePoints is cleared and reused right after this.
			mRecorder.freePen(new ArrayList<PointF>(mStrokePoints));
		}
		if (mShareManager != null) {
			mShareManager.sendFreePen(new ArrayList<PointF>(mStrokePoints));
		}
		mStrokePoints.clear();
	}

	/** 激光笔的点交给录制器和共享管理器 */
	private void laser(float x, float y, boolean hide) {
		PointF p = toPagePoint(x, y);
		if (isRecording()) {
			mRecorder.laserInfo(p.x, p.y, hide);
		}
		if (mShareManager != null) {
			mShareManager.sendLaserInfo(p.x, p.y, hide);
		}
	}

	private void drawCurrentPath() {
		if (mCanvas != null && mPath != null) {
			setPaintMode(mPaint, mPath.mMode);
			mPaint.setColor(mPath.mColor);
			mPaint.setStrokeWidth(mPath.mWidth);
			mCanvas.drawPath(mPath, mPaint);
			mPaint.setColor(paintColor);
		}
	}
}
