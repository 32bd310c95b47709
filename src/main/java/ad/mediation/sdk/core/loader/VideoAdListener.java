package ad.mediation.sdk.core.loader;

/**
 * Video progress of an interstitial; every callback is optional.
 */
public interface VideoAdListener {
}
