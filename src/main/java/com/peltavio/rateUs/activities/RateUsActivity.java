/*
 * Adds nothing to ModuleScreenActivity; all its behaviour is inherited from there.
 */
package com.peltavio.rateUs.activities;

import com.peltavio.others.ModuleScreenActivity;

public class RateUsActivity extends ModuleScreenActivity {
}
