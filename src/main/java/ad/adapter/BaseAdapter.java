/*
 * Gives every adapter subclass a name field set from its runtime simple class name.
 */
package ad.adapter;

public abstract class BaseAdapter {
    public String mAdapterName = getClass().getSimpleName();
}
