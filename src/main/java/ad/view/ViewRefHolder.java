/*
 * Holds weak references to a container and two view lists, so holding them does not keep them
 * alive. setViews replaces all three together, and clear drops the references entirely.
 */
package ad.view;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

public class ViewRefHolder {

    public WeakReference<ViewGroup> container;
    public WeakReference<List<View>> primaryViews;
    public WeakReference<List<View>> secondaryViews;

    public void clear() {
        container = null;
        primaryViews = null;
        secondaryViews = null;
    }

    public void setViews(ViewGroup container, List<View> primary, List<View> secondary) {
        clear();
        this.container = new WeakReference<>(container);
        this.primaryViews = new WeakReference<>(primary);
        this.secondaryViews = new WeakReference<>(secondary);
    }
}
