// Stand-in for the paylib payment SDK: the payment sheet's themes.
package com.sdkit.paylib.paylibnative.api.entity;

public enum PaylibNativeTheme {
    LIGHT, NIGHT_BLUE
}
