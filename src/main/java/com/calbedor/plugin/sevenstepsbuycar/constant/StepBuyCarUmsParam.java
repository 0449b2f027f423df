/*
 * Empty subclass of UmsParams that adds no fields or behaviour of its own.
 */
package com.calbedor.plugin.sevenstepsbuycar.constant;

import com.calbedor.mainlib.business.analysis.UmsParams;

public class StepBuyCarUmsParam extends UmsParams {
}
