// Stand-in for the RuStore billing SDK: a catalogue entry.
package ru.rustore.sdk.billingclient.model.product;

/**
 * Keeps only id, price and currency; the SDK's has more.
 */
public final class Product {
    private final String productId;
    private final Integer price;
    private final String currency;

    public Product(String productId, Integer price, String currency) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public Integer getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
