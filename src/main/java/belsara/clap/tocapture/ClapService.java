package belsara.clap.tocapture;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import belsara.clap.tocapture.claputil.DetectorThread;
import belsara.clap.tocapture.claputil.OnSignalsDetectedListener;
import belsara.clap.tocapture.claputil.RecorderThread;

/**
 * Listens to the microphone while it runs and broadcasts "action" for every clap it hears;
 * CameraPage registers for that action and takes a photo.
 */
public class ClapService extends Service implements OnSignalsDetectedListener {

    RecorderThread recorderThread;
    DetectorThread detectorThread;

    @Override
    public void onCreate() {
        super.onCreate();
        recorderThread = new RecorderThread();
        recorderThread.start();
        detectorThread = new DetectorThread(this, recorderThread);
        detectorThread.setOnSignalsDetectedListener(this);
        detectorThread.start();
    }

    @Override
    public void onClapDetected() {
        sendBroadcast(new Intent("action"));
    }

    @Override
    public void onDestroy() {
        detectorThread.stopDetection();
        recorderThread.stopRecording();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
