package com.zalvabex.os7.extra;

import java.math.BigDecimal;

/**
 * Converts the Kelvin temperatures of the weather answers. Decimal arithmetic keeps 283.15 K at
 * exactly 10 °C, so a later intValue() does not drop to 9.
 */
public class TempUnitConverter {
    private static final BigDecimal ZERO_CELSIUS = new BigDecimal("273.15");

    public static Double convertToCelsius(String kelvin) {
        return new BigDecimal(kelvin.trim()).subtract(ZERO_CELSIUS).doubleValue();
    }

    public static Double convertToFahrenheit(String kelvin) {
        return new BigDecimal(kelvin.trim()).subtract(ZERO_CELSIUS)
                .multiply(new BigDecimal("1.8")).add(new BigDecimal(32)).doubleValue();
    }
}
