/*
 * Cycles an ImageView through drawable resource ids by posting a Runnable to the view's queue; the
 * Runnable shows one frame and reposts itself after periodMillis. The running flag is checked at
 * every step, so stop also takes effect on a callback that was already dequeued. start does
 * nothing while the animation is running or when frames is empty.
 */
package app.shared.core.ui.widget;

import android.widget.ImageView;

/**
 * Plays a list of drawables on an image view, one frame per period, from the moment it is made.
 */
public class ImageAnimator {
    private final ImageView imageView;
    private final int[] frames;
    private final int periodMillis;
    private final boolean loop;
    private int index;
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            imageView.setImageResource(frames[index]);
            index++;
            // With three frames and loop false, the third frame is shown and the run ends without
            // wrapping; with loop true, index goes back to 0.
            if (index == frames.length) {
                if (!loop) {
                    running = false;
                    return;
                }
                index = 0;
            }
            imageView.postDelayed(this, periodMillis);
        }
    };

    public ImageAnimator(ImageView imageView, int[] frames, int periodMillis, boolean loop) {
        this.imageView = imageView;
        this.frames = frames;
        this.periodMillis = periodMillis;
        this.loop = loop;
        start();
    }

    public void start() {
        if (!running && frames.length > 0) {
            running = true;
            // The first frame appears only when the view's queue runs this callback, not during
            // the call to start.
            imageView.post(nextFrame);
        }
    }

    public void stop() {
        running = false;
        imageView.removeCallbacks(nextFrame);
    }

    /**
     * Stops and goes back to the first frame.
     */
    public void release() {
        stop();
        index = 0;
    }
}
