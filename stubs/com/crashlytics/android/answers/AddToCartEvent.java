// Stand-in for the Crashlytics Answers AddToCartEvent, written for this project.
// Records the item put in the cart as attributes; every put returns the event.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class AddToCartEvent extends AnswersEvent<AddToCartEvent> {

    public AddToCartEvent() {
        super("addToCart");
    }

    public AddToCartEvent putItemPrice(BigDecimal itemPrice) {
        return put("itemPrice", itemPrice);
    }

    public AddToCartEvent putCurrency(Currency currency) {
        return put("currency", currency == null ? null : currency.getCurrencyCode());
    }

    public AddToCartEvent putItemName(String itemName) {
        return put("itemName", itemName);
    }

    public AddToCartEvent putItemType(String itemType) {
        return put("itemType", itemType);
    }

    public AddToCartEvent putItemId(String itemId) {
        return put("itemId", itemId);
    }
}
