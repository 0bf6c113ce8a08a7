/*
 * Turns touches on a press-to-talk button into recording commands on an AudioRecordView, and
 * restores the button's text and background when recording ends. init attaches the touch listener
 * and release detaches it. A press starts recording, at most once per second; moving past a
 * distance threshold switches between cancel and send feedback; lifting cancels or completes by
 * the same threshold. After a too-short or too-long recording, touches are ignored for 1.5 s while
 * the feedback shows, then up() resets both views.
 */
package eim.tech.social.sdk.biz.ui.message.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import eim.tech.social.sdk.R;
import eim.tech.social.sdk.lib.tools.ScreenUtils;

public class AudioRecordViewAdapter {
    private Button mTrigger;
    private AudioRecordView mRecordView;
    private int mAudioRecordViewSize;
    /**
     * True during the 1.5 s feedback; while set, the listener returns false and does nothing.
     */
    private boolean ignoreTouchEvent;
    /**
     * Time of the last accepted press, used for the 1 s debounce.
     */
    private Long mLastClick = 0L;
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (ignoreTouchEvent) return false;
            int[] position = new int[2];
            mTrigger.getLocationInWindow(position);
            int x = position[0];
            int y = position[1];

            mRecordView.getLocationInWindow(position);
            int a = position[0];
            int b = position[1];

            // Vertical distance between the button and the record view in window coordinates.
            int SLOT = Math.abs(y - b);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press within 1000 ms of the last accepted one is ignored; the view stays
                // hidden, so the following MOVE and UP do nothing.
                if ((System.currentTimeMillis() - mLastClick) > 1000) {
                    mLastClick = System.currentTimeMillis();
                    down();
                    mRecordView.setVisibility(View.VISIBLE);
                    mRecordView.onStart();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mRecordView.getVisibility() == View.VISIBLE) {
                    // event.getY is relative to the button; e.g. SLOT 900, view size 400 and 80 dp
                    // = 240 px give 260, so lifting more than 260 px above or below cancels.
                    if (Math.abs(event.getY()) > (SLOT - mAudioRecordViewSize - ScreenUtils.dp2px(mRecordView.getContext(), 80))) {
                        mRecordView.onCancel();
                    } else {
                        mRecordView.onComplete();
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (mRecordView.getVisibility() == View.VISIBLE) {
                    if (Math.abs(event.getY()) > (SLOT - mAudioRecordViewSize - ScreenUtils.dp2px(mRecordView.getContext(), 80))) {
                        mTrigger.setText(R.string.eim_sdk_chat_message_bar_input_voice_cancel);
                        mRecordView.onMoveIn();
                    } else {
                        mTrigger.setText(R.string.eim_sdk_chat_message_bar_input_voice_send);
                        mRecordView.onMoveOut();
                    }
                }
            }

            // Consumes each event while not ignoring touches, so the button keeps getting the
            // gesture.
            return true;
        }
    };

    public AudioRecordViewAdapter(Button trigger, AudioRecordView audioRecordView, int audioRecordViewSize) {
        mTrigger = trigger;
        mRecordView = audioRecordView;
        mAudioRecordViewSize = audioRecordViewSize;
    }

    public void init() {
        mTrigger.setOnTouchListener(mOnTouchListener);
    }

    public void release() {
        mTrigger.setOnTouchListener(null);
    }

    public void down() {
        mTrigger.setText(R.string.eim_sdk_chat_message_bar_input_voice_send);
        mTrigger.setBackgroundResource(R.drawable.eim_sdk_common_corners_f7f7f7_e9e9e9_4_0);
    }

    /**
     * Called from the view's recorder callbacks to hide the overlay and reset the button and the
     * view.
     */
    public void up() {
        mRecordView.setVisibility(View.INVISIBLE);
        mTrigger.setText(R.string.eim_sdk_chat_message_bar_input_voice_say);
        mTrigger.setBackgroundResource(R.drawable.eim_sdk_common_corners_ffffff_e9e9e9_4_0);
        mRecordView.resetView();
    }

    public void soShort() {
        ignoreTouchEvent = true;
        mRecordView.soShort();
        mTrigger.postDelayed(() -> {
            up();
            ignoreTouchEvent = false;
        }, 1500);
    }

    public void soLong() {
        ignoreTouchEvent = true;
        mRecordView.soLong();
        mTrigger.postDelayed(() -> {
            up();
            ignoreTouchEvent = false;
        }, 1500);
    }
}
