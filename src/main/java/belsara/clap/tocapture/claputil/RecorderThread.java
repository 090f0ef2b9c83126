package belsara.clap.tocapture.claputil;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records mono 16-bit PCM from the microphone and hands it out one frame at a time.
 */
public class RecorderThread {

    private static final int SAMPLE_RATE = 44100;
    // 1024 samples: ClapApi takes frames whose sample count is a power of 2.
    private static final int FRAME_BYTES = 2048;
    // Frames whose mean amplitude stays under this are silence and are not analysed.
    private static final int SILENCE = 30;

    private AudioRecord audioRecord;
    private byte[] buffer = new byte[FRAME_BYTES];

    public RecorderThread() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), FRAME_BYTES) * 2;
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    public void start() {
        audioRecord.startRecording();
    }

    public void stopRecording() {
        audioRecord.stop();
        audioRecord.release();
    }

    // One frame, or null when the read failed or the frame is silent.
    public byte[] getFrameBytes() {
        if (audioRecord.read(buffer, 0, FRAME_BYTES) < FRAME_BYTES)
            return null;
        long total = 0;
        for (int i = 0; i < FRAME_BYTES; i += 2) {
            total += Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
        }
        if (total / (FRAME_BYTES / 2) < SILENCE)
            return null;
        return buffer;
    }
}
