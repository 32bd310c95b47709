/*
 * Immutable bid holder; ResultUtils.fromPrice creates it from a bare price.
 */
package adsdk.core.internal.base.model;

public class AdResponseImpl implements AdResponse {
    private final double price;

    public AdResponseImpl(double price) {
        this.price = price;
    }

    @Override
    public double getPrice() {
        return price;
    }
}
