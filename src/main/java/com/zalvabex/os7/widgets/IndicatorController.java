/*
 * Empty class with no fields or methods, so it holds no behaviour.
 */
package com.zalvabex.os7.widgets;

public class IndicatorController {
}
