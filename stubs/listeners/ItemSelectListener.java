// Part of the ad stand-in: what an interstitial ad hands control back to once it is closed.
package listeners;

public interface ItemSelectListener {
    void shareImage();
}
