/* Stand-in for the promo service (stubs/): there is no promo unless a test sets one. */
package com.appturbo;

import android.content.Context;

public class AppPromoManager {
    private static final AppPromoManager instance = new AppPromoManager();
    private boolean promo;

    public static AppPromoManager getInstance() {
        return instance;
    }

    public void CheckPromoPeriod(Context context) {
    }

    public boolean hasPromo() {
        return promo;
    }

    public void setPromo(boolean promo) {
        this.promo = promo;
    }
}
