/*
 * Inherits ModuleScreenActivity unchanged: a titled screen that lists the extras it was started
 * with.
 */
package com.peltavio.onlinePayment.activities;

import com.peltavio.others.ModuleScreenActivity;

public class OnlinePaymentActivity extends ModuleScreenActivity {
}
