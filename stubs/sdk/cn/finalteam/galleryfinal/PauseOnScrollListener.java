// Stand-in for the GalleryFinal library (not served): the scroll hook the app extends
// (GlidePauseOnScrollListener); only the members it uses. The gallery screens that would hand it
// their activity and call pause()/resume() while scrolling are not part of the app, so the flags
// are not kept and getActivity() stays null.
package cn.finalteam.galleryfinal;

import android.app.Activity;

public abstract class PauseOnScrollListener {
    private Activity activity;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract void resume();

    public abstract void pause();
}
