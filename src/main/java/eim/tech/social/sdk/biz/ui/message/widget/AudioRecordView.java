/*
 * Shows the press-to-talk recording overlay, made of a volume level image, countdown text and
 * status text. The adapter drives it from touch events by calling onStart, then onMoveIn or
 * onMoveOut, then onComplete or onCancel. onStart takes audio focus and starts a new
 * AudioRecorder. The recorder reports back through the listener callbacks here, which tell the
 * adapter to restore the button (up, soShort, soLong) and pass the result on to
 * OnInputVoiceListener. The adapter must be set before recording starts, because those callbacks
 * call it without a null check.
 */
package eim.tech.social.sdk.biz.ui.message.widget;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eim.tech.social.sdk.R;
import eim.tech.social.sdk.biz.sp.AccountManager;
import eim.tech.social.sdk.lib.audio.AudioRecorder;
import eim.tech.social.sdk.lib.audio.AudioUtil;
import eim.tech.social.sdk.lib.base.power.Power;

import java.io.File;

public class AudioRecordView extends RelativeLayout implements AudioRecorder.OnAudioRecorderListener {

    /**
     * Once the remaining time is at or below this, onTimerChange shows the countdown.
     */
    public static final int MESSAGE_VOICE_RECORD_COUNTDOWN_TIME = 10 * 1000; // 10秒
    /**
     * The min and max limits are passed to startRecording; MAX is also the base of the countdown
     * in onTimerChange.
     */
    public static final int MESSAGE_VOICE_RECORD_MAX_TIME = 60 * 1000; // 60秒
    public static final int MESSAGE_VOICE_RECORD_MIN_TIME = 1 * 1000; // 1秒
    private AudioRecordViewAdapter mAudioRecordViewAdapter;
    private OnInputVoiceListener mOnInputVoiceListener;
    private AudioRecorder mAudioRecorder;
    private ImageView mVolumImage;
    private TextView mTimeView;
    private TextView mStatusView;

    private boolean isCancel;

    public AudioRecordView(Context context) {
        super(context);
        initView();
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.eim_sdk_chat_audio_record_view, this);
        mTimeView = findViewById(R.id.time);
        mVolumImage = findViewById(R.id.volum_bar);
        mStatusView = findViewById(R.id.status);
    }

    public void setAudioRecordViewAdapter(AudioRecordViewAdapter audioRecordViewAdapter) {
        this.mAudioRecordViewAdapter = audioRecordViewAdapter;
    }

    public void setOnInputVoiceListener(OnInputVoiceListener onInputVoice) {
        this.mOnInputVoiceListener = onInputVoice;
    }

    /**
     * Restores the idle look; it is called from adapter.up() after each recording ends.
     */
    void resetView() {
        mTimeView.setVisibility(GONE);
        mTimeView.setText("");
        mVolumImage.setImageResource(R.drawable.eim_sdk_input_voice_volum);
        mStatusView.setText(R.string.eim_sdk_chat_message_bar_input_voice_cancel_help);
        mStatusView.setBackgroundColor(0);
    }

    /**
     * Releases audio focus and shows the too-short image and text; adapter.soShort calls this and
     * reverts it through up() 1.5 s later.
     */
    void soShort() {
        AudioUtil.INSTANCE.abandonAudioFocus(getContext());
        mTimeView.setText("");
        mTimeView.setVisibility(GONE);
        mVolumImage.setImageResource(R.drawable.eim_sdk_input_voice_so_short);
        mStatusView.setText(R.string.eim_sdk_chat_message_bar_input_voice_so_short);
        mStatusView.setBackgroundColor(0);
    }

    /**
     * Like soShort, but with the too-long status text.
     */
    void soLong() {
        AudioUtil.INSTANCE.abandonAudioFocus(getContext());
        mTimeView.setText("");
        mTimeView.setVisibility(GONE);
        mVolumImage.setImageResource(R.drawable.eim_sdk_input_voice_so_short);
        mStatusView.setText(R.string.eim_sdk_chat_message_bar_input_voice_so_long);
        mStatusView.setBackgroundColor(0);
    }

    void onMoveOut() {
        mStatusView.setText(R.string.eim_sdk_chat_message_bar_input_voice_cancel_help);
        mStatusView.setBackgroundColor(0);
    }

    void onMoveIn() {
        mStatusView.setText(R.string.eim_sdk_chat_message_bar_input_voice_cancel_help_2);
        mStatusView.setBackgroundResource(R.drawable.eim_sdk_common_corners_ff4646_12_0);
    }

    /**
     * A new recorder is made for each press, so no recorder state carries over from the previous
     * recording.
     */
    void onStart() {
        AudioUtil.INSTANCE.requestFocus(getContext());
        mAudioRecorder = new AudioRecorder();
        mAudioRecorder.setOnAudioRecorderListener(this);
        File file =  Power.INSTANCE.storage().getAppTmpDir(getContext(), "Documents");
        // The file is named by the logged-in account's UUID inside the app temp "Documents" dir,
        // so each recording by one account uses the same path.
        File targetTmpFile = new File(file, AccountManager.INSTANCE.getLoginAccountUUid());

        mAudioRecorder.startRecording(targetTmpFile, MESSAGE_VOICE_RECORD_MIN_TIME, MESSAGE_VOICE_RECORD_MAX_TIME);
    }

    /**
     * The null check and reset mean a repeated onComplete or onCancel only releases audio focus
     * again.
     */
    void onComplete() {
        AudioUtil.INSTANCE.abandonAudioFocus(getContext());
        if (mAudioRecorder != null) {
            mAudioRecorder.stopRecording();
            mAudioRecorder = null;
        }
    }

    void onCancel() {
        AudioUtil.INSTANCE.abandonAudioFocus(getContext());
        if (mAudioRecorder != null) {
            mAudioRecorder.cancelRecording();
            mAudioRecorder = null;
        }
    }

    /**
     * Recorder callbacks start here; each one dereferences mAudioRecordViewAdapter without a
     * check.
     */
    @Override
    public void onStartRecord() {
        mAudioRecordViewAdapter.down();
        if (mOnInputVoiceListener != null) {
            mOnInputVoiceListener.onStartInputVoice();
        }
    }

    @Override
    public void onRecordComplete(File file, long duration, Integer[] fftList) {
        mAudioRecordViewAdapter.up();
        if (mOnInputVoiceListener != null) {
            mOnInputVoiceListener.onInputVoice(Uri.fromFile(file), duration, fftList);
        }
    }

    @Override
    public void onRecordFail(Throwable th, String errorMsg) {
        mAudioRecordViewAdapter.up();
        if (mOnInputVoiceListener != null) {
            mOnInputVoiceListener.onInputVoiceFail(th, errorMsg);
        }
    }

    @Override
    public void onRecordCancel() {
        mAudioRecordViewAdapter.up();
        if (mOnInputVoiceListener != null) {
            mOnInputVoiceListener.onCancelInputVoice();
        }
    }

    @Override
    public void onRecordSoShort() {
        mAudioRecordViewAdapter.soShort();
    }

    @Override
    public void onRecordSoLong(File file, long duration, Integer[] fftList) {
        mAudioRecordViewAdapter.soLong();
        if (mOnInputVoiceListener != null) {
            mOnInputVoiceListener.onInputVoice(Uri.fromFile(file), duration, fftList);
        }
    }

    @Override
    public void onVolumnChange(double volumn) {
        // Acts only when the current image is a LevelListDrawable.
        if (mVolumImage.getDrawable() != null && mVolumImage.getDrawable() instanceof LevelListDrawable) {
            // post defers the change to the UI thread; the level is volume/4 clamped to 0..10,
            // e.g. 27.5 gives 6, 50 gives 10 and -8 gives 0.
            post(() -> {

                int final_volumn = Math.min(10, Math.max(0, (int) (volumn / 4)));
                mVolumImage.setImageLevel(final_volumn);
            });
        }
    }

    @Override
    public void onTimerChange(long timer) {
        // Remaining ms, e.g. timer 52300 gives 7700, which is at most 10000, so the view is shown
        // with text "7" (integer division).
        long remainTimer = MESSAGE_VOICE_RECORD_MAX_TIME - timer;
        if (remainTimer <= MESSAGE_VOICE_RECORD_COUNTDOWN_TIME) {
            mTimeView.setVisibility(VISIBLE);
        } else {
            mTimeView.setVisibility(GONE);
        }
        mTimeView.setText(String.valueOf(remainTimer / 1000));
    }

    /**
     * Receives the outcomes; onInputVoice fires for both normal and over-limit recordings.
     */
    public interface OnInputVoiceListener {
        void onStartInputVoice();

        void onCancelInputVoice();

        void onInputVoice(Uri file, long duration, Integer[] fftList);

        void onInputVoiceFail(Throwable th, String errorMsg);
    }
}
