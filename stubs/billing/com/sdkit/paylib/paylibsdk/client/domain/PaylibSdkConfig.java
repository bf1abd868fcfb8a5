// Stand-in for the paylib payment SDK: the payment sheet's configuration.
package com.sdkit.paylib.paylibsdk.client.domain;

import com.sdkit.paylib.paylibnative.api.entity.PaylibNativeTheme;

public interface PaylibSdkConfig {
    boolean useThemeIcon();

    boolean isSandbox();

    PaylibNativeTheme getTheme();
}
