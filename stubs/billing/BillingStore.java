// Stand-in for the app-store billing service: nothing can be bought here, so it answers unpaid.
// Only a test's own call to setPurchased makes it answer paid.
package billing;

public class BillingStore {
    private boolean purchased = false;

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /**
     * A purchase attempt: the store can't be reached, so nothing is bought.
     */
    public String purchase(String sku) {
        return "The store is not available: " + sku + " was not bought.";
    }
}
