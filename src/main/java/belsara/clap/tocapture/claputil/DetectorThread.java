/*
 * Turns recorded audio frames into clap events. The constructor builds a WaveHeader for musicg's
 * ClapApi from the RecorderThread's AudioRecord settings. A worker thread then pulls frames,
 * timestamps each clap, and fires the listener once enough claps fall close together. start
 * launches a fresh Thread that runs this object's run, and stopDetection ends the loop by clearing
 * the shared volatile _thread reference.
 */
package belsara.clap.tocapture.claputil;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import com.musicg.api.ClapApi;
import com.musicg.wave.WaveHeader;

import java.util.Vector;

public class DetectorThread extends Thread {

    private RecorderThread recorder;
    private ClapApi clapApi;
    private WaveHeader waveHeader;
    /**
     * The thread that run accepts as current; start sets it and stopDetection clears it. It is
     * volatile so the loop sees the change.
     */
    private volatile Thread _thread;
    private OnSignalsDetectedListener onSignalsDetectedListener;
    Context context;

    /**
     * Times in ms of recent claps, oldest first.
     */
    Vector<Long> claps;
    int requiredClapCount = 1;
    /**
     * Gap limits in ms between claps of one series.
     */
    int minDistance = 0, maxDistance = 1000;

    public DetectorThread(Context context, RecorderThread recorder) {

        this.recorder = recorder;
        this.context = context;
        AudioRecord audioRecord = recorder.getAudioRecord();
        // bitsPerSample is 16 or 8 for the matching PCM encoding and stays 0 for any other; a mono
        // input gives one channel.
        int bitsPerSample = 0;
        if (audioRecord.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) {
            bitsPerSample = 16;
        } else if (audioRecord.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT) {
            bitsPerSample = 8;
        }

        int channel = 0;
        if (audioRecord.getChannelConfiguration() == AudioFormat.CHANNEL_IN_MONO) {
            channel = 1;
        }

        waveHeader = new WaveHeader();
        waveHeader.setChannels(channel);
        waveHeader.setBitsPerSample(bitsPerSample);
        waveHeader.setSampleRate(audioRecord.getSampleRate());

        clapApi = new ClapApi(waveHeader);
        claps = new Vector<>();
    }

    /**
     * This object is not started as its own thread; a new Thread wraps it instead. Replacing
     * _thread also makes any loop still running under the previous thread exit.
     */
    public void start() {
        _thread = new Thread(this);
        _thread.start();
    }

    public void stopDetection() {
        _thread = null;
    }

    public void run() {
        try {
            Thread thisThread = Thread.currentThread();
            // The loop ends after the current frame once _thread no longer refers to this worker.
            while (_thread == thisThread) {
                byte[] frameBytes = recorder.getFrameBytes();
                if (frameBytes == null) {
                    continue;
                }
                boolean isClap = clapApi.isClap(frameBytes);

                long currentTime = System.currentTimeMillis();
                if (isClap) {
                    claps.add(currentTime);
                }

                // A series expires once its newest clap is more than maxDistance ms old. With
                // claps at 0 and 400 and no clap at 1500, 1500-400 = 1100 > 1000 clears the list.
                if (claps.size() > 0) {
                    if (currentTime - claps.get(claps.size() - 1) > maxDistance) {
                        claps.clear();
                    }

                }

                // At most one entry is dropped per frame: the earlier clap of the first pair that
                // is closer than minDistance or farther apart than maxDistance.
                for (int i = 0; i < claps.size() - 1; i++) {
                    if (claps.get(i + 1) - claps.get(i) < minDistance) {
                        claps.remove(i);
                        break;
                    } else if (claps.get(i + 1) - claps.get(i) > maxDistance) {
                        claps.remove(i);
                        break;
                    }
                }


                Log.i("Mitch", "claps = " + claps.size() + " // required clap = " + requiredClapCount);
                // A detected series is cleared, so the listener fires once for it.
                if (claps.size() >= requiredClapCount) {
                    onClapsDetected();
                    claps.clear();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClapsDetected() {
        if (onSignalsDetectedListener != null) {
            onSignalsDetectedListener.onClapDetected();
        }
    }

    public void setOnSignalsDetectedListener(OnSignalsDetectedListener onSignalsDetectedListener) {
        this.onSignalsDetectedListener = onSignalsDetectedListener;
    }

    /**
     * The count is stored as one more than given, so setClapCount(2) waits for 3 claps. The
     * default of 1 fires on a single clap.
     */
    public void setClapCount(int clapCount) {
        this.requiredClapCount = clapCount + 1;
    }
}
