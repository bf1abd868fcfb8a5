// Stand-in for the paylib payment SDK: where the payment backend is.
package com.sdkit.paylib.paylibpayment.api.config;

import com.sdkit.paylib.paylibpayment.api.domain.entity.PaylibContext;

public interface BackendUrlProvider {
    String baseUrl(PaylibContext paylibContext);

    String getBaseUrl();

    final class DefaultImpls {
        public static String baseUrl(BackendUrlProvider provider, PaylibContext paylibContext) {
            return provider.getBaseUrl();
        }
    }
}
