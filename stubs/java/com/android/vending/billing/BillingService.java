/*
 * Stand-in for Google Play's billing service, which cannot be reached here. It answers as the
 * store does for a user who has paid for nothing: no package owns a product. Nothing but a test
 * records an owned product, in sOwnedProducts.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingService
{
    private static final Map<String, List<String>> sOwnedProducts = new HashMap<String, List<String>>();

    /**
     * Returns the product ids that the given package owns; empty when it owns none.
     */
    public static List<String> getOwnedProducts(String packageName)
    {
        final List<String> owned = sOwnedProducts.get(packageName);
        return owned == null ? new ArrayList<String>() : new ArrayList<String>(owned);
    }
}
