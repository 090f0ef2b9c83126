package belsara.clap.tocapture.claputil;

/**
 * Invoked on the detector's background thread, possibly on several consecutive frames.
 */
public interface OnSignalsDetectedListener {
    /**
     * called when a clap is detected.
     */
    public void onClapDetected();
}
