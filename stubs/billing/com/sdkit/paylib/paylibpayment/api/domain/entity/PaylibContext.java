// Stand-in for the paylib payment SDK.
package com.sdkit.paylib.paylibpayment.api.domain.entity;

public final class PaylibContext {
}
