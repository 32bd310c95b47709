package adsdk.core.internal.base.model;

/**
 * A served ad's bid.
 */
public interface AdResponse {
    /**
     * Read-only; nothing here lets a caller change the bid.
     */
    double getPrice();
}
