// Stand-in for the RuStore billing SDK: products come from the catalogue file beside it.
package ru.rustore.sdk.billingclient.usecase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.core.tasks.Task;

public final class ProductsUseCase {
    // The class path resource that holds the catalogue.
    public static String catalogueFile = "/rustore-catalogue.properties";

    public static Map<String, Product> catalogue() throws IOException {
        Properties lines = new Properties();
        try (InputStream in = ProductsUseCase.class.getResourceAsStream(catalogueFile)) {
            if (in == null) throw new IOException("no billing catalogue " + catalogueFile);
            lines.load(in);
        }
        Map<String, Product> products = new HashMap<>();
        for (String id : lines.stringPropertyNames()) {
            String[] priceAndCurrency = lines.getProperty(id).split(" ");
            products.put(id, new Product(id, Integer.valueOf(priceAndCurrency[0]), priceAndCurrency[1]));
        }
        return products;
    }

    /**
     * Reads the class path catalogue on each call instead of asking the RuStore backend, as the
     * SDK does.
     */
    public Task<List<Product>> getProducts(List<String> productIds) {
        return new Task<>(() -> {
            Map<String, Product> products = catalogue();
            List<Product> found = new ArrayList<>();
            for (String id : productIds) {
                if (products.containsKey(id)) found.add(products.get(id));
            }
            return found;
        });
    }
}
